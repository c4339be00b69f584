// Stand-in for the JFormDesigner runtime model (com.jformdesigner.model), written from its callers.
package com.jformdesigner.model;

/**
 * A form: one root container. A plain JavaBean, so java.beans.XMLEncoder can write it.
 */
public class FormModel {
	private FormContainer root;

	public FormModel() {
	}

	public FormContainer getRoot() {
		return root;
	}

	public void setRoot(FormContainer root) {
		this.root = root;
	}
}
