package garvavex.infonode;

import garvavex.GUIAdapter;
import garvavex.domain.DomainObjectOrProtoClass;
import garvavex.guibuilder.ObjectPanelFactory;
import garvavex.swing.WindowMode;
import garvavex.util.DomainProperties;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import net.infonode.docking.DockingWindow;
import net.infonode.docking.OperationAbortedException;
import net.infonode.docking.RootWindow;
import net.infonode.docking.SplitWindow;
import net.infonode.docking.TabWindow;
import net.infonode.docking.View;

public class ViewManager {

    private final RootFrame rootFrame;
    private final List<DomainObjectView> views = new ArrayList<DomainObjectView>();
    private final ViewFactory viewFactory;

    /** the main window of the application */
    private final RootWindow mainWindow;
    /** the main menu to replace the mainwindow if it has been closed. Null if no menu found. */
    private final DockingWindow mainMenu;

    private final WindowMode windowMode;
    
    /** the about view, shown when no other view is open */
    private DomainObjectView aboutView = null;
    /** the last split window between menu and workspace */
    private SplitWindow lastSplitWindow;
    /** if the menu is right of the workspace*/
    private boolean inverted;
    

    public ViewManager(RootFrame rootFrame, RootWindow mainWindow,
                       DockingWindow mainMenu, WindowMode windowMode) {
        this.rootFrame = rootFrame;
        // The factory has to exist before the about view is built below.
        viewFactory = new ViewFactory(this);
        this.mainWindow = mainWindow;
        this.mainMenu = mainMenu;
        this.windowMode = windowMode;

        Class<?> aboutDomainType = new DomainProperties().getAboutDomainType();
        if (aboutDomainType != null) {
            try {
                // Any exception is printed and startup continues. If it is thrown before the view
                // is created, aboutView stays null and no about view is ever shown.
                Object aboutDomainObject = aboutDomainType.newInstance();

                //wrap if necessary
                ObjectPanelFactory factory = new ObjectPanelFactory();
                aboutDomainObject = factory.wrap(aboutDomainObject);
                JPanel[] panels = factory.createPanels(aboutDomainObject, null);

                aboutView = viewFactory.createView(aboutDomainObject, panels, false);
                views.add(aboutView);
                // Forcing the main window puts the about view in place of the main window content
                // instead of into a tab.
                addInitialView(aboutView, aboutDomainType, true);
            } catch (Exception exc) {exc.printStackTrace();}
        }
    }


    /**
     * Restores the view for the given domain object if it is present in the docking window.
     * @return true if a view was found, false otherwise
     */
    public boolean restoreView(Object domainObjectOrProtoClass, Component initiatingComponent) {
        //the further View reflexive search is not necessary because the same instance is used
        //within "Focus-View-commands", so iteration over the list is sufficient
        DockingWindow view = findViewFromList(domainObjectOrProtoClass);
        if (view != null) {
            view.restoreFocus();
            return true;
        }
        return false;
    }

    /** 
     * Creates a view for the given domain object in the given docking window. 
     * Its state is determined by the given domain object.
     * The view is initially unsorted within the given window.
     */
    public void createView(Object domainObjectOrProtoClass, JPanel[] panels,
                           Component initiatingComponent) {
        //remove the about view
        if (aboutView != null && views.contains(aboutView)) {
            // Passing the about view as initiating component makes findDomainView return it
            // directly. The return value is ignored, so the view leaves the list even if closing
            // is aborted. No removing listener is attached to the about view, so it is removed
            // here.
            closeView(null, aboutView);
            views.remove(aboutView);
        }

        //show the title unless in single window mode without title
        DomainObjectView view = viewFactory.createView(domainObjectOrProtoClass,
                panels, windowMode != WindowMode.SingleWindowNoTitle);

        //and add it, sticky (left) or not sticky (append on the right)
        Class<?> domainType = DomainObjectOrProtoClass.extractDomainClass(domainObjectOrProtoClass);
        //search reflective only when initiating component present
        DockingWindow initiatingWindow = initiatingComponent != null ?
                viewFactory.findDomainView(initiatingComponent) : null;
        // Without a root window the view is placed as an initial view in the main window.
        RootWindow rootWindow = (initiatingWindow != null ? initiatingWindow.getRootWindow() : null);
        if (rootWindow != null) {
            DockingWindow referenceWindow =
                viewFactory.findViewReflective(rootWindow, domainType);

            //if no appropriate window was found, use the initiatingWindow
            if (referenceWindow == null)
                referenceWindow = initiatingWindow;

            // Not sticky, so the view is appended as the rightmost tab.
            addView(referenceWindow, view, false);
        }
        else {
            addInitialView(view, domainType, false);
        }

        views.add(view);

        //remove when closing
        view.addListener(new RemovingFromListDockingWindowAdapter(view));

        //close old view when mode is single
        if (windowMode != WindowMode.MultiWindow) {
            // In both single-window modes every other listed view is closed.
            for (DomainObjectView existingView : views) {
                if (existingView != view)
                    existingView.close();
            }
        }
    }


