package garvavex.util;

import garvavex.WindowOperation;
import garvavex.domain.DomainObjectReference;
import garvavex.guiadapter.DisplaySyncManager;
import garvavex.guibuilder.ObjectPanelFactory;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * Close a GUI window (panel) by calling the domain object's default closer method,
 * after synchronizing the window's input into the domain object.
 */
public class WindowCloseProcedure
implements SwingUtil.TargetComponentIdentifier {

	/**
	 * Close the window panel by invoking the default closer of the domain object.
	 * @param domainObject  the model instance which is shown in the dialog window panel to close
	 * @param container  the window panel to close
	 */
	public void close(Object domainObject, Container container) 
    throws InvocationTargetException {
    	DomainObjectReference ref = new DomainObjectReference(domainObject);
    	// get the default closer
    	Method defaultCloser = ReflectionUtil.findDefaultCloser(ref);
    	if (defaultCloser != null) {
        	try {
        		// mark the following calls as triggered by the window until the closer has run
        		WindowOperation wo = new WindowOperation();
        	    // The trigger is cleared in the finally block, so later operations are not
        	    // attributed to this window even when the closer throws.
        	    wo.triggeredBy(container);
        	    // Synchronize the view that contains the button bound to the default closer;
        	    // without such a button, synchronize all generic panel heads.
                JButton button = findButton(container, defaultCloser);
                // Only the generic head that encloses the closer's button is synchronized before
                // the closer runs, so its input reaches the domain object first.
                if (button != null) {
                    // sync the comp that belongs to the button and the domainObject. 
                    DisplaySyncManager.synchronizeModel(domainObject, ObjectPanelFactory.findGenericHead(button), true);
                }
                else {  // synchronize all potential generic panelheads and their respective view
                    syncAllGenericSubHeads(container, domainObject);
                }
                // invoke the default closer method manually
        		defaultCloser.invoke(domainObject, (Object[]) null);
        	}
               catch (IllegalAccessException iax) {
            	   // The handler's result is thrown, so the method never returns normally on an
            	   // access error.
            	   throw DefaultSevereExceptionHandler.handler().process(iax);
               } catch (InvocationTargetException itx) {
            	   // The failure is reported for the window before the original exception is
            	   // rethrown to the caller.
            	   new WindowOperation().reportMethodException(domainObject, itx.getTargetException(), container);
                   throw itx;
               } finally {
            	 new WindowOperation().triggeredBy(null);
               }
    	}
    }
	
    /**
     * Iterate over all components, and for each that is identified as generic sub-panelhead,
     * perform the data synchronization.
     */
    protected void syncAllGenericSubHeads(Container componentOrContainer, Object domainObject) {
        // synchronize the component if it is a generic sub-panelhead
        if (componentOrContainer instanceof JComponent
        && ((JComponent) componentOrContainer).getClientProperty("garvavex.generic.panel") != null) {
            // Once a generic panel head is synchronized its children are not searched, so nested
            // heads inside it are not synchronized separately.
            DisplaySyncManager.synchronizeModel(domainObject, (JComponent) componentOrContainer, true);
        }
        // and check recursively among all sub-components
        else 
            for (Component child : componentOrContainer.getComponents()) {
                if (child instanceof Container) {
                    syncAllGenericSubHeads((Container) child, domainObject);
                }
            }
    }

    /** Find any button of the views panel linked to a named method. */
    protected JButton findButton(Container container, Method m) {
        // This object acts as the identifier; unlike the default-button search, it also matches
        // hidden and non-default-capable buttons.
        return (JButton) SwingUtil.findGUIComponent(container, new Method[]{m}, this);
    }

    /** Identify any button of the views panel as linked to a named method. */
    public boolean isTargetComponent(Component comp, Method[] targetMethods) {
        // Unnamed buttons never match, since the name must equal the bound method's name.
        if (comp == null || !(comp instanceof JButton) || comp.getName() == null)
            return false;
        // the button's name is the name of the method it is bound to
        for (Method m : targetMethods) {
            if (m.getName().equals(comp.getName()))
                return true;
        }
        return false;
    }

}
