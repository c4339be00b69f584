package garvavex.guiadapter;

import garvavex.WindowOperation;
import garvavex.annotations.Closer;
import garvavex.annotations.Forced;
import garvavex.annotations.Modal;
import garvavex.domain.DomainClassAccessorI;
import garvavex.domain.DomainObjectDecoration;
import garvavex.domain.DomainObjectReference;
import garvavex.guiadapter.simulation.SimulationMethodActivator;
import garvavex.guibuilder.DomainObjectVisualizer;
import garvavex.guibuilder.ObjectPanelFactory;
import garvavex.util.AnnotationHelper;
import garvavex.util.DomainProperties;
import garvavex.util.ReflectionUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Links a method of a domain object to a specific {@link javax.swing.JButton} in the view. 
 * On activation of the button, the method is invoked.
 *
 */
public abstract class AbstractMethodActivator implements ActionListener, ConnectedI {
	
	protected	JButton						button;
	protected DomainObjectReference	domainObjectRef; // dedicated domain object
    private DomainObjectDecoration decoration; // annotations on domainObjectRef

	protected MethodDescriptor desc;

	protected ModalOperation modal;

	protected boolean closeAfterInvocation;		
	
	/**
	 * Prepares a button in a form linking it to a button method of a certain 
	 * domain object.
	 * 
	 * @param domainObjectRef Domain object reference.
	 * @param methodName Name of button method to be linked to if unambiguous.
	 * @param comp Button used to turn it into a method activator.
	 * @param modal Modal operation if any.
	 * @param disableByMessage <code>true</code>: In case of inactivity, disable button and explain why by tooltip.
	 * 						   <code>false</code>: Only hide button separately from other fields in group if inactive.
	 */ 
	protected AbstractMethodActivator(
		DomainObjectReference domainObjectRef, 
		String methodName,
		JButton comp,
		ModalOperation modal,
		boolean disableByMessage
		) {
		// The method is resolved by name on the domain class. No control provider is given and the
		// double-click shortcut is off.
		this(
            domainObjectRef,
            null,
            ReflectionUtil.findMethod(
               domainObjectRef.getDomainClass(), methodName),
            comp,
            modal,
            false, 
            disableByMessage
        );
	}
	
	/**
	 * Prepares a button for use as a method activator. It points to a method 
	 * of a specific domain object.
	 * 
	 * @param domainObjectRef Domain object reference.
	 * @param controlProvider Optional domain object reference for dynamic disabler and hider evaluation.
	 * @param method Method reference for the method to be activated if unambiguous.
	 * @param comp Button used to turn it into a method activator.
	 * @param modal Modal operation if any.
	 * @param onDoubleClick if true, doubleclick shortcut allowed.
	 * @param disableByMessage <code>true</code>: In case of inactivity, disable button and explain why by tooltip.
	 * 						   <code>false</code>: Only hide button separately from other fields in group if inactive.
	 */ 
	protected AbstractMethodActivator(
		DomainObjectReference domainObjectRef, 
		DomainObjectReference controlProvider,
		Method method,
		JButton comp,
		ModalOperation modal,
		boolean onDoubleClick, 
		boolean disableByMessage
		) {			

        desc = new MethodDescriptor();
		this.modal = modal;
		button = comp;
		// A button that is invisible at construction counts as preset hidden; no hider is looked
		// up for it.
		desc.presetHidden = !comp.isVisible();
		this.domainObjectRef = domainObjectRef;
		desc.onDoubleClick = onDoubleClick;
		desc.disableByMessage = disableByMessage;
		// The original tooltip is kept so that setTooltip can restore it whenever no disable
		// message applies.
		desc.staticTooltip = comp.getToolTipText();
		desc.simulationMode = new DomainProperties(domainObjectRef.getDomainClass()).isSimulationMode();

		// A statically disabled reference gets no method, control methods or action listener, so
		// the button never invokes anything.
		if (domainObjectRef.isStaticallyDisabled()) {
			desc.method = null;
			return;
		}

		desc.method = domainObjectRef.findMethodAccessor(method);
		// This must follow the method lookup: modality and control-method lookups below read
		// desc.method.
		desc.forced = new AnnotationHelper(desc.method).isAnnotationPresent(Forced.class);
        checkMethodModality(desc);
        desc.disabler = findControlMethod(controlProvider, "disable");
		if (! desc.presetHidden) desc.hider =  findControlMethod(controlProvider, "hide");
        desc.closer = isCloser(domainObjectRef, method);
		closeAfterInvocation = closeAfterInvocation(desc.closer, modal);
		// The listener is registered last, once the descriptor is complete.
		comp.addActionListener(this);
	}
	  
