package garvavex.guiadapter;

import garvavex.WindowOperation;
import garvavex.domain.DomainObjectReference;
import garvavex.guiadapter.simulation.SimulationMethodActivator;
import garvavex.guiadapter.simulation.SimulationTableModel;
import garvavex.guibuilder.ObjectPanelFactory;
import garvavex.swing.GUISessionExI;
import garvavex.util.DefaultSevereExceptionHandler;
import garvavex.util.DomainProperties;
import garvavex.util.ReflectionUtil;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.JTextComponent;

/**
 * Connects a domain object to the named components of its panels. A component named after a
 * property of the domain class gets the synchronizer fitting its class and the property type,
 * a button named after a button method gets a method activator. Finally the focus cycles of
 * the panels are set up. Components with other names are left alone.
 * <p>
 * Mapping (property type: type of the getter result):
 * <ul>
 * <li>JTextField, JTextArea, JTextPane + String: {@link StringSynchronizer}</li>
 * <li>JTextField + Integer/int: {@link IntegerSynchronizer}, Long/long: {@link LongSynchronizer},
 * Date: {@link DateSynchronizer}</li>
 * <li>JComboBox, JList, JTable + array: {@link ArraySynchronizer}, + Collection:
 * {@link CollectionSynchronizer} (both show the elements)</li>
 * <li>JComboBox + Date: {@link DateSelectionSynchronizer}; JComboBox, JList, JTable + any other
 * type: {@link SelectionSynchronizer} (choice of the property value)</li>
 * <li>JLabel + byte[], Byte[] or Collection of Byte: {@link ImageSynchronizer}; JLabel + any
 * other type: {@link LabelSynchronizer}</li>
 * <li>JPanel + array or Collection: {@link CollectionPanelSynchronizer} (its content is not
 * searched further)</li>
 * <li>JButton named after a button method: {@link MethodActivator}, in simulation mode a
 * {@link SimulationMethodActivator}</li>
 * </ul>
 * A field component whose property type does not fit is an error. Components of other classes
 * named after a property (e.g. a scroll pane) are searched for the property's component.
 */
public class Connector {

	/**
	 * Synchronizer of a JComboBox, JList or JTable showing the elements of a Collection property.
	 */
	public static class CollectionSynchronizer extends AbstractCollectionSynchronizer {

		/**
		 * boolean parameter: whether only single selection is allowed. Connector always passes
		 * false.
		 */
		public CollectionSynchronizer(DomainObjectReference reference, String propertyName, JComponent comp, boolean singleSelection) {
			super(reference, propertyName, comp, singleSelection);
		}

		public CollectionSynchronizer(ConnectionReplication replication, CollectionSynchronizer prototype) {
			super(replication, prototype);
		}

		@Override
		public CollectionSynchronizer replicate(ConnectionReplication replication) {
			return new CollectionSynchronizer(replication, this);
		}

		/**
		 * Null shows as an empty collection.
		 */
		@Override
		protected Object[] getCollectionContent(Object rawModelValue) {
			// The cast assumes the property really is a Collection. Connector only creates this
			// synchronizer for Collection types.
			return rawModelValue != null ? ((Collection<?>) rawModelValue).toArray() : new Object[0];
		}
	}

