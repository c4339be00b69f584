package garvavex.guiadapter.simulation;

import com.jformdesigner.model.SwingTableModel;

import garvavex.domain.AbstractDomainReference;
import garvavex.guiadapter.table.TableModelFactory;
import garvavex.util.DomainProperties;
import garvavex.util.I18n;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Allows displaying previously fixed content for demonstration purposes.
 * 
 * This table model wraps a core {@link TableModel}. If the last row of the core
 * contains exactly one {@link String} cell, that string is taken as a
 * localization key for example content, which is then shown instead of the
 * core's content. Otherwise all requests are delegated to the core.
 * 
 * Listeners and value changes are delegated to the core as well.
 * 
 */
public class SimulationTableModel extends SimulationModel implements TableModel {

    /**
     * Every TableModel call not answered from localized example content is delegated to this
     * model.
     */
    TableModel core;
    I18n i18n;
    String[] columnNames;

    /** Used in the getValueAt(r,c) method. */
    List<List<String>> localizedExampleContent;

    /** Get everything needed when dealing with {@link TableModel}s on GUIs.
     * 
     * Prepare suitable column names.
     * If the core is a {@link SwingTableModel}, the {@link TableColumnModel} is used
     * for that, otherwise the table content class.
     * 
     * @param core Wrapped {@link TableModel} containing the table's actual content.
     * @param coreColumnModel only used if the core is a {@link SwingTableModel}.
     * @param reference Domain reference object passed in for analysis.
     * @param tableContentClass Class of the table's elements.
     */
    public SimulationTableModel(TableModel core,
    						TableColumnModel coreColumnModel,
    						AbstractDomainReference reference,
    						Class<?> tableContentClass){
        this.core = core;
        this.i18n = new DomainProperties().getI18NFactory().getI18N(reference.getDomainClass());
        // For a SwingTableModel the visible properties come from the column model; otherwise they
        // come from the content class.
        String[] properties = (core instanceof SwingTableModel)
				            		?	TableModelFactory.extractListProperties(coreColumnModel)
				            		:	TableModelFactory.extractListProperties(tableContentClass);
        columnNames = TableModelFactory.columnNames(tableContentClass, properties);
        // Must run last, because it reads core and i18n through getColumnCount and translate.
        readLocalizedExampleContent();
    }

    /**
     * Tries to find the localized content of two different kinds.
     * 
     * The key is the only string found in the last row of the core model.
     * Its translation is split into separate entries, which are used in one of
     * the following two ways:
     * <ul>
     * <li>Every entry is appended to the key (separated by a <code>.</code>) to
     * form a sub key, whose translation makes up one row of the table.</li>
     * <li>If any sub key can't be translated, the entries themselves are
     * assigned to the table row by row, wrapping around at the end of each
     * row.</li>
     * </ul>
     */
    protected void readLocalizedExampleContent() {
    	String potentialContentLocalizationKey = readCellContentFromLastRow();
    	
		if (potentialContentLocalizationKey != null) { // check for table-like content in localization:
			String localizedTableContent = i18n.translate(potentialContentLocalizationKey);
			// With no translation, localizedExampleContent stays null and the model delegates
			// everything to core.
			if (localizedTableContent == null) return; // Nothing to localize.
			// From here on, a non-null list switches getRowCount and getValueAt to example
			// content.
			localizedExampleContent = new ArrayList<>();
			List<String> firstLineExampleContent = splitExampleContentToList(localizedTableContent);
			// First each entry is treated as a sub key for one row. If any sub key fails, the same
			// entries are laid out row by row instead.
			if (! readLineByLineExampleContent(potentialContentLocalizationKey, firstLineExampleContent)) {
		// assume full content is put into a single localization key, wrapping in every line at end:
					splitSingleLineExampleContent(firstLineExampleContent);
		}}
    }

    /**
     * Look for a localization key in the last row of the core model.
     * 
     * @return The only {@link String} cell content found in the last row of
     * 	the core {@link TableModel}, or <code>null</code> if there is none, more
     * 	than one, or the core has no rows.
     */
	protected String readCellContentFromLastRow() {
		// An empty core has no last row and so no key.
		if (core.getRowCount() == 0)
			return null;
		String stringCellContent = null;
		for (int c = 0; c < getColumnCount(); c++) {
			Object cellContent = core.getValueAt(core.getRowCount() - 1, c);
			if (cellContent instanceof String) {
				// A second String cell in the last row means there is no key.
				if (stringCellContent != null) return null;
				stringCellContent = (String) cellContent;
			}
		}
		return stringCellContent;
	}

