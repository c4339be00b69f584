package garvavex.guiadapter;

import garvavex.annotations.Sortable;
import garvavex.domain.DomainObjectReference;
import garvavex.guiadapter.table.DomainObjectTableModel;
import garvavex.guiadapter.table.TableModelFactory;
import garvavex.swing.FilterComboBoxModel;
import garvavex.util.AnnotationHelper;
import garvavex.util.ReflectionUtil;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.SortedSet;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Synchronizing a JComboBox, JList or JTable selection.
 */
public class SelectionSynchronizer extends FieldSynchronizer 
implements ItemListener, ListSelectionListener {
	/** Index of the selected item that is not among the choices, -1 if none. */
	protected int invalidSelectionIndex = -1;

	/** The selection we got the last time. */
	protected int currentSelectionIndex;

	/** Baseline was done. It (or the Filter business object) had been initialized with all choices. */
	protected boolean choicesBaselined;
	
	/** Header listener installed to auto-sort table on column name click. */
	private boolean headerListenerInstalled;
	
	/** a cached gui value received from model2gui() */
	private Object guiValue;
	
	/**
	 * Constructor.
	 * @param ref reference to object, bean property is being synchronized with
	 * @param propName Java name of asscociated property 
	 * @param comp Swing component
	 */
	public SelectionSynchronizer(DomainObjectReference ref, String propName, JComponent comp) {
		super(ref, propName, comp);
	} // SelectionSynchronizer()

	/**
	 * Construction by replicate()
	 * @param repl replication connection
	 * @param proto prototype instance
	 */
	public SelectionSynchronizer(ConnectionReplication repl, SelectionSynchronizer proto) {
		super(repl, proto);
	} // SelectionSynchronizer()

	@Override
	public SelectionSynchronizer replicate(ConnectionReplication replication) {
		return new SelectionSynchronizer(replication, this);
	} // replicate()

	public void reconnect(ReConnection reconnection) {
		super.reconnect(reconnection);
		// Forgetting the old index makes initTable look the prior item up by value instead of
		// reusing a stale row.
		currentSelectionIndex = -1;
		resetCompSelection();
	} // reconnect()

	public void postInit() {
		super.postInit();
		// Forces the next model2gui to rebuild the choices instead of only updating the selection.
		choicesBaselined = false;
	} // postInit()

	/**
	 * Get choices from choicer.
	 * Subclasses may have other approaches of getting choices if no
	 * choicer is explicitly preesent.
	 * @return raw choices
	 */
	protected Object[] getChoices() {
		// The choicer must return an array; any other type fails with a ClassCastException here.
		return (Object[])invokeChoicer();
	} // getChoices()

	/**
	 * Selections are always valid (and may only be selected anyway).
	 * But for displaying an invalid current selection, display must be 
	 * refreshed nevertheless.
	 * @param modelValue field value to display
	 */
	@Override
	protected boolean modelStateChanged(Object modelValue) {
		// Always true so the display refreshes even when the value is unchanged, which is needed
		// to show an invalid selection.
		return true;
	} // modelStateChanged()

	/** 
	 * Convert choice item from GUI value to model value.
	 * This may involve conversion from int of BigDecimals.
	 * @param item gui value item
	 * @return model value item
	 */
	protected Object guiItem2modelItem(Object item) {
		if (item instanceof NullSelection) {
			// Our special gui choice value for old-style ImplicitNull
			return null;
		} // if
		if (item instanceof BigDecimalFormatter) {
			return ((BigDecimalFormatter)item).getValue();
		}
		return item;
	} // guiItem2modelItem()

	/**
	 * Clear the selection of the component.
	 */
	private void resetCompSelection() {
		if (comp instanceof JTable) {
			((JTable)comp).clearSelection();
		} else if (comp instanceof JList) {
			((JList)comp).clearSelection();
		} else if (comp instanceof JComboBox) {
			((JComboBox)comp).setSelectedIndex(-1);
		}
	} // resetCompSelection() 

	/**
	 * Init combo box
	 * @param comp combobox to init
	 * @param guiChoices model choices, converted to GUI view
	 * @param guiItem prior selected item, in GUI view
	 */
	private void initCombobox(JComboBox comp, Object[] guiChoices, Object guiItem) {
		DefaultComboBoxModel model;
		//  Retrieve current selection, set model and reset selection.
		if (desc.assisted != null) {
			model = FilterComboBoxModel.initCombobox(comp, guiChoices, desc.assisted);
		} else {
			model = new DefaultComboBoxModel(guiChoices);
		}
		// A prior item missing from the new choices is appended and selected, and its index is
		// remembered so validation can reject it; e.g. with 3 choices it becomes index 3.
		currentSelectionIndex = model.getIndexOf(guiItem);
		// New model may no longer feature the current selection
		// it will invalidate as soon as some more selections are made
		if (currentSelectionIndex != -1) {
			// Prior selection is again (still) in the model
			model.setSelectedItem(guiItem);
			invalidSelectionIndex = -1;
		} else {
			// Prior selection no longer in the model: add it and select it
			model.addElement(guiItem);
			model.setSelectedItem(guiItem);
			// The filtered model may place the added item elsewhere, so its index is read back
			// rather than assumed to be last.
			invalidSelectionIndex = currentSelectionIndex = model.getIndexOf(guiItem);
		} // if no prior selection set anymore
		comp.setModel(model);
	} // initCombobox()

	/**
	 * Init list box.
	 * @param comp list box to init
	 * @param guiChoices model choices, converted to GUI view
	 * @param guiItem prior selected item, in GUI view
	 */
	private void initList(JList comp, Object[] guiChoices, Object guiItem) {
		// The listener is detached while the model is replaced so the rebuild is not taken as a
		// user selection.
		getSelectionModel().removeListSelectionListener(this);
		// Retrieve current selection, set model and reset selection.
		DefaultListModel model;
		model = new DefaultListModel();
		for (Object listElement : guiChoices) {
			model.addElement(listElement);
		}
		comp.setModel(model);
		currentSelectionIndex = model.indexOf(guiItem);
		// New model may no longer feature the current selection
		// it will invalidate as soon as some more selections are made
		if (currentSelectionIndex != -1) {
			// Prior selection is again (still) in the model
			invalidSelectionIndex = -1;
		} else {
			// Prior selection no longer in the model: add it and select it
			model.addElement(guiItem);
			// addElement appends, so the added prior item sits at size - 1; e.g. 4 choices put it
			// at 4.
			invalidSelectionIndex = currentSelectionIndex = model.getSize() - 1;
		} // if no prior selection set anymore
		comp.setModel(model);
		comp.setSelectedIndex(currentSelectionIndex);
		getSelectionModel().addListSelectionListener(this);
	} // initList()

	/**
	 * Init table.
	 * @param comp table to init
	 * @param guiChoices model choices, converted to GUI view
	 * @param guiItem prior selected item, in GUI view
	 */
	private void initTable(JTable comp, Object[] guiChoices, Object guiItem) {
		// Retrieve current selection, set model and reset selection.
		currentSelectionIndex = comp.getSelectedRow();
		getSelectionModel().removeListSelectionListener(this);
		int sortedColumn = -1;
		boolean sortedColumnAscending = false;
		// If the user has sorted the table, preserve sort criteria
		if (comp.getModel() instanceof DomainObjectTableModel) {
			DomainObjectTableModel objectModel = (DomainObjectTableModel)comp.getModel();
			sortedColumn = objectModel.getSortedColumn();
			sortedColumnAscending = objectModel.getSortedColumnAscending();
		}
		// create table with columns
		Class listType = ReflectionUtil.getCollectionContentType(desc.choicer);
		DomainObjectTableModel model = TableModelFactory.createModel(listType, guiChoices, comp);
		comp.setModel(model);
		// If the user has sorted the table, restore the sort criteria
		if (sortedColumn != -1) {
			((DomainObjectTableModel)comp.getModel()).sort(sortedColumn, sortedColumnAscending);
		}
		comp.setModel(model);
		// New model may no longer feature the current selection
		// it will invalidate as soon as some more selections are made.
		// The old row is kept only while it still shows the current value; otherwise the value
		// is looked up (in the sorted view) as if nothing was selected.
		int valueRow = model.guiIndexOf(guiItem);
		if (currentSelectionIndex != -1 && currentSelectionIndex == valueRow) {
			if (currentSelectionIndex <= model.getRowCount() - 1) {
				// Prior selection is again (still) in the model
				invalidSelectionIndex = -1;
				comp.setRowSelectionInterval(currentSelectionIndex, currentSelectionIndex);
			}
		} else {
			currentSelectionIndex = valueRow;
			if (currentSelectionIndex == -1) {
				// Prior selection no longer in the model: add it and select it
				model.addElement(ReflectionUtil.getCollectionContentType(desc.choicer), guiItem);
				invalidSelectionIndex = currentSelectionIndex = model.getRowCount() - 1;
			} else {
				// Prior selection is again (still) in the model
				invalidSelectionIndex = -1;
			}
			comp.setRowSelectionInterval(currentSelectionIndex, currentSelectionIndex);
		} // if no prior selection set anymore
		getSelectionModel().addListSelectionListener(this);
		addHeaderListener();
	} // initTable()

	/**
	 * Add listener which configures this sync for auto-sort feature upon column click.
	 */
	private void addHeaderListener() {
		// The flag is set before the sortable check, so a non-sortable table is checked only once
		// and a header listener is never added twice.
		if (headerListenerInstalled) {
			return;
		}
		headerListenerInstalled = true;
		if (!isSortable()) {
			return;
		}
		final JTable table = (JTable)comp;
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Sorting reorders rows and would fire selection events; the listener is detached
				// so only the re-selection of the cached value follows.
				table.getSelectionModel().removeListSelectionListener(SelectionSynchronizer.this);
				( (DomainObjectTableModel)table.getModel()).sort(
						table.convertColumnIndexToModel( 
								table.getColumnModel().getColumnIndexAtX(e.getX()) ) );
				table.getSelectionModel().addListSelectionListener(SelectionSynchronizer.this);
				updateChoice(guiValue);
			} // mouseClicked()
		});
	} // addHeaderListener()
	/**
	 * @return if sorting by clicking on column headers
	 */
	private boolean isSortable() {
		Sortable sortable = new AnnotationHelper(desc.choicer).getAnnotation(Sortable.class);
		if (sortable != null) {
			return sortable.value();
		}
		// Lists and SortedSets are not auto-sorted unless enabled by @Sortable,
		// everything else can be sorted
		return !(List.class.isAssignableFrom(desc.choicer.getReturnType()) 
           ||    SortedSet.class.isAssignableFrom(desc.choicer.getReturnType()));
	} // isSortable()

	/**
	 * Convert model choices.
	 * Model choices are all of DT; convert all elements to view.
	 * @param rawChoices model choices
	 * @return view choices
	 */
	protected Object[] modelChoices2guiChoices(Object[] rawChoices, boolean nullAllowed) {
		// nullAllowed is not used here; each element is converted with the field's format.
		Object[] choices = new Object[rawChoices.length];
		for (int i = 0; i < rawChoices.length; i++) {
			choices[i] = GUIItemFactory.modelItem2guiItem(rawChoices[i], desc.format);
		}
		return choices;
	} // modelChoices2guiChoices()

	/**
	 * Initialize a combo box, list or table with the current selection, upon a model value change.
	 * @param guiItem current item, in gui view
	 */
	private void initChoices(Object guiItem) {
		Object[] choices = modelChoices2guiChoices(getChoices(), desc.optional);
		if (comp instanceof JTable) {
			initTable((JTable)comp, choices, guiItem);
		} else if (comp instanceof JList) {
			initList((JList)comp, choices, guiItem);
		} else {
			initCombobox((JComboBox)comp, choices, guiItem);
		}
		choicesBaselined = true;
	} // initChoices()
		
	/**
	 * Add a listener to track user selection.
	 */
	protected void addListener() {
		if (comp instanceof JComboBox) {
			( (JComboBox)comp).addItemListener(this);
		} else {
			getSelectionModel().addListSelectionListener(this);
		}
	} // addListener()
	
	/**
	 * Remove listener for model updates.
	 */
	protected void removeListener() {
		if (comp instanceof JComboBox) {
			( (JComboBox)comp).removeItemListener(this);
		} else {
			getSelectionModel().removeListSelectionListener(this);
		}
	} // removeListener()
	
	/**
	 * @return selection model
	 */
	protected ListSelectionModel getSelectionModel() {
		if (comp instanceof JTable) {
			return ( (JTable)comp).getSelectionModel();
		} else {
			return ( (JList)comp).getSelectionModel();
		}
	} // getSelectionModel()

	// Listeners ==================================================
	
	/**
	 * User has selected a different view item from the combo box.
	 * Take over change. Must process all selection events except the ones
	 * due to component update from model.
	 * @param e ItemEvent
	 */
	public void itemStateChanged(ItemEvent e) {
		// Event occurs whenever a MEMBER is selected.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			// Only SELECTED is handled; the matching DESELECTED event of the previous item is
			// ignored.
			synchronizeDirectly(e.getSource());
		}
	} // itemStateChanged(ItemEvent)
	
	/**
	 * User has selected a different view item from the table or list.
	 * Take over change. Must process all selection events except the ones
	 * due to component update from model.
	 * @param e ListSelectionEvent
	 */
	public void valueChanged(ListSelectionEvent e) {
		// Intermediate events while the user drags a selection are skipped; only the final
		// selection is synchronized.
		if (! e.getValueIsAdjusting()) {
			synchronizeDirectly(e.getSource());
		} // if
	} // valueChanged(ListSelectionEvent)

	// Synchronization Operations ==================================================
	
	/**
	 * Get selection from component, may be ImplicitNull etc.
	 * If nothing is selected, return null.
	 * @return gui item
	 */
	public Object getSelectedItem() {
		if (comp instanceof JComboBox) {
			return ( (JComboBox)comp).getSelectedItem();
		} else if (comp instanceof JList) {
			try {
				return ( (JList)comp).getSelectedValue();
			} catch (ArrayIndexOutOfBoundsException x) {
				// selectedIndex = 0 without any items defined.
				return null;
			}
		} else {
			// Table: the item is held by the model beyond the displayed columns.
			int selectedRow = getSelectionModel().getMinSelectionIndex();
			if (selectedRow != -1) {
				// The domain item sits in the model column just past the last displayed column, so
				// index columnCount addresses it.
				int columnCount = ( (JTable)comp).getColumnCount();
				return ( (JTable)comp).getModel().getValueAt(selectedRow, columnCount);
			} else {
				return null;
			}
		}
	} // getSelectedItem()
	
	/**
	 * @return index of selected item or row, -1 if none
	 */
	public int getSelectedIndex() {
		if (comp instanceof JComboBox) {
			return ( (JComboBox)comp).getSelectedIndex();
		} else if (comp instanceof JList) {
			return ( (JList)comp).getSelectedIndex();
		} else if (comp instanceof JTable) {
			return ((JTable)comp).getSelectionModel().getMinSelectionIndex();
		}
		return -1;
	} // getSelectedIndex()
	
	@Override
	protected Object guiInput2ModelInput(Object guiInput) throws ValidationException {
		return guiItem2modelItem(guiInput);
	} // guiInput2ModelInput()
	
	@Override
	protected void validateInput(Object modelInput, Object guiInput) throws ValidationException {
		int index = getSelectedIndex();
		// Selecting the appended prior item that is not among the real choices fails validation;
		// with none appended the index is -1, which matches no selection.
		if (index == invalidSelectionIndex) {
			constraintViolationException("validation.selection", null, getSelectedItem());
		}
		// Checking against annotation "not mandatory" is not needed, since that 
		// annotation needs a JComboBox, JList or JTable whose empty selection is 
		// represented by the ImplicitNull anyway.
	} // validateInput()
	
	/**
	 * @return selected item, in GUI form 
	 */
	protected Object rawInputValue() {
		return getSelectedItem();
	} // rawInputValue()
	
	/**
	 * Select the given item in the component without notifying this synchronizer.
	 * @param guiItem item to select, in GUI view
	 */
	public void updateChoice(Object guiItem) {
		if (comp instanceof JComboBox) {
			// Remove listener so the selection change is not synchronized back.
			( (JComboBox)comp).removeItemListener(this);
			( (JComboBox)comp).setSelectedItem(guiItem);
			( (JComboBox)comp).addItemListener(this);
		} else {
			ListSelectionModel model = getSelectionModel();
			model.removeListSelectionListener(this);
			if (comp instanceof JList) {
				( (JList)comp).setSelectedValue(guiItem, true);
			} else {
				// table model is DomainObjectTableModel
				JTable table = (JTable)comp;
				DomainObjectTableModel tableModel = (DomainObjectTableModel)table.getModel();
				int index = tableModel.guiIndexOf(guiItem);
				// An item not found in the table leaves the current row selection as it is.
				if (index > -1) {
					table.setRowSelectionInterval(index, index);
				}
			}
			model.addListSelectionListener(this);
		}
	} // updateChoice()

	public boolean isPopupVisible() {
		if (comp instanceof JComboBox) {
			return ( (JComboBox)comp).isPopupVisible();
		} else {
			return false;
		}
	} // isPopupVisible()
	
	public void setPopupVisible(boolean visible) {
		if (comp instanceof JComboBox) {
			( (JComboBox)comp).setPopupVisible(visible);
		}
	} // setPopupVisible()

	/**
	 * Redisplay model value in custom GUI.
	 * If the choices are already baselined, there is no choicer and the 
	 * reference is the root, only the selection is updated. Otherwise the 
	 * choices are re-initialized completely. The popup state of a combobox 
	 * is preserved.
	 * @param modelValue value to set into custom GUI for correct display after 
	 * model update
	 * @return the model value
	 */
	public Object model2gui(Object modelValue) {
		Object guivalue = GUIItemFactory.modelItem2guiItem(modelValue, desc.format);
		// Cached so a header click can re-select the current value after sorting.
		guiValue = guivalue;
		// Store popup state before synchronization and set it again after synchronization.
		boolean popupVisible = isPopupVisible();
		// Only the selection is updated when choices are fixed and already loaded for a root
		// reference; otherwise the whole choice list is reloaded.
		if (desc.choicer == null && choicesBaselined 
		&& domainObjectRef.isRoot()) {
			updateChoice(guivalue);
		} else {
			// Re-set component contents completely
			initChoices(guivalue);
		}
		setPopupVisible(popupVisible);
		return modelValue;
	} // model2gui()
}
