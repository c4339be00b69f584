/*
 * Drives an Order opened in a MultiWindow root frame by pressing its generated buttons on the
 * event thread, then checks the frame's state from outside. Each test gets a fresh frame from
 * openFrame and loses it in closeFrame. Components are looked up by name in the frame's content
 * pane through the shared BindingTest helpers. The cases cover result windows, a closer, buttons
 * that the control methods disable or hide, a reported exception, a forced button that gets past
 * invalid input, and a modal result dialog.
 */
package garvavex.guiadapter;

import static garvavex.guiadapter.BindingTest.edt;
import static garvavex.guiadapter.BindingTest.find;
import static garvavex.guiadapter.BindingTest.leave;
import static org.junit.Assert.*;

import garvavex.ajaxswing.RootFrame;
import garvavex.annotations.Closer;
import garvavex.annotations.Forced;
import garvavex.annotations.Modal;
import garvavex.swing.WindowMode;
import garvavex.swing.fancy.FancyMessageBox;
import garvavex.swing.fancy.FancyMessageTextArea;
import garvavex.swing.menu.MenuSpec;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.validation.constraints.Max;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Buttons of an object opened in the real root frame, pressed as the user does.
 */
public class ButtonTest {

	/**
	 * Result object of open and ask; the test finds its info label and its ok button by name.
	 */
	public static class Detail {
		private final String info;
		public Detail(String info) { this.info = info; }
		public String getInfo() { return info; }
		public void ok() { }
	}

	/**
	 * Domain object whose public methods appear as buttons and whose properties appear as fields;
	 * its fields let the tests see what each button did.
	 */
	public static class Order {
		private Integer qty = 1;
		private Integer limit = 9;
		private boolean locked;
		private boolean hidden;
		/**
		 * Counts closer runs, so a second run of done would show as 2.
		 */
		private int closed;
		/**
		 * A qty above 50 is invalid input, which is why the forced test types 75.
		 */
		@Max(50) public Integer getQty() { return qty; }
		public void setQty(Integer qty) { this.qty = qty; }
		public Detail open() { return new Detail("d1"); }
		@Modal public Detail ask() { return new Detail("m1"); }
		@Closer public void done() { closed++; }
		@Max(50) public Integer getLimit() { return limit; }
		public void setLimit(Integer limit) { this.limit = limit; }
		/**
		 * The test shows this button still works while qty is invalid, but stays without effect
		 * while limit, which is not named here, is invalid too.
		 */
		@Forced("qty") public void reset() { qty = 2; }
		public void fail() { throw new IllegalStateException("kaputt"); }
		public void lock() { locked = true; }
		/**
		 * A non-null return disables the lock button, and the returned text becomes its tooltip.
		 */
		public String disableLock() { return locked ? "schon gesperrt" : null; }
		public void secret() { hidden = true; }
		/**
		 * A non-null return hides the secret button.
		 */
		public String hideSecret() { return hidden ? "weg" : null; }
	}

	private RootFrame frame;

	@Before
	public void openFrame() throws Exception {
		// The frame's menu offers Order.
		edt(() -> frame = new RootFrame(null, WindowMode.MultiWindow, new MenuSpec("m", Order.class)));
	}

	@After
	public void closeFrame() throws Exception {
		edt(() -> frame.dispose());
	}

	/**
	 * The cast takes the caller's variable type; the result is null when no component has that
	 * name.
	 */
	@SuppressWarnings("unchecked")
	private <T> T comp(String name) {
		return (T) find(frame.getContentPane(), name);
	}

	private static void click(JButton button) throws Exception {
		edt(() -> button.doClick());
	}

	/**
	 * The instance is returned so that tests can read the fields its buttons changed.
	 */
	private Order open() throws Exception {
		Order o = new Order();
		edt(() -> frame.newObject(o));
		return o;
	}

