/*
 * Walks a panel tree and lets WindowOperation prepare each leaf component. It recurses into nested
 * JPanels, into the JPanel views of scroll panes and into the JPanel tabs of tabbed panes. A
 * tabbed pane is prepared as well. When prepare returns a different component, that component
 * takes the old one's index and, under FormLayout, its cell constraints.
 */
package garvavex.guiadapter;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import garvavex.WindowOperation;

import java.awt.Component;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/** prepares JComponents inside JPanels for input operations. */
public class PanelPreparer {

    /** prepares all components of the panel via WindowOperation. Uses recursive calling for
     * nested JPanels. */
    public void prepare(JPanel panel) {
        // A snapshot; replaceChild keeps the child count unchanged, so index i still matches child
        // after a replacement.
        Component[] childs = panel.getComponents();
        WindowOperation windowOperation = new WindowOperation();
        for (int i = 0; i < childs.length; i++) {
            Component child = childs[i];
            if (!(child instanceof JComponent))
                continue;
            if (child instanceof JPanel)
                prepare((JPanel) child); // recursive call for nested JPanels
            else if (child instanceof JScrollPane) {
                Component view = ((JScrollPane) child).getViewport().getView();
                if (view instanceof JPanel)
                    prepare((JPanel) view);
            } else if (child instanceof JTabbedPane) {
                JTabbedPane tabbedPane = (JTabbedPane) child;
                // The returned component is ignored here, so a tabbed pane is never replaced.
                windowOperation.prepare(tabbedPane, null);
                for (int t = 0, tabCount = tabbedPane.getTabCount(); t < tabCount; t++) {
                    Component tabComponent = tabbedPane.getComponentAt(t);
                    if (tabComponent instanceof JPanel)
                        prepare((JPanel) tabComponent);
                }
            } else {
                JComponent newComp = windowOperation.prepare((JComponent) child, null);
                // A different returned component is substituted in the panel at the same index.
                if (newComp != child)
                    replaceChild(panel, i, (JComponent) child, newComp);
            }
        }
    }

    /** replaces the child at index by newChild, keeping FormLayout constraints */
    protected void replaceChild(JPanel panel, int index, JComponent oldChild, JComponent newChild) {
        LayoutManager lm = panel.getLayout();
        if (lm instanceof FormLayout) {
            CellConstraints cc = ((FormLayout) lm).getConstraints(oldChild);
            // Inserting at index pushes the old child to index+1; e.g. [a,b,c] replacing b gives
            // [a,n,b,c].
            panel.add(newChild, cc, index);
        } else
            panel.add(newChild, index);
        // Removing index+1 drops the old child, turning [a,n,b,c] into [a,n,c].
        panel.remove(index + 1); // the old child moved one position up
    }
}
