package garvavex.swing;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

/**
 * Combo box model for assisted selection: the combo box is editable, and typing narrows the
 * choices shown to those whose text contains the typed text (ignoring case). Selecting an item,
 * or confirming a text that names one item, shows all choices again, so indices always refer to
 * the complete list.
 */
public class FilterComboBoxModel extends DefaultComboBoxModel<Object> {
	private static final long serialVersionUID = 1L;

	/** client property marking a combo box whose editor filters */
	private static final String FILTER_INSTALLED = "garvavex.filter.installed";

	/** all choices */
	private final List<Object> allItems = new ArrayList<Object>();
	/** choices passing the filter */
	private List<Object> shownItems = new ArrayList<Object>();
	/** current filter text, empty for none */
	private String filter = "";

	/**
	 * Create the model for a combo box and, if assisted, make the combo box filter its choices
	 * on typing.
	 * @param comp combo box to use the model
	 * @param guiChoices choices in GUI form
	 * @param assisted non-null for filtering input
	 * @return the new model; the caller sets it into the combo box
	 */
	@SuppressWarnings("rawtypes")
	public static DefaultComboBoxModel initCombobox(JComboBox comp, Object[] guiChoices, Object assisted) {
		// The model is built either way; only the filtering editor depends on assisted.
		FilterComboBoxModel model = new FilterComboBoxModel(guiChoices);
		if (assisted != null) {
			installFilter(comp);
		}
		return model;
	} // initCombobox()

	/**
	 * @param items choices; the first one is selected
	 */
	public FilterComboBoxModel(Object[] items) {
		for (Object item : items) {
			allItems.add(item);
		}
		shownItems.addAll(allItems);
		// No choices means nothing is selected.
		if (!allItems.isEmpty()) {
			super.setSelectedItem(allItems.get(0));
		}
	} // FilterComboBoxModel()

	/**
	 * Show only the choices whose text contains the given text, ignoring case.
	 * @param text filter text, empty or null for all choices
	 */
	public void filter(String text) {
		// Locale.ROOT keeps the lower-casing independent of the default locale, so matches do not
		// change with it.
		filter = text != null ? text.toLowerCase(Locale.ROOT) : "";
		List<Object> shown = new ArrayList<Object>();
		for (Object item : allItems) {
			if (passes(item)) {
				shown.add(item);
			}
		}
		shownItems = shown;
		// The whole range is reported changed because the shown list may have shrunk or grown;
		// with no choices the range is 0 to 0.
		fireContentsChanged(this, 0, Math.max(allItems.size() - 1, 0));
	} // filter()

	private boolean passes(Object item) {
		return filter.length() == 0 || String.valueOf(item).toLowerCase(Locale.ROOT).contains(filter);
	} // passes()

	/**
	 * Select an item and show all choices again. A text (typed into the editor) selects the choice
	 * of the same text, or the only choice left by the filter; otherwise the text itself is
	 * selected, which the synchronizer rejects as an invalid choice.
	 */
	@Override
	public void setSelectedItem(Object anObject) {
		Object item = anObject;
		// Only a String that is not itself a choice is treated as editor text.
		if (anObject instanceof String && !allItems.contains(anObject)) {
			item = findChoice((String) anObject);
		}
		// The filter is cleared before selecting, so the combo box finds the selected item in the
		// full list.
		if (filter.length() > 0) {
			filter(null);
		}
		super.setSelectedItem(item);
	} // setSelectedItem()

	private Object findChoice(String text) {
		for (Object choice : allItems) {
			// An exact text match, ignoring case and surrounding spaces, wins: " red" selects a
			// choice shown as "Red".
			if (String.valueOf(choice).trim().equalsIgnoreCase(text.trim())) {
				return choice;
			}
		}
		if (filter.length() > 0 && shownItems.size() == 1) {
			return shownItems.get(0);
		}
		return text;
	} // findChoice()

	@Override
	public int getSize() {
		return shownItems.size();
	} // getSize()

	@Override
	public Object getElementAt(int index) {
		return index >= 0 && index < shownItems.size() ? shownItems.get(index) : null;
	} // getElementAt()

	@Override
	public int getIndexOf(Object anObject) {
		// Indices are into the shown choices; a filtered-out item gives -1.
		return shownItems.indexOf(anObject);
	} // getIndexOf()

	@Override
	public void addElement(Object anObject) {
		allItems.add(anObject);
		if (passes(anObject)) {
			shownItems.add(anObject);
			fireIntervalAdded(this, shownItems.size() - 1, shownItems.size() - 1);
		}
		// Like DefaultComboBoxModel, the first element added to an empty model is selected, unless
		// it is null.
		if (allItems.size() == 1 && getSelectedItem() == null && anObject != null) {
			super.setSelectedItem(anObject);
		}
	} // addElement()

	/**
	 * Make the combo box editable and filter its model's choices on typing (once per combo box).
	 */
	@SuppressWarnings("rawtypes")
	private static void installFilter(final JComboBox comp) {
		// The client property keeps a second call from adding another key listener.
		if (comp.getClientProperty(FILTER_INSTALLED) != null) {
			return;
		}
		comp.putClientProperty(FILTER_INSTALLED, Boolean.TRUE);
		comp.setEditable(true);
		final Component editor = comp.getEditor().getEditorComponent();
		editor.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Action keys such as the arrows, and Enter, Escape, Tab and modifier keys, leave
				// the filter as it is so the list can be navigated and confirmed.
				if (e.isActionKey() || isControlKey(e.getKeyCode())
						|| !(comp.getModel() instanceof FilterComboBoxModel)
						|| !(editor instanceof JTextComponent)) {
					return;
				}
				JTextComponent field = (JTextComponent) editor;
				String text = field.getText();
				int caret = field.getCaretPosition();
				FilterComboBoxModel model = (FilterComboBoxModel) comp.getModel();
				model.filter(text);
				// the combo box puts the selected item into the editor on model changes
				if (!text.equals(field.getText())) {
					field.setText(text);
					field.setCaretPosition(Math.min(caret, text.length()));
				}
				if (comp.isShowing()) {
					// The popup is hidden and shown again so it fits the new number of choices,
					// and it stays hidden when none pass.
					comp.hidePopup();
					if (model.getSize() > 0) {
						comp.showPopup();
					}
				}
			} // keyReleased()
		});
	} // installFilter()

	private static boolean isControlKey(int keyCode) {
		switch (keyCode) {
			case KeyEvent.VK_ENTER:
			case KeyEvent.VK_ESCAPE:
			case KeyEvent.VK_TAB:
			case KeyEvent.VK_SHIFT:
			case KeyEvent.VK_CONTROL:
			case KeyEvent.VK_ALT:
			case KeyEvent.VK_META:
				return true;
			default:
				return false;
		}
	} // isControlKey()
} // FilterComboBoxModel