    /**
     * Adds an initial created view according to if a menu is present or not.
     * If a menu is present, simply the first window found with the given domain
     * class, or the first window present is used, or if none of these exists, then the
     * mainWindow itself is set as replacement.
     * @param view the view to be added
     * @param domainClass the domain class searched for when there is a main menu
     * @param forceMainWindow if true, the view is always added as sticky, empty window
     * in the main window (used for displaying the About-view)
     */
    public void addInitialView(View view, Class<?> domainClass, boolean forceMainWindow) {
        // Fallback order: a window of the same domain class, then any domain view, then replacing
        // the main window content.
        DockingWindow referenceWindow = viewFactory.findViewReflective(mainWindow, domainClass);
        if (referenceWindow != null && !forceMainWindow) {
            //add view in existing tab window, sticky because there's always a certain menu present
            addView(referenceWindow, view, true);
        }
        else {
            referenceWindow = viewFactory.findAnyDomainObjectView(mainWindow);
            if (referenceWindow != null && !forceMainWindow) {
                //add view in existing tab window, sticky because there's always a certain menu present
                addView(referenceWindow, view, true);
            }
            else { //no reference window exists
                //replace the split window on a side you shouldn't replace (by the menu):
                //just replace it, mainWindow itself shouldn't be replaced
                if (mainMenu != null) {
                    SplitWindow sw;
                    
                    // lastSplitWindow is only set when the last view closes, so the menu split
                    // window is reused instead of rebuilt.
                    if (lastSplitWindow != null) {
                        sw = lastSplitWindow;
                        // With one side empty, the side the menu was last on is restored from
                        // inverted.
                        if (lastSplitWindow.getLeftWindow() == null || 
                        	lastSplitWindow.getRightWindow() == null) {
                        	// use previous state
                        	if (inverted) {
                        		sw.setWindows(view, mainMenu);
                        	} else {
                        		sw.setWindows(mainMenu, view);
                        	}
                        } else {
                        	// If the menu is on neither side, the split window is kept unchanged
                        	// and inverted is not updated.
                        	if (sw.getLeftWindow().equals(mainMenu)) {
                                sw.setWindows(mainMenu, view);
                                inverted = false;
                            } else if (sw.getRightWindow().equals(mainMenu)) {
                                sw.setWindows(view, mainMenu);
                                inverted = true;
                            }                        	
                        }
                    }
                    else {
                        sw = new SplitWindow(true, mainMenu, view);
                        //set size:
                        float menuwidth = new DomainProperties().getMenuWidth();
                        // The menu width is a percentage; for example 25 puts the divider at 0.25.
                        sw.setDividerLocation(menuwidth / 100);
                    }
                    
                    mainWindow.setWindow(sw);
                }
                else {
                    mainWindow.setWindow(view);
                }
            }
        }
    }
    
