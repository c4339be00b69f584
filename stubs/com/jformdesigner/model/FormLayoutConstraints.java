// Stand-in for the JFormDesigner runtime model (com.jformdesigner.model), written from its callers.
package com.jformdesigner.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The constraints of a component in its container. CellConstraints use the properties "gridX",
 * "gridY", "gridWidth", "gridHeight" (1-based) and optionally "hAlign"/"vAlign" (e.g. "fill");
 * string constraints such as BorderLayout's use the property "value" (e.g. "Center").
 */
public class FormLayoutConstraints {
	private String constraintsClass;
	private Map<String, Object> propertyMap = new LinkedHashMap<>();

	public FormLayoutConstraints() {
	}

	public FormLayoutConstraints(Class<?> constraintsClass) {
		this.constraintsClass = constraintsClass.getName();
	}

	public String getConstraintsClass() {
		return constraintsClass;
	}

	public void setConstraintsClass(String constraintsClass) {
		this.constraintsClass = constraintsClass;
	}

	public Map<String, Object> getPropertyMap() {
		return propertyMap;
	}

	public void setPropertyMap(Map<String, Object> propertyMap) {
		this.propertyMap = new LinkedHashMap<>(propertyMap);
	}

	public Object getProperty(String name) {
		return propertyMap.get(name);
	}

	public void setProperty(String name, Object value) {
		propertyMap.put(name, value);
	}
}
