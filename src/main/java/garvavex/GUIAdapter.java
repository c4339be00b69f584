package garvavex;

/**
 * Access for GUI-independent code to the GUI of the current session.
 */
public class GUIAdapter {

    /** Ends the GUI of the current session. */
    public void exit() {
        // The service is looked up anew on each call, so it follows the session registered last.
        new WindowOperation().getGUIService().exit();
    }
}
