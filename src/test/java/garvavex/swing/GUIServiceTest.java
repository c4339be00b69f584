/*
 * Tests the GUI service's modal dialogs, messages, confirmations, help pages and sessions by
 * driving real Swing windows from the root frame. Work that opens a window runs through edt, which
 * returns the value of its lambda. answer starts a Swing timer before a blocking call, so the
 * timer can act on the dialog while the call still waits for it. The frames are disposed after
 * each test, so a window left by one test is not found by the next test's searches. The session
 * test resets the current ClientAgent before it leaves.
 */
package garvavex.swing;

import static garvavex.ajaxswing.RootFrameTest.*;
import static org.junit.Assert.*;

import com.creamtec.ajaxswing.core.ClientAgent;

import garvavex.GUIServiceI;
import garvavex.GUIServiceI.ConfirmResult;
import garvavex.GUIServiceI.ConfirmType;
import garvavex.GUISessionI;
import garvavex.WindowOperation;
import garvavex.ajaxswing.AjaxSwingGUISession;
import garvavex.ajaxswing.RootFrame;
import garvavex.ajaxswing.domainarea.multiwindow.InternalDomainFrame;
import garvavex.annotations.Closer;
import garvavex.swing.fancy.FancyMessageBox;
import garvavex.swing.help.HelpView;
import garvavex.swing.menu.MenuSpec;
import garvavex.util.DomainProperties;
import garvavex.util.I18nPropertyBasedImpl;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

import test.KartenListe;
import test.Spezial;

/** Dialogs and messages, help and sessions through the root frame. */
public class GUIServiceTest {

    /** A question answered in a modal dialog; its default closer returns the answer. */
    public static class Frage {
        /**
         * Counts calls of ok, so a test can check that the closer ran exactly once, whether the
         * dialog ended by its button or by closing the window.
         */
        public int closes;
        private String antwort;

        public String getAntwort() {
            return antwort;
        }

        public void setAntwort(String antwort) {
            this.antwort = antwort;
        }

        /**
         * In the test, closing the window also runs this closer: zu.closes becomes 1 and modal
         * returns null, because antwort was never set.
         */
        @Closer
        public String ok() {
            closes++;
            return antwort;
        }
    }

    @After
    public void disposeFrames() throws Exception {
        // The lambda returns null because edt takes a lambda that returns a value.
        edt(() -> {
            for (Frame f : Frame.getFrames()) f.dispose();
            return null;
        });
    }

