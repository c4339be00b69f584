/*
 * Drives the docking RootFrame through its menu of domain types, with every Swing call sent to the
 * event thread through edt. One test checks that a blank required field shows an ErrorIcon tied to
 * that field, and that the icon goes away after valid input. The other opens views from the menu
 * and checks that they share one tab window. It also checks that group tabs follow visibleGroups,
 * that a button in a group tab opens its result beside the view, that titles follow toString, and
 * how closes are counted. The helpers walk the Swing component tree and the InfoNode docking
 * window tree to find buttons and views.
 */
package garvavex.infonode;

import static org.junit.Assert.*;

import garvavex.annotations.Group;
import garvavex.guiadapter.DisplaySyncManager;
import garvavex.swing.menu.MenuSpec;
import garvavex.util.ErrorIcon;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.validation.constraints.NotNull;

import net.infonode.docking.DockingWindow;
import net.infonode.docking.RootWindow;
import net.infonode.docking.TabWindow;

import org.junit.Test;

/** The docking root frame as its main builds it (a menu of domain types). */
public class DockingRootFrameTest {

    /**
     * toString gives the view title, which the test changes through setName.
     */
    public static class Konto {
        private String name = "";
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        @Override public String toString() { return name; }
    }

    public static class Vertrag {
        private String nummer, detail, extra;
        public String getNummer() { return nummer; }
        public void setNummer(String nummer) { this.nummer = nummer; }
        @Group("Details") public String getDetail() { return detail; }
        public void setDetail(String detail) { this.detail = detail; }
        @Group("Extra") public String getExtra() { return extra; }
        public void setExtra(String extra) { this.extra = extra; }
        /**
         * Null stands for the main form, so the tabs are the main form and Details, while Extra is
         * hidden.
         */
        public String[] visibleGroups() { return new String[] {null, "Details"}; }
        /**
         * Shown as a button on the Details tab that returns a new Konto.
         */
        @Group("Details") public Konto konto() { return new Konto(); }
    }

    public static class Pflicht {
        private String wert = "a";
        /**
         * A blank entry breaks this constraint, and the icon tooltip reads "Eingabe erforderlich".
         */
        @NotNull public String getWert() { return wert; }
        public void setWert(String wert) { this.wert = wert; }
    }

    @Test(timeout = 60000)
    public void invalidInputShowsErrorIconBesideTheField() throws Exception {
        final RootFrame frame = edt(() -> new RootFrame(new MenuSpec("", Pflicht.class)));
        edt(() -> { menuButton(frame, "Pflicht").doClick(); return null; });
        // Pflicht has a single property, so the first text field is its field.
        JTextField field = edt(() -> (JTextField) find(frame.getContentPane(), JTextField.class));
        edt(() -> { leave(field, " "); return null; });
        ErrorIcon icon = edt(() -> errorIcon(frame.getContentPane()));
        // The icon points back at its field through getLabelFor.
        assertSame(field, icon.getLabelFor());
        assertEquals("Eingabe erforderlich", icon.getToolTipText());
        edt(() -> { leave(field, "b"); return null; });
        // Valid input removes the icon entirely.
        assertNull(edt(() -> errorIcon(frame.getContentPane())));
        edt(() -> { frame.dispose(); return null; });
    }

    private static void leave(JTextField field, String text) {
        field.setText(text);
        // Calls the focus listeners directly, which needs no real focus owner or shown window.
        for (FocusListener l : field.getFocusListeners()) l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
    }

    private static ErrorIcon errorIcon(Container c) {
        return (ErrorIcon) find(c, ErrorIcon.class);
    }

    private static Component find(Container c, Class<?> type) {
        for (Component child : c.getComponents()) {
            // A child is matched by type before its own children are searched.
            if (type.isInstance(child)) return child;
            Component found = child instanceof Container ? find((Container) child, type) : null;
            if (found != null) return found;
        }
        return null;
    }

