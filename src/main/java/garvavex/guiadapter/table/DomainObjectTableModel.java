package garvavex.guiadapter.table;

import garvavex.util.DefaultSevereExceptionHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.table.AbstractTableModel;

/**
 * {@link javax.swing.table.TableModel} that allows the user to
 * specify a column property.
 * Then the user can sort the table with a comparator depending
 * on the chosen column.<br/><br/>
 * The {@link java.util.Comparator} is suitable for most common
 * classes.
 *
 */
public class DomainObjectTableModel extends AbstractTableModel
{
	/**
	 * Contains the table data as two dimensional array.
	 */
	private Object[][] table = null;
	/**
	 * Contains the table column names.
	 */
	private String[] header = null;
	/**
	 * Contains the names of the properties whose data are displayed in every row.
	 */
	private String[] properties = null;
	/**
	 * Listens on changings of the model data.
	 */
	private ActionListener listener = null;
	/**
	 * Contains the order of the rows of the {@link JTable}.
	 * This is necessary for sorting the table data.
	 * The array says, which row of {@link #table} may be a row of the {@link JTable}.
	 */
	private int[] index = null;
	/**
	 * Specifies which column has been chosen for sorting.
	 */
	private int sortedColumn = -1;
	/**
	 * Specifies if the {@link #sortedColumn} has been sorted
	 * ascending or descending.
	 */
	private boolean sortedColumnAscending;
	/**
	 * Specifies a {@link java.util.Comparator} for every column.
	 */
	private Comparator[] columComparator = null;
	/**
	 * Everything stays null, so the row and column counts are 0 until data is set.
	 */
	public DomainObjectTableModel()
	{
	}
	/**
	 * Initializes the {@link TableModel} with table columnnames and data.
	 * @param t
	 * @param header
	 * @param properties
	 */
	public DomainObjectTableModel(Object[][] t,String[] header,String[] properties)
	{
		// Header and properties must have the same length.
		DefaultSevereExceptionHandler.assertion(header.length==properties.length);
		setTableData(t,header,properties);
	}
	/**
	 * Initializes the {@link TableModel} with table columnnames and sets a {@link java.util.Comparator}
	 * to every column.
	 * @param header
	 */
	public DomainObjectTableModel(String[] header)
	{
		setTableData(header);
	}
	/**
	 * Returns the names of the columns.
	 * @return
	 */
	public String[] getHeader()
	{
		return header;
	}
	/**
	 * Returns the names of the properties, which are shown by every column
	 * or null, if the column does not display an property.
	 * @return
	 */
	public String[] getProperties()
	{
		return properties;
	}
	/**
	 * Returns the sorted column.
	 * @return
	 */
	public int getSortedColumn()
	{
		return sortedColumn;
	}
	/**
	 * Returns true, if {@link #sortedColumn} is sorted ascending.
	 * Returns false, if it is sorted descending.
	 * @return
	 */
	public boolean getSortedColumnAscending()
	{
		return sortedColumnAscending;
	}
	/**
	 * ActionListener that notices, if the underlying data changes.
	 *
	 */
	public void addChangeListener(ActionListener listener)
	{
		// Only one listener is kept; a later call replaces the earlier one.
		this.listener = listener;
	}
	/**
	 * Notices every listener that something has been changed in the model.
	 * @param action
	 */
	private void tableStructureChanged(String action)
	{
		// Every change, including a pure sort, is reported as a full data change.
		fireTableDataChanged();
		if(listener!=null)
			listener.actionPerformed(new ActionEvent(this,0,action));
	}
	private void setColumComparator()
	{
		// Resetting the comparators clears the sort state and discards any comparator set through
		// setColumnComparator.
		sortedColumn = -1;
		if(header!=null)
		{
			columComparator = new Comparator[header.length];
			// A single instance is shared by all columns.
			Comparator defaultComparator = new defaultComparator();
			for(int k=0;k<header.length;k++)
				this.columComparator[k] = defaultComparator;
		}
	}
	private void setIndex()
	{
		if(table!=null)
		{
			// The identity mapping shows table row k at view row k.
			index = new int[table.length];
			for(int k=0;k<table.length;k++)
				index[k] = k;
		}
	}
	/**
	 * Sets the mandatory content of every table cell and the
	 * header and creates a default {@link java.util.Comparator} for every column.
	 * @param t the table data to display.
	 * @param header the header of the columns.
	 * @param properties the names of the properties that are shown by the columns.
	 * @return
	 */
	public DomainObjectTableModel setTableData(Object[][] t,String[] header,String[] properties)
	{
		table = t;
		this.header = header;
		this.properties = properties;
		setIndex();
		setColumComparator();
		tableStructureChanged(ACTIONS.SETDATA);
		return this;
	}
	/**
	 * Sets the mandatory content of every table cell and creates
	 * a default {@link java.util.Comparator} for every column.
	 * @param t the table data to display.
	 * @return
	 */
	public DomainObjectTableModel setTableData(Object[][] t)
	{
		table = t;
		setIndex();
		setColumComparator();
		tableStructureChanged(ACTIONS.SETDATA);
		return this;
	}
	/**
	 * Sets the header only and creates a default {@link java.util.Comparator}
	 * for every column.
	 * @param header
	 * @return
	 */
	public DomainObjectTableModel setTableData(String[] header)
	{
		// The index and the data are kept; only the header and comparators change.
		this.header = header;
		setColumComparator();
		tableStructureChanged(ACTIONS.SETDATA);
		return this;
	}
	/**
	 * Returns the int value of rows of the source array to display.
	 * @return an int (every int for the row index of the {@link #table} that should
	 * 			be displayed as in the array)
	 */
	public int[] getSortIndex()
	{
		return index;
	}
	/**
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int columnIndex)
	{
		if(header!=null)
			return header[columnIndex];
		return "";
	}
	/**
	 * Set the column name.
	 *
	 *@param columnIndex the index of the column.
	 *@param value the new column name.
	 */
	public void setColumnName(int columnIndex, String value){
		if(header!=null)
			header[columnIndex]=value;
	}
	/**
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class getColumnClass(int columnIndex)
	{
		// The class of the first non-null cell in the column; Object if all cells are null.
		for(int i=0;i<table.length;i++)
		{
			Object obj = table[i][columnIndex];
			if(obj!=null)
				return obj.getClass();
		}
		return new Object().getClass();
	}
	/**
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}
	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount()
	{
		if(header!=null)
			return header.length;
		return 0;
	}
	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount()
	{
		if(table!=null)
			return table.length;
		return 0;
	}
	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		Object valueAt=null;
		try{
			if(table==null)
				return "";
			if((rowIndex<0)||(rowIndex>=table.length))
				return "";
			// The view row is mapped through index to the row in the underlying table.
			Object[] row = table[index[rowIndex]];
			if((columnIndex<0)||(columnIndex>=row.length))
				return "";
			valueAt = row[columnIndex];
			// Out-of-range indices, null cells and any exception all yield "", never null.
			if(valueAt==null)
				return "";
			return valueAt;
		}catch(Exception ex)
		{
			return "";
		}
	}
	/**
	 * Sorts the given table column ascending.
	 * If the column is already sorted ascending it is
	 * sorted descending.
	 * @param sortColumn the column that should be sorted.
	 */
	public void sort(int sortColumn)
	{
		// Clicking the same column again flips the direction; a new column starts ascending.
		if(sortedColumn!=sortColumn)
			sort(sortColumn,true);
		else
			sort(sortColumn,!sortedColumnAscending);
	}
	/**
	 * Sorts the given table column ascending
	 * or descending (dependent on the parameter).
	 * @param sortColumn the column that should be sorted.
	 * @param ascending should it be sorted ascending or descending?
	 */
	public void sort(int sortColumn,boolean ascending)
	{
		if((table!=null)&&(columComparator!=null))
		{
			// The ascending order is rebuilt unless this column is already sorted ascending.
			if((sortedColumn!=sortColumn)||
				(sortedColumn==sortColumn)&&(sortedColumnAscending==false))
			{
				sortedColumn = sortColumn;
				//create and fill ArrayList with the values of sortColumn
				ArrayList column = new ArrayList();
				// Each entry carries its row number with the cell value. Collections.sort is
				// stable, so equal values keep their table order.
				for(int k=0;k<table.length;k++)
					column.add(new Object[]{new Integer(k),table[k][sortColumn]});
				//sort column
				Collections.sort(column,columComparator[sortColumn]);
				for(int k=0;k<table.length;k++)
					index[k] = ((Integer)((Object[])column.get(k))[0]).intValue();
			}
			// Descending order reverses the ascending index. Example: [2,0,1] becomes [1,0,2].
			if((sortedColumn==sortColumn)&&(ascending==false))
			{
				int[] newIndex = new int[index.length];
				int k=0;
				for(int i=table.length-1;i>=0;i--,k++)
					newIndex[k] = index[i];
				index = newIndex;
			}
			sortedColumnAscending = ascending;
			tableStructureChanged(ACTIONS.SORTDATA);
		}
	}
	/**
	 * Sets a {@link java.util.Comparator} to a column.
	 * @param col the number of a column.
	 * @param comparator the {@link java.util.Comparator} that should be set.
	 */
	public void setColumnComparator(int col,Comparator comparator)
	{
		// An out-of-range column or a null comparator is silently ignored.
		if((col>=0)&&(col<columComparator.length)&&(comparator!=null))
		{
			columComparator[col] = comparator;
		}
	}
	/**
	 * Compares two entries of the form {row index, cell value} by their
	 * cell values for sorting a column.
	 */
public class defaultComparator implements Comparator
	{
		public int compare(Object a,Object b)
		{
			Object a1,b1;

			a1 = ((Object[])a)[1];
			b1 = ((Object[])b)[1];
			try{
				// Non-String Comparables compare natively. Strings, non-comparables and failing
				// compareTo calls fall back to the normalized string comparison below.
				if((a1 instanceof Comparable)&&!(a1 instanceof String))
				{
					return ((Comparable)a1).compareTo(b1);
				}
			}catch(Exception ex)
			{
			}
			return getCompareString(a1).compareTo(getCompareString(b1));
		}
		/*
		 * Gets a lowercase string from an object
		 * without "space at boundary" and "German umlauts".
		 */
		private String getCompareString(Object s)
		{
			// Lowercased before the replacements, so upper-case umlauts are covered too. Example:
			// " Müller" becomes "mueller". A null cell compares as the empty string.
			String ret = s == null ? "" : s.toString().trim().toLowerCase();
			ret = ret.replace("\u00e4","ae");
			ret = ret.replace("\u00f6","oe");
			ret = ret.replace("\u00fc","ue");
			return ret;
		}
	}
/**
 * Actions of this model.
 *
 */
public interface ACTIONS
{
	public final static String SETDATA = "TableDataSetting";
	/**
	 * This holds the same string as SETDATA, so listeners get the same command for setting and for
	 * sorting.
	 */
	public final static String SORTDATA = "TableDataSetting";
}

