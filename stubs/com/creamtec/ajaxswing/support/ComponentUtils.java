// Stand-in for AjaxSwing (com.creamtec.ajaxswing), the host serving Swing programs to browsers;
// written from its callers.
package com.creamtec.ajaxswing.support;

import com.creamtec.ajaxswing.support.validation.ValidationSpecs;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Per-component rendering data (HTML attributes and client-side validation), kept as client
 * properties of the component.
 */
public class ComponentUtils {
	private static final String HTML_ATTRIBUTES = "ajaxswing.htmlAttributes";
	private static final String VALIDATION_SPECS = "ajaxswing.validationSpecs";

	private ComponentUtils() {
	}

	/** The mutable map of extra HTML attributes (name to value) of the component. */
	@SuppressWarnings("unchecked")
	public static Map<String, String> getHtmlAttributes(JComponent comp) {
		Map<String, String> attributes = (Map<String, String>) comp.getClientProperty(HTML_ATTRIBUTES);
		if (attributes == null) {
			attributes = new LinkedHashMap<>();
			comp.putClientProperty(HTML_ATTRIBUTES, attributes);
		}
		return attributes;
	}

	public static void setValidationSpecs(JComponent comp, ValidationSpecs specs) {
		comp.putClientProperty(VALIDATION_SPECS, specs);
	}

	/** The validation specs set for the component, null if none. */
	public static ValidationSpecs getValidationSpecs(JComponent comp) {
		return (ValidationSpecs) comp.getClientProperty(VALIDATION_SPECS);
	}
}
