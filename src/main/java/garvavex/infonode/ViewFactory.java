package garvavex.infonode;

import garvavex.domain.DomainObjectOrProtoClass;
import garvavex.guibuilder.ObjectPanelFactory;
import garvavex.util.DomainProperties;
import garvavex.util.ReflectionUtil;
import garvavex.util.SwingUtil;
import garvavex.util.ValidationIconPanel;

import java.awt.Component;
import java.lang.reflect.Method;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.infonode.docking.DockingWindow;
import net.infonode.docking.RootWindow;
import net.infonode.docking.View;
import net.infonode.docking.properties.RootWindowProperties;
import net.infonode.docking.theme.ClassicDockingTheme;
import net.infonode.docking.theme.LookAndFeelDockingTheme;
import net.infonode.docking.util.DockingUtil;
import net.infonode.docking.util.ViewMap;
import net.infonode.tabbedpanel.TabLayoutPolicy;

public class ViewFactory {

    private final ViewManager viewManager;

    public ViewFactory(ViewManager viewManager) {
        this.viewManager = viewManager;
    }

    /**
     * Creates a view for the given domain object.
     */
    public DomainObjectView createView(Object domainObjectOrProtoClass,
            JPanel[] objectPanels, boolean withTitle) {
        // wrap each component inside a validation panel
        ValidationIconPanel[] validationIconPanels =
            new ValidationIconPanel[objectPanels.length];
        for (int i = 0; i < objectPanels.length; i++) {
            ValidationIconPanel validationPanel =
                new ValidationIconPanel(objectPanels[i]);
            // findViewReflective unwraps the JScrollPane and compares the inner component's name
            // with a type name, so the wrapper must carry the same name as the panel it wraps.
            validationPanel.setName(objectPanels[i].getName()); //for reflexive search
            validationIconPanels[i] = validationPanel;
        }

        ObjectPanelFactory factory = new ObjectPanelFactory();
        // Title, icon, domain class and both synchronizers all use the wrapped object, so wrapping
        // must happen before any of them.
        domainObjectOrProtoClass = factory.wrap(domainObjectOrProtoClass);

        String title = ReflectionUtil.toTitle(domainObjectOrProtoClass);


        // single or multiple objectPanels?
        DomainObjectView view;
        
        Class<?> domainType = DomainObjectOrProtoClass.extractDomainClass(domainObjectOrProtoClass);
        Icon viewIcon = SwingUtil.getTabIcon(domainObjectOrProtoClass);
        
        // An empty array takes the tabbed branch and yields a root window with no sub views.
        if (objectPanels.length == 1) {      	
        	// The scroll pane is the view's component; findViewReflective looks through it to the
        	// validation panel.
        	view = new DomainObjectView(title, viewIcon, new JScrollPane(validationIconPanels[0]), validationIconPanels[0], domainObjectOrProtoClass, withTitle);

        } else {
            // Multiple objectPanels: use tabs
            ViewMap viewMap = new ViewMap();

            // With a group choicer, SubViewSynchronizer fills the view map and the per-panel loop
            // below is skipped.
            Method groupChoicer = ReflectionUtil.findGroupChoicer(domainType);
            if (groupChoicer != null) {
                // create a sub view to choose the tab
                new SubViewSynchronizer(domainObjectOrProtoClass,
                        groupChoicer, viewMap, validationIconPanels);
            } else {
                // consider each panel separately
                for (int i = 0; i < objectPanels.length; i++) {
                    DomainObjectView subView = new DomainObjectSubView(objectPanels[i].getName(), null,
                            new JScrollPane(validationIconPanels[i]), validationIconPanels[i],
                            domainObjectOrProtoClass);
                    subView.setName(objectPanels[i].getName());
                    // The view map id is the panel's index in objectPanels.
                    viewMap.addView(i, subView);
                }
            }

            DomainProperties props = new DomainProperties();
            // Here the root window itself is the view component, not wrapped in a scroll pane, so
            // the name set below is what findViewReflective matches for multi-panel views.
            RootWindow subRootWindow = DockingUtil.createRootWindow(viewMap, null, false);
            //neccessary for dockable persistence determination:
            subRootWindow.setName(domainType.getName());

            RootWindowProperties properties = new RootWindowProperties();
            if (props.getInfonodeRenderLookAndFeel())
                properties.addSuperObject(new LookAndFeelDockingTheme().getRootWindowProperties());
            else
                properties.addSuperObject(new ClassicDockingTheme().getRootWindowProperties());
            // The theme is added as a super object, so the values set directly below take
            // precedence over it.
            subRootWindow.getRootWindowProperties().addSuperObject(properties);

            // Sub tabs cannot be closed, undocked or maximized, which keeps every group panel
            // inside this view.
            subRootWindow.getRootWindowProperties().getDockingWindowProperties().setCloseEnabled(false);
            subRootWindow.getRootWindowProperties().getDockingWindowProperties().setUndockEnabled(false);
            subRootWindow.getRootWindowProperties().getDockingWindowProperties().setMaximizeEnabled(false);

            subRootWindow.getRootWindowProperties().getTabWindowProperties().getTabProperties().
                getNormalButtonProperties().getCloseButtonProperties().setVisible(true);
            subRootWindow.getWindowProperties().getTabProperties().getNormalButtonProperties().
                getCloseButtonProperties().setVisible(true);

            subRootWindow.getRootWindowProperties().getTabWindowProperties().getTabbedPanelProperties().
                setTabLayoutPolicy(TabLayoutPolicy.COMPRESSION);

            // No single validation panel exists here, so null is passed.
            view = new DomainObjectView(title, viewIcon, subRootWindow, null, domainObjectOrProtoClass, withTitle);

        }

        // Titel synchronisieren
        new TitleSynchronizer(view, domainObjectOrProtoClass);

        // auf Abmelden reagieren
        view.addListener(new Deconnector(this, domainObjectOrProtoClass));

        return view;
    }
    
