// Stand-in for the JFormDesigner runtime model (com.jformdesigner.model), written from its callers.
package com.jformdesigner.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A form component holding child components, laid out by its layout manager.
 */
public class FormContainer extends FormComponent {
	private FormLayoutManager layout;
	private List<FormComponent> components = new ArrayList<>();

	public FormContainer() {
	}

	public FormContainer(String className) {
		super(className);
	}

	public FormLayoutManager getLayout() {
		return layout;
	}

	public void setLayout(FormLayoutManager layout) {
		this.layout = layout;
	}

	public FormComponent[] getComponents() {
		return components.toArray(new FormComponent[0]);
	}

	public void setComponents(FormComponent[] components) {
		this.components = new ArrayList<>(List.of(components));
	}

	public void add(FormComponent comp) {
		components.add(comp);
	}

	public void add(FormComponent comp, FormLayoutConstraints constraints) {
		comp.setConstraints(constraints);
		components.add(comp);
	}

	public FormComponent getComponent(int index) {
		return components.get(index);
	}
}
