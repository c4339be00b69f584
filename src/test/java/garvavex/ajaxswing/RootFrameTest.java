/*
 * Starts root frames on the event thread, through the example's main, the generic RootFrame.main
 * or a MenuSpec, and drives them by clicking buttons found by text or name. Results are read back
 * from the component tree: DomainObjectSelector instances stand for opened objects, and
 * InternalDomainFrame instances for windows of the multi-window area. WebModeTest imports the
 * static search helpers too.
 */
package garvavex.ajaxswing;

import static org.junit.Assert.*;

import garvavex.ajaxswing.domainarea.DomainObjectSelector;
import garvavex.ajaxswing.domainarea.multiwindow.InternalDomainFrame;
import garvavex.annotations.Closer;
import garvavex.annotations.Group;
import garvavex.annotations.Prompt;
import garvavex.guiadapter.DisplaySyncManager;
import garvavex.swing.WindowMode;
import garvavex.swing.fancy.FancyMessageBox;
import garvavex.swing.menu.MenuSpec;
import garvavex.swing.menu.SubMenu;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import test.KartenListe;

/** The root frame of the example and generic starts: menus, windows, areas. */
public class RootFrameTest {

    /** A domain class whose default closer counts its runs. */
    public static class Notiz {
        public int closes;
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Closer
        public void fertig() {
            closes++;
        }
    }

    /** A domain class with three group tabs that its group choicer puts in another order. */
    @Prompt("Haupt")
    public static class Reiter {
        @Group("A") public String getA() { return "a"; }
        @Group("B") public String getB() { return "b"; }
        @Group("C") public String getC() { return "c"; }
        public String[] visibleGroups() { return new String[] { "B", "A", "C", null }; }
    }

    /** A domain class whose default closer refuses to close. */
    public static class Zaeh {
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Closer
        public void fertig() {
            // Every close attempt throws, so refusingCloserKeepsWindow expects the object to stay
            // open and one message box per attempt.
            throw new IllegalStateException("bleibt offen");
        }
    }

    /**
     * Disposing every frame after each test makes rootFrame, which skips frames that are not
     * displayable, find only the next test's frame.
     */
    @After
    public void disposeFrames() throws Exception {
        edt(() -> {
            for (Frame f : Frame.getFrames()) f.dispose();
            return null;
        });
    }

    /** A menu button of the example opens a window bound to a new object. */
    @Test(timeout = 30000)
    public void exampleMenuOpensWindowOfNewObject() throws Exception {
        RootFrame frame = edt(() -> {
            // The example's main builds its frame on the event thread; rootFrame then fetches it
            // as the last displayable RootFrame.
            AjaxswingRootFrameTest.main(new String[0]);
            return rootFrame();
        });
        edt(() -> {
            // The example start groups its types under one SubMenu, unlike the generic start,
            // which has none.
            assertEquals(1, all(frame, SubMenu.class, m -> true).size());
            click(frame, "KartenListe");
            ((JTextField) named(frame, "name")).setText("Skat");
            // This button is found by its name, not its text; for the first card n is 0, so
            // KartenListe picks FARBEN[0] Kreuz and WERTE[0] 7.
            click(frame, "karteHinzufuegen");
            return null;
        });
        // Read after edt has returned, so the button actions have finished; objects lists the
        // selectors' domain objects in tree order.
        KartenListe liste = (KartenListe) objects(frame).get(0);
        assertEquals("Skat", liste.getName());
        assertEquals(1, liste.getKarten().size());
        JTable table = (JTable) named(frame, "karten");
        assertEquals(1, table.getRowCount());
        assertEquals("Kreuz", table.getValueAt(0, 0));
    }

    /** The generic start offers the named types in one menu; an unknown name fails. */
    @Test(timeout = 30000)
    public void genericStartOffersNamedTypes() throws Exception {
        RootFrame frame = edt(() -> {
            RootFrame.main(new String[] { "test.Spezial", "test.KartenListe" });
            return rootFrame();
        });
        edt(() -> {
            assertTrue(all(frame, SubMenu.class, m -> true).isEmpty());
            click(frame, "Spezial");
            return null;
        });
        assertTrue(objects(frame).get(0) instanceof test.Spezial);
        assertTrue(named(frame, "bezeichnung").isShowing());
        try {
            // Called on the test thread; the unknown name must surface as ClassNotFoundException,
            // otherwise fail() ends the test.
            RootFrame.main(new String[] { "test.Unbekannt" });
            fail();
        } catch (ClassNotFoundException expected) {
        }
    }

