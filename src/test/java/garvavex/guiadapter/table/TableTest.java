/*
 * Binds a list property of a domain object to a JTable built by ObjectPanelFactory, then clicks
 * the column headers with synthetic mouse events. It checks the sort order, cell alignment, date
 * sorting, that the sort survives DisplaySyncManager.synchronizeGUI, and tooltips for cut-off
 * cells. Basket marks its list @Sortable, while Shelf shares the same fruits without that
 * annotation. A separate test drives DomainObjectTableModel directly. onEdt is public and is
 * reused by other tests to run Swing code on the event thread and rethrow its failures.
 */
package garvavex.guiadapter.table;

import static java.util.Arrays.asList;
import static garvavex.guibuilder.FormModelFactoryTest.find;
import static org.junit.Assert.*;

import garvavex.annotations.Format;
import garvavex.annotations.Sortable;
import garvavex.guiadapter.DisplaySyncManager;
import garvavex.guibuilder.ObjectPanelFactory;

import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class TableTest {

	public static class Fruit {
		private final String name;
		private final double price;
		private final Date harvest;
		public Fruit(String name, double price, int month) {
			this.name = name;
			this.price = price;
			// The deprecated Date constructor counts years from 1900, uses months from 0 and is
			// lenient, so month 14 rolls into the following year and zitrone's harvest sorts last.
			this.harvest = new Date(123, month, 1);
		}
		public String getName() { return name; }
		public double getPrice() { return price; }
		@Format("MM/yyyy")
		public Date getHarvest() { return harvest; }
	}

	public static class Basket {
		/**
		 * Mixed case and an umlaut are used so that a plain String.compareTo order would differ
		 * from the expected one.
		 */
		final List<Fruit> fruits = new ArrayList<>(asList(new Fruit("Birne", 10.25, 3),
				new Fruit("zitrone", 2, 14), new Fruit("Äpfel", 9.5, 10), new Fruit("Abend", 100, 0)));
		@Sortable
		public List<Fruit> getFruits() { return fruits; }
	}

	public static class Shelf {
		final List<Fruit> fruits = new Basket().fruits;
		public List<Fruit> getFruits() { return fruits; }
	}

	/** The bound table shows the list type's properties, a header click sorts up, then down */
	@Test(timeout = 20000)
	public void headerClickSortsUpThenDown() throws Throwable {
		onEdt(() -> {
			JTable table = table(new Basket());
			int name = table.getColumnModel().getColumnIndex("name");
			int price = table.getColumnModel().getColumnIndex("price");
			// Three columns, one for each getter of Fruit.
			assertEquals(3, table.getColumnCount());
			assertEquals(asList("Birne", "zitrone", "Äpfel", "Abend"), column(table, name));
			click(table, name);
			// Ascending order ignores case and the umlaut: Abend comes before Äpfel, and
			// lower-case zitrone comes last.
			assertEquals(asList("Abend", "Äpfel", "Birne", "zitrone"), column(table, name));
			click(table, name);
			assertEquals(asList("zitrone", "Birne", "Äpfel", "Abend"), column(table, name));
			click(table, price);
			// The prices sort as numbers; in text order "10.25" and "100.0" would come before
			// "2.0".
			assertEquals(asList("2.0", "9.5", "10.25", "100.0"), column(table, price));
			// Numbers are right-aligned and text is left-aligned.
			assertEquals(SwingConstants.RIGHT, render(table, 0, price).getHorizontalAlignment());
			assertEquals(SwingConstants.LEFT, render(table, 0, name).getHorizontalAlignment());
		});
	}

	/** dates sort by value in their format; a List sorts only with @Sortable; the sort survives a refresh; tooltips */
	@Test(timeout = 20000)
	public void datesUnsortableListsRefreshAndTooltips() throws Throwable {
		onEdt(() -> {
			Basket basket = new Basket();
			JTable table = table(basket);
			int harvest = table.getColumnModel().getColumnIndex("harvest");
			click(table, harvest);
			// Sorted by date value and shown in the @Format pattern.
			assertEquals(asList("01/2023", "04/2023", "11/2023", "03/2024"), column(table, harvest));

			// The new Kiwi (month 5) lands in the middle after the refresh, which shows the sort
			// was kept.
			basket.fruits.add(new Fruit("Kiwi", 1, 5));
			DisplaySyncManager.synchronizeGUI();
			assertEquals(asList("01/2023", "04/2023", "06/2023", "11/2023", "03/2024"), column(table, harvest));

			// A column too narrow for the text gets the full text as tooltip; a wide one gets
			// none.
			table.getColumnModel().getColumn(harvest).setWidth(10);
			assertEquals("01/2023", render(table, 0, harvest).getToolTipText());
			table.getColumnModel().getColumn(harvest).setWidth(300);
			assertNull(render(table, 0, harvest).getToolTipText());

			JTable unsortable = table(new Shelf());
			int name = unsortable.getColumnModel().getColumnIndex("name");
			click(unsortable, name);
			// Without @Sortable the header click leaves the list order unchanged.
			assertEquals(asList("Birne", "zitrone", "Äpfel", "Abend"), column(unsortable, name));
		});
	}

	/** a column with an empty cell sorts, the empty one first; a model without rows takes a first one */
	@Test
	public void emptyCellsSortFirstAndFirstRowIsAdded() {
		String[] header = { "name" };
		DomainObjectTableModel model = new DomainObjectTableModel(new Object[][] { { "b", "b" }, { null, null } }, header, header);
		model.sort(0);
		// The null cell shows as an empty string and sorts before "b".
		assertEquals(asList("", "b"), column(new JTable(model), 0));
		model = new DomainObjectTableModel(header);
		// The model starts with no rows, and addElement adds the first one.
		model.addElement(String.class, "a");
		assertEquals(asList("a"), column(new JTable(model), 0));
	}

	private static JTable table(Object domainObject) {
		JPanel[] panels = new ObjectPanelFactory().createPanels(domainObject, null);
		// The table is the component named after the list property in the first panel.
		return (JTable) find(panels[0], "fruits");
	}

	private static void click(JTable table, int column) {
		// Clicks 2 pixels inside the left edge of the column and 3 pixels down in the header, with
		// a click count of 1.
		int x = table.getCellRect(0, column, true).x + 2;
		table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, x, 3, 1, false));
	}

	private static List<String> column(JTable table, int column) {
		List<String> result = new ArrayList<>();
		for (int row = 0; row < table.getRowCount(); row++) {
			result.add(String.valueOf(table.getValueAt(row, column)));
		}
		return result;
	}

	private static JLabel render(JTable table, int row, int column) {
		return (JLabel) table.prepareRenderer(table.getCellRenderer(row, column), row, column);
	}

	public static void onEdt(Runnable r) throws Throwable {
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (InvocationTargetException x) {
			// Unwraps the failure so that an AssertionError from the event thread reaches JUnit
			// unchanged.
			throw x.getCause();
		}
	}
}
