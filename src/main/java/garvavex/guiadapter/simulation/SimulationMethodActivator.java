package garvavex.guiadapter.simulation;

import garvavex.WindowOperation;
import garvavex.annotations.SimulationInstance;
import garvavex.domain.AbstractDomainReference;
import garvavex.guiadapter.AbstractMethodActivator;
import garvavex.guiadapter.MethodDescriptor;
import garvavex.guiadapter.ModalOperation;
import garvavex.guibuilder.DomainObjectVisualizer;
import garvavex.guibuilder.ObjectPanelFactory;
import garvavex.util.AnnotationHelper;
import garvavex.util.DefaultSevereExceptionHandler;
import garvavex.util.DomainProperties;
import garvavex.util.I18n;
import garvavex.util.ReflectionUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Takes over the duties of event handling for buttons responsible
 * for a method invocation.
 * 
 */
public class SimulationMethodActivator implements ActionListener {

    /** The method bound to {@link #button}. */
    protected Method method;

    /** Class containing all the relevant properties of {@link #method}. */
    protected MethodDescriptor desc;

    /** An optional modal operation is processed by the method. */
    protected ModalOperation modal;

    /** Shall the button-containing window be closed after method invocation? */
    protected boolean closeAfterInvocation;

    /** For adding the method invocation functionality to a button. */
    protected JButton button;

    /** The reference that contains the method we want as real button behavior. */
    protected AbstractDomainReference reference;


    /**
     * Extract all the relevant information from the supplied method and activate
     * the button such that the simulated result of the method is displayed
     * when the button is used.
     * <p>
     * If a modal operation is attached to the button,
     * we delegate work to the {@link #modal} object.
     * 
     * @param reference All relevant information for displaying components
     * 	corresponding to properties of the domainClass.
     * @param method The method whose simulated result is shown when the
     * 	button is used.
     * @param comp The button representing the method functionality on a GUI.
     * @param modal Container for information about a running modal operation,
     * 	or <code>null</code> if there is none.
     */
    protected SimulationMethodActivator(
            AbstractDomainReference reference, Method method,
            JButton comp, ModalOperation modal) {

        this.reference = reference;
        this.method = method;
        this.desc = new MethodDescriptor();
        this.modal = modal;
        this.button = comp;

        // either hide button completely at startup or disable and give visual feedback
        this.desc.presetHidden = ! comp.isVisible();
        this.desc.staticTooltip = comp.getToolTipText();
        // A statically disabled reference gets no method and no listener, so clicking the button
        // never runs anything.
        if (reference.isStaticallyDisabled()) {
            this.desc.method = null;
        } else {
            this.desc.method = method;
            // The modality flags set here are read later by the finish methods on every click.
            AbstractMethodActivator.checkMethodModality(desc);
            this.desc.closer = AbstractMethodActivator.isCloserMethod(reference, method);
            // Depends on both the closer flag and whether a modal operation was passed in.
            this.closeAfterInvocation = AbstractMethodActivator.closeAfterInvocation(desc.closer, modal);
            // Link method behavior into button:
            comp.addActionListener(this);
        }
    }

    /** Handle the execution of the method or the modal operation started with it. */
    public void actionPerformed(ActionEvent e) {
        try {
            // Methods that return an exception type only show an error message and never open a
            // mask.
            if (methodExecutionInteruptedByException())
                return;
            instantiatePrototypeMask(e);
        } catch (Exception x2) {
            // The stack trace is printed first, then the handler is given the exception.
            x2.printStackTrace();
            DefaultSevereExceptionHandler.handler().process(x2);
        }
    }