    /** Toggling keeps the windows; closing runs the default closer and drops the selector. */
    @Test(timeout = 30000)
    public void areasToggleAndCloseRunsDefaultCloser() throws Exception {
        RootFrame frame = edt(() -> new RootFrame(null, WindowMode.MultiWindow,
            new MenuSpec("", Notiz.class, KartenListe.class)));
        edt(() -> {
            click(frame, "Notiz");
            click(frame, "KartenListe");
            // W toggles the area; both objects must then show as internal frames.
            click(frame, "W");
            return null;
        });
        assertEquals(2, all(frame, InternalDomainFrame.class, f -> f.isShowing()).size());
        // the active frame holds its default button itself, so Enter inside it presses the button
        assertNotNull(edt(() -> all(frame, InternalDomainFrame.class, f -> f.isSelected()).get(0)
            .getRootPane().getDefaultButton()));
        Notiz notiz = (Notiz) objects(frame).get(0);
        edt(() -> {
            // Closes the Notiz frame as its close box would, which runs the @Closer once and
            // removes its selector, leaving one object.
            all(frame, InternalDomainFrame.class, f -> f.getDomainObject() == notiz).get(0).doDefaultCloseAction();
            return null;
        });
        assertEquals(1, notiz.closes);
        assertEquals(1, objects(frame).size());
        List<InternalDomainFrame> left = all(frame, InternalDomainFrame.class, f -> f.isShowing());
        assertEquals(1, left.size());
        edt(() -> {
            // Maximizing the last internal frame hides all internal frames, yet the card table
            // stays showing.
            left.get(0).setMaximum(true);
            return null;
        });
        assertTrue(all(frame, InternalDomainFrame.class, f -> f.isShowing()).isEmpty());
        assertTrue(named(frame, "karten").isShowing());
        edt(() -> {
            // X closes the current object; afterwards no selector and no card table remain, but
            // the root frame stays displayable.
            click(frame, "X");
            return null;
        });
        assertTrue(objects(frame).isEmpty());
        assertNull(named(frame, "karten"));
        assertTrue(frame.isDisplayable());
    }

    /** A default closer that throws keeps the window in both areas and is reported. */
    @Test(timeout = 30000)
    public void refusingCloserKeepsWindow() throws Exception {
        RootFrame frame = edt(() -> new RootFrame(null, WindowMode.MultiWindow, new MenuSpec("", Zaeh.class)));
        edt(() -> {
            click(frame, "Zaeh");
            // X tries to close the object through the throwing closer; its text field must still
            // be showing afterwards.
            click(frame, "X");
            return null;
        });
        assertTrue(named(frame, "text").isShowing());
        edt(() -> {
            click(frame, "W");
            // A second attempt, made from the multi-window area after W; each refusal leaves its
            // own FancyMessageBox in the root pane.
            all(frame, InternalDomainFrame.class, f -> true).get(0).doDefaultCloseAction();
            return null;
        });
        assertEquals(1, objects(frame).size());
        assertTrue(named(frame, "text").isShowing());
        assertEquals(2, all(frame.getRootPane(), FancyMessageBox.class, b -> true).size());
    }

    /** The group choicer puts the tabs in its order. */
    @Test(timeout = 30000)
    public void groupChoicerOrdersTabs() throws Exception {
        RootFrame frame = edt(() -> new RootFrame(null, WindowMode.MultiWindow, new MenuSpec("", Reiter.class)));
        edt(() -> {
            frame.newObject(new Reiter());
            DisplaySyncManager.synchronizeGUI();
            return null;
        });
        JTabbedPane tabs = edt(() -> all(frame, JTabbedPane.class, t -> true).get(0));
        edt(() -> {
            List<String> titles = new ArrayList<String>();
            for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTitleAt(i));
            assertEquals(List.of("B", "A", "C", "Haupt"), titles);
            assertEquals(0, tabs.getSelectedIndex());
            return null;
        });
    }

    /**
     * Returns the last displayable RootFrame in Frame.getFrames order, or null when there is none.
     */
    static RootFrame rootFrame() {
        RootFrame last = null;
        for (Frame f : Frame.getFrames()) {
            if (f instanceof RootFrame && f.isDisplayable()) last = (RootFrame) f;
        }
        return last;
    }

    static List<Object> objects(Container frame) {
        List<Object> objects = new ArrayList<Object>();
        // Collects, in depth-first tree order, what each DomainObjectSelector holds: its domain
        // object or its proto class.
        for (DomainObjectSelector s : all(frame, DomainObjectSelector.class, s -> true)) {
            objects.add(s.getDomainObjectOrProtoClass());
        }
        return objects;
    }

    public static void click(Container frame, String text) {
        // Clicks the first showing button whose text or name equals the given string; if there is
        // none, get(0) throws IndexOutOfBoundsException.
        all(frame, AbstractButton.class, b -> b.isShowing() && (text.equals(b.getText())
            || text.equals(b.getName()))).get(0).doClick();
    }

    static JComponent named(Container frame, String name) {
        List<JComponent> found = all(frame, JComponent.class, c -> name.equals(c.getName()));
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Depth-first search that tests a component before descending into it, so results follow tree
     * order; every child container is searched, whether it matches or not.
     */
    public static <T> List<T> all(Container c, Class<T> type, Predicate<T> p) {
        List<T> found = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && p.test(type.cast(child))) found.add(type.cast(child));
            if (child instanceof Container) found.addAll(all((Container) child, type, p));
        }
        return found;
    }

    /**
     * Runs the task on the event thread and waits for it; it must not be called from that thread,
     * where invokeAndWait throws an Error.
     */
    public static <T> T edt(Callable<T> task) throws Exception {
        List<T> result = new ArrayList<T>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                // A list carries the result out of the lambda; a null result is stored too, so
                // get(0) then returns null.
                result.add(task.call());
            } catch (Exception x) {
                throw new RuntimeException(x);
            }
        });
        return result.get(0);
    }
}
