package garvavex.guiadapter;

import garvavex.annotations.Format;
import garvavex.annotations.Sortable;
import garvavex.util.AnnotationHelper;
import garvavex.util.ReflectionUtil;

import java.awt.Color;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.SortedSet;

import javax.swing.JComponent;

/**
 * Collects the accessors and display settings of one bean property of a domain class,
 * the counterpart of {@link MethodDescriptor} for fields.
 * <p>
 * Accessors are found by name: getter <code>get&lt;Prop&gt;()</code> or <code>is&lt;Prop&gt;()</code>,
 * setter <code>set&lt;Prop&gt;(value)</code> (none: read-only property) and choicer
 * <code>choices&lt;Prop&gt;()</code>, a public no-argument method returning an array or a Collection
 * of the values the property may take (none: free input, or the constants of an enum).
 */
public class FieldDescriptor {
	/** Java name of the property */
	public String propertyName;

	/** getter of the property, never null */
	public Method getter;

	/** setter of the property, null for a read-only property */
	public Method setter;

	/** method delivering the allowed values, null if there is none */
	public Method choicer;

	/** output (and first input) format from annotation Format, null if absent */
	public String format;

	/** foreground colour of real input */
	public Color normalForeground;

	/** foreground colour of example text */
	public Color exampleForeground = Color.GRAY;

	/** false if input is mandatory */
	public boolean optional = true;

	/** maximum input length, -1 for unlimited */
	public int maxLength = -1;

	/**
	 * Non-null if input is assisted: date properties get a DateAssistent on text fields and a
	 * filtering combo box model on combo boxes.
	 */
	public Boolean assisted;

	/** true: synchronize on submit only, not on each change */
	public boolean lazySync;

	/**
	 * Looks up the accessors of the property.
	 * @param domainClass class holding the property
	 * @param propertyName Java name of the property
	 * @param comp component showing the property (supplies the normal foreground)
	 */
	public FieldDescriptor(Class<?> domainClass, String propertyName, JComponent comp) {
		this.propertyName = propertyName;
		// The constructor throws rather than leaving the getter null, because isSortable and the
		// synchronizers use it unchecked.
		getter = ReflectionUtil.findGetter(domainClass, propertyName);
		if (getter == null) {
			throw new IllegalArgumentException("No getter for property " + propertyName
					+ " in " + domainClass.getName());
		}
		// The setter is looked up with the getter's type, so for int the setter must take int;
		// getMethod does not box.
		setter = findSetter(domainClass, propertyName, getter.getReturnType());
		choicer = findChoicer(domainClass, propertyName);
		if (new AnnotationHelper(getter).getAnnotation(Format.class) != null) {
			// translated Format value; a blank one yields null
			format = GUIItemFactory.extractOutputFormat(getter);
		}
		// The foreground is taken once. Replicas share this descriptor, so they use the prototype
		// component's foreground.
		normalForeground = comp.getForeground();
		// Non-Date properties leave assisted null.
		if (Date.class.isAssignableFrom(getter.getReturnType())) {
			assisted = Boolean.TRUE;
		}
	} // FieldDescriptor()

	/**
	 * Sorting by column header: the Sortable annotation of getter or choicer decides; without
	 * one, Lists and SortedSets keep their order and everything else may be sorted.
	 * @return if the table may be sorted by clicking on column headers
	 */
	public boolean isSortable() {
		Sortable sortable = new AnnotationHelper(getter).getAnnotation(Sortable.class);
		if (sortable == null) {
			// The getter's annotation wins over the choicer's.
			sortable = new AnnotationHelper(choicer).getAnnotation(Sortable.class);
		}
		if (sortable != null) {
			return sortable.value();
		}
		Class<?> type = getter.getReturnType();
		// For example, List and SortedSet properties give false, while Set, arrays and single
		// values give true.
		return !(List.class.isAssignableFrom(type) || SortedSet.class.isAssignableFrom(type));
	} // isSortable()

	/**
	 * @param domainClass class to search
	 * @param propertyName Java name of property
	 * @param type property type (getter return type)
	 * @return public one-argument setter <code>setProp(type)</code>, null if none
	 */
	public static Method findSetter(Class<?> domainClass, String propertyName, Class<?> type) {
		String name = "set" + ReflectionUtil.firstUp(propertyName);
		try {
			// The exact parameter type is tried first. The fallback returns the first public
			// one-argument method of that name, of any parameter type. With overloads the pick
			// depends on getMethods order, which is unspecified.
			return domainClass.getMethod(name, type);
		} catch (NoSuchMethodException x) {
			for (Method m : domainClass.getMethods()) {
				if (m.getName().equals(name) && m.getParameterTypes().length == 1) {
					return m;
				}
			}
			return null;
		}
	} // findSetter()

	/**
	 * @param domainClass class to search
	 * @param propertyName Java name of property
	 * @return public no-argument method <code>choicesProp()</code> returning an array or a
	 * Collection, null if none
	 */
	public static Method findChoicer(Class<?> domainClass, String propertyName) {
		Method choicer = findMethod(domainClass, ReflectionUtil.CHOICER_PREFIX + ReflectionUtil.firstUp(propertyName));
		if (choicer == null) {
			return null;
		}
		Class<?> type = choicer.getReturnType();
		// A choicer with any other return type is ignored, as if absent.
		return type.isArray() || Collection.class.isAssignableFrom(type) ? choicer : null;
	} // findChoicer()

	/**
	 * @return public no-argument method of that name, null if none
	 */
	private static Method findMethod(Class<?> domainClass, String name) {
		try {
			// Only public methods, inherited ones included, are found.
			return domainClass.getMethod(name);
		} catch (NoSuchMethodException x) {
			return null;
		}
	} // findMethod()
} // FieldDescriptor