	@Test(timeout = 30000)
	public void buttonShowsResultAndCloserClosesWindow() throws Exception {
		Order o = open();
		click(comp("open"));
		JLabel info = comp("info");
		assertNotNull("result shown in a new window", info);
		assertEquals("d1", info.getText());

		edt(() -> frame.newObject(o));
		click(comp("done"));
		// The closer removes o from the display and leaves no done button behind, but the Detail
		// window opened earlier stays.
		assertFalse(DisplaySyncManager.isDisplayed(o));
		assertEquals("the closer runs once", 1, o.closed);
		assertNull(comp("done"));
		assertNotNull("the result's window is still open", comp("info"));
	}

	@Test(timeout = 30000)
	public void controlMethodsDisableAndHideButtons() throws Exception {
		open();
		JButton lock = comp("lock"), secret = comp("secret");
		// Both start usable because locked and hidden are still false.
		edt(() -> assertTrue(lock.isEnabled() && secret.isVisible()));
		click(lock);
		click(secret);
		edt(() -> {
			assertFalse(lock.isEnabled());
			assertEquals("schon gesperrt", lock.getToolTipText());
			assertFalse(secret.isVisible());
		});
	}

	@Test(timeout = 30000)
	public void exceptionOfTheMethodIsReported() throws Exception {
		open();
		// The IllegalStateException text is shown in a FancyMessageBox placed on the glass pane.
		click(comp("fail"));
		edt(() -> {
			JPanel glass = (JPanel) frame.getGlassPane();
			FancyMessageBox box = (FancyMessageBox) glass.getComponent(0);
			String text = null;
			for (Component c : box.getComponents()) {
				if (c instanceof FancyMessageTextArea) text = ((FancyMessageTextArea) c).getText();
			}
			assertEquals("kaputt", text);
			// The box is removed and the glass pane hidden so that the frame ends in its normal
			// state before closeFrame runs.
			glass.remove(box);
			glass.setVisible(false);
		});
	}

	@Test(timeout = 30000)
	public void forcedButtonRevertsInvalidInput() throws Exception {
		Order o = open();
		JTextField qty = comp("qty"), limit = comp("limit");
		JButton show = comp("open"), reset = comp("reset");
		// With both qty and limit at 75, two fields are invalid.
		leave(qty, "75");
		leave(limit, "75");
		edt(() -> {
			assertFalse("invalid input blocks other buttons", show.isEnabled());
			assertTrue(reset.isEnabled());
		});
		click(reset);
		// Reset is pressed but qty stays 1, because the invalid limit is not covered by
		// @Forced("qty").
		assertEquals("limit is not among the forced fields", Integer.valueOf(1), o.getQty());
		// Now qty is the only invalid field, so reset runs and sets qty to 2. The field then shows
		// "2" and the other buttons are enabled again.
		leave(limit, "5");
		leave(qty, "75");
		click(reset);
		assertEquals(Integer.valueOf(2), o.getQty());
		edt(() -> {
			assertEquals("2", qty.getText());
			assertTrue(show.isEnabled());
		});
	}

	@Test(timeout = 30000)
	public void modalResultIsShownInADialog() throws Exception {
		open();
		JButton ask = comp("ask");
		// invokeLater is used because the click opens a modal dialog, and a blocking wait on the
		// event thread would only return after the dialog closed.
		SwingUtilities.invokeLater(() -> ask.doClick());
		JDialog dialog = null;
		// Polls every 20 ms, for at most 250 rounds or about 5 seconds, until a showing JDialog
		// appears.
		for (int i = 0; i < 250 && dialog == null; i++) {
			Thread.sleep(20);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) dialog = (JDialog) w;
			}
		}
		assertNotNull("dialog opened", dialog);
		assertTrue(dialog.isModal());
		Container content = dialog.getContentPane();
		// This runs while the dialog is open, because a modal Swing dialog keeps dispatching
		// events.
		edt(() -> {
			assertEquals("m1", ((JLabel) find(content, "info")).getText());
			((JButton) find(content, "ok")).doClick();
		});
		// Waits up to about 5 seconds for the ok button to close the dialog.
		for (int i = 0; i < 250 && dialog.isShowing(); i++) Thread.sleep(20);
		assertFalse("a button of the dialog ends it", dialog.isShowing());
	}
}