    /** Modal dialogs return their result, messages and confirmations show and answer. */
    @Test(timeout = 30000)
    public void dialogsMessagesAndConfirmations() throws Exception {
        RootFrame frame = edt(() -> new RootFrame(null, WindowMode.MultiWindow, new MenuSpec("", Frage.class)));
        GUIServiceI gui = new WindowOperation().getGUIService();
        Frage frage = new Frage();
        // Set up before modal is called, because modal blocks. It fills the field named "antwort"
        // with "ja" and clicks ok, so modal returns "ja".
        answer(d -> {
            ((JTextField) all(d, JTextField.class, f -> "antwort".equals(f.getName())).get(0)).setText("ja");
            click(d, "ok");
        });
        assertEquals("ja", edt(() -> gui.modal(frage)));
        assertEquals(1, frage.closes);
        Frage zu = new Frage();
        // Ends the dialog by a window-closing event instead of the button.
        answer(d -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
        assertNull(edt(() -> gui.modal(zu)));
        assertEquals(1, zu.closes);

        List<String> shown = new ArrayList<String>();
        // Records "title:text" from the first text component, then disposes the dialog so
        // warningMessage can return.
        answer(d -> {
            shown.add(d.getTitle() + ":" + all(d, JTextComponent.class, t -> true).get(0).getText());
            d.dispose();
        });
        edt(() -> {
            gui.warningMessage("Achtung", "Karte fehlt");
            return null;
        });
        assertEquals("Achtung:Karte fehlt", shown.get(0));
        // Setting OK_OPTION as the option pane's value is answered by confirm as ConfirmResult.OK.
        answer(d -> option(d).setValue(JOptionPane.OK_OPTION));
        assertEquals(ConfirmResult.OK, edt(() -> gui.confirm("Neu?")));
        // Closing a YES_NO confirmation without choosing gives NO.
        answer(d -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
        assertEquals(ConfirmResult.NO, edt(() -> gui.confirm("F", "Neu?", ConfirmType.YES_NO)));

        edt(() -> {
            // With the "Frage" button set as the trigger, the message appears as one
            // FancyMessageBox in the root pane, not as a separate dialog. The trigger is cleared
            // again before the event-thread work ends.
            new WindowOperation().triggeredBy(all(frame, AbstractButton.class, b -> "Frage".equals(b.getText())).get(0));
            gui.message("Hinweis", "schon da");
            new WindowOperation().triggeredBy(null);
            return null;
        });
        assertEquals(1, all(frame.getRootPane(), FancyMessageBox.class, b -> true).size());
    }

    /** The help page opens in a HelpView; help buttons are enabled only where a page exists. */
    @Test(timeout = 30000)
    public void helpOnlyWhereAPageExists() throws Exception {
        // The help path is set for KartenListe before the frame is built.
        new DomainProperties(KartenListe.class).setProperty("htmlhelp.file.path", "./test/");
        RootFrame frame = edt(() -> new RootFrame(null, WindowMode.MultiWindow,
            new MenuSpec("", Spezial.class, KartenListe.class)));
        edt(() -> {
            // Spezial has no help page, so its help button stays disabled. KartenListe has one, so
            // its button is enabled, and clicking the button opens the page.
            click(frame, "Spezial");
            assertFalse(helpButton(frame).isEnabled());
            click(frame, "KartenListe");
            assertTrue(helpButton(frame).isEnabled());
            helpButton(frame).doClick();
            click(frame, "W");
            return null;
        });
        // The first menu of each internal frame is taken as its help menu. It is enabled exactly
        // when that frame shows a KartenListe.
        for (InternalDomainFrame f : all(frame, InternalDomainFrame.class, f -> true)) {
            JMenu help = all(f, JMenu.class, m -> true).get(0);
            assertEquals(f.getDomainObject() instanceof KartenListe, help.isEnabled());
        }
        HelpView view = null;
        // Picks the showing HelpView among all frames. If there is none, view stays null and the
        // next line fails.
        for (Frame f : Frame.getFrames()) {
            if (f instanceof HelpView && f.isShowing()) view = (HelpView) f;
        }
        JEditorPane page = all(view, JEditorPane.class, p -> true).get(0);
        // The page text may arrive later, so this polls up to 50 times at 50 ms each, about 2.5 s,
        // before the assertion.
        for (int i = 0; i < 50 && !page.getText().contains("Kartenliste"); i++) Thread.sleep(50);
        assertTrue(page.getText().contains("Kartenliste"));
    }

    /** Each session, local or per AjaxSwing client, keeps its own values and locale. */
    @Test
    public void sessionsKeepTheirOwnValuesAndLocale() {
        Locale standard = I18nPropertyBasedImpl.getStandardLocale();
        assertEquals(Locale.GERMAN, standard);
        GUISessionI local = new WindowOperation().getGUIService().getSession();
        assertTrue(local instanceof LocalGUISession);
        local.put("k", "lokal");
        // A value put into the local session is seen through the static
        // WindowOperation.getSession().
        assertEquals("lokal", WindowOperation.getSession().get("k"));
        local.putLocale(Locale.ENGLISH);
        assertEquals(Locale.ENGLISH, local.getLocale());
        // A null locale resets the session to the standard locale.
        local.putLocale(null);
        assertEquals(standard, local.getLocale());

        // Values and locale are kept per current ClientAgent. After switching to b, the key is
        // absent and the locale is the standard one. After switching back to a, "a" and FRENCH
        // return.
        GUISessionI web = new AjaxSwingGUISession();
        ClientAgent a = new ClientAgent();
        ClientAgent b = new ClientAgent();
        try {
            ClientAgent.setCurrentInstance(a);
            web.put("k", "a");
            web.putLocale(Locale.FRENCH);
            ClientAgent.setCurrentInstance(b);
            assertNull(web.get("k"));
            assertEquals(standard, web.getLocale());
            web.put("k", "b");
            ClientAgent.setCurrentInstance(a);
            assertEquals("a", web.get("k"));
            assertEquals(Locale.FRENCH, web.getLocale());
        } finally {
            // Clears the current client even when an assertion fails, so later tests do not run as
            // client a.
            ClientAgent.setCurrentInstance(null);
        }
    }

    static AbstractButton helpButton(Container frame) {
        // isShowing skips "?" buttons in frames that are hidden.
        return all(frame, AbstractButton.class, b -> b.isShowing() && "?".equals(b.getText())).get(0);
    }

    static JOptionPane option(Container dialog) {
        return all(dialog, JOptionPane.class, p -> true).get(0);
    }

    /** Acts on the next dialog that shows (from the event thread, also while a modal dialog waits). */
    static void answer(Consumer<JDialog> action) {
        // Polls every 50 ms. It stops before acting, so the action runs only once, on the event
        // thread. If no dialog ever shows, it keeps polling, and only the test timeout ends the
        // test.
        Timer timer = new Timer(50, null);
        timer.addActionListener(e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    timer.stop();
                    action.accept((JDialog) w);
                    return;
                }
            }
        });
        timer.start();
    }
}