	public static void checkMethodModality(MethodDescriptor desc) {
		Modal modalAnnotation = (new AnnotationHelper(desc.method)).getAnnotation(Modal.class);
		if (modalAnnotation != null) {
            desc.modal = true;
			desc.modalClosingBehavior = modalAnnotation.value();
		}
	}

    public void postInit() {
		DisplaySyncManager.registerActivator(this, domainObjectRef.getRoot());
	}


	protected  AbstractMethodActivator(ConnectionReplication replication, AbstractMethodActivator prototype) {

        // The replicant shares the prototype's descriptor object instead of resolving the method
        // again.
        button = (JButton)replication.findReplicant(prototype.button);
        domainObjectRef = replication.replicate(prototype.domainObjectRef);
        modal = replication.getModal();
        desc = prototype.desc;

        if (!domainObjectRef.isStaticallyDisabled()) {
            button.addActionListener(this);
            closeAfterInvocation = closeAfterInvocation(desc.closer, modal);
        }
    }

	/**
	 * Only the reference and the modal operation are swapped; the action listener added earlier
	 * stays in place.
	 */
	public void reconnect(ReConnection reconnection) {
		domainObjectRef = reconnection.replicate(domainObjectRef);
		modal = reconnection.getModal();
		DisplaySyncManager.registerActivator(this, domainObjectRef.getRoot());
	}
	
	
	/**
	 * Without a control provider, the class holding the control method comes from the button's
	 * decoration. The method is looked up by prefix plus the activated method's name.
	 */
	protected Method findControlMethod(DomainObjectReference controlProvider, String methodPrefix) {
		Class controlClass = controlProvider != null 
	                    ? controlProvider.getDomainClass() 
	                    : decoration().getTargetClass(methodPrefix, domainObjectRef);
        return ReflectionUtil.findMethod(controlClass, methodPrefix, desc.method.getName());
	}

    /**
     * The decoration is resolved once, using the button's name, and then cached.
     */
    protected DomainObjectDecoration decoration() {
        if (decoration == null)
            decoration = domainObjectRef.getDecorationsAbsolute(button.getName());
        return decoration;
    }


	protected Boolean isCloser(DomainClassAccessorI classAccessor, Method method) {
		return isCloserMethod(classAccessor, method);
	}


    public static Boolean isCloserMethod(DomainClassAccessorI classAccessor, Method method ) {
		// check for @Closer on called method
		if ((new AnnotationHelper(method)).isAnnotationPresent(Closer.class)) return true;
		if (classAccessor != null) {
			// look for @Closer on other buttons of the same domain class
            Method [] methods =	ReflectionUtil.extractButtonMethods(classAccessor);	
			for (Method m : methods) {
				if ((new AnnotationHelper(m)).isAnnotationPresent(Closer.class)) return false;
			}
		}
		return null;
	}


    public static boolean closeAfterInvocation(Boolean isCloser,  ModalOperation modal) {
        // If closer status is undecided, the modal operation's closing behaviour decides; outside
        // a modal operation, the window stays open.
        if (isCloser != null)	return isCloser;
		return modal != null && modal.getModalClosingBehavior();
	}

	/** 
	 * Returns the target object of the control method denoted by <code>methodType</code>.
	 * 
	 * @param methodType method prefix denoting the control method, one of "hide", "disable" 
	 * @return Target object of the control method
	 */
	protected Object getMethodTargetObject(String methodType) {
        return decoration().getTarget(methodType, domainObjectRef);
	}

	public abstract void actionPerformed(ActionEvent e);
		
	/**
	 * Finds out whether a method can be invoked depending on its input values and its 
	 * preconditions.
	 * 
	 * @param on Object is either hidden/disabled or just deactivated but not hidden/disabled, respectively.
	 */
	protected abstract void model2gui(boolean on);

