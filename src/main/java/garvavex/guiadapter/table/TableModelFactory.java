package garvavex.guiadapter.table;

import com.jformdesigner.model.SwingTableModel;

import garvavex.guiadapter.GUIItemFactory;
import garvavex.util.DefaultSevereExceptionHandler;
import garvavex.util.DomainProperties;
import garvavex.util.I18n;
import garvavex.util.ReflectionUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Builds {@link DomainObjectTableModel}s for lists of domain objects. A column shows one bean
 * property of the list type; a row holds one display value per property and the list item
 * itself at index <code>properties.length</code>, one column past the header.
 */
public class TableModelFactory {

	/**
	 * Pseudo property of a list type without displayable properties (e.g. String): its single
	 * column shows the item itself.
	 */
	private static final String ITEM_PROPERTY = "";

	/**
	 * Creates the model for a table showing the items. The columns are kept from the table's
	 * current DomainObjectTableModel, else taken from a JFD-designed table model (column
	 * identifiers = property names), else from the list type. A designed table keeps the widths
	 * of its columns. Numbers are aligned right by a {@link NumberRightCellRenderer}.
	 * @param listType class of the items (may be null)
	 * @param items items to show
	 * @param table table that is going to show the model
	 * @return the new model
	 */
	public static DomainObjectTableModel createModel(Class<?> listType, Object[] items, JTable table) {
		String[] properties;
		// Reusing the current model's properties keeps the columns fixed when the same table gets
		// new items.
		if (table.getModel() instanceof DomainObjectTableModel) {
			properties = ((DomainObjectTableModel) table.getModel()).getProperties();
		} else if (table.getModel() instanceof SwingTableModel) {
			properties = extractListProperties(table.getColumnModel());
			// The designed widths are read while the designed column model is still installed.
			keepColumnWidths(table);
		} else {
			properties = extractListProperties(listType);
		}
		// The renderers are installed only once per table. Float and Double get their own entries
		// because JTable registers its own default renderers for those classes, and these would
		// win over the Number entry.
		if (!(table.getDefaultRenderer(Object.class) instanceof NumberRightCellRenderer)) {
			NumberRightCellRenderer renderer = new NumberRightCellRenderer();
			table.setDefaultRenderer(Object.class, renderer);
			table.setDefaultRenderer(Number.class, renderer);
			table.setDefaultRenderer(Float.class, renderer);
			table.setDefaultRenderer(Double.class, renderer);
		}
		String[] outputFormats = extractOutputFormats(listType, properties);
		Object[][] rows = new Object[items.length][];
		for (int i = 0; i < items.length; i++) {
			rows[i] = buildRow(properties, outputFormats, items[i]);
		}
		return new DomainObjectTableModel(rows, columnNames(listType, properties), properties);
	}

	/**
	 * Installs a column model that keeps the widths the designer gave the table's columns when
	 * the columns are recreated for a new model.
	 */
	private static void keepColumnWidths(JTable table) {
		// Already installed, so the widths are not read again from columns recreated for a later
		// model.
		if (table.getColumnModel() instanceof DomainObjectTableColumnModel) return;
		TableColumnModel designed = table.getColumnModel();
		ColumnSpec[] specs = new ColumnSpec[designed.getColumnCount()];
		for (int c = 0; c < specs.length; c++) {
			TableColumn column = designed.getColumn(c);
			specs[c] = new ColumnSpec(column.getMinWidth(), column.getMaxWidth(), column.getPreferredWidth());
		}
		table.setColumnModel(new DomainObjectTableColumnModel(specs));
	}

	/**
	 * The properties shown for a list type: its public getters (getX, isX) with displayable
	 * result types, in declaration order, without getClass. A list type that is itself
	 * displayable (String, number, date, enum...) or has no such getter gets the single pseudo
	 * property {@link #ITEM_PROPERTY}.
	 * @param listType class of the list items (may be null)
	 * @return property names
	 */
	public static String[] extractListProperties(Class<?> listType) {
		List<String> properties = new ArrayList<String>();
		if (listType != null && !isDisplayable(listType)) {
			for (Method m : listType.getMethods()) {
				String property = ReflectionUtil.propertyName(m);
				// The Object.class check drops getClass. The contains check keeps one column when
				// several getters map to the same property name.
				if (property != null && m.getDeclaringClass() != Object.class && isDisplayable(m.getReturnType())
						&& !properties.contains(property)) {
					properties.add(property);
				}
			}
		}
		// The result is never empty, so the table always has at least one column.
		if (properties.isEmpty()) {
			properties.add(ITEM_PROPERTY);
		}
		return properties.toArray(new String[properties.size()]);
	}

