package garvavex.guibuilder;

import com.jformdesigner.model.FormComponent;
import com.jformdesigner.model.FormContainer;
import com.jformdesigner.model.FormLayoutConstraints;
import com.jformdesigner.model.FormLayoutManager;
import com.jformdesigner.model.FormMessage;
import com.jformdesigner.model.FormModel;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import garvavex.annotations.Prompt;
import garvavex.domain.DomainObjectReference;
import garvavex.guiadapter.FieldDescriptor;
import garvavex.util.AnnotationHelper;
import garvavex.util.DomainProperties;
import garvavex.util.ReflectionUtil;

import java.awt.FlowLayout;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Generates the form models of a domain class. Form 0 is the main form, named after the main group
 * (the class name, or its @Prompt title when there are several groups); each further form holds the
 * properties and buttons of one @Group and starts with a separator named after the group.
 * <p>
 * Every form is a JPanel with a JGoodies FormLayout: one row per property with a label (text from
 * the getter's @Prompt, else the property name; a FormMessage when i18n.generate.resources is true)
 * and a component named after the property, then a row of buttons named after their methods.
 * Components per property: a property with a choicer and a setter gets a JComboBox; an array or
 * Collection a JTable in a JScrollPane; a byte array (image) a JLabel; a String, Integer, Long or
 * Date with a setter a JTextField; anything else (read-only or of another type) a JLabel.
 */
public class FormBuilder {

	/**
	 * Serves both as the gap column and as the gap row between form rows.
	 */
	private static final String GAP = "3dlu";

	/**
	 * Five columns: gap, label (2), gap, field (4), growing gap. LABEL_COLUMN and FIELD_COLUMN
	 * must match these positions.
	 */
	private static final String COLUMN_SPECS = GAP + ", right:default, " + GAP + ", fill:max(150dlu;default), " + GAP + ":grow";

	private static final int LABEL_COLUMN = 2;

	private static final int FIELD_COLUMN = 4;

	/**
	 * Tables get a row of at least 80dlu that takes the spare height.
	 */
	private static final String TABLE_ROW = "fill:80dlu:grow";

	/**
	 * Primitive int and long are listed because getters may return them unboxed. Other primitives,
	 * boolean included, fall through to a JLabel.
	 */
	private static final Set<Class<?>> TEXT_TYPES = Set.of(String.class, Integer.class, int.class, Long.class, long.class, Date.class);

	public FormBuildingContext[] build(Class<?> domainClass) {
		return build(domainClass, null);
	}

	/**
	 * Builds the forms anew; a named component that the merge models hold with the same class keeps
	 * their property values (theirs win over the generated ones).
	 */
	public FormBuildingContext[] build(Class<?> domainClass, FormModel[] mergeModels) {
		DomainProperties domainProps = new DomainProperties(domainClass);
		// One Properties instance is shared by every form of the class, so labels from all groups
		// end up in one place.
		Properties labelingResources = Boolean.parseBoolean(domainProps.getProperty("i18n.generate.resources")) ? new Properties() : null;
		String bundle = labelingResources != null ? ResourceBundleAccess.bundleBaseName(domainClass) : null;
		// The exclusion patterns come from the default DomainProperties, not from the
		// class-specific one above.
		String[] exclusions = new DomainProperties().getMethodExclusionPatterns();

		MethodGroup[] groups = group(domainClass, exclusions);
		// The first model that names a component wins. Within a model, an outer component wins
		// over a nested one of the same name.
		Map<String, FormComponent> mergeComponents = new HashMap<>();
		if (mergeModels != null) {
			for (FormModel m : mergeModels) {
				if (m != null && m.getRoot() != null) {
					collectNamed(m.getRoot(), mergeComponents);
				}
			}
		}
		FormBuildingContext[] forms = new FormBuildingContext[groups.length];
		for (int g = 0; g < groups.length; g++) {
			Form form = new Form(groups[g].getName(), bundle, labelingResources);
			// Only group forms get a separator; the main form starts with its first property.
			if (g > 0) {
				form.addSeparator(groups[g].getName());
			}
			for (Method getter : groups[g].getPropertyMethods()) {
				form.addProperty(domainClass, getter);
			}
			form.addButtons(groups[g].getButtonMethods());
			FormModel model = form.toModel();
			// Merging runs on the finished model, so it also reaches the button bar and the scroll
			// panes.
			merge(model.getRoot(), mergeComponents);
			forms[g] = new FormBuildingContext(model, domainProps, labelingResources);
		}
		return forms;
	}

	/**
	 * Groups the getters and buttons like MethodGroup.group, without the excluded ones.
	 */
	private MethodGroup[] group(Class<?> domainClass, String[] exclusions) {
		// Groups are keyed by name here; their final order comes from MethodGroup.sort.
		Map<String, MethodGroup> groups = new TreeMap<>();
		MethodGroup.extractGroups(extractGetters(domainClass, exclusions), groups, false, domainClass.getName());
		List<Method> buttons = new ArrayList<>();
		for (Method m : ReflectionUtil.extractButtonMethods(new DomainObjectReference(domainClass))) {
			if (!excluded(exclusions, m.getName())) {
				buttons.add(m);
			}
		}
		MethodGroup.extractGroups(buttons.toArray(new Method[0]), groups, true, domainClass.getName());
		MethodGroup[] result = MethodGroup.sort(groups, domainClass);
		// With a single group, its name stays as MethodGroup gave it.
		if (result.length > 1) {
			result[0].setName(MethodGroup.defaultGroupName(domainClass));
		}
		return result;
	}

	/**
	 * The public getters (getX with a result, isX returning boolean) sorted by property name,
	 * without those declared by Object, the group choicer and those whose property name matches an
	 * exclusion pattern.
	 */
	private Method[] extractGetters(Class<?> domainClass, String[] exclusions) {
		// The TreeMap sorts by property name. putIfAbsent keeps the first method met for a
		// property, and getMethods returns them in no fixed order.
		Map<String, Method> getters = new TreeMap<>();
		Method groupChoicer = ReflectionUtil.findGroupChoicer(domainClass);
		for (Method m : domainClass.getMethods()) {
			String property = ReflectionUtil.propertyName(m);
			if (property == null || m.getDeclaringClass() == Object.class || m.equals(groupChoicer)
					|| excluded(exclusions, property)) {
				continue;
			}
			getters.putIfAbsent(property, m);
		}
		return getters.values().toArray(new Method[0]);
	}

	private static boolean excluded(String[] exclusions, String name) {
		for (String pattern : exclusions) {
			// Empty patterns are ignored. matches() must cover the whole name, so "get.*" does not
			// exclude "budget".
			if (pattern.length() > 0 && name.matches(pattern)) {
				return true;
			}
		}
		return false;
	}

	private static void collectNamed(FormContainer container, Map<String, FormComponent> result) {
		for (FormComponent comp : container.getComponents()) {
			if (comp.getName() != null) {
				result.putIfAbsent(comp.getName(), comp);
			}
			if (comp instanceof FormContainer) {
				collectNamed((FormContainer) comp, result);
			}
		}
	}

	private static void merge(FormContainer container, Map<String, FormComponent> mergeComponents) {
		for (FormComponent comp : container.getComponents()) {
			FormComponent old = comp.getName() != null ? mergeComponents.get(comp.getName()) : null;
			// Values carry over only between components of the same class. A component renamed to
			// another type is rebuilt as generated.
			if (old != null && old.getClassName() != null && old.getClassName().equals(comp.getClassName())) {
				// Generated keys keep their order, merged values overwrite them, and keys only the
				// old component has are appended.
				Map<String, Object> properties = new LinkedHashMap<>(comp.getPropertyMap());
				properties.putAll(old.getPropertyMap());
				comp.setPropertyMap(properties);
			}
			if (comp instanceof FormContainer) {
				merge((FormContainer) comp, mergeComponents);
			}
		}
	}

	/** A form under construction: its root panel and its FormLayout row specs. */
	private static class Form {
		private final FormContainer root = new FormContainer(JPanel.class.getName());
		private final List<String> rows = new ArrayList<>();
		private final String bundle;
		private final Properties labelingResources;

		Form(String name, String bundle, Properties labelingResources) {
			this.bundle = bundle;
			this.labelingResources = labelingResources;
			root.setName(name);
			// Row 1 is a leading gap, so content rows are always even: 2, 4, 6 and so on.
			rows.add(GAP);
		}

		/** Appends a row and a gap row; returns the row's 1-based number. */
		private int addRow(String spec) {
			rows.add(spec);
			int row = rows.size();
			rows.add(GAP);
			return row;
		}

		private FormLayoutConstraints add(FormComponent comp, int column, int row, int width) {
			FormLayoutConstraints cc = new FormLayoutConstraints(CellConstraints.class);
			cc.setProperty(FormModelProperties.GRID_X, column);
			cc.setProperty(FormModelProperties.GRID_Y, row);
			cc.setProperty(FormModelProperties.GRID_WIDTH, width);
			root.add(comp, cc);
			return cc;
		}

		/** A label text, or a FormMessage when labeling resources are collected. */
		private Object labelText(String key, String text) {
			if (labelingResources == null) {
				return text;
			}
			// The key is the bare property name. Properties of the same name in several groups or
			// classes share one key, and the last text set wins.
			labelingResources.setProperty(key, text);
			return new FormMessage(bundle, key);
		}

		/**
		 * The separator on top of a group form carries the group's name (FormModelFactory saves the
		 * form under it). A label would do too, but the Connector would bind a label named like a
		 * property (e.g. group "Trips" and getTrips).
		 */
		void addSeparator(String groupName) {
			FormComponent separator = new FormComponent(JSeparator.class.getName());
			separator.setName(groupName);
			// Width 4 - 2 + 1 = 3 spans the label, gap and field columns.
			add(separator, LABEL_COLUMN, addRow("default"), FIELD_COLUMN - LABEL_COLUMN + 1);
		}

		void addProperty(Class<?> domainClass, Method getter) {
			String property = ReflectionUtil.propertyName(getter);
			Prompt prompt = new AnnotationHelper(getter).getAnnotation(Prompt.class);
			// An empty @Prompt falls back to the property name.
			String text = prompt != null && prompt.value() != null && prompt.value().length() > 0 ? prompt.value() : property;
			FormComponent label = new FormComponent(JLabel.class.getName());
			label.setName(property + "Label");
			label.setProperty(FormModelProperties.TEXT, labelText(property, text));

			Class<?> type = getter.getReturnType();
			boolean editable = FieldDescriptor.findSetter(domainClass, property, type) != null;
			FormComponent field;
			String rowSpec = "default";
			// Checked before the array branch, otherwise an image would become a JTable.
			if (type == byte[].class || type == Byte[].class) {
				field = new FormComponent(JLabel.class.getName());
			} else if (editable && FieldDescriptor.findChoicer(domainClass, property) != null) {
				field = new FormComponent(JComboBox.class.getName());
			} else if (type.isArray() || Collection.class.isAssignableFrom(type)) {
				field = new FormComponent(JTable.class.getName());
				rowSpec = TABLE_ROW;
			} else if (editable && TEXT_TYPES.contains(type)) {
				field = new FormComponent(JTextField.class.getName());
			} else {
				field = new FormComponent(JLabel.class.getName());
			}
			field.setName(property);

			int row = addRow(rowSpec);
			FormLayoutConstraints labelConstraints = add(label, LABEL_COLUMN, row, 1);
			// The label goes to the top of the tall table row. The scroll pane then takes the
			// table's cell, while the table inside keeps the property name.
			if (JTable.class.getName().equals(field.getClassName())) {
				labelConstraints.setProperty("vAlign", "top");
				FormContainer scroll = new FormContainer(JScrollPane.class.getName());
				scroll.add(field);
				field = scroll;
			}
			add(field, FIELD_COLUMN, row, 1);
		}

		void addButtons(Method[] buttonMethods) {
			// Without buttons no row is added, so no empty bar appears.
			if (buttonMethods.length == 0) {
				return;
			}
			FormContainer bar = new FormContainer(JPanel.class.getName());
			FormLayoutManager flow = new FormLayoutManager(FlowLayout.class);
			flow.setProperty(FormModelProperties.ALIGNMENT, FlowLayout.LEFT);
			bar.setLayout(flow);
			for (Method m : buttonMethods) {
				FormComponent button = new FormComponent(JButton.class.getName());
				button.setName(m.getName());
				// Button texts are the method names and are never turned into FormMessages.
				button.setProperty(FormModelProperties.TEXT, m.getName());
				bar.add(button);
			}
			add(bar, LABEL_COLUMN, addRow("default"), FIELD_COLUMN - LABEL_COLUMN + 1);
		}

		FormModel toModel() {
			FormLayoutManager layout = new FormLayoutManager(FormLayout.class);
			layout.setProperty(FormModelProperties.COLUMN_SPECS, COLUMN_SPECS);
			// The row specs always end with a gap row.
			layout.setProperty(FormModelProperties.ROW_SPECS, String.join(", ", rows));
			root.setLayout(layout);
			FormModel model = new FormModel();
			model.setRoot(root);
			return model;
		}
	}
}