    /**
     * Throw error messages on screen if given method has "Exception" included in
     * signature.
     * 
     * Domain class methods that want to utilize this functionality have to return
     * an Exception class type directly.
     * 
     * @return Whether method execution stopped because of an exception return type.
     */
    protected boolean methodExecutionInteruptedByException() {
        // Only return types that are Exception or a subclass of it count.
        if (! Exception.class.isAssignableFrom(method.getReturnType()))
            return false;

        I18n i18n = new DomainProperties().getI18NFactory().getI18N(reference.getDomainClass());
        String title = ReflectionUtil.toTitle(reference.getDomainClass());
        WindowOperation wop = new WindowOperation().triggeredBy(button);
        Class<?> exceptionType = method.getReturnType();
        try {
            // Falls back to the type name if the exception can't be instantiated.
            Exception x = (Exception) exceptionType.newInstance();
            // A null message shows nothing, but the method still counts as interrupted.
            if (x.getMessage() != null) {
                String translated = i18n.translate(x.getMessage());
                wop.getGUIService().errorMessage(title, translated != null ? translated : x.getMessage());
            }
        } catch (Exception x) {
            // Reached when the type can't be instantiated, for example when it has no public
            // no-argument constructor. The type name is then used as the localization key.
            String translated = i18n.translate(exceptionType.getName());
            wop.getGUIService().errorMessage(title, translated != null ? translated : exceptionType.getName());
        }
        // True even when no message was displayed, so the caller always skips the mask.
        return true;
    }

    /**
     * Extract the prototype mask for the method's return type and display it
     * either in a modal or in a normal context.
     * 
     * @param e ActionEvent that triggered the method invocation. Its source is
     * 	used as the component the new window relates to.
     */
    protected void instantiatePrototypeMask(ActionEvent e)
			throws InstantiationException, IllegalAccessException,
					ClassNotFoundException, InvocationTargetException {

        // Either instantiated object or its placeholder class:
        Object domainObjectOrProtoClass = extractClassOrSimulationInstance(method);

        // A null modal means no modal operation is running.
        if (modal == null)
            finishMethodInNormalContext(domainObjectOrProtoClass, e);
        else
            finishMethodInModalContext(domainObjectOrProtoClass);
	}

    /**
     * Display newly created or refreshed modal feedback window.<br>
     * If the modal attribute of the used {@link Method} is set, it is shown in a
     * different window in the process.<br>
     * An attached closer {@link Method} ends the internal modal operation.
     * 
     * @param domainObjectOrProtoClass Placeholder class that will be instantiated
     * 	for the display or instantiated itself.
     */
    protected void finishMethodInModalContext(Object domainObjectOrProtoClass) {
        // A closer ends the modal operation before its result is shown. The result then goes into
        // a stand-alone window with no parent component.
        if (closeAfterInvocation) {
            modal.end(null);
            // Void methods yield Void.TYPE from getReturnType, so there is nothing to display. A
            // simulation instance is an object and never equals Void.TYPE.
            if (! domainObjectOrProtoClass.equals(Void.TYPE)) {
                DomainObjectVisualizer dpv = new DomainObjectVisualizer();
                dpv.display(domainObjectOrProtoClass, null);
            }
        } else if (! domainObjectOrProtoClass.equals(Void.TYPE)) {
            if (desc.modal) {
                new WindowOperation().getGUIService().modal(domainObjectOrProtoClass, 0, 0, desc.modalClosingBehavior);
            } else { // step with placeholder class
                // The placeholder is wrapped before the panels are built, and the wrapped object
                // is what the modal step receives.
                Object wrappedObject = new ObjectPanelFactory().wrap(domainObjectOrProtoClass);
                ObjectPanelFactory objectPanelFactory = new ObjectPanelFactory();
                JPanel[] objectPanels = objectPanelFactory.createPanels(wrappedObject, modal);
                // A modal step can show just one panel.
                if (objectPanels.length != 1)
                    throw new IllegalArgumentException(
                            "Modal operation only supports single-view objects");
                modal.step(wrappedObject, objectPanels[0]);
            }
        }
    }

