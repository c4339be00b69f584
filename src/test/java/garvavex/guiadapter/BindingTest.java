/*
 * Opens Person, Entry and Note objects in a multi-window RootFrame that openFrame builds before
 * each test and closeFrame disposes after it, and drives their fields on the event thread as a
 * user would. Leaving a field is imitated by calling its focus listeners directly, and model
 * changes reach the fields through DisplaySyncManager.synchronizeGUI. Each test then checks the
 * domain object, the field texts, the status line or DisplaySyncManager's touched, valid and
 * selection state.
 */
package garvavex.guiadapter;

import static org.junit.Assert.*;

import garvavex.WindowOperation;
import garvavex.ajaxswing.RootFrame;
import garvavex.annotations.Prompt;
import garvavex.guibuilder.FormModelFactoryTest;
import garvavex.guibuilder.ObjectPanelFactory;
import garvavex.swing.WindowMode;
import garvavex.swing.menu.MenuSpec;
import garvavex.util.DomainProperties;
import garvavex.util.SwingUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Objects opened in the real root frame (ObjectPanelFactory, FormBuilder, Connector), their
 * fields driven as the user does and checked against the object, and back.
 */
public class BindingTest {

	public static class Item {
		private final String label;
		public Item(String label) { this.label = label; }
		public String getLabel() { return label; }
	}

	public static class Person {
		private String name = "Anna";
		private Integer age = 30;
		private Integer count = 5;
		private Date born;
		private String color = "rot";
		private String[] colors = { "rot", "blau" };
		private final List<Item> items = new ArrayList<Item>(List.of(new Item("a")));
		@NotNull public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		@NotNull @Min(0) @Max(50) public Integer getAge() { return age; }
		public void setAge(Integer age) { this.age = age; }
		public Integer getCount() { return count; }
		public void setCount(Integer count) { this.count = count; }
		public Date getBorn() { return born; }
		public void setBorn(Date born) { this.born = born; }
		public String getColor() { return color; }
		public void setColor(String color) { this.color = color; }
		/**
		 * These are the choices for color; the value itself may lie outside them, which is
		 * reported when the field is left.
		 */
		public String[] choicesColor() { return colors; }
		public List<Item> getItems() { return items; }
	}

	public static class Entry {
		private String code;
		private Long delta;
		private String place;
		private byte[] picture;
		@Size(max = 5) public String getCode() { return code; }
		public void setCode(String code) { this.code = code; }
		@Min(-5) public Long getDelta() { return delta; }
		public void setDelta(Long delta) { this.delta = delta; }
		/**
		 * Shown while the value is null and never written to the object.
		 */
		@Prompt(example = "z.B. Bern") public String getPlace() { return place; }
		public void setPlace(String place) { this.place = place; }
		public String getTitle() { return "T1"; }
		/**
		 * PNG bytes, shown as the icon of a label; there is no setter, so the test sets the field
		 * directly.
		 */
		public byte[] getPicture() { return picture; }
	}

	public static class Note {
		private String text;
		public String getText() { return text; }
		public void setText(String text) { this.text = text; }
	}

	interface Step { void run() throws Exception; }

	private RootFrame frame;

