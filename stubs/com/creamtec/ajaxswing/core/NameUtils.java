// Stand-in for AjaxSwing (com.creamtec.ajaxswing), the host serving Swing programs to browsers;
// written from its callers.
package com.creamtec.ajaxswing.core;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JComponent;

/**
 * Names by which the page addresses components.
 */
public class NameUtils {
	private static final String GENERATED_NAME = "ajaxswing.generatedName";
	private static final AtomicInteger counter = new AtomicInteger();

	private NameUtils() {
	}

	/**
	 * The component's own name, or else a name generated once and kept with the component.
	 */
	public static String getComponentName(JComponent comp) {
		if (comp.getName() != null) {
			return comp.getName();
		}
		String name = (String) comp.getClientProperty(GENERATED_NAME);
		if (name == null) {
			name = comp.getClass().getSimpleName() + "_" + counter.incrementAndGet();
			comp.putClientProperty(GENERATED_NAME, name);
		}
		return name;
	}
}
