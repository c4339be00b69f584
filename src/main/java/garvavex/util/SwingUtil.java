package garvavex.util;

import garvavex.domain.DomainClassAccessorI;
import garvavex.domain.DomainObjectOrProtoClass;
import garvavex.guiadapter.ElementNotFoundException;
import garvavex.swing.AbstractRootFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Provides some utility functions for Swing.
 */
public class SwingUtil {
    
    /**
     * Set the default button and put the focus into the first editable text field.
     * @param domainObjectOrProtoClass  the instance or prototype class to which
     *   the GUI belongs where to set the default properties.
     * @param comp  the GUI container component to which the default properties 
     *   are to be set, or its parent (if top-level).
     */
    public static void setDefaults(Object domainObjectOrProtoClass, Container comp) {
        // Focus is requested first; both steps run on the calling thread, but the focus step only
        // queues its search, so it runs after the default button is set.
        setDefaultFocus(domainObjectOrProtoClass, comp);
        setDefaultButton(domainObjectOrProtoClass, comp);
    }
    
    /**
     * Put the focus into the first visible, enabled, editable and focusable named text component. 
     * To defer that task until the GUI is initialized and displayed, this method makes use of 
     * <code>SwingUtilities.invokeLater()</code>. 
     * @param domainObject  the domain object to which the GUI belongs where to set the default 
     *   properties, or its (class-) proxy from which the GUI was generated. 
     * @param comp  the GUI container component to which the default properties are to be set,
     *   or its parent (if top-level).
     */
    private static void setDefaultFocus(Object domainObject, final Container comp) {
        // Deferred to the event dispatch thread so the search sees the components once the GUI is
        // laid out and showing; the cast below assumes the focus identifier only matches text
        // components.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JTextComponent focusComponent = (JTextComponent) SwingUtil.findGUIComponent(
                        comp, null, DEFAULT_FOCUS_IDENTIFIER);
                if (focusComponent != null) {
                    // Without the focus, the selection is removed once the focus has arrived;
                    // with the focus already there, it is removed right away.
                    if (!focusComponent.hasFocus()) {  // if focus was not yet reached
                        // The listener is shared and removes itself after one use, so adding it
                        // again before focus arrives registers it twice on the same component.
                        focusComponent.addFocusListener(SELECTION_ONCE_REMOVER);
                        focusComponent.requestFocusInWindow();
                    } else {
                        // Start and end both 0 put the caret at the beginning with nothing
                        // selected, undoing any select-all done when the field got focus.
                        focusComponent.setSelectionStart(0);  // set cursor to 0
                        focusComponent.setSelectionEnd(0);
                    }
                }
            }
        });
    }
    
    /** Identify a showing, default-capable button named after one of the target methods. */
    private static final TargetComponentIdentifier DEFAULT_BUTTON_IDENTIFIER = new TargetComponentIdentifier() {
        public boolean isTargetComponent(Component comp, Method[] targetMethods) {
            // Unnamed buttons never match, because the match compares the component name against
            // method names.
            if (comp == null || !(comp instanceof JButton) || comp.getName() == null)
                return false;
            JButton btn = (JButton) comp;
            // Only showing buttons count, so buttons on hidden tabs or in unshown panels are
            // skipped and a later match may win.
            if (btn.isShowing() && btn.isDefaultCapable()) {
                // the button's name is the name of the method it is bound to
                for (Method m : targetMethods) {
                    if (m.getName().equals(comp.getName()))
                        return true;
                }
            }
            return false;
        }
    };

    /** Identify the first focusable GUI component which is editable text. */
    private static final TargetComponentIdentifier DEFAULT_FOCUS_IDENTIFIER = new TargetComponentIdentifier() {
        public boolean isTargetComponent(Component comp, Method[] targetMethods) {
            // Only named text components are eligible; the first match in traversal order wins, so
            // component order decides which field gets focus.
            if (comp == null || !(comp instanceof JTextComponent) || comp.getName() == null)
                return false;
            JTextComponent txtComp = (JTextComponent) comp;
            return txtComp.isVisible() && txtComp.isEnabled() && 
                    txtComp.isEditable() && txtComp.isFocusable();
        }
    };
    
    /** Remove the selection once after the focus was gained, then unregister itself. */
    private static final FocusListener SELECTION_ONCE_REMOVER = new FocusListener() {
		public void focusGained(FocusEvent e) {
		    // The selection is removed later on the event dispatch thread,
		    // after the focus handling is done.
	        SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// The event is captured by the inner runnable, which requires it to be
					// effectively final.
					JTextComponent comp = (JTextComponent) e.getComponent();
					comp.setSelectionStart(0);
					comp.setSelectionEnd(0);
	                // Removing the listener here makes the selection reset happen once per
	                // setDefaultFocus call, not on every later focus gain.
	                comp.removeFocusListener(SELECTION_ONCE_REMOVER);
	            }
	        });
		}
		public void focusLost(FocusEvent e) {
		}
	};

	/** Set which button is to be the default-button<br>
	 * The default-button is the first showing, default-capable button named after one of the
	 * button methods of the domain object's class. If none is found, there is no default button. 
	 * @param domainObjectOrProtoClass  the domain object to which the GUI belongs where to set the
	 *   default button, or its (class-) proxy from which the GUI was generated. 
	 * @param comp  the GUI component to which the default button is to be set,
	 *   or its parent (if top-level).
	 */
	public static void setDefaultButton(Object domainObjectOrProtoClass, Container comp) {
	    JRootPane rootPane;
		// A frame has no parent to walk up to, so its own root pane is used and the button search
		// starts there rather than at the frame itself.
		if (comp instanceof JFrame) {
		    rootPane = ((JFrame) comp).getRootPane();  // for frames, the search starts at the root pane
		    comp = rootPane;
		} else {
		    rootPane = findRootPane(domainObjectOrProtoClass, comp); 
		}
		// Without a root pane nothing is changed, so an earlier default button stays in place.
		if (rootPane != null) {  // there is no root pane until the GUI is added to a frame or dialog
			DomainClassAccessorI accessor = DomainObjectOrProtoClass.toReferenceRoot(domainObjectOrProtoClass);
			Method[] buttonMethods = ReflectionUtil.extractButtonMethods(accessor);
			JButton defaultButton = (JButton) SwingUtil.findGUIComponent(comp, buttonMethods, DEFAULT_BUTTON_IDENTIFIER);
			// May pass null when no button matches, which clears any previous default button.
			rootPane.setDefaultButton(defaultButton);
		}
	}
	
	/**
	 * Reset the default button of the given top-level frame to <code>null</code>, i.e. repeal some 
	 * earlier set default button.
	 */
	public static void resetDefaultButton(AbstractRootFrame frame) {
		frame.getRootPane().setDefaultButton(null);
    }
	
    /**
     * Find a list of one or several GUI components by walking through a list of root panels, 
     * and consider the <code>name</code> properties of the components.
     * @param gui  the GUI (as array of root panels) where to search the GUI element. 
     * @param name  the (unique) name of the GUI element to be found.  
     * @return a List of found GUI elements (larger 0 elements)
     * @throws ElementNotFoundException  if the element is not found
     */
    public static List<JComponent> findGUIComponents(JPanel[] gui, String name) throws ElementNotFoundException {
        // Every root panel is searched, and each contributes at most its first match.
        ArrayList<JComponent> result = new ArrayList<JComponent>();
        for (JPanel panel : gui) {
            JComponent jc = SwingUtil.findGUIComponent(panel, name);
            if (jc != null)
                result.add(jc);
        }
        // An empty result is reported as an exception, never returned as an empty list.
        if (result.size() == 0)
            throw new ElementNotFoundException(name);
        return result;
    }

    /**
     * Find a GUI component by walking through a list of root panels, and consider the
     * <code>name</code> properties of the components.
     * @param gui  the GUI (as array of root panels) where to search the GUI element. 
     * @param name  the (unique) name of the GUI element to be found.  
     * @return the found GUI element
     * @throws ElementNotFoundException  if the element is not found
     */
    public static JComponent findGUIComponent(JPanel[] gui, String name) throws ElementNotFoundException {
        for (JPanel panel : gui) {
            JComponent jc = SwingUtil.findGUIComponent(panel, name);
            if (jc != null)
                return jc;
        }
        // Panels are searched in array order and the first hit is returned; an empty array always
        // throws.
        throw new ElementNotFoundException(name);
    }
    
    /**
     * Find a GUI component by walking through the given container, and consider the
     * <code>name</code> properties of the components.
     * Scroll panes are searched through their viewport's view, tabbed panes through their tabs.
     * @param container  the container (e.g. a panel) where to search the GUI element. 
     * @param name  the (unique) name of the GUI element to be found.  
     * @return the found GUI element or <code>null</code> if element not found.
     */
    public static JComponent findGUIComponent(Container container, String name) {
        for (Component c : container.getComponents()) {
            // A matching name returns the component even if it is a container, so its children are
            // not searched; the cast fails if the match is not a JComponent.
            if (c.getName() != null && c.getName().equals(name))
                return (JComponent) c;
            else if (c instanceof JScrollPane) {  // search the scroll pane's view
                c = ((JScrollPane) c).getViewport().getView();
                if (c != null && c.getName() != null && c.getName().equals(name))
                    return (JComponent) c;
                // A view that is a container other than a JPanel is only checked by name, not
                // searched further.
                if (c instanceof JPanel) {  // if view is a panel, it is traversed again
                    JComponent jc = SwingUtil.findGUIComponent((JPanel) c, name);
                    if (jc != null)
                        return jc;
                }
            }
            else if (c instanceof JTabbedPane) {
                // iterating over tabs as subcomponents of the tabbed pane that contain other objects
                JTabbedPane tabbedPane = (JTabbedPane) c;
                for (int i = 0, tabCount = tabbedPane.getTabCount(); i < tabCount; i++) {
                    c = tabbedPane.getComponentAt(i);
                    // Tab contents are checked by name first and then searched recursively, so
                    // nested panels inside tabs are found.
                    if ( c.getName() != null && c.getName().equals(name)) {
                        return (JComponent) c;
                    }
                    if (c instanceof Container) {
                        JComponent jc = SwingUtil.findGUIComponent((Container) c, name);
                        if (jc != null)
                            return jc;
                    }
                }
            }
            else if (c instanceof JPanel) {
                JComponent jc = SwingUtil.findGUIComponent((JPanel) c, name);
                if (jc != null)
                    return jc;
            }
        }
        // Null here means not found; only the array overloads turn that into an exception.
        return null;
    }

    /** 
     * Find the component by walking through the given container, letting the given identifier
     * decide which component matches. 
     * @param container  the container (e.g. a panel) where to search the GUI element. 
     * @param targetMethods  the methods passed to the identifier for the match
     * @param identifier  decides whether a component is the one looked for
     * @return the found component or <code>null</code> if not found.
     */
    public static Component findGUIComponent(Container container, Method[] targetMethods, TargetComponentIdentifier identifier) {
        for (Component c : container.getComponents()) {
            // The identifier is asked first, so any component, including a scroll pane or tabbed
            // pane, can itself be the match.
            if (identifier.isTargetComponent(c, targetMethods)) {
                return c;
            }
            else if (c instanceof JScrollPane) {  // search the scroll pane's view
                // The view may be null; the identifiers shown return false for null, and a null
                // view is not a container, so the search moves on.
                c = ((JScrollPane) c).getViewport().getView();
                if (identifier.isTargetComponent(c, targetMethods)) {
                    return c;
                }
                if (c instanceof Container) {
                    Component target = SwingUtil.findGUIComponent((Container) c, targetMethods, identifier);
                    if (target != null)
                        return target;
                }
            }
            else if (c instanceof JTabbedPane) {
                // iterating over tabs as subcomponents of the tabbed pane that contain other objects
                JTabbedPane tabbedPane = (JTabbedPane) c;
                for (int i = 0, tabCount = tabbedPane.getTabCount(); i < tabCount; i++) {
                    Component tabComponent = tabbedPane.getComponentAt(i);
                    if (identifier.isTargetComponent(tabComponent, targetMethods)) {
                        return tabComponent;
                    }
                    if (tabComponent instanceof Container) {
                        // This recursion is passed the tabbed pane c rather than tabComponent, so
                        // every tab triggers a search of the whole tabbed pane.
                        Component target = SwingUtil.findGUIComponent((Container) c, targetMethods, identifier);
                        if (target != null)
                            return target;
                    }
                }
            }
            else if (c instanceof Container) {
                Component target = SwingUtil.findGUIComponent((Container) c, targetMethods, identifier);
                if (target != null)
                    return target;
            }
        }
        return null;
    }

    // Decides which component a component search is looking for.
    public static interface TargetComponentIdentifier {
        /** Check whether the given component is the target component that one is looking for. */
        public boolean isTargetComponent(Component comp, Method[] targetMethods);
    }

    /** Find the corresponding root pane which might belong to an internal frame, a frame or a dialog. */
    private static JRootPane findRootPane(Object domainObjectOrProtoClass, Component comp) {
        // first, try to find its (top-level) dialog or frame
        while (comp != null) {
            // Walks up the parent chain to the nearest internal frame, frame or dialog; a component
            // not yet added to one yields null.
            if (comp instanceof JInternalFrame)
                return ((JInternalFrame) comp).getRootPane();
            if (comp instanceof JFrame)
                return ((JFrame) comp).getRootPane();
            if (comp instanceof JDialog)
                return ((JDialog) comp).getRootPane();
            comp = comp.getParent();        
        }
        return null;
    }

    /**
     * Set an icon to the given button, which is derived from the domain object.
     */
    public static void setIcon(JButton menuitemButton, Object domainObject) {
        DomainProperties domainProps = new DomainProperties();
        String iconPath = domainProps.getIcon(domainObject);
        if (iconPath != null)
            menuitemButton.setIcon(SwingUtil.getIcon(iconPath));
    }

    /**
     * Get a tab icon derived from the domain object's thumbnail.
     * @return the icon, or <code>null</code> if there is no thumbnail
     */
    public static Icon getTabIcon(Object domainObject) {
        DomainProperties domainProps = new DomainProperties();
        String iconPath = domainProps.getThumbnail(domainObject);
        if (iconPath != null)
            return SwingUtil.getIcon(iconPath);
        return null;
    }
    
    public static Icon getIcon(String iconPath) {
        // try to find the icon in the classpath (this includes the jar files)
        URL iconUrl = ClassLoader.getSystemResource(iconPath);
        if (iconUrl != null)
            return new ImageIcon(iconUrl);
        // try to find the icon in the filesystem
        return new ImageIcon(iconPath);
    }

}
