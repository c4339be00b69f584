package garvavex.infonode;

import garvavex.guiadapter.DisplaySyncManager;
import garvavex.swing.AbstractRootFrame;
import garvavex.swing.LocalGUISession;
import garvavex.swing.WindowMode;
import garvavex.swing.menu.MenuSpec;
import garvavex.util.DomainProperties;
import garvavex.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import net.infonode.docking.RootWindow;
import net.infonode.docking.View;
import net.infonode.docking.properties.RootWindowProperties;
import net.infonode.docking.theme.ClassicDockingTheme;
import net.infonode.docking.theme.LookAndFeelDockingTheme;
import net.infonode.docking.util.DockingUtil;
import net.infonode.docking.util.ViewMap;

/**
 * Root frame of the InfoNode docking variant: a menu view beside the docking views of the domain
 * objects, which a ViewManager places, and a status line below. Docking runs locally only.
 */
public class RootFrame extends AbstractRootFrame {

    private final ViewManager viewManager;
    private final JLabel status;
    /** number of open domain object windows (the about view is not counted) */
    private int openWindows;

    /**
     * Creates and shows the root frame.
     * @param menus the first MenuSpec is the top level menu, the others are submenus; without
     *        menus there is no menu view and closing the last domain object view ends the
     *        application
     * @see MenuSpec
     */
    public RootFrame(MenuSpec... menus) throws Exception {
        super(new LocalGUISession());

        // A null array is treated like no menus: no menu view is created.
        if (menus == null) menus = new MenuSpec[0];

        DomainProperties props = new DomainProperties();
        ViewMap viewMap = new ViewMap();
        View menuView = null;
        if (menus.length > 0) {
            Color menuBackgroundColor = props.getColor("menu", "color.background");
            Color menuForegroundColor = props.getColor("menu", "color.foreground");
            menuView = new View("Menü", null,
                    new JScrollPane(createMenues(menuBackgroundColor, menuForegroundColor, menus)));
            // The ViewManager finds the menu as a side of the split window, so it must not be
            // wrapped in a tab window of its own; it keeps its place beside the domain views.
            menuView.getViewProperties().setAlwaysShowTitle(false);
            // The menu view cannot be closed, undocked, minimized or dragged, so it stays at its
            // side of the split.
            menuView.getWindowProperties().setCloseEnabled(false);
            menuView.getWindowProperties().setUndockEnabled(false);
            menuView.getWindowProperties().setMinimizeEnabled(false);
            menuView.getWindowProperties().setDragEnabled(false);
            // The menu view is registered under id 0 in the view map.
            viewMap.addView(0, menuView);
        }

        RootWindow rootWindow = DockingUtil.createRootWindow(viewMap, false);
        RootWindowProperties properties = new RootWindowProperties();
        if (props.getInfonodeRenderLookAndFeel())
            properties.addSuperObject(new LookAndFeelDockingTheme().getRootWindowProperties());
        else
            properties.addSuperObject(new ClassicDockingTheme().getRootWindowProperties());
        // The theme is added as a super object, so its values act as defaults under the root
        // window's own settings.
        rootWindow.getRootWindowProperties().addSuperObject(properties);
        // Closing a whole tab window or floating window would not reach the listeners of the views
        // inside it, so views are closed one by one on their tabs.
        rootWindow.getRootWindowProperties().getTabWindowProperties().getCloseButtonProperties().setVisible(false);
        rootWindow.getRootWindowProperties().getTabWindowProperties().getTabProperties().
            getHighlightedButtonProperties().getCloseButtonProperties().setVisible(true);
        // Undocking is off for all windows, so no view leaves the frame.
        rootWindow.getRootWindowProperties().getDockingWindowProperties().setUndockEnabled(false);

        status = new JLabel();
        status.setHorizontalAlignment(SwingConstants.RIGHT);
        status.setForeground(Color.RED);
        // A single space instead of an empty text keeps the status line its height while it has
        // nothing to show.
        setStatusText(null);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(rootWindow, BorderLayout.CENTER);
        getContentPane().add(status, BorderLayout.SOUTH);

        // the ViewManager may place the about view at once, so the root window must be complete
        viewManager = new ViewManager(this, rootWindow, menuView, WindowMode.MultiWindow);

        setTitle(props.getWindowTitle());
        setSize(1024, 768);
        setLocationRelativeTo(null);
        // The frame is shown only after the ViewManager exists, so it never appears without one.
        setVisible(true);
    }

    /**
     * Called by the ViewManager when a domain object view has been closed.
     */
    public void decrementOpenWindows() {
        // There is no check against going below zero.
        openWindows--;
    }

    @Override
    protected void setStatusText(String text) {
        status.setText(text == null ? " " : text);
    }

    @Override
    public void internalCreateWindow(Object domainObjectOrProtoClass, JPanel[] panels, Component initiatingComponent) {
        viewManager.createView(domainObjectOrProtoClass, panels, initiatingComponent);
        // Counted only after createView returns; if it throws, the window is not counted.
        openWindows++;
        // the new view's title and the group choice of its tabs are taken from the object
        DisplaySyncManager.synchronizeGUI();
        // Defaults are set after the GUI has been synchronized with the object.
        SwingUtil.setDefaults(domainObjectOrProtoClass, this);
    }

    @Override
    public boolean internalCloseWindow(Object domainObject, Component initiatingComponent) {
        return viewManager.closeView(domainObject, initiatingComponent);
    }

    @Override
    public boolean internalRestoreWindow(Object domainObjectOrProtoClass, Component initiatingComponent) {
        boolean restored = viewManager.restoreView(domainObjectOrProtoClass, initiatingComponent);
        if (restored) {
            // Defaults are set only when an open view was found and restored.
            SwingUtil.setDefaults(domainObjectOrProtoClass, this);
        }
        return restored;
    }

    /**
     * Starts the docking root frame with one menu offering the domain types named by the arguments
     * (fully qualified class names; an unknown name throws ClassNotFoundException).
     */
    public static void main(String[] args) throws Exception {
        Class<?>[] rootDomainTypes = new Class[args.length];
        // Class.forName also initializes each class, so its static initializers run here.
        for (int i = 0; i < args.length; i++) rootDomainTypes[i] = Class.forName(args[i]);

        // The menu spec has an empty title.
        new RootFrame(new MenuSpec("", rootDomainTypes));
    }
}