	/**
	 * Simplest case of localization:
	 * Take the entries of <code>fullContent</code> and
	 * put them into the local content according to the number of
	 * columns in the final TableModel.
	 * 
	 * @param fullContent List of strings to be separated into column pieces.
	 */
	protected void splitSingleLineExampleContent(List<String> fullContent) {
		// Only complete rows are taken; a trailing partial row is dropped. Example: 3 columns and
		// 7 entries give rows [0,3) and [3,6), and the 7th entry is ignored.
		for (int row = 0; (row + 1) * getColumnCount() <= fullContent.size(); row++)
			localizedExampleContent.add(
					fullContent.subList(row * getColumnCount(), (row + 1) * getColumnCount()));
	}

	/**
	 * Localize different lines independently.
	 * 
	 * @param keyBaseName Localization key of the original localization entry.
	 * @param subKeyList The entries appended to <code>keyBaseName</code> to form
	 * 	the key of each line.
	 * @return Whether all lines could be translated, or if the local
	 * 	{@link #localizedExampleContent} has to be filled in a different
	 * 	way.
	 */
	protected boolean readLineByLineExampleContent(String keyBaseName, List<String> subKeyList) {
		for (int i = 0; i < subKeyList.size(); i++) {
			// Example: key "demo" with entry " a" gives sub key "demo.a".
			String subKeyName = keyBaseName + "." + subKeyList.get(i).trim();
			String translatedContentLine = i18n.translate(subKeyName);
			if (translatedContentLine == null) {
				// something went wrong for one ... simply abort now.
				localizedExampleContent.clear();
				return false;
			}
			// There might be an arbitrary number of columns per line, no matter what we expect:
			localizedExampleContent.add(splitExampleContentToList(translatedContentLine));
		} return true;
	}

	protected List<String> splitExampleContentToList(String exampleContentLine) {
		// Copied into an ArrayList because the list from Arrays.asList is fixed-size.
		return new ArrayList<>(Arrays.asList(splitExampleContent(exampleContentLine)));
	}

    //
    // Targeted default implementations for all the TableModel interface methods.
    //

	/** This method is part of the {@link TableModel} class. */
    public int getRowCount() {
    	return localizedExampleContent == null ? core.getRowCount() : localizedExampleContent.size();
    }

	/** This method is part of the {@link TableModel} class. */
    public int getColumnCount() {
        return core.getColumnCount();
    }

	/** This method is part of the {@link TableModel} class. */
    public String getColumnName(int columnIndex) {
        return columnNames[columnIndex];
    }

	/** This method is part of the {@link TableModel} class. */
    public Class<?> getColumnClass(int columnIndex) {
        return core.getColumnClass(columnIndex);
    }

	/** This method is part of the {@link TableModel} class. */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Simulated cells are never editable; otherwise the core decides.
        return localizedExampleContent == null && core.isCellEditable(rowIndex, columnIndex);
    }

	/** This method is part of the {@link TableModel} class. */
    public Object getValueAt(int rowIndex, int columnIndex) {
    	if (localizedExampleContent == null)
    		return core.getValueAt(rowIndex, columnIndex);
    	
    	// In line-by-line mode a row can hold any number of entries, independent of the column
    	// count; a cell past the row's last entry stays empty.
    	List<String> exampleRow = localizedExampleContent.get(rowIndex);
    	String rawExampleContent = columnIndex < exampleRow.size() ? exampleRow.get(columnIndex).trim() : null;
    	if (rawExampleContent == null)
    		return rawExampleContent;
    	
        Class<?> columnType = getColumnClass(columnIndex);
        // Text is converted to the column class. parseBoolean gives false for anything but "true"
        // in any case, and parseInt throws NumberFormatException on non-numeric text.
        if (columnType == Boolean.class || columnType == Boolean.TYPE)
        	return Boolean.parseBoolean(rawExampleContent);
        if (columnType == Integer.class || columnType == Integer.TYPE)
        	return Integer.parseInt(rawExampleContent);
		return rawExampleContent;
    }

	/** This method is part of the {@link TableModel} class. */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    	// Writes always go to core, even while example content is displayed, so the displayed
    	// value does not change.
    	core.setValueAt(aValue, rowIndex, columnIndex);
    }

	/** This method is part of the {@link TableModel} class. */
    public void addTableModelListener(TableModelListener l) {
        core.addTableModelListener(l);
    }

	/** This method is part of the {@link TableModel} class. */
    public void removeTableModelListener(TableModelListener l) {
        core.removeTableModelListener(l);
    }
}