	/**
	 * Connects a root domain object to the panels of its window.
	 * @param domainObject root domain object or prototype class
	 * @param panels panels showing the object
	 * @param modal modal operation the panels are shown in, null if none
	 * @param checkCompleteness if true, every property must have a component
	 * @throws ElementNotFoundException if checkCompleteness is set and a property has no
	 * component; nothing is connected then
	 */
	public void connect(Object domainObject, JPanel[] panels, ModalOperation modal, boolean checkCompleteness)
			throws ElementNotFoundException {
		DomainObjectReference ref = new DomainObjectReference(domainObject);
		Class<?> domainClass = ref.getDomainClass();
		boolean simulation = new DomainProperties(domainClass).isSimulationMode();
		// the generic GUI of an object is connected by replicating the session's prototype of its class
		Map<Class, ConnectionPrototype> guiCache = guiCache();
		// Only generic panels are cached. They are recognized by the GENERIC_PANEL client property
		// of the first panel. Simulation mode, statically disabled references and an empty panel
		// array always connect afresh.
		boolean cacheable = !simulation && !ref.isStaticallyDisabled()
				&& panels.length > 0 && panels[0].getClientProperty(ObjectPanelFactory.GENERIC_PANEL) != null;
		// The cache is keyed by domain class per session, so every root of that class reuses the
		// first root's connections.
		ConnectionPrototype prototype = cacheable ? guiCache.get(domainClass) : null;
		if (prototype != null) {
			ConnectionReplication replication = new ConnectionReplication(domainObject, panels, modal);
			List<ConnectedI> replicas = new ArrayList<ConnectedI>();
			// Each replica is post-initialised and registered before finishConnection synchronizes
			// the panels. The prototype's order is kept, which is the focus order.
			for (ConnectedI connection : prototype.getConnections()) {
				ConnectedI replica = connection.replicate(replication);
				replica.postInit();
				replicas.add(replica);
			}
			finishConnection(panels, replicas);
			// This path runs no completeness check, whatever checkCompleteness says.
			return;
		}
		Map<String, Method> buttonMethods = new HashMap<String, Method>();
		for (Method m : ReflectionUtil.extractButtonMethods(ref)) {
			// Overloaded button methods share one name, so the last one put wins.
			buttonMethods.put(m.getName(), m);
		}
		// named components in panel order, which becomes the focus order
		Map<JComponent, Method> components = new LinkedHashMap<JComponent, Method>();
		// Getters named by any component count as shown, even when the component is only a
		// container such as a scroll pane.
		Set<Method> shownGetters = new HashSet<Method>();
		for (JPanel panel : panels) {
			collect(panel, domainClass, buttonMethods, components, shownGetters);
		}
		// The check runs before anything is connected, so a missing property leaves the panels
		// untouched.
		if (checkCompleteness) {
			checkCompleteness(domainClass, shownGetters);
		}

		List<ConnectedI> focusables = new ArrayList<ConnectedI>();
		for (Map.Entry<JComponent, Method> entry : components.entrySet()) {
			JComponent comp = entry.getKey();
			ConnectedI connected;
			// A null getter marks a button, as stored by collect.
			if (entry.getValue() == null) { // button
				if (simulation) {
					// the constructor is protected: an anonymous subclass may call it
					new SimulationMethodActivator(ref, buttonMethods.get(comp.getName()), (JButton) comp, modal) {};
					continue;
				}
				connected = new MethodActivator(ref, comp.getName(), (JButton) comp, modal, false);
			} else {
				// In simulation mode, tables of a statically disabled reference show example
				// content and get no synchronizer.
				if (simulation && ref.isStaticallyDisabled() && comp instanceof JTable) {
					simulateTable(ref, (JTable) comp, entry.getValue());
					continue;
				}
				connected = createSynchronizer(ref, comp, entry.getValue());
			}
			// The registration must happen before finishConnection, which synchronizes the display
			// through the DisplaySyncManager.
			connected.postInit();
			focusables.add(connected);
		} // for
		if (cacheable) {
			// The prototype keeps the connections of this first root. Later roots of the class get
			// replicas of them.
			guiCache.put(domainClass, new ConnectionPrototype(focusables));
		}
		finishConnection(panels, focusables);
	}

	/**
	 * Connects the focus cycles and shows the object's values in the connected fields.
	 */
	private void finishConnection(JPanel[] panels, List<ConnectedI> connections) {
		// Focus cycles are set up first. Then each panel shows the object's values.
		connectFocus(panels, connections);
		for (JPanel panel : panels) {
			DisplaySyncManager.synchronizeGUI(panel);
		}
	}

	/**
	 * @return the GUI cache of the current session, created on first use
	 */
	private static Map<Class, ConnectionPrototype> guiCache() {
		GUISessionExI session = WindowOperation.getSessionX();
		// The cache is created once per session and lives as long as the session.
		if (session.getGUICache() == null) {
			session.putGUICache(new HashMap<Class, ConnectionPrototype>());
		}
		return session.getGUICache();
	}

