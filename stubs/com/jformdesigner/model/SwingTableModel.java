// Stand-in for the JFormDesigner runtime model (com.jformdesigner.model), written from its callers.
package com.jformdesigner.model;

import javax.swing.table.DefaultTableModel;

/**
 * The design-time table model a form designer puts into a JTable.
 */
public class SwingTableModel extends DefaultTableModel {
	public SwingTableModel() {
	}
}