    /**
     * Adds a view sorted to a specified window: if the window is a TabWindow
     * itself, a new tab is added with optional stickiness (leftmost or rightmost).
     * Otherwise, a new TabWindow is created containing the previous child window and
     * the new view added as a right tab.
     * @param initiatingWindow the window whose parent receives the new view
     * @param view the view to be added
     * @param sticky if true, the new view is added to the left, otherwise to the right
     */
    public void addView(DockingWindow initiatingWindow, View view, boolean sticky) {
        // The new view goes beside the reference window, so its parent decides where.
        DockingWindow parent = initiatingWindow.getWindowParent();

        // TabWindow?
        if (parent instanceof TabWindow) {
            // parent is a TabWindow
            TabWindow parentTabWindow = (TabWindow)parent;
            if (sticky)
                //add as tab with index 0 if sticky
                parentTabWindow.addTab(view, 0);
            else
                //add on the right ("append")
                parentTabWindow.addTab(view, parent.getChildWindowCount());
        }
        else if (parent instanceof SplitWindow) {
            // SW (or MW), can be only one child
            SplitWindow sw = (SplitWindow)parent;
            // The right side moves into a new TabWindow as its first tab, with the view second.
            // The left side stays, even when the reference window is the left one.
            DockingWindow lhs = sw.getLeftWindow();
            DockingWindow rhs = sw.getRightWindow();
            // create original's parent'
            TabWindow tw = new TabWindow();
            // simply add as new tab (left or right decision is unwanted here)
            tw.addTab(rhs, 0);
            tw.addTab(view);

            // setzen
            sw.setWindows(lhs, tw);
        }
        else {
            // Any other parent, including a RootWindow holding the view directly or null, throws.
            throw new RuntimeException("Unbekannter Windowparent: " + parent);
        }
    }

    /**
     * Closes the view initiated by the command that corresponds to the given
     * initiating component or domain object, if present.
     * @param domainObject the domain object being processed
     * @param initiatingComponent the component that issued the command corresponding to the view
     * to be closed
     * @return true if view has been closed or didn't exist, false if close abort happened
     */
    public boolean closeView(Object domainObject, Component initiatingComponent) {
        // The initiating component takes precedence. Without it, domainObject must be non-null
        // because the list search calls equals on it.
        DomainObjectView view = initiatingComponent != null ?
                viewFactory.findDomainView(initiatingComponent) : findViewFromList(domainObject);

        try {
            if (view != null) {
                // A listener vetoing the close makes closeWithAbort throw, which is reported as
                // false.
                view.closeWithAbort();
            }
            return true;
        }
        catch (OperationAbortedException oax) {
            return false;
        }
    }

    private DomainObjectView findViewFromList(Object domainObjectOrProtoClass) {
        for (DomainObjectView view : views) {
            // Match uses equals on the argument, which must be non-null.
            if (domainObjectOrProtoClass.equals(view.getDomainObjectOrProtoClass()))
                return view;
        }
        return null;
    }

    /**
     * Finds the first available split window directly above the given window, that
     * can be reused (deeply inside the hierarchy there are several split windows,
     * but only the outermost one collects the windows)
     *
     * @param window the window to find the split window for
     * @return the split window in which <code>window</code> is placed
     */
    private SplitWindow findSplitWindow(DockingWindow window) {
        // Nearest SplitWindow ancestor, or null when there is none.
        DockingWindow parent = window.getWindowParent();
        if (parent != null) {
            if (parent instanceof SplitWindow)
                //return the first available split window
                return (SplitWindow) parent;

            //continue the search
            return findSplitWindow(parent);
        }
        return null;
    }

    private class RemovingFromListDockingWindowAdapter extends PersistentDockingWindowAdapter {

        private final DomainObjectView view;

        public RemovingFromListDockingWindowAdapter(DomainObjectView view) {
            this.view = view;
        }

        @Override
        public void windowClosing(DockingWindow window) {
            views.remove(view);
            // With no menu, closing the last view ends the application.
            if (views.size() == 0 && mainMenu == null) {
                //exit if there is no menu that will leave the application alive otherwise
                new GUIAdapter().exit();
            }
            else if (aboutView != null && views.size() == 0){
                //determine the split window
                SplitWindow splitWindow = findSplitWindow(window);
                //replace it to the one available
                lastSplitWindow = splitWindow;

                // With the main window forced, the class passed only feeds a lookup whose result
                // is ignored.
                addInitialView(aboutView, aboutView.getDomainObjectOrProtoClass().getClass(),
                        //force always to be created in the mainWindow!
                        true);
                views.add(aboutView);
            }
        }
    }
    
    /**
     * Maintains the number of visible views in the RootFrame after dropping
     * a domain object view.
     */
    public void drop(Object domainObject) {
    	// Reference comparison: dropping the about view's own object does not change the count of
    	// open windows.
    	if (aboutView == null || aboutView.getDomainObjectOrProtoClass() != domainObject) {
    		rootFrame.decrementOpenWindows();
    	}
    }
}
