package garvavex.infonode;

import garvavex.guiadapter.AbstractMultiPanelSynchronizer;
import garvavex.util.ValidationIconPanel;

import java.lang.reflect.Method;

import javax.swing.JScrollPane;

import net.infonode.docking.AbstractTabWindow;
import net.infonode.docking.DockingWindow;
import net.infonode.docking.util.ViewMap;

/**
 * Fills the view map of a multi-panel view with one sub view per group panel and shows, hides
 * and orders the sub views by the result of the domain class's group choicer.
 */
public class SubViewSynchronizer extends AbstractMultiPanelSynchronizer {

    /** the sub views in panel order, which is also their view map id */
    private final DomainObjectSubView[] subViews;

    /**
     * Creates one sub view per panel, named like the panel and added to the view map under the
     * panel's index, so view ids and panel positions agree.
     */
    public SubViewSynchronizer(Object domainObjectOrProtoClass, Method groupChoicer,
            ViewMap viewMap, ValidationIconPanel[] panels) {
        super(domainObjectOrProtoClass, groupChoicer);
        subViews = new DomainObjectSubView[panels.length];
        for (int i = 0; i < panels.length; i++) {
            subViews[i] = new DomainObjectSubView(panels[i].getName(), null,
                    new JScrollPane(panels[i]), panels[i], domainObjectOrProtoClass);
            subViews[i].setName(panels[i].getName());
            viewMap.addView(i, subViews[i]);
        }
        // subViews is assigned only after the super constructor returns, so init() is called here,
        // once every sub view exists.
        init();
    }

    @Override
    protected int getPanelCount() {
        return subViews.length;
    }

    @Override
    protected String getPanelName(int pos) {
        return subViews[pos].getName();
    }

    @Override
    protected void close(String panelName) {
        findSubView(panelName).close();
    }

    /**
     * A closed sub view returns to its last place, the order is set afterwards.
     */
    @Override
    protected void restore(String panelName) {
        findSubView(panelName).restore();
    }

    @Override
    protected void setIndexOfTab(String panelName, int pos) {
        DomainObjectSubView subView = findSubView(panelName);
        // A sub view outside a tab window has no tab order to set.
        if (!(subView.getWindowParent() instanceof AbstractTabWindow)) return;
        AbstractTabWindow tabWindow = (AbstractTabWindow) subView.getWindowParent();
        // Positions past the last tab are clamped: pos 5 with three tabs moves the sub view to
        // index 2.
        int target = Math.min(pos, tabWindow.getChildWindowCount() - 1);
        int current = tabWindow.getChildWindowIndex(subView);
        if (current != target) {
            // addTab moves a tab of the same window; the index counts the tab itself still in
            // its old place, so a move to the right needs one more
            tabWindow.addTab(subView, current < target ? target + 1 : target);
        }
    }

    @Override
    protected int getSelectedTabIndex() {
        AbstractTabWindow tabWindow = findTabWindow();
        if (tabWindow == null || tabWindow.getSelectedWindow() == null) return -1;
        return tabWindow.getChildWindowIndex(tabWindow.getSelectedWindow());
    }

    @Override
    protected void setSelectedTabIndex(int pos) {
        AbstractTabWindow tabWindow = findTabWindow();
        if (tabWindow != null && pos < tabWindow.getChildWindowCount()) {
            tabWindow.setSelectedTab(pos);
        }
    }

    /**
     * panelName must name one of the sub views; any other name gives null.
     */
    private DomainObjectSubView findSubView(String panelName) {
        for (DomainObjectSubView subView : subViews) {
            if (subView.getName().equals(panelName)) return subView;
        }
        return null;
    }

    /**
     * @return the tab window holding the open sub views, null if none is open
     */
    private AbstractTabWindow findTabWindow() {
        // The first sub view inside a tab window decides; the open sub views are taken to share
        // that one window.
        for (DomainObjectSubView subView : subViews) {
            DockingWindow parent = subView.getWindowParent();
            if (parent instanceof AbstractTabWindow) return (AbstractTabWindow) parent;
        }
        return null;
    }
}