	/**
	 * The properties shown by a JFD-designed table: the identifiers of its columns (the header
	 * values unless an identifier was set).
	 * @param columnModel column model of the designed table
	 * @return property names
	 */
	public static String[] extractListProperties(TableColumnModel columnModel) {
		String[] properties = new String[columnModel.getColumnCount()];
		for (int c = 0; c < properties.length; c++) {
			Object identifier = columnModel.getColumn(c).getIdentifier();
			// A column without an identifier shows the item itself.
			properties[c] = identifier != null ? identifier.toString() : ITEM_PROPERTY;
		}
		return properties;
	}

	/**
	 * Column headers: the translation of each property name in the translations of the content
	 * class, else the property name. The pseudo property {@link #ITEM_PROPERTY} is headed by
	 * the translated or simple name of the content class.
	 * @param contentClass class of the list items (may be null)
	 * @param properties property names
	 * @return column headers
	 */
	public static String[] columnNames(Class<?> contentClass, String[] properties) {
		I18n i18n = contentClass != null
				? new DomainProperties().getI18NFactory().getI18N(contentClass)
				: new DomainProperties().getI18NFactory().getI18N();
		String[] names = new String[properties.length];
		for (int c = 0; c < properties.length; c++) {
			String key = properties[c];
			if (ITEM_PROPERTY.equals(key)) {
				// With no content class the key stays empty, and the header is left blank without
				// a lookup.
				key = contentClass != null ? contentClass.getSimpleName() : ITEM_PROPERTY;
			}
			// An empty key is never looked up.
			String translation = key.length() > 0 ? i18n.translate(key) : null;
			names[c] = translation != null ? translation : key;
		}
		return names;
	}

	/**
	 * Output formats of the properties: the (translated) Format annotation of each getter, the
	 * date format of the settings for Date getters, else null.
	 * @param listType class of the list items (may be null)
	 * @param properties property names
	 * @return one format or null per property
	 */
	public static String[] extractOutputFormats(Class<?> listType, String[] properties) {
		String[] formats = new String[properties.length];
		for (int c = 0; c < properties.length; c++) {
			Method getter = listType != null ? ReflectionUtil.findGetter(listType, properties[c]) : null;
			formats[c] = getter != null ? GUIItemFactory.extractOutputFormat(getter) : null;
		}
		return formats;
	}

	/**
	 * Builds one table row.
	 * @param properties property names
	 * @param outputFormats formats per property (entries may be null)
	 * @param item list item (domain object or GUI item)
	 * @return display value of each property of the item, followed by the item itself
	 */
	public static Object[] buildRow(String[] properties, String[] outputFormats, Object item) {
		// One extra slot past the columns holds the item itself. Three properties give a row of
		// length 4 with the item at index 3.
		Object[] row = new Object[properties.length + 1];
		for (int c = 0; c < properties.length; c++) {
			row[c] = displayValue(readProperty(item, properties[c]), outputFormats[c]);
		}
		row[properties.length] = item;
		return row;
	}

	/**
	 * @return property value of the item; the item itself for {@link #ITEM_PROPERTY}; null if
	 * the item is null or has no getter of that name
	 */
	private static Object readProperty(Object item, String property) {
		// A null item gives empty cells in every column.
		if (item == null) return null;
		if (ITEM_PROPERTY.equals(property)) return item;
		Method getter = ReflectionUtil.findGetter(item.getClass(), property);
		if (getter == null) return null;
		try {
			return getter.invoke(item);
		} catch (InvocationTargetException itx) {
			// A throwing getter fails the whole model build. The handler's result is thrown so the
			// method never returns normally here.
			throw DefaultSevereExceptionHandler.handler().process("Getter " + getter + " failed", itx);
		} catch (IllegalAccessException iax) {
			throw DefaultSevereExceptionHandler.handler().process(iax);
		}
	}

	/**
	 * Display value of a cell: dates and BigDecimals as comparable GUI items, enums translated.
	 */
	private static Object displayValue(Object value, String format) {
		// A null value stays null and shows as an empty cell.
		if (value == null) return null;
		return GUIItemFactory.modelItem2guiItem(value, format);
	}

	/**
	 * @return true for types shown as a single value: primitives, strings, numbers, booleans,
	 * characters, dates and enums
	 */
	private static boolean isDisplayable(Class<?> type) {
		// void.class counts as primitive, so it is excluded. Object counts as displayable, so an
		// Object getter gets a column, and an Object list type gets the single item column.
		return type.isPrimitive() && type != void.class
				|| CharSequence.class.isAssignableFrom(type)
				|| Number.class.isAssignableFrom(type)
				|| type == Boolean.class || type == Character.class
				|| Date.class.isAssignableFrom(type)
				|| type.isEnum()
				|| type == Object.class;
	}
}