	/**
	 * Set value in table cell.
	 */
	public void setValueAt(Object aValue, int row, int column)
	{
		// row is a view index and is mapped through index before writing.
		table[index[row]][column] = aValue;

		tableStructureChanged(ACTIONS.SETDATA); // update views
    }
	/**
	 * Search guiItem in the table.
	 * @param guiItem the object to search.
	 * @return the index in the original table or -1 if guiItem is not in the table.
	 */
	public int indexOf(Object guiItem) {
		// The domain object sits one column past the visible ones, so rows need header.length + 1
		// entries.
		int domainObjectColumn = header.length;
		for (int row = 0; row < table.length; row++) {
			Object modelItem = table[row][domainObjectColumn];
			if (modelItem.equals(guiItem))
				return row;
		}
		return -1;
	}
	/**
	 * Search guiItem in the table.
	 * @param guiItem the object to search.
	 * @return the index in the sorted table or -1 if guiItem is not in the table.
	 */
	public int guiIndexOf(Object guiItem) {
		int tableRow = indexOf(guiItem);
		for (int row = 0; row < index.length; row++) {
			// Compares against the row in the underlying table, giving back the position in the
			// sorted view.
			if (tableRow == index[row])
				return row;
		}
		return -1;
	}
	/**
	 * Add a new element to the table.
	 * @param listType Class that represents the base class of the table elements (model element)
	 * @param guiItem the element that is insert into the table
	 */
	public void addElement(Class listType, Object guiItem) {
		// A model without data yet takes the element as its first row.
		if (table == null)
			table = new Object[0][];
		// Existing rows are reused by reference; only the outer array grows by one.
		Object[][] newTable = new Object[table.length + 1][];
		for (int row = 0; row < table.length; row++) {
			newTable[row] = table[row];
		}

		String[] properties = TableModelFactory.extractListProperties(listType);
		String[] outputFormats = TableModelFactory.extractOutputFormats(listType, properties);
		newTable[table.length] = TableModelFactory.buildRow(properties, outputFormats, guiItem);
		// setTableData resets the index and sort state, so the table shows in insertion order
		// afterwards.
		setTableData(newTable);
	}
}
