package garvavex.infonode;

import garvavex.guiadapter.DisplaySyncManager;

import net.infonode.docking.DockingWindow;
import net.infonode.docking.DockingWindowAdapter;

/**
 * Disconnects a domain object from the GUI when its view closes: drops the object's synchronizers
 * and activators and tells the ViewManager that a window is gone.
 */
public class Deconnector extends DockingWindowAdapter {

    private final ViewFactory viewFactory;
    private final Object domainObjectOrProtoClass;
    /** the closing was announced and handled, the closed event is still to come */
    private boolean announced;

    public Deconnector(ViewFactory viewFactory, Object domainObjectOrProtoClass) {
        this.viewFactory = viewFactory;
        this.domainObjectOrProtoClass = domainObjectOrProtoClass;
    }

    /**
     * Closes through closeWithAbort are handled here, since the view may be taken out of the
     * window tree while it is closing, and then no windowClosed follows.
     */
    @Override
    public void windowClosing(DockingWindow window) {
        deconnect();
        // Set after dropping, so the following windowClosed does not drop a second time.
        announced = true;
    }

    /**
     * A plain close() fires no windowClosing, so it is handled here.
     */
    @Override
    public void windowClosed(DockingWindow window) {
        if (!announced) {
            deconnect();
        }
        // Reset after every close, so a later close() of the same view is handled again.
        announced = false;
    }

    private void deconnect() {
        DisplaySyncManager.drop(domainObjectOrProtoClass);
        viewFactory.getViewManager().drop(domainObjectOrProtoClass);
    }
}