	/**
	 * Invokes the linked method (or simulates it) and displays its result, either in a
	 * new window, a modal dialog or as the next step of the current modal operation.
	 * Closes the window or ends the modal operation if required.
	 */	 
	protected void invokeMethod(Object domainObject, ActionEvent event) {
        try {
            // In simulation mode the domain method is not called; a class or simulation instance
            // stands in for the result.
            Object returnValue = desc.simulationMode
                                 ? SimulationMethodActivator.extractClassOrSimulationInstance(desc.method)
                                 : ReflectionUtil.invokeMethodDisplayExceptions(desc.method, domainObject, null);
            // An Exception returned by the invocation stops processing: there is no display and no
            // closing.
            if (returnValue instanceof Exception) return;
            if (modal == null) {
                if (returnValue != null) {
                    try {
                        if (desc.modal)
                            (new WindowOperation()).getGUIService().modal(returnValue, 0, 0, desc.modalClosingBehavior);
                        else
                            (new DomainObjectVisualizer()).display(returnValue, (Component)event.getSource());
                    }
                    catch (Exception x) {
                        (new WindowOperation()).reportMethodException(domainObject, x, null);
                    }
                }
                // The window is closed even when displaying the result failed, since that failure
                // was only reported.
                if (closeAfterInvocation)
                    (new WindowOperation()).closeWindow(domainObjectRef.getRoot(), (Component)event.getSource());

            }
            else { // only single-view allowed as destination of modal wizard
                // Inside a modal operation, a closer ends the operation with the return value,
                // which is then not displayed.
                if (closeAfterInvocation)
                    modal.end(returnValue);
                else
                if (returnValue != null) {
                    try {
                        if (desc.modal)
                            (new WindowOperation()).getGUIService().modal(returnValue, 0, 0, desc.modalClosingBehavior);
                        else {
                            returnValue = (new ObjectPanelFactory()).wrap(returnValue);
                            JPanel[] objectPanels = (new ObjectPanelFactory()).createPanels(returnValue, modal);
                            // A modal step can show exactly one panel.
                            if (objectPanels.length != 1)
                                throw new IllegalArgumentException("Modal operation only supports single-view objects");
                            modal.step(returnValue, objectPanels[0]);
                        }
                    }
                    catch (Exception x) {
                        (new WindowOperation()).reportMethodException(domainObject, x, null);
                    }
                }
            }
        }
        finally {
            // The GUI is resynchronized even if the invocation throws.
            DisplaySyncManager.synchronizeGUI();
        }
	}

	protected String invokeControlMethod(Object domainObject, Method method, String methodPrefix) {
		if (method == null) return null;
        DomainObjectReference targetRef = decoration().getDecorator(methodPrefix);
        // A decorator registered for the prefix replaces the object on which the control method
        // runs.
        if (targetRef != null) domainObject = targetRef.getDomainObject();
		// Control methods must return a String or null; the result is the reason text for
		// disabling or hiding.
		return (String)ReflectionUtil.invokeMethod(method, domainObject, null);
	}
		
	/**
	 * Invokes a method disabler.
	 * 
	 * @param domainObject Object to be checked if possibly to disable the button method.
	 * @return <code>null</code> if object is allowed for the linked method (nothing to be disabled).
	 * Tooltip text explaining why inactive if inactive object (method not allowed for object passed). 
	 */
	protected String invokeDisabler(Object domainObject) {
		// With no domain object, the button is disabled with a translated message.
		if (domainObject == null)	return  (new DomainProperties()).getI18NFactory().getI18N().translate("validation.null.object");
			return invokeControlMethod(domainObject, desc.disabler, "disable");
	}
	
	protected void setTooltip(String disableMessage) {
		// Reads the current enabled state, so it must be called after that state is set. The
		// disable message shows only on a disabled button with a non-empty message.
		button.setToolTipText( 
			(!button.isEnabled() && disableMessage != null && disableMessage.length() > 0) 
			? disableMessage 
			: desc.staticTooltip
		);
	}
	
	protected String	invokeHider(Object domainObject) {
		// With no domain object, the button is never hidden.
		if (domainObject == null)	return null;
			return invokeControlMethod(domainObject, desc.hider, "hide");
	}

	public boolean acceptsFocusGenerally() {
		return true;
	}

	public JComponent getComponent() {
		return button;
	}

	public boolean acceptsFocusCurrently() {
		return button.isEnabled();
	}

	public DomainObjectReference getDomainObjectReference() {
		return domainObjectRef;
	}
}