	/**
	 * Collects the components named after a property (with its getter) or after a button method
	 * (with null), searching containers recursively except the connected ones.
	 */
	protected void collect(Container container, Class<?> domainClass, Map<String, Method> buttonMethods,
			Map<JComponent, Method> components, Set<Method> shownGetters) {
		for (Component child : container.getComponents()) {
			String name = child.getName();
			if (name != null && child instanceof JComponent) {
				// Buttons are checked before getters, so a button named after a button method is
				// never taken as a property component.
				if (child instanceof JButton && buttonMethods.containsKey(name)) {
					components.put((JComponent) child, null);
					continue;
				}
				Method getter = ReflectionUtil.findGetter(domainClass, name);
				if (getter != null) {
					shownGetters.add(getter);
					// A named component that cannot show the property, such as a scroll pane or a
					// JPanel for a single value, is searched further below.
					if (isFieldComponent(child, getter.getReturnType())) {
						components.put((JComponent) child, getter);
						// A connected component is not descended into. A collection JPanel's own
						// content is left to its synchronizer.
						continue;
					}
				}
			}
			// Unnamed containers and containers not taken as field components are searched
			// recursively.
			if (child instanceof Container) {
				collect((Container) child, domainClass, buttonMethods, components, shownGetters);
			}
		} // for
	}

	/**
	 * @return true if the component shows a property by itself; false for other components,
	 * e.g. scroll panes or panels around the property's component
	 */
	protected boolean isFieldComponent(Component comp, Class<?> type) {
		// A JPanel shows a property only for an array or Collection type. Otherwise it is treated
		// as a container.
		if (comp instanceof JPanel) return isMultiple(type);
		return comp instanceof JTextComponent || comp instanceof JComboBox || comp instanceof JList
			|| comp instanceof JTable || comp instanceof JLabel;
	}

	/**
	 * Throws for the first property (public getter except getClass, group choicer and
	 * excluded methods) without a component.
	 */
	protected void checkCompleteness(Class<?> domainClass, Set<Method> shownGetters) throws ElementNotFoundException {
		String[] exclusions = new DomainProperties().getMethodExclusionPatterns();
		for (Method m : domainClass.getMethods()) {
			String property = ReflectionUtil.propertyName(m);
			// propertyName yields null for non-property methods. Getters declared by Object, such
			// as getClass, are never required.
			if (property == null || m.getDeclaringClass() == Object.class || shownGetters.contains(m)
					|| isExcluded(property, exclusions)) continue;
			// a getter found under another name (e.g. both getX and isX) counts as shown
			Method getter = ReflectionUtil.findGetter(domainClass, property);
			if (getter != null && shownGetters.contains(getter)) continue;
			throw new ElementNotFoundException(property);
		} // for
	}

	private static boolean isExcluded(String property, String[] exclusions) {
		for (String exclusion : exclusions) {
			// Empty patterns are skipped. A pattern must match the whole property name, as with
			// String.matches.
			if (exclusion.length() > 0 && property.matches(exclusion)) return true;
		}
		return false;
	}

	/**
	 * @return array or Collection type (other than byte arrays)
	 */
	private static boolean isMultiple(Class<?> type) {
		// && binds tighter than ||. For example byte[] gives false, String[] gives true and List
		// of Byte gives true, so a JPanel named after a List of Byte becomes a collection panel.
		return type.isArray() && type != byte[].class || Collection.class.isAssignableFrom(type);
	}