    /**
     * Display newly created prototype mask window.<br>
     * If the modal attribute of the used {@link Method} is set, it is shown in a
     * modal window, otherwise in a window related to the event's source.<br>
     * An attached closer {@link Method} triggers closing the window afterwards.
     * 
     * @param domainObjectOrProtoClass Placeholder class that will be instantiated
     * 	for the display or instantiated itself.
     * @param e ActionEvent that triggered the method invocation, usually a button
     * 	push.
     */
    protected void finishMethodInNormalContext(Object domainObjectOrProtoClass, ActionEvent e)
            		throws IllegalAccessException, InvocationTargetException {

        // Void methods show nothing, but the closing step below still runs.
        if (! domainObjectOrProtoClass.equals(Void.TYPE)) {
            if (desc.modal)
                new WindowOperation().getGUIService().modal(domainObjectOrProtoClass, 0, 0, desc.modalClosingBehavior);
            else {
                DomainObjectVisualizer dpv = new DomainObjectVisualizer();
                // The event source must be a Component; the new window is related to it.
                dpv.display(domainObjectOrProtoClass, (Component)e.getSource());
            }
        }
        // The window is closed after the result is displayed.
        if (closeAfterInvocation)
            new WindowOperation().closeWindow(reference.getDomainClass(), (Component)e.getSource());
    }


    /**
     * Prototype mask access.
     * 
     * Takes class type or simulation instance
     * the method's return value might be marked with.
     * 
     * @param method Method that returns the class or instance.
     * @return Either the return value's placeholder class if a corresponding
     * 	{@link SimulationInstance} wasn't set or the
     * 	simulation instance retrieved from the return type's class or an
     * 	explicitly mentioned container class with fields and/or methods containing
     * 	given instance.
     */
    public static Object extractClassOrSimulationInstance(Method method) {
        Class<?> domainClass = method.getReturnType();
        // An annotation on the method takes precedence over one on the return type's class.
        SimulationInstance simulation = new AnnotationHelper(method).getAnnotation(SimulationInstance.class);
        if (simulation == null) // fall back to class annotation, if available.
        	simulation = new AnnotationHelper(domainClass).getAnnotation(SimulationInstance.class);
        if (simulation != null) // simulation instance available
            return extractSimulationInstance(simulation, domainClass);

        // Without an annotation the return type class itself is the placeholder.
        return domainClass;
    }

    /**
     * Retrieve named instance given by {@link SimulationInstance} annotation.
     * 
     * @param domainClass Either the home class of the instance or the class
     * 	containing the field or getter holding the instance.
     * @return Whatever is referenced in the public static fields or getters of the
     * 	class, or <code>domainClass</code> if nothing is found.
     */
    public static Object extractSimulationInstance(
    					SimulationInstance simulation, Class<?> domainClass) {
        Class<?> simulationInstanceContainer = domainClass;
        try {
            // The annotation's own class serves as the default container value and means "use
            // domainClass".
            if (simulation.container() != SimulationInstance.class)
                simulationInstanceContainer = simulation.container();
        	Object o;
            try { // public field
                // getField finds only public fields. get(null) reads a static field's value.
                Field instanceField = simulationInstanceContainer.getField(simulation.value());
                return instanceField.get(null);
            } catch (NoSuchFieldException nsfx) { // no public field
            	// Try public getter method:
                String getterMethodName = "get" + ReflectionUtil.firstUp(simulation.value());
                try {
					// The getter must be public, take no arguments and be static, because it is
					// invoked with a null target.
					Method instanceGetter = simulationInstanceContainer.getMethod(getterMethodName);
					o = instanceGetter.invoke(null);
				} catch (NoSuchMethodException nsmx) {
                    System.err.println("No static instance '" + simulation.value() +
                            "' accessible in class '" + simulationInstanceContainer.getName() + "'");
                    // Falling back to domainClass makes the caller treat the result as a
                    // placeholder class.
                    return domainClass;
				}
            }
            return o;
        } catch (InvocationTargetException itx) {
        	// An exception thrown inside the getter arrives wrapped here. The handler's return
        	// value is what gets thrown.
        	throw DefaultSevereExceptionHandler.handler().process(itx);
        } catch (IllegalAccessException iax) {
        	throw DefaultSevereExceptionHandler.handler().process(iax);
        }
    }
}
