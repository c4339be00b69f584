/*
 * Shows a content panel with error icons stacked above it in a JLayeredPane, the content on the
 * default layer and the icons on the modal layer. Each icon is tied to a component and found again
 * through getLabelFor. The icon image is loaded once per class from the classpath; if it is
 * missing, no icons are drawn.
 */
package garvavex.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class ValidationIconPanel extends JPanel {

    /**
     * Looked up with the system class loader when the class loads; null if the resource is absent.
     */
    static URL imageURL = ClassLoader.getSystemResource("images/error-icon.png");
    static ImageIcon valIcon;
    private static final String ICON_URL = "images/error-icon.png";

    JLayeredPane layered = new JLayeredPane();
    JPanel contentPanel;

    static {
        if (imageURL != null) {
            // valIcon stays null when the image is missing; drawValidationIcon checks imageURL, so
            // it is never used then.
            valIcon = new ImageIcon(imageURL);
        }
        if (imageURL == null) {
            System.err.println("Validation: No ImageIcon found at location " + ICON_URL);
        }
    }

    public ValidationIconPanel(JPanel contentPanel) {
        // Goes through the overriding add below, so the layered pane is first sized to its
        // preferred size.
        add(layered);
        setLayout(new BorderLayout());
        setOpaque(false);

        // The panel must not be null, since setContentPanel reads its preferred size.
        setContentPanel(contentPanel);
        this.addAncestorListener(new AncestorListener() {
            public void ancestorAdded(AncestorEvent event) {
                // Through the overriding repaint, this resizes the content and layered pane to
                // this panel's size once it is placed in a hierarchy.
                repaint();
            }

            public void ancestorMoved(AncestorEvent event) {
                // do nothing
            }

            public void ancestorRemoved(AncestorEvent event) {
                // do nothing
            }
        });
    }
    
    @Override
	public Component add(Component comp) {
        // JLayeredPane lays out nothing by default, so a component without an explicit size would
        // not show.
        comp.setSize(comp.getPreferredSize());
		return super.add(comp);
	}
	@Override
    public void repaint() {
        if (contentPanel != null) {
            contentPanel.setSize(this.getSize());
            layered.setSize(this.getSize());
        }
        super.repaint();
    }

    public void setContentPanel(JPanel panel) {
        this.contentPanel = panel;
        layered.add(contentPanel, JLayeredPane.DEFAULT_LAYER);
        setPreferredSize(contentPanel.getPreferredSize());
    }

    public JPanel getContentPanel() {
        return contentPanel;
    }

    /*  Draw the validation display icon next to the given component with the given
     *  message as tooltip text, if the icon image was found.
     */
    public void drawValidationIcon(Component c, String tooltipText) {
        if (imageURL != null) {
            ErrorIcon iconLabel = new ErrorIcon(c, tooltipText, valIcon, contentPanel);
            layered.add(iconLabel, JLayeredPane.MODAL_LAYER);
        }
    }

    /** Remove a validation icon attached to c. */
    public void removeValidationIcon(Component c) {
        ErrorIcon iconLabel = findAttachedIcon(c);
        
        if(iconLabel != null){
        	iconLabel.drop();
        	revalidate();
        	repaint();
        }
    }

    protected ErrorIcon findAttachedIcon(Component c) {
        ErrorIcon iconLabel;
        for (Component comp : layered.getComponents()) {
            if (comp instanceof ErrorIcon) {
                iconLabel = (ErrorIcon) comp;
                // Compared by identity; if several icons target c, only the first found is
                // returned.
                if (iconLabel.getLabelFor() == c) {
                    return iconLabel;
                }
            }
        }
        return null;
    }
    
    public void disconnect() {
        ErrorIcon iconLabel;
        for (Component comp : layered.getComponents()) {
            if (comp instanceof ErrorIcon) {
                iconLabel = (ErrorIcon) comp;
                // Only drops the icons and does not revalidate or repaint, unlike
                // removeValidationIcon.
                iconLabel.drop();
            }
        }
    }

    public void refreshIcons() {
        for (Component comp : layered.getComponents()) {
            if (comp instanceof ErrorIcon) {
                ((ErrorIcon) comp).calculateAndSetLocation();
            }
        }
    }

}
