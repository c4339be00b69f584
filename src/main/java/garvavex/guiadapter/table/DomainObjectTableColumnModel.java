package garvavex.guiadapter.table;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * ColumnModel for different column widths of every column of a single table.
 *
 */
public class DomainObjectTableColumnModel extends DefaultTableColumnModel
{
	/**
	 * For every column of the {@link JTable} it specifies the column width.
	 */
	protected ColumnSpec[] specs;
	/**
	 * Creates a column model with the given column width specifications.
	 */
	public DomainObjectTableColumnModel(ColumnSpec[] specs)
	{
		super();
		this.specs = specs;
	}
	/**
	 * Sets min,max and preferred width of a column whenever the column is
	 * accessed.
	 */
	public TableColumn getColumn(int index)
	{
		TableColumn c =  super.getColumn(index);
			// Columns with a null spec, or all columns when specs is null, keep their current
			// widths.
			if(specs!=null&&specs[index]!=null)
			{
				// Widths are reapplied on every access, so the preferred width is reset each time
				// the column is fetched.
				c.setMaxWidth(specs[index].maxWidth);
				c.setMinWidth(specs[index].minWidth);
				c.setPreferredWidth(specs[index].preferredWidth);
			}
		return c;
	}
}
