/*
 * Runs the example with a fresh ClientAgent as the current instance and checks what the AjaxSwing
 * side derives: the session type, the validation specs and onchange attribute taken from Spezial's
 * constraints, the script queued by the help button, and the teardown on logout.
 */
package garvavex.ajaxswing;

import static garvavex.ajaxswing.RootFrameTest.*;
import static org.junit.Assert.*;

import com.creamtec.ajaxswing.core.ClientAgent;
import com.creamtec.ajaxswing.support.ComponentUtils;
import com.creamtec.ajaxswing.support.validation.ValidationSpecs;

import garvavex.WindowOperation;
import garvavex.ajaxswing.domainarea.maximized.TitleArea;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import org.junit.After;
import org.junit.Test;

/** The example served to one AjaxSwing client (through the stand-in host). */
public class WebModeTest {

    @After
    public void leaveClient() {
        // Clears the current client so later tests run without one, even when this test fails.
        ClientAgent.setCurrentInstance(null);
    }

    @Test(timeout = 30000)
    public void clientGetsValidationHelpScriptAndEndsAlone() throws Exception {
        ClientAgent client = new ClientAgent();
        ClientAgent.setCurrentInstance(client);
        RootFrame frame = edt(() -> {
            AjaxswingRootFrameTest.main(new String[0]);
            return rootFrame();
        });
        assertTrue(WindowOperation.getSession() instanceof AjaxSwingGUISession);
        edt(() -> {
            click(frame, "Spezial");
            return null;
        });
        JComponent bezeichnung = named(frame, "bezeichnung");
        ValidationSpecs specs = ComponentUtils.getValidationSpecs(bezeichnung);
        assertTrue(specs.isRequired());
        // Comes from @NotNull and @Size(max = 20) on getBezeichnung.
        assertEquals(20, specs.getMaxLength());
        assertEquals("return doSubmit('/event/bezeichnung')",
            ComponentUtils.getHtmlAttributes(bezeichnung).get("onchange"));
        specs = ComponentUtils.getValidationSpecs(named(frame, "anzahl"));
        // anzahl has @Min(0) @Max(99), which gives a digits-only mask with no minus sign and a max
        // length of 2, the digits of 99; it has no @NotNull, so it is not required.
        assertEquals("^[0123456789]+$", specs.getMask());
        assertEquals(2, specs.getMaxLength());
        assertFalse(specs.isRequired());

        edt(() -> {
            click(frame, "KartenListe");
            // the help button is the first of the title area's buttons (icons only in web mode)
            all(all(frame, TitleArea.class, t -> true).get(0), AbstractButton.class, b -> true).get(0).doClick();
            return null;
        });
        assertTrue(client.getHTMLPage().getAjaxResponse().getScripts()
            .contains("window.open('/test.KartenListe.html')"));

        edt(() -> {
            click(frame, "Abmelden");
            return null;
        });
        // An empty task waits until the events queued by the logout have run.
        edt(() -> null);
        assertNull(ClientAgent.getCurrentInstance());
        assertFalse(frame.isDisplayable());
    }
}
