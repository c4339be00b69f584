package garvavex.guiadapter;

import garvavex.domain.DomainObjectReference;
import garvavex.guiadapter.table.DomainObjectTableModel;
import garvavex.guiadapter.table.TableModelFactory;
import garvavex.util.DomainProperties;
import garvavex.util.ReflectionUtil;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Synchronizes a multiple-field from the domain model
 * to the view. It is associated with widgets of type
 * {@link javax.swing.JTable}, {@link javax.swing.JList} or {@link javax.swing.JComboBox}.
 *
 */
public abstract class AbstractCollectionSynchronizer extends FieldSynchronizer {

	boolean		headerListenerInstalled;
	boolean		singleSelection;
        boolean		sortable;
	/**
	 * Index requested through select(); nextSelection() uses it for one refresh cycle and then
	 * clears it.
	 */
	Integer		programmaticSelection;
			
	public AbstractCollectionSynchronizer(DomainObjectReference reference, String propertyName, JComponent comp, boolean singleSelection) {
		super(reference, propertyName, comp);
        this.singleSelection = singleSelection;
    }

	/**
	 * Combo boxes are skipped here because a JComboBox holds at most one selected item anyway.
	 */
	public void postInit() {
		super.postInit();

        if (singleSelection) {
            if (comp instanceof JTable) {
                JTable table = (JTable)comp;
                table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            }
            else if (comp instanceof JList) {
                JList list = (JList)comp;
                list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            }
        }

        if (comp instanceof JTable) {
            // The row height comes from the domain class properties and applies to every table,
            // whatever its selection mode.
            int rowHeight = new DomainProperties(domainObjectRef.getDomainClass()).getTableRowHeight();
            JTable table = (JTable) comp;
            table.setRowHeight(rowHeight);
        }
    }

    public AbstractCollectionSynchronizer(ConnectionReplication replication, AbstractCollectionSynchronizer prototype) {
        super(replication, prototype);

        singleSelection = prototype.singleSelection;
        sortable = prototype.sortable;
    }

    /**
     * A collection view yields no raw input value; only its selection reflects user interaction.
     */
    protected Object rawInputValue() {
        throw new UnsupportedOperationException();
    }

    /**
     * Nothing is written back to the model; the input is only marked accepted.
     */
    public InputState gui2model(SynchronizerI.GUI2ModelOperation operation) {	
		return markInputAccepted();
	}

	/**
	 * Input is always enabled.
	 */
	public void setEditable(boolean editable) {}

	/**
	 * Any component that is neither a table nor a list is cast to JComboBox, so other widget types
	 * fail with a ClassCastException.
	 */
	public Object model2gui(Object modelValue) {
		if (comp instanceof JTable) 
			return model2table((JTable)comp, modelValue);			
		else 
			if (comp instanceof JList) 
				return model2list((JList)comp, modelValue);			
			else 
		// must be a combo box
				return model2combobox((JComboBox)comp, modelValue);
	}

	/**
	 * The given default selection argument is in fact the last selected element.
	 */
	protected int[] nextSelection(int[] lastSelection) {
		// The programmatic index replaces the user's selection for exactly one cycle. Example:
		// last selection {2,5} and select(3) give {3}; the next cycle keeps whatever is then
		// selected.
		if (programmaticSelection != null) {
			// select only the programmatically denoted element (if any) in this cycle
			lastSelection = new int[]{programmaticSelection};
			programmaticSelection = null;
		}
		return lastSelection;
	}

	protected int nextComboboxSelection(int lastSelection) {
		// -1 (no selection) is mapped to an empty array, and an empty result maps back to -1.
		int[] interval = lastSelection == -1 ? nextSelection(new int[]{}) : nextSelection(new int[]{lastSelection});
		return interval.length == 0 ? -1 : interval[0];
	}

	protected Object model2combobox(JComboBox box, Object modelValue) {
		// The next index is computed before the model is replaced, because setModel changes the
		// box's selected index.
		int nextSelectedIndex = nextComboboxSelection(box.getSelectedIndex());
		 Object[] listContent = getCollectionContent(modelValue);
		// propagate intermediate null elements of content list
		for (int i= 0; i < listContent.length; i++) {
			 // A null entry becomes a NullSelection so that it stays a distinct item and does not
			 // read as "nothing selected".
			 if (listContent[i] == null) listContent[i] = new NullSelection();
		}
		if (listContent.length == 0) box.setSelectedIndex(-1);
		DefaultComboBoxModel	boxModel = new DefaultComboBoxModel(listContent);
		box.setModel(boxModel);
		// An index past the new content falls back to no selection. Example: index 4 with 3 items
		// gives -1.
		box.setSelectedIndex(nextSelectedIndex < listContent.length ? nextSelectedIndex : -1);
		return  listContent;
	}	

	protected Object model2list(JList list, Object modelValue) {
		// The selection is read before setModel, which discards it.
		int[] nextSelection = nextSelection(list.getSelectedIndices());
		Object[] listContent = getCollectionContent(modelValue);
		DefaultListModel listModel = new DefaultListModel();
		for (Object listElement: listContent) {
			// Elements are converted to GUI items for display; the caller still gets the raw
			// content array back.
			listModel.addElement(GUIItemFactory.modelItem2guiItem(listElement, null));
		}
		list.setModel(listModel);

		for (int nextSelectedRow: nextSelection) {
			// Rows beyond the new content length are dropped from the restored selection.
			if (nextSelectedRow < listContent.length) {
				list.getSelectionModel().addSelectionInterval(nextSelectedRow, nextSelectedRow);
			}
		}
		return  listContent;
	}

