// Stand-in for the JFormDesigner runtime model (com.jformdesigner.model), written from its callers.
package com.jformdesigner.model;

/**
 * A property value taken from a resource bundle: the bundle's base name and the key.
 */
public class FormMessage {
	private String baseName;
	private String key;

	public FormMessage() {
	}

	public FormMessage(String baseName, String key) {
		this.baseName = baseName;
		this.key = key;
	}

	public String getBaseName() {
		return baseName;
	}

	public void setBaseName(String baseName) {
		this.baseName = baseName;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