    /**
     * Searches for a view for the given domain class recursively in a 
     * docking window hierarchy.
     * 
     * @return a view found or null if no view for the given domain class is present
     */
    public View findViewReflective(DockingWindow window, Class<?> domainType) {
        //wrap domainType:
        Class<?> wrapperType = new ObjectPanelFactory().wrap(domainType);
        //if it's not wrappable, use the given domainType (typical for Strings, Lists, Enums ...)
        String windowType = (wrapperType != null ?
        		wrapperType.getName() : domainType.getName());

        // ist es eine Domain-View?
        if (window instanceof DomainObjectView) {
            DomainObjectView view = (DomainObjectView)window;
            Component comp = view.getComponent();
            // An JScrollPane?
            if (comp instanceof JScrollPane) {
                // innere Komponente nehmen
                comp = ((JScrollPane)comp).getViewport().getView();
            }

            // Only panels and root windows are matched, and a null name never matches.
            if ((comp instanceof JPanel || comp instanceof RootWindow) &&
                comp.getName() != null &&
                comp.getName().equals(windowType)) {
                return view;
            }
        }

        // kinder durchsuchen:
        for (int i = 0; i < window.getChildWindowCount(); i++) {
            // Depth-first search; the first match in child order wins.
            View view = findViewReflective(window.getChildWindow(i), domainType);
            if (view != null)
                return view;
        }

        return null;
    }


    /**
     * Finds any view that is instance of DomainObjectView.
     */
    public DomainObjectView findAnyDomainObjectView(DockingWindow window) {
        // ist es eine Domain-View?
        if (window instanceof DomainObjectView) {
            // A DomainObjectSubView also passes this instanceof test.
            return (DomainObjectView)window;
        }

        // kinder durchsuchen:
        for (int i = 0; i < window.getChildWindowCount(); i++) {
            DomainObjectView view = findAnyDomainObjectView(window.getChildWindow(i));
            if (view != null)
                return view;
        }

        return null;
    }
    
    /**
     * Finds the window where the command involving the given initiating 
     * component was issued. Returns that component if it is a docking 
     * window itself or the closest docking window parent otherwise.
     */
    public DockingWindow findInitiatingWindow(Component component) {
        // The component must have a DockingWindow ancestor; the recursion has no stop at a null
        // parent.
        if (component instanceof DockingWindow) {
            return (DockingWindow)component;
        }

        return findInitiatingWindow(component.getParent());
    }
    
    /**
     * Finds the closest parent component of the given initiating 
     * component that is a domain object view (not a subview).
     */
    public DomainObjectView findDomainView(Component component) {
        // Exact class comparison, so a DomainObjectSubView is skipped and the search continues
        // with its parents.
        if (component.getClass() == DomainObjectView.class) {
            return (DomainObjectView)component;
        }

        return findDomainView(component.getParent());
    }

	public ViewManager getViewManager() {
		return viewManager;
	}
}
