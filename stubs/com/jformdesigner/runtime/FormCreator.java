// Stand-in for the JFormDesigner runtime (com.jformdesigner.runtime), written from its callers.
package com.jformdesigner.runtime;

import com.jformdesigner.model.FormComponent;
import com.jformdesigner.model.FormContainer;
import com.jformdesigner.model.FormLayoutConstraints;
import com.jformdesigner.model.FormLayoutManager;
import com.jformdesigner.model.FormMessage;
import com.jformdesigner.model.FormModel;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Builds real Swing components from a form model by reflection: each component class is
 * instantiated by name, its bean properties are set through its setters (a {@link FormMessage}
 * value is looked up in its resource bundle; a missing bundle or key gives the key itself),
 * containers get their layout manager and their children with the children's constraints. The
 * child of a JScrollPane becomes its viewport view. Property names starting with "$" are layout
 * data, not bean properties.
 */
public class FormCreator {
	private final FormModel model;
	private boolean setComponentNames;

	public FormCreator(FormModel model) {
		this.model = model;
	}

	/** With true, every component gets the name of its form component (Component.setName). */
	public void setSetComponentNames(boolean setComponentNames) {
		this.setComponentNames = setComponentNames;
	}

	/**
	 * Creates the root container and everything in it. The root must be a JPanel.
	 */
	public JPanel createPanel() throws Exception {
		Component root = create(model.getRoot());
		if (!(root instanceof JPanel)) {
			throw new Exception("the root of the form is not a JPanel but a " + root.getClass().getName());
		}
		return (JPanel) root;
	}

	private Component create(FormComponent formComp) throws Exception {
		Component comp = (Component) Class.forName(formComp.getClassName()).getConstructor().newInstance();
		if (setComponentNames && formComp.getName() != null) {
			comp.setName(formComp.getName());
		}
		setProperties(comp, formComp.getPropertyMap());
		if (formComp instanceof FormContainer) {
			FormContainer formCont = (FormContainer) formComp;
			Container cont = (Container) comp;
			if (cont instanceof JScrollPane) {
				for (FormComponent child : formCont.getComponents()) {
					((JScrollPane) cont).setViewportView(create(child));
				}
			} else {
				if (formCont.getLayout() != null) {
					cont.setLayout(createLayout(formCont.getLayout()));
				}
				for (FormComponent child : formCont.getComponents()) {
					cont.add(create(child), createConstraints(child.getConstraints()));
				}
			}
		}
		return comp;
	}

	private LayoutManager createLayout(FormLayoutManager formLayout) throws Exception {
		Class<?> layoutClass = Class.forName(formLayout.getLayoutClass());
		if (FormLayout.class.isAssignableFrom(layoutClass)) {
			String columns = (String) formLayout.getProperty("$columnSpecs");
			String rows = (String) formLayout.getProperty("$rowSpecs");
			return new FormLayout(columns != null ? columns : "", rows != null ? rows : "");
		}
		LayoutManager layout;
		if (layoutClass == GridLayout.class) {
			// rows and columns must be set together: one of them alone may not be zero
			Object rows = formLayout.getProperty("rows");
			Object columns = formLayout.getProperty("columns");
			layout = new GridLayout(rows != null ? (Integer) rows : 1, columns != null ? (Integer) columns : 0);
			Map<String, Object> others = new LinkedHashMap<>(formLayout.getPropertyMap());
			others.remove("rows");
			others.remove("columns");
			setProperties(layout, others);
		} else {
			layout = (LayoutManager) layoutClass.getConstructor().newInstance();
			setProperties(layout, formLayout.getPropertyMap());
		}
		return layout;
	}

	private Object createConstraints(FormLayoutConstraints formConstraints) {
		if (formConstraints == null) {
			return null;
		}
		if (CellConstraints.class.getName().equals(formConstraints.getConstraintsClass())) {
			int x = intProperty(formConstraints, "gridX", 1);
			int y = intProperty(formConstraints, "gridY", 1);
			int w = intProperty(formConstraints, "gridWidth", 1);
			int h = intProperty(formConstraints, "gridHeight", 1);
			Object hAlign = formConstraints.getProperty("hAlign");
			Object vAlign = formConstraints.getProperty("vAlign");
			if (hAlign == null && vAlign == null) {
				return new CellConstraints().xywh(x, y, w, h);
			}
			return new CellConstraints().xywh(x, y, w, h,
					(hAlign != null ? hAlign : "default") + ", " + (vAlign != null ? vAlign : "default"));
		}
		return formConstraints.getProperty("value");
	}

	private static int intProperty(FormLayoutConstraints formConstraints, String name, int absent) {
		Object value = formConstraints.getProperty(name);
		return value != null ? ((Number) value).intValue() : absent;
	}

	/** Sets each bean property; an unknown property or a value its setter refuses is an error. */
	private void setProperties(Object bean, Map<String, Object> properties) throws Exception {
		if (properties.isEmpty()) {
			return;
		}
		Map<String, Method> setters = setters(bean.getClass());
		for (Map.Entry<String, Object> property : properties.entrySet()) {
			if (property.getKey().startsWith("$")) {
				continue;
			}
			Method setter = setters.get(property.getKey());
			if (setter == null) {
				throw new Exception("no property \"" + property.getKey() + "\" in " + bean.getClass().getName());
			}
			Object value = property.getValue();
			if (value instanceof FormMessage) {
				value = resolve((FormMessage) value);
			}
			try {
				setter.invoke(bean, value);
			} catch (IllegalArgumentException x) {
				throw new Exception("property \"" + property.getKey() + "\" of " + bean.getClass().getName()
						+ " does not take " + value, x);
			}
		}
	}

	private static Map<String, Method> setters(Class<?> beanClass) throws IntrospectionException {
		Map<String, Method> result = new HashMap<>();
		for (PropertyDescriptor pd : Introspector.getBeanInfo(beanClass).getPropertyDescriptors()) {
			if (pd.getWriteMethod() != null) {
				result.put(pd.getName(), pd.getWriteMethod());
			}
		}
		return result;
	}

	private static String resolve(FormMessage message) {
		if (message.getBaseName() == null) {
			return message.getKey();
		}
		try {
			return ResourceBundle.getBundle(message.getBaseName()).getString(message.getKey());
		} catch (MissingResourceException x) {
			return message.getKey();
		}
	}
}
