package garvavex.infonode;

import garvavex.util.ValidationIconPanel;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.Icon;

import net.infonode.docking.View;

/**
 * InfoNode view showing the GUI of one domain object or proto class.
 */
public class DomainObjectView extends View {

    private final Object domainObjectOrProtoClass;

    /**
     * @param validationPanel the panel holding the validation icons of the view, or null if the
     *        view holds several panels; its icons are moved along when the panel is resized
     * @param withTitle false hides the title bar and the tab of a view standing alone
     */
    public DomainObjectView(String title, Icon icon, Component component,
            final ValidationIconPanel validationPanel, Object domainObjectOrProtoClass,
            boolean withTitle) {
        super(title, icon, component);
        this.domainObjectOrProtoClass = domainObjectOrProtoClass;
        // The title and the title bar are both hidden; hiding only one would still show the view's
        // name.
        if (!withTitle) {
            getViewProperties().setAlwaysShowTitle(false);
            getViewProperties().getViewTitleBarProperties().setVisible(false);
        }
        if (validationPanel != null) {
            // docking changes the size of the view, the error icons are placed absolutely
            validationPanel.addComponentListener(new ComponentAdapter() {
                @Override
                public void componentResized(ComponentEvent e) {
                    // The icons are placed at absolute positions, so they must be recomputed after
                    // every resize.
                    validationPanel.refreshIcons();
                }
            });
        }
    }

    public Object getDomainObjectOrProtoClass() {
        return domainObjectOrProtoClass;
    }
}
