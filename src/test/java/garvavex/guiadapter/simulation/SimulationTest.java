/*
 * Checks simulation mode, which is switched on per class through the "simulation.mode" domain
 * property. In that mode a button opens the form of its method's return type without calling the
 * method. An Exception return type instead shows a message box, and a @SimulationInstance shows
 * the named static instance. A table bound to a prototype class takes example rows from
 * translations chosen by the key in its first cell. shopFrame sets the mode before building the
 * frame, and every check runs on the event thread through onEdt.
 */
package garvavex.guiadapter.simulation;

import static garvavex.guiadapter.table.TableTest.onEdt;
import static org.junit.Assert.*;

import garvavex.WindowOperation;
import garvavex.annotations.SimulationInstance;
import garvavex.infonode.RootFrame;
import garvavex.swing.fancy.FancyMessageTextArea;
import garvavex.util.DomainProperties;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.junit.Test;

public class SimulationTest {

	/**
	 * Every method sets called, so a false called after a click proves that no method was invoked.
	 */
	public static class Shop {
		public boolean called;
		public Order order() { called = true; return new Order(); }
		/**
		 * Names the static field Order.SAMPLE as the object to show in place of the class.
		 */
		@SimulationInstance("SAMPLE")
		public Order sample() { called = true; return new Order(); }
		/**
		 * Declared as returning Closed, whose message is shown in simulation mode.
		 */
		public Closed close() { called = true; return null; }
		public Refused refuse() { called = true; return null; }
	}

	public static class Order {
		public static final Order SAMPLE = new Order();
		private String number;
		public String getNumber() { return number; }
		public void setNumber(String number) { this.number = number; }
		public List<Item> getItems() { return new ArrayList<>(); }
	}

	public static class Item {
		public String getName() { return null; }
		public int getCount() { return 0; }
	}

	/**
	 * Closed has a no-argument constructor that carries a message, so that message is what the box
	 * shows.
	 */
	public static class Closed extends Exception {
		public Closed() { super("Heute geschlossen"); }
	}

	/**
	 * Refused only has a String constructor, and the box shows its class name instead.
	 */
	public static class Refused extends Exception {
		public Refused(String message) { super(message); }
	}

	/** In simulation mode a button shows the form of its return type instead of calling its method */
	@Test(timeout = 30000)
	public void buttonShowsReturnTypeFormInsteadOfCalling() throws Throwable {
		Shop shop = new Shop();
		onEdt(() -> {
			RootFrame frame = shopFrame(shop);
			assertNull(find(frame, "number"));
			((JButton) find(frame, "order")).doClick();
			assertFalse(shop.called);
			// restoreWindow returns true here because a window for the class Order is open after
			// the click.
			assertTrue(new WindowOperation().restoreWindow(Order.class, null));
			assertNotNull(find(frame, "number"));
		});
	}

	/** a @SimulationInstance is shown instead of the class; an Exception return type shows its message (or its name) */
	@Test(timeout = 30000)
	public void simulationInstanceAndExceptionMessage() throws Throwable {
		Shop shop = new Shop();
		onEdt(() -> {
			RootFrame frame = shopFrame(shop);
			((JButton) find(frame, "close")).doClick();
			((JButton) find(frame, "refuse")).doClick();
			List<String> messages = new ArrayList<>();
			for (Component box : ((Container) frame.getGlassPane()).getComponents()) {
				// The null name picks the first FancyMessageTextArea in each box on the glass
				// pane.
				messages.add(((FancyMessageTextArea) find((Container) box, null)).getText());
			}
			// The boxes are in click order: close shows its message, and refuse shows the fully
			// qualified name of Refused.
			assertEquals(List.of("Heute geschlossen", Refused.class.getName()), messages);

			((JButton) find(frame, "sample")).doClick();
			assertFalse(shop.called);
			assertTrue(new WindowOperation().restoreWindow(Order.SAMPLE, null));
			// After the sample click, the open window belongs to the instance and not to the
			// class.
			assertFalse(new WindowOperation().restoreWindow(Order.class, null));
		});
	}

	/** a table of a prototype class shows example content from the translations (per row or wrapped) */
	@Test(timeout = 30000)
	public void tableShowsExampleContentFromTranslations() throws Throwable {
		new DomainProperties(Order.class).setProperty("simulation.mode", "true");
		onEdt(() -> {
			// Each key in column 0 selects example content. The first three give two rows, two
			// wrapped rows, and a row with a null count.
			assertEquals("[[Apfel, 3], [Birne, 5]]", content(bindItems("order.items")));
			assertEquals("[[Kiwi, 1], [Nuss, 2]]", content(bindItems("order.flat")));
			assertEquals("[[Nur, null]]", content(bindItems("order.short")));
			TableModel none = bindItems("order.none");
			// A key without example content stays as the only cell, and editability is left to the
			// core model.
			assertEquals("[[order.none, null]]", content(none));
			assertTrue("without example content the core decides", none.isCellEditable(0, 0));
		});
	}

	/**
	 * Runs on the event thread inside onEdt; checked exceptions are wrapped because a Runnable
	 * cannot throw them.
	 */
	private static RootFrame shopFrame(Shop shop) {
		new DomainProperties(Shop.class).setProperty("simulation.mode", "true");
		try {
			RootFrame frame = new RootFrame();
			frame.newObject(shop);
			return frame;
		} catch (Exception x) {
			throw new RuntimeException(x);
		}
	}

	private static TableModel bindItems(String key) {
		// One row holds the translation key in its first cell; the table is named "items" so that
		// binding attaches it to Order's items property.
		JTable table = new JTable(new DefaultTableModel(new Object[][] { { key, null } }, new Object[] { "a", "b" }));
		table.setName("items");
		JPanel panel = new JPanel();
		panel.add(table);
		// Binding can replace the model, so the caller reads table.getModel() afterwards.
		new WindowOperation().getGUIService().bind(Order.class, panel);
		return table.getModel();
	}

	/**
	 * Rows are collected as lists so that toString gives the nested form the asserts compare, such
	 * as [[Apfel, 3], [Birne, 5]].
	 */
	private static String content(TableModel model) {
		List<List<Object>> rows = new ArrayList<>();
		for (int r = 0; r < model.getRowCount(); r++) {
			List<Object> row = new ArrayList<>();
			for (int c = 0; c < model.getColumnCount(); c++) {
				row.add(model.getValueAt(r, c));
			}
			rows.add(row);
		}
		return rows.toString();
	}

	/** the component of the name, or with a null name the first FancyMessageTextArea */
	static Component find(Container container, String name) {
		// The search is depth first, and a child is matched before its own children are searched.
		for (Component child : container.getComponents()) {
			boolean hit = name == null ? child instanceof FancyMessageTextArea : name.equals(child.getName());
			Component found = hit ? child : child instanceof Container ? find((Container) child, name) : null;
			if (found != null) return found;
		}
		return null;
	}
}
