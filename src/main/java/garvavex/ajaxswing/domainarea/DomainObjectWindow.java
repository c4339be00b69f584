/*
 * Immutable pairing of a domain object with the container that displays it.
 */
package garvavex.ajaxswing.domainarea;

import java.awt.Container;

public class DomainObjectWindow {
	private final Container panel;
	private final Object domainObject;
		
	public DomainObjectWindow(Container panel, Object domainObject) {
		this.panel = panel;
		this.domainObject = domainObject;
	}
	public Container getPanel() {
		return panel;
	}
	public Object getDomainObject() {
		return domainObject;
	}
}
