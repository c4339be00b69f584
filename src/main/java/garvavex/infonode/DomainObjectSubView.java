package garvavex.infonode;

import garvavex.util.ValidationIconPanel;

import java.awt.Component;

import javax.swing.Icon;

/**
 * View of one group panel of a domain object, shown as a tab inside the object's view.
 */
public class DomainObjectSubView extends DomainObjectView {

    public DomainObjectSubView(String title, Icon icon, Component component,
            ValidationIconPanel validationPanel, Object domainObjectOrProtoClass) {
        // Sub views always pass withTitle = true, so they keep their title bar and tab.
        super(title, icon, component, validationPanel, domainObjectOrProtoClass, true);
    }
}
