package garvavex.guiadapter.table;

/**
 * Specifies minimum,maximum and preferred width.
 * See javax.swing.table.TableColumn
 */
public class ColumnSpec {
		/**
		 * Passed unchanged to the matching TableColumn width setters.
		 */
		int minWidth,maxWidth,preferredWidth;

		/**
		 * Specifies minimum,maximum and preferred width of a table column.
		 * @param minWidth minimum width.
		 * @param maxWidth maximum width.
		 * @param preferredWidth preferred width.
		 */
		public ColumnSpec(int minWidth,int maxWidth,int preferredWidth)
		{
			this.minWidth = minWidth;
			this.maxWidth = maxWidth;
			this.preferredWidth = preferredWidth;
		}
	}
