package garvavex.guiadapter;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** helps to set focus cycles on generic GUI panels */
public class FocusConnector {
    /** panels whose components need to have focus cycles */
    protected JPanel[] panels;
    /** components to consider for focus traversal */
    protected List<ConnectedI> focusables;

    public FocusConnector(JPanel[] panels, List<ConnectedI> focusables) {
        this.panels = panels;
        this.focusables = focusables;
    }

    /** calls connect(JPanel) for each contained panel */
    public void connect() {
        for (JPanel panel : panels) {
            connect(panel);
        }
    }

    /** connects all focusable components on this panel, either directly, or via deeper
     * nested subpanels */
    protected void connect(JPanel panel) {
        // A panel that is already a focus cycle root is skipped, so a panel listed twice, or one
        // handled by an earlier call, is not wired into a second cycle.
        if (panel.isFocusCycleRoot())
            return; // protect panel from repeated inclusion in 2 focus cycles
        List<ConnectedI> compsOnPanel = new ArrayList<ConnectedI>();
        for (ConnectedI comp : focusables) {
            // Components are collected in the order of focusables, which becomes the tab order of
            // the cycle.
            if (isPartOf(panel, comp) && comp.acceptsFocusGenerally())
                compsOnPanel.add(comp);
        }
        defineFocusCycle(panel, compsOnPanel);
    }

    /** sets focus traversal association for a list of components */
    protected void defineFocusCycle(JPanel panel, List<ConnectedI> compsOnPanel) {
        // With zero or one component no cycle is built and the panel is not made a focus cycle
        // root.
        if (compsOnPanel.size() <= 1)
            return;
        panel.setFocusCycleRoot(true);
        // The chain starts at the panel itself, so the panel hands focus to the first component;
        // the last component links back to the first and closes the ring.
        JComponent lastComponent = panel;
        for (ConnectedI focusable : compsOnPanel) {
            lastComponent.setNextFocusableComponent(focusable.getComponent());
            lastComponent = focusable.getComponent();
        }
        lastComponent.setNextFocusableComponent(compsOnPanel.get(0).getComponent());
    }

    /** checks whether focusable is inside panel, either directly or via subpanels */
    protected boolean isPartOf(JPanel panel, ConnectedI focusable) {
        // Walks up the parent chain until the direct parent is the panel; reaching a top component
        // with no parent means the focusable lies outside the panel.
        for (Component comp = focusable.getComponent(); comp.getParent() != panel; comp = comp.getParent()) {
            if (comp.getParent() == null)
                return false;
        }
        return true;
    }

}