	static void edt(Step step) throws Exception {
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			// Only Exception is caught; an AssertionError thrown in the step comes back from
			// invokeAndWait as InvocationTargetException.
			try { step.run(); } catch (Exception x) { failure[0] = x; }
		});
		// Rethrows the step's checked exception on the calling thread, so the test fails with it.
		if (failure[0] != null) throw failure[0];
	}

	@Before
	public void openFrame() throws Exception {
		edt(() -> frame = new RootFrame(null, WindowMode.MultiWindow, new MenuSpec("m", Person.class, Entry.class, Note.class)));
	}

	@After
	public void closeFrame() throws Exception {
		edt(() -> frame.dispose());
	}

	/** The showing component of that name in the root frame. */
	@SuppressWarnings("unchecked")
	private <T> T comp(String name) {
		return (T) find(frame.getContentPane(), name);
	}

	static Component find(Container c, String name) {
		for (Component child : c.getComponents()) {
			// Skips components that are not showing but still searches their children,
			// depth-first.
			if (name.equals(child.getName()) && child.isShowing()) return child;
			Component found = child instanceof Container ? find((Container) child, name) : null;
			if (found != null) return found;
		}
		return null;
	}

	/** Types a text into the field and leaves it. */
	static void leave(JTextField field, String text) throws Exception {
		edt(() -> field.setText(text));
		// The text is set first; then the focus loss commits it, as a user leaving the field
		// would.
		leave(field);
	}

	private static void leave(JComponent comp) throws Exception {
		edt(() -> {
			// Calls each focus listener with a made-up FOCUS_LOST event, so no window needs real
			// keyboard focus.
			for (FocusListener l : comp.getFocusListeners()) l.focusLost(new FocusEvent(comp, FocusEvent.FOCUS_LOST));
		});
	}

	private String status() {
		JPanel statusPanel = (JPanel) SwingUtil.findGUIComponent((JPanel) frame.getContentPane(), "RootFrame_Status");
		// The status panel's first component is the message label; the text is trimmed, so no
		// message reads as an empty string.
		return ((JLabel) statusPanel.getComponent(0)).getText().trim();
	}

	private static Date date(String text) throws Exception {
		return new SimpleDateFormat("dd.MM.yyyy").parse(text);
	}

	@Test(timeout = 30000)
	public void fieldsAreEditedBothWays() throws Exception {
		Person p = new Person();
		edt(() -> frame.newObject(p));
		JTextField name = comp("name"), age = comp("age"), born = comp("born");
		JComboBox<?> color = comp("color");
		JTable items = comp("items");
		edt(() -> {
			assertEquals("Anna", name.getText());
			assertEquals("30", age.getText());
			assertEquals("rot", color.getSelectedItem());
			assertEquals(1, items.getRowCount());
			assertEquals("a", items.getValueAt(0, 0));
		});

		// Leading and trailing blanks are trimmed, in the object and, after the commit, in the
		// field too.
		leave(name, "  Bert ");
		leave(age, "42");
		leave(born, "24.12.2020");
		edt(() -> color.setSelectedItem("blau"));
		edt(() -> items.setRowSelectionInterval(0, 0));
		assertEquals("Bert", p.getName());
		edt(() -> assertEquals("Bert", name.getText()));
		assertEquals(Integer.valueOf(42), p.getAge());
		assertEquals(date("24.12.2020"), p.getBorn());
		assertEquals("blau", p.getColor());
		assertArrayEquals(new int[] { 0 }, DisplaySyncManager.selected(p.getItems()));
		assertTrue(DisplaySyncManager.touched(p));
		DisplaySyncManager.untouch(p);
		assertFalse(DisplaySyncManager.touched(p));

		p.setName("Carl");
		p.setAge(7);
		p.setBorn(date("01.02.2003"));
		p.setColor("rot");
		p.getItems().add(new Item("b"));
		// Selecting index 1 from the model succeeds, and after synchronizing the table selects row
		// 1.
		assertTrue(DisplaySyncManager.select(p.getItems(), 1));
		edt(() -> {
			DisplaySyncManager.synchronizeGUI();
			assertEquals("Carl", name.getText());
			assertEquals("7", age.getText());
			assertEquals("01.02.2003", born.getText());
			assertEquals("rot", color.getSelectedItem());
			assertEquals(2, items.getRowCount());
			assertEquals("b", items.getValueAt(1, 0));
			assertEquals(1, items.getSelectedRow());
		});
		assertEquals("showing a value does not write it back", "rot", p.getColor());
	}

	@Test(timeout = 30000)
	public void invalidInputIsRejectedAndReported() throws Exception {
		Person p = new Person();
		p.setBorn(date("01.01.2000"));
		edt(() -> frame.newObject(p));
		JTextField name = comp("name"), age = comp("age"), count = comp("count"), born = comp("born");
		JComboBox<?> color = comp("color");

		// Blank input for the @NotNull name is refused: Anna stays, the status asks for input, and
		// the object counts as invalid.
		leave(name, "  ");
		assertEquals("Anna", p.getName());
		assertEquals("Eingabe erforderlich", status());
		assertFalse(DisplaySyncManager.valid(p));
		edt(() -> {
			DisplaySyncManager.synchronizeGUI();
			assertEquals("invalid input stays for correction", "  ", name.getText());
		});
		leave(name, "Dora");
		assertEquals("Dora", p.getName());
		assertEquals("", status());
		assertTrue(DisplaySyncManager.valid(p));

		leave(age, "");
		assertEquals("Eingabe erforderlich", status());
		// 75 is above @Max(50); the status names the bound, and the age stays 30.
		leave(age, "75");
		assertEquals(Integer.valueOf(30), p.getAge());
		assertTrue(status(), status().contains("50"));
		edt(() -> {
			age.setText("4");
			// Typed through the document, so the field's input filter applies: x is no digit, and
			// a minus is refused because @Min(0) allows no negatives.
			age.getDocument().insertString(1, "x", null);
			age.getDocument().insertString(0, "-", null);
			assertEquals("a letter, and a sign above @Min 0, is refused", "4", age.getText());
		});
		leave(age);
		assertEquals(Integer.valueOf(4), p.getAge());

		// count has no bounds, but 9999999999 exceeds the Integer range, so the number format is
		// reported and 5 stays.
		leave(count, "9999999999");
		assertEquals(Integer.valueOf(5), p.getCount());
		assertTrue(status(), status().startsWith("Ungültiges Zahlenformat"));
		leave(count, "");
		assertNull(p.getCount());

		// Day 32 and month 13 are refused rather than rolled over, and the old date stays.
		leave(born, "32.13.2020");
		assertEquals(date("01.01.2000"), p.getBorn());
		assertEquals("Ungültige Eingabe: 32.13.2020", status());
		// A short date with a one-digit day and month and a two-digit year is read as 02.03.2021.
		leave(born, "2.3.21");
		assertEquals(date("02.03.2021"), p.getBorn());

		// lila is not among the choices: it is shown after synchronizing but reported as an
		// invalid choice when the field is left.
		p.setColor("lila");
		edt(() -> DisplaySyncManager.synchronizeGUI());
		edt(() -> assertEquals("a value outside the choices is shown", "lila", color.getSelectedItem()));
		leave(color);
		assertEquals("Ungültige Auswahl: lila", status());
		edt(() -> color.setSelectedItem("blau"));
		assertEquals("blau", p.getColor());
		assertTrue(DisplaySyncManager.valid(p));
	}

	/** a selection table shows the value, also when the choices come back in another order */
	@Test(timeout = 30000)
	public void tableSelectionFollowsTheValue() throws Exception {
		Person p = new Person();
		JTable colors = new JTable();
		colors.setName("color");
		JPanel panel = new JPanel();
		panel.add(colors);
		edt(() -> {
			// Binds directly through the GUI service, outside any frame; row 0 holds rot, the
			// current value.
			new WindowOperation().getGUIService().bind(p, panel);
			assertEquals(0, colors.getSelectedRow());
		});
		// Reversed choices put rot at row 1; after synchronizing, the selection follows the value,
		// and the value stays rot.
		p.colors = new String[] { "blau", "rot" };
		edt(() -> {
			DisplaySyncManager.synchronizeGUI();
			assertEquals("rot", colors.getValueAt(colors.getSelectedRow(), 0));
		});
		assertEquals("rot", p.getColor());
	}

	/** a field that the model keeps invalid while the GUI turns it valid is reported, not synchronized forever */
	@Test(timeout = 30000)
	public void modelGuiLoopEnds() throws Exception {
		Note n = new Note();
		// This synchronizer reports the model as invalid forever; the test passes if
		// synchronizeGUI returns before the timeout.
		DisplaySyncManager.registerSynchronizer(new AbstractReadonlySynchronizer(n) {
			public InputState model2validgui() { return InputState.invalid; }
		}, n);
		edt(() -> DisplaySyncManager.synchronizeGUI());
		DisplaySyncManager.drop(n);
	}

	@Test(timeout = 30000)
	public void dateAssistentHandsItsChoiceToTheObject() throws Exception {
		Person p = new Person();
		p.setBorn(date("24.12.2020"));
		edt(() -> frame.newObject(p));
		JTextField born = comp("born");
		KeyStroke altDown = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.ALT_DOWN_MASK);
		// Runs the action that Alt+Down is bound to, the date assistant, directly with a null
		// event.
		edt(() -> born.getActionMap().get(born.getInputMap().get(altDown)).actionPerformed(null));
		edt(() -> {
			JButton day = null;
			// The assistant opens in its own window, so all windows are searched for the showing
			// day 15.
			for (Window w : Window.getWindows()) if (day == null) day = button(w, "15");
			day.doClick();
			// The month shown is that of 24.12.2020, so day 15 gives 15.12.2020.
			assertEquals("15.12.2020", born.getText());
		});
		assertEquals(date("15.12.2020"), p.getBorn());
	}

	private static JButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof JButton && text.equals(((JButton) child).getText()) && child.isShowing()) return (JButton) child;
			JButton found = child instanceof Container ? button((Container) child, text) : null;
			if (found != null) return found;
		}
		return null;
	}

	@Test(timeout = 30000)
	public void textNumberLabelAndImageRules() throws Exception {
		Entry e = new Entry();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 3×2 black PNG; an icon width of 3 shows the bytes were decoded.
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
		e.picture = png.toByteArray();
		edt(() -> frame.newObject(e));
		JTextField code = comp("code"), delta = comp("delta"), place = comp("place");
		JLabel title = comp("title"), picture = comp("picture");
		edt(() -> {
			assertEquals("T1", title.getText());
			assertEquals(3, picture.getIcon().getIconWidth());
			assertEquals("example text in the empty field", "z.B. Bern", place.getText());
			code.setText("12345");
			code.getDocument().insertString(5, "6", null);
			assertEquals("@Size(max) limits the length", "12345", code.getText());
			delta.setText("-3");
		});
		leave(code);
		leave(delta);
		leave(place);
		assertEquals("12345", e.getCode());
		assertEquals(Long.valueOf(-3), e.getDelta());
		assertNull("the example never reaches the object", e.getPlace());
		// A value replaces the example text, and setting null brings the example back.
		e.setPlace("Bern");
		edt(() -> {
			DisplaySyncManager.synchronizeGUI();
			assertEquals("Bern", place.getText());
		});
		e.setPlace(null);
		edt(() -> {
			DisplaySyncManager.synchronizeGUI();
			assertEquals("z.B. Bern", place.getText());
		});
	}

	@Test(timeout = 30000)
	public void focusCycleFollowsTheForm() throws Exception {
		edt(() -> frame.newObject(new Entry()));
		JTextField code = comp("code"), delta = comp("delta"), place = comp("place");
		edt(() -> {
			// The head is the container that owns the form's focus policy: code is followed by
			// delta, after place the cycle wraps to code past the title label, and delta comes
			// before place.
			JComponent head = ObjectPanelFactory.findGenericHead(code);
			FocusTraversalPolicy policy = head.getFocusTraversalPolicy();
			assertSame(delta, policy.getComponentAfter(head, code));
			assertSame("labels are left out", code, policy.getComponentAfter(head, place));
			assertSame(delta, policy.getComponentBefore(head, place));
		});
		edt(() -> {
			JComponent hidden = (JComponent) FormModelFactoryTest.find(new ObjectPanelFactory().createPanels(new Entry(), null)[0], "code");
			JComponent head = ObjectPanelFactory.findGenericHead(hidden);
			assertSame("nothing that is not shown takes the focus", hidden, head.getFocusTraversalPolicy().getComponentAfter(head, hidden));
		});
	}

	@Test(timeout = 30000)
	public void typingSynchronizesAfterAPause() throws Exception {
		// Sets Note's eager-sync delay to 30 before its panel is built.
		new DomainProperties(Note.class).setProperty(FieldSynchronizer.EAGER_SYNC_DELAY, "30");
		Note n = new Note();
		edt(() -> frame.newObject(n));
		JTextField text = comp("text");
		edt(() -> {
			text.setText("hallo");
			for (KeyListener l : text.getKeyListeners()) {
				// A typed key starts the delayed synchronization; no focus loss follows.
				l.keyTyped(new KeyEvent(text, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'o'));
			}
		});
		// Polls up to 100 times at 20 ms, about two seconds, until the pause has passed and the
		// text arrives.
		for (int i = 0; i < 100 && n.getText() == null; i++) Thread.sleep(20);
		assertEquals("hallo", n.getText());
	}

	@Test(timeout = 30000)
	public void furtherObjectOfAClassGetsItsOwnConnection() throws Exception {
		Note first = new Note(), second = new Note();
		second.setText("zwei");
		edt(() -> frame.newObject(first));
		edt(() -> frame.newObject(second));
		// The only showing text field belongs to the second object and shows zwei; an edit there
		// reaches only the second object.
		JTextField text = comp("text");
		edt(() -> assertEquals("zwei", text.getText()));
		leave(text, "neu");
		assertEquals("neu", second.getText());
		assertNull(first.getText());
	}
}