    @Test(timeout = 60000)
    public void menuOpensViewsTabsAndGroupTabsAndClosingCounts() throws Exception {
        final RootFrame frame = edt(() -> new RootFrame(new MenuSpec("", Konto.class, Vertrag.class)));
        // Konto is clicked twice to give two separate views for the same class.
        edt(() -> { menuButton(frame, "Konto").doClick(); menuButton(frame, "Konto").doClick();
            menuButton(frame, "Vertrag").doClick(); return null; });
        List<DomainObjectView> views = edt(() -> views(frame));
        assertEquals(3, views.size());
        // The sort is stable and false comes before true, so the two Konto views keep their tab
        // order and Vertrag comes last.
        views.sort(java.util.Comparator.comparing(v -> v.getDomainObjectOrProtoClass() instanceof Vertrag));
        DomainObjectView konto1 = views.get(0), konto2 = views.get(1), vertrag = views.get(2);
        assertTrue(vertrag.getDomainObjectOrProtoClass() instanceof Vertrag);
        // All three views are tabs of the same TabWindow.
        assertTrue(konto1.getWindowParent() instanceof TabWindow);
        assertSame(konto1.getWindowParent(), konto2.getWindowParent());
        assertSame(konto1.getWindowParent(), vertrag.getWindowParent());
        // the group choicer hides "Extra": the main form and "Details" are the tabs
        List<String> tabs = new ArrayList<>();
        // A view's component is its own RootWindow, whose sub views are the group tabs.
        for (DockingWindow w : edt(() -> subViews((RootWindow) vertrag.getComponent()))) tabs.add(w.getTitle());
        assertEquals(2, tabs.size());
        assertTrue(tabs.toString(), tabs.contains("Details"));
        assertEquals(3, openWindows(frame));
        // a button in a group tab opens its result beside the view, not inside it
        edt(() -> { menuButton(vertrag.getComponent(), "konto").doClick(); return null; });
        assertEquals(4, openWindows(frame));
        // The result of the konto button is a fourth view in the same tab window as vertrag.
        assertSame(vertrag.getWindowParent(), edt(() -> views(frame)).get(3).getWindowParent());
        // The Konto from that button is closed again, so the count goes back to 3.
        edt(() -> { frame.closeWindow(views(frame).get(3).getDomainObjectOrProtoClass(), null); return null; });
        // the title follows the object
        ((Konto) konto1.getDomainObjectOrProtoClass()).setName("Giro");
        edt(() -> { DisplaySyncManager.synchronizeGUI(); return null; });
        // The title is updated from toString only after synchronizeGUI.
        assertEquals("Giro", konto1.getTitle());
        // closing through the root frame (closeWithAbort) and a plain close each count once
        assertTrue(edt(() -> frame.closeWindow(konto1.getDomainObjectOrProtoClass(), null)));
        edt(() -> { vertrag.close(); return null; });
        // Of the three views, only konto2 is still open.
        assertEquals(1, openWindows(frame));
        // the last view closes, the menu keeps the frame open
        edt(() -> { konto2.closeWithAbort(); return null; });
        assertEquals(0, openWindows(frame));
        // The frame stays displayable after its last view closes.
        assertTrue(frame.isDisplayable());
        edt(() -> { frame.dispose(); return null; });
    }

    /**
     * invokeLater plus get blocks the caller until the task has run, and a failure comes back as
     * an ExecutionException. Calling it on the event thread would never return.
     */
    private static <T> T edt(Callable<T> c) throws Exception {
        FutureTask<T> task = new FutureTask<>(c);
        SwingUtilities.invokeLater(task);
        return task.get();
    }

    /** the number of domain object views the frame shows */
    private static int openWindows(RootFrame frame) throws Exception {
        return edt(() -> views(frame)).size();
    }

    private static AbstractButton menuButton(Component c, String text) {
        // Matches a button by its exact text, searching depth first; it also finds buttons inside
        // a view, not only in the menu.
        if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) return (AbstractButton) c;
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                AbstractButton b = menuButton(child, text);
                if (b != null) return b;
            }
        }
        return null;
    }

    /** the open domain object views (not sub views) in tab order */
    private static List<DomainObjectView> views(RootFrame frame) {
        List<DomainObjectView> views = new ArrayList<>();
        collect(findRootWindow(frame.getContentPane()), views, DomainObjectView.class);
        return views;
    }

    private static List<DomainObjectView> subViews(RootWindow root) {
        List<DomainObjectView> views = new ArrayList<>();
        collect(root, views, DomainObjectSubView.class);
        return views;
    }

    private static void collect(DockingWindow w, List<DomainObjectView> out, Class<?> type) {
        // An exact class match keeps DomainObjectSubView tabs out of the view list and
        // DomainObjectView out of the sub view list; the cast holds because both are only called
        // with these two types.
        if (w.getClass() == type) out.add((DomainObjectView) w);
        for (int i = 0; i < w.getChildWindowCount(); i++) collect(w.getChildWindow(i), out, type);
    }

    private static RootWindow findRootWindow(Container c) {
        // Only the content pane's direct children are checked, and null is returned when none is a
        // RootWindow.
        for (Component child : c.getComponents()) {
            if (child instanceof RootWindow) return (RootWindow) child;
        }
        return null;
    }
}
