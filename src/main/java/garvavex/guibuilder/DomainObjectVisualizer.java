package garvavex.guibuilder;

import garvavex.WindowOperation;

import java.awt.Component;

/**
 * Shows a domain object in a new window of the root frame.
 */
public class DomainObjectVisualizer {

	/**
	 * Opens a window for the object (or restores its open window).
	 * @param domainObjectOrProtoClass domain object or prototype class to show
	 * @param anchor component the new window relates to, may be null
	 */
	public void display(Object domainObjectOrProtoClass, Component anchor) {
		// Each call uses a new WindowOperation; the anchor is passed on unchanged, null included.
		new WindowOperation().createWindow(domainObjectOrProtoClass, anchor);
	}
}