	/**
	 * Creates the synchronizer of a property component.
	 * @throws garvavex.util.SevereGUIException if no synchronizer fits the component and the
	 * property type
	 */
	protected FieldSynchronizer createSynchronizer(DomainObjectReference ref, JComponent comp, Method getter) {
		String name = comp.getName();
		Class<?> type = getter.getReturnType();
		// Panels get here only for multiple types, see isFieldComponent.
		if (comp instanceof JPanel) {
			return new CollectionPanelSynchronizer(ref, name, comp);
		}
		if (comp instanceof JLabel) {
			if (isImage(getter)) return new ImageSynchronizer(ref, name, (JLabel) comp);
			return new LabelSynchronizer(ref, name, (JLabel) comp);
		}
		if (comp instanceof JComboBox || comp instanceof JList || comp instanceof JTable) {
			// Arrays and Collections show their elements. Only a JComboBox gets the Date selection
			// variant; a Date JList or JTable falls through to SelectionSynchronizer.
			if (type.isArray()) return new ArraySynchronizer(ref, name, comp, false);
			if (Collection.class.isAssignableFrom(type)) return new CollectionSynchronizer(ref, name, comp, false);
			if (comp instanceof JComboBox && Date.class.isAssignableFrom(type)) {
				return new DateSelectionSynchronizer(ref, name, (JComboBox) comp);
			}
			return new SelectionSynchronizer(ref, name, comp);
		}
		if (comp instanceof JTextField) {
			JTextField field = (JTextField) comp;
			// These are exact type checks. For example a Short or BigDecimal property on a
			// JTextField matches none of them and reaches the error below.
			if (type == String.class) return new StringSynchronizer(ref, name, field);
			if (type == Integer.class || type == int.class) return new IntegerSynchronizer(ref, name, field);
			if (type == Long.class || type == long.class) return new LongSynchronizer(ref, name, field);
			if (Date.class.isAssignableFrom(type)) return new DateSynchronizer(ref, name, field);
		}
		if (comp instanceof JTextArea && type == String.class) return new StringSynchronizer(ref, name, (JTextArea) comp);
		if (comp instanceof JTextPane && type == String.class) return new StringSynchronizer(ref, name, (JTextPane) comp);
		// process returns the exception that is thrown here. A text area or pane with a non-String
		// property also ends here.
		throw DefaultSevereExceptionHandler.handler().process("No synchronizer for property " + name + " of type "
				+ type.getName() + " in " + ref.getDomainClass().getName() + " shown by " + comp.getClass().getName());
	}

	/**
	 * @return true for byte[], Byte[] and Collections of Byte
	 */
	private static boolean isImage(Method getter) {
		Class<?> type = getter.getReturnType();
		return type == byte[].class || type == Byte[].class
			|| Collection.class.isAssignableFrom(type) && ReflectionUtil.getCollectionContentType(getter) == Byte.class;
	}

	/**
	 * In simulation mode a table of a prototype class shows the example content of its
	 * translations instead of being synchronized.
	 */
	protected void simulateTable(DomainObjectReference ref, JTable table, Method getter) {
		Class<?> contentType = ReflectionUtil.getCollectionContentType(getter);
		// Without a collection content type, the getter's own return type is the row type.
		if (contentType == null) contentType = getter.getReturnType();
		table.setModel(new SimulationTableModel(table.getModel(), table.getColumnModel(), ref, contentType));
	}

	/**
	 * Makes each panel a focus cycle of its focusable components, in the order of the list.
	 */
	protected void connectFocus(JPanel[] panels, List<ConnectedI> focusables) {
		// Panels that were cycle roots before keep their traversal policy. Only cycles defined by
		// the FocusConnector get a generic policy.
		Set<JPanel> cycleRoots = new HashSet<JPanel>();
		for (JPanel panel : panels) {
			if (panel.isFocusCycleRoot()) cycleRoots.add(panel);
		}
		FocusConnector focusConnector = new FocusConnector(panels, focusables);
		focusConnector.connect();
		for (JPanel panel : panels) {
			// only the cycles defined just now
			if (!panel.isFocusCycleRoot() || cycleRoots.contains(panel)) continue;
			List<ConnectedI> tabOrder = new ArrayList<ConnectedI>();
			for (ConnectedI focusable : focusables) {
				// A panel's tab order keeps the order of the connection list. Components not
				// focusable in general are left out.
				if (focusConnector.isPartOf(panel, focusable) && focusable.acceptsFocusGenerally()) {
					tabOrder.add(focusable);
				}
			}
			panel.setFocusTraversalPolicy(new GenericFocusTraversalPolicy(tabOrder.toArray(new ConnectedI[tabOrder.size()])));
		} // for
	}
}
