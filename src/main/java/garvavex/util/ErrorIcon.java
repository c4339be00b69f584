package garvavex.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Error icon shown at the right of an input component, with the error message as tooltip. It is
 * placed in a layered pane above the content panel that holds the component (see
 * {@link ValidationIconPanel}).
 */
public class ErrorIcon extends JLabel {

    private static final long serialVersionUID = 1L;

    private final JPanel contentPanel;

    public ErrorIcon(Component c, String tooltipText, ImageIcon icon, JPanel contentPanel) {
        super(icon);
        this.contentPanel = contentPanel;
        setLabelFor(c);
        setToolTipText(tooltipText);
        // The size must be set before placing, since the location is computed from getWidth and
        // getHeight.
        setSize(getPreferredSize());
        calculateAndSetLocation();
    }

    /**
     * Places the icon at the right of its component, vertically centered; an icon that would
     * stick out of the content panel is moved left onto the component's edge.
     */
    public void calculateAndSetLocation() {
        Component c = getLabelFor();
        // The component's origin is converted into the content panel's coordinates.
        Point p = SwingUtilities.convertPoint(c, 0, 0, contentPanel);
        int x = p.x + c.getWidth();
        // A width of 0 means the panel is not laid out yet, so the icon is not clamped then.
        if (contentPanel.getWidth() > 0)
            x = Math.min(x, contentPanel.getWidth() - getWidth());
        // The content panel's own offset is added because the icon lies in the layer above it.
        // E.g. a component 24 high and an icon 16 high put the icon 4 pixels below the component's
        // top.
        setLocation(contentPanel.getX() + x, contentPanel.getY() + p.y + (c.getHeight() - getHeight()) / 2);
    }

    /** Removes the icon from its parent. */
    public void drop() {
        Container parent = getParent();
        if (parent != null) {
            parent.remove(this);
            parent.repaint();
        }
    }
}