      /**
	 * Rebuilds the table model from the collection content while preserving
	 * the selection, the sorted column and the column order.
	 */
	protected Object model2table(JTable table, Object modelValue) {
        // Selection, view column order and sort state are all captured before setModel recreates
        // the columns and resets them.
        int[] nextSelection = nextSelection(table.getSelectedRows());
        Object[] items = getCollectionContent(modelValue);
        Class listType = getCollectionContentType();

        TableColumnModel columnModel = table.getColumnModel();
        int columnCount = columnModel.getColumnCount();
        int[] columnOrder = new int[columnCount];
        for (int i = 0; i < columnCount; i++) {
            TableColumn column = columnModel.getColumn(i);
            // columnOrder[i] holds the model index of the column shown at view position i.
            columnOrder[i] = column.getModelIndex();
        }

        // preserve sorted column
        int sortedColumn = -1;
        boolean sortedColumnAscending = false;
        // Sort state carries over only when the previous model was a DomainObjectTableModel.
        if (table.getModel() instanceof DomainObjectTableModel) {
            DomainObjectTableModel objectModel = (DomainObjectTableModel) table.getModel();
            sortedColumn = objectModel.getSortedColumn();
            sortedColumnAscending = objectModel.getSortedColumnAscending();
        }

        // The listeners are detached during the model swap so that they do not see the
        // intermediate selection changes. This assumes the selection model is a
        // DefaultListSelectionModel.
        ListSelectionListener[] listeners = ((DefaultListSelectionModel) table.getSelectionModel()).getListSelectionListeners();
        for (ListSelectionListener l : listeners) {
            table.getSelectionModel().removeListSelectionListener(l);
        }
        table.setModel(TableModelFactory.createModel(listType, items, table));
        // The new model is re-sorted on the same column and in the same direction. This assumes
        // the factory again produced a DomainObjectTableModel.
        if (sortedColumn != -1) {
            ((DomainObjectTableModel) table.getModel()).sort(sortedColumn, sortedColumnAscending);
        }
        // The listeners are reattached before the selection is restored, so they are notified of
        // the restored selection.
        for (ListSelectionListener l : listeners) {
            table.getSelectionModel().addListSelectionListener(l);
        }

        boolean emptySelection = true;

        for (int nextSelectedRow : nextSelection) {
            if ((items != null) && (nextSelectedRow < items.length)) {
                table.getSelectionModel().addSelectionInterval(nextSelectedRow, nextSelectedRow);
                emptySelection = false;
            }
        }

        if (emptySelection)
            table.getSelectionModel().removeSelectionInterval(0, table.getRowCount()-1);

        // The saved order refers to model indices of the previous columns. The new model needs at
        // least that many columns.
        if (columnOrder.length > 0)
            setColumnOrder(columnOrder, columnModel);

        addHeaderListener();
        return items;
	}

    /**
     * The freshly created columns are in model order, so view index equals model index here.
     * Example: saved order {2,0,1} moves model column 2 to the front.
     */
    private void setColumnOrder(int[] indices, TableColumnModel columnModel) {
        TableColumn[] column = new TableColumn[indices.length];

        for (int i = 0; i < column.length; i++) {
            column[i] = columnModel.getColumn(indices[i]);
        }

        // All columns are removed first so that adding them back fixes the saved order.
        while (columnModel.getColumnCount() > 0)
            columnModel.removeColumn(columnModel.getColumn(0));

        for (int i = 0; i < column.length; i++) 
            columnModel.addColumn(column[i]);
    }

	private void addHeaderListener() {
		// The flag is set before the sortability check, so the listener is considered only on the
		// first refresh and is installed at most once.
		if (headerListenerInstalled) return;
		headerListenerInstalled = true;

        if (!isSortable()) return;

        final JTable table = (JTable) comp;
        table.getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // The model is looked up at click time because model2table replaces it on every
                // refresh. The view column is converted to a model column because columns may have
                // been reordered.
                DomainObjectTableModel model = (DomainObjectTableModel) table.getModel();
                model.sort(table.convertColumnIndexToModel(
                        table.getColumnModel().getColumnIndexAtX(e.getX())));
            }
        });
	}

	/**
	 * Extracts the array of domain objects currently stored in the
     * multiple-field model through the <code>rawModelValue</code>.
	 * 
	 * @param rawModelValue raw contents of  multiple-field model.
	 * @return Contents of multiple-field as an array of objects.
	 */
	abstract protected Object[] getCollectionContent(Object rawModelValue);

    protected Class getCollectionContentType() {
        return ReflectionUtil.getCollectionContentType(desc.getter);
    }

    protected boolean isSortable() {
        return desc.isSortable();
    }

		
	/**
	 * Selects the GUI representation of a specific domain object.
	 * 
	 * @param element Index of collection's element of which the GUI representation should be selected.
	 * @return  <code>true</code> if the index of selected element was valid and the according [selection] operation
	 * 			will be carried out in the next cycle.
	 */
	public boolean select(int element) {
		// Selection is not applied at once; it takes effect on the next model2gui call.
		Object[] listContent = getCollectionContent(invokeGetter());
		if (listContent.length <= element) return false;		
		programmaticSelection = element;
		return true;
	}
	
	/**
	 * Returns the currently selected GUI representations.
	 * 
	 * @return Array of element counters of domain collection corresponding to 
	 * 			selected GUI representations.
	 */
	public int[] selected() {
        if (comp instanceof JTable)
            return ((JTable)comp).getSelectedRows();
        if (comp instanceof JList)
		    return ((JList)comp).getSelectedIndices();

       // A combo box with no selection yields an empty array.
       int selected = ((JComboBox)comp).getSelectedIndex();
        if (selected >= 0)
            return new int[]{selected};
        return new int[0];
    }
}
