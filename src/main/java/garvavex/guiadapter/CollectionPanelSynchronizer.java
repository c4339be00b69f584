package garvavex.guiadapter;

import garvavex.domain.DomainObjectReference;
import garvavex.guibuilder.ObjectPanelFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Synchronizes a panel listing the sub-objects of an array or Collection property. Each
 * sub-object gets its own connected panels (registered with the DisplaySyncManager under the
 * sub-object), which belong to the window of the parent: the DisplaySyncManager synchronizes the
 * sub-objects' fields together with the parent's through {@link #getCollectionContent()}.
 */
public class CollectionPanelSynchronizer extends FieldSynchronizer {
	/** panel shown for each sub-object, in display order */
	private Map<Object, JPanel> subPanels = new IdentityHashMap<Object, JPanel>();
	/** sub-objects shown, in display order */
	private List<Object> items = new ArrayList<Object>();

	/**
	 * Constructor.
	 * @param ref reference to object, bean property is being synchronized with
	 * @param propertyName Java name of associated property
	 * @param comp panel to list the sub-objects in
	 */
	public CollectionPanelSynchronizer(DomainObjectReference ref, String propertyName, JComponent comp) {
		super(ref, propertyName, comp);
		// Sub-object panels are stacked vertically.
		comp.setLayout(new BoxLayout(comp, BoxLayout.Y_AXIS));
	} // CollectionPanelSynchronizer()

	/**
	 * Construction by replicate()
	 * @param replication replication connection
	 * @param prototype prototype instance
	 */
	public CollectionPanelSynchronizer(ConnectionReplication replication, CollectionPanelSynchronizer prototype) {
		super(replication, prototype);
		// The replica sets the layout on its own component as well.
		comp.setLayout(new BoxLayout(comp, BoxLayout.Y_AXIS));
	} // CollectionPanelSynchronizer()

	@Override
	public CollectionPanelSynchronizer replicate(ConnectionReplication replication) {
		// The replica takes this synchronizer as its prototype.
		return new CollectionPanelSynchronizer(replication, this);
	} // replicate()

	/**
	 * @return sub-objects shown in the panel
	 */
	public Object[] getCollectionContent() {
		// Returns a new array; changing it does not affect the shown items.
		return items.toArray();
	} // getCollectionContent()

	/**
	 * Show a panel for each sub-object: panels of sub-objects no longer contained are dropped,
	 * new sub-objects get new panels.
	 */
	@Override
	public Object model2gui(Object modelValue) {
		List<Object> newItems = new ArrayList<Object>();
		// Items are taken in the collection's iteration order. A null model value gives no items,
		// which drops all panels.
		if (modelValue instanceof Collection) {
			newItems.addAll((Collection<?>) modelValue);
		} else if (modelValue != null) {
			// Any other non-null value must be an Object array.
			for (Object item : (Object[]) modelValue) {
				newItems.add(item);
			}
		}
		// Compares identity and order, so equal but distinct items count as a change and are
		// rebuilt.
		if (sameItems(newItems)) {
			return modelValue;
		}
		Map<Object, JPanel> newPanels = new IdentityHashMap<Object, JPanel>();
		boolean created = false;
		for (Object item : newItems) {
			// Removing the reused panels leaves in subPanels exactly the items no longer shown.
			JPanel panel = subPanels.remove(item);
			if (panel == null) {
				panel = createSubPanel(item);
				created = true;
			}
			newPanels.put(item, panel);
		}
		// the remaining ones are no longer shown
		for (Object item : subPanels.keySet()) {
			// Unregisters the synchronizers of sub-objects that left the collection.
			DisplaySyncManager.drop(item);
		}
		subPanels = newPanels;
		items = newItems;
		// The panels are re-added in the new order even if only the order changed.
		comp.removeAll();
		for (Object item : items) {
			comp.add(subPanels.get(item));
		}
		comp.revalidate();
		comp.repaint();
		// Only new panels need a synchronization; reused panels already show their values.
		if (created) {
			// show the new sub-objects' values (queued behind their registration while a
			// synchronization is running)
			DisplaySyncManager.synchronizeGUI(comp);
		}
		return modelValue;
	} // model2gui()

	private boolean sameItems(List<Object> newItems) {
		if (newItems.size() != items.size()) {
			return false;
		}
		for (int i = 0; i < newItems.size(); i++) {
			if (newItems.get(i) != items.get(i)) {
				return false;
			}
		}
		return true;
	} // sameItems()

	/**
	 * Create the connected panels of a sub-object. They are no window heads of their own, so
	 * their fields count for the parent's window.
	 */
	private JPanel createSubPanel(Object item) {
		JPanel subPanel = new JPanel();
		subPanel.setLayout(new BoxLayout(subPanel, BoxLayout.Y_AXIS));
		subPanel.setBorder(BorderFactory.createEtchedBorder());
		for (JPanel panel : new ObjectPanelFactory().createPanels(item, null)) {
			// A null value removes the client property, so the panel is no window head of its own.
			panel.putClientProperty(ObjectPanelFactory.GENERIC_PANEL, null);
			subPanel.add(panel);
		}
		return subPanel;
	} // createSubPanel()

	/**
	 * The sub-objects synchronize themselves; the panel takes no input.
	 */
	@Override
	public InputState gui2model(SynchronizerI.GUI2ModelOperation operation) {
		// Always accepted, so this panel never makes the parent's input invalid.
		return markInputAccepted();
	} // gui2model()

	@Override
	protected Object rawInputValue() {
		// Never needed, as gui2model reads no input here.
		throw new UnsupportedOperationException();
	} // rawInputValue()

	/**
	 * Input is enabled in the sub-objects' panels.
	 */
	@Override
	public void setEditable(boolean editable) {
	} // setEditable()

	/**
	 * The panel itself takes no focus; its sub-objects' fields have their own focus cycles.
	 */
	@Override
	public boolean acceptsFocusGenerally() {
		return false;
	} // acceptsFocusGenerally()

	/**
	 * Drop the sub-objects with this synchronizer.
	 */
	@Override
	public void drop() {
		// The sub-objects are dropped as well, and the state is reset, so a later model2gui builds
		// every panel anew.
		super.drop();
		for (Object item : items) {
			DisplaySyncManager.drop(item);
		}
		items = new ArrayList<Object>();
		subPanels = new IdentityHashMap<Object, JPanel>();
		comp.removeAll();
	} // drop()
} // CollectionPanelSynchronizer
