// Stand-in for the JFormDesigner runtime model (com.jformdesigner.model), written from its callers.
package com.jformdesigner.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The layout manager of a container: its class name and its property values. A JGoodies FormLayout
 * keeps its encoded column and row specs under "$columnSpecs" and "$rowSpecs".
 */
public class FormLayoutManager {
	private String layoutClass;
	private Map<String, Object> propertyMap = new LinkedHashMap<>();

	public FormLayoutManager() {
	}

	public FormLayoutManager(Class<?> layoutClass) {
		this.layoutClass = layoutClass.getName();
	}

	public String getLayoutClass() {
		return layoutClass;
	}

	public void setLayoutClass(String layoutClass) {
		this.layoutClass = layoutClass;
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
