// Stand-in for the JFormDesigner runtime model (com.jformdesigner.model), written from its callers.
package com.jformdesigner.model;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One component of a form: its Swing class name, its component name, its bean property values
 * (a value may be a {@link FormMessage}) and its layout constraints in the parent container.
 */
public class FormComponent {
	private String className;
	private String name;
	private Map<String, Object> propertyMap = new LinkedHashMap<>();
	private FormLayoutConstraints constraints;

	public FormComponent() {
	}

	public FormComponent(String className) {
		this.className = className;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	/** The property entries (name and value) in the order they were set. */
	public Iterator<Map.Entry<String, Object>> getProperties() {
		return propertyMap.entrySet().iterator();
	}

	public FormLayoutConstraints getConstraints() {
		return constraints;
	}

	public void setConstraints(FormLayoutConstraints constraints) {
		this.constraints = constraints;
	}
}
