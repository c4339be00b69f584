package garvavex.guiadapter.table;

import garvavex.guiadapter.BigDecimalFormatter;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Takes care of displaying the content of table cells in a human-readable fashion.
 * 
 * Numbers are aligned right, everything else left. Cells whose text doesn't
 * fit into the column get the text as tooltip.
 * 
 */
public class NumberRightCellRenderer extends DefaultTableCellRenderer {

    /**
     * Static, so the setting applies to every instance at once.
     */
    public static boolean defaultNullRenderer = false;

    @Override
    public Component getTableCellRendererComponent(JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column) {

    	// super returns this renderer with the text already set from value.
    	Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

    	// get column width
    	TableColumn tableColumn = table.getColumnModel().getColumn(column);

    	// The tooltip appears only when the text's preferred width exceeds the column width minus
    	// 5 pixels.
    	setToolTipText(tableColumn.getWidth() - 5 < comp.getPreferredSize().getWidth()
    						? getText() : null);

        // Numbers and BigDecimalFormatter values align right; everything else aligns left.
        setHorizontalAlignment(
        			value instanceof BigDecimalFormatter || value instanceof Number
        				?	SwingConstants.RIGHT : SwingConstants.LEFT);

        // no component for plain left-aligned cells that fit into their column
        if (defaultNullRenderer && getToolTipText() == null && getHorizontalAlignment() == SwingConstants.LEFT)
        	return null;

        //set css style without margins
        if(comp instanceof JComponent){
            ((JComponent)comp).putClientProperty("component.cssStyle", "margin-left:0px;margin-top:0px");
        }
        // This is the renderer itself, configured for this cell.
        return comp;
    }
}
