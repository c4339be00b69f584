package garvavex.infonode;

import net.infonode.docking.DockingWindow;
import net.infonode.docking.DockingWindowAdapter;

/**
 * Docking window adapter whose {@link #windowClosing(DockingWindow)} learns of every close of a
 * window. InfoNode announces windowClosing only for closes through closeWithAbort (close buttons,
 * ViewManager.closeView); a plain close() fires windowClosed alone, so that close is handed on to
 * windowClosing afterwards. After a closeWithAbort, windowClosing may thus be called a second time
 * once the window is closed; overriding methods must allow for that.
 */
public class PersistentDockingWindowAdapter extends DockingWindowAdapter {

    public PersistentDockingWindowAdapter() {
    }

    /**
     * Called when the window is about to be closed, or after it has been closed by close().
     */
    @Override
    public void windowClosing(DockingWindow window) {
    }

    @Override
    public void windowClosed(DockingWindow window) {
        windowClosing(window);
    }
}
