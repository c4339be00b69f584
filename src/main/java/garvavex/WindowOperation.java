package garvavex;

import garvavex.domain.DomainObjectOrProtoClass;
import garvavex.swing.AbstractRootFrame;
import garvavex.swing.GUIService;
import garvavex.swing.GUISessionExI;
import garvavex.swing.LocalGUISession;
import garvavex.swing.help.HelpFactory;
import garvavex.util.DefaultSevereExceptionHandler;
import garvavex.util.ReflectionUtil;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JComponent;

/**
 * Entry point to the current GUI session and its window manager. The instance methods hand on to
 * the window manager of the session (the root frame); without one they do the plain thing.
 */
public class WindowOperation {

    /** Session key of the component that triggered the current action. */
    private static final String TRIGGER = "garvavex.trigger";

    /** Session of the last created root frame, or a local session when there is none. */
    private static GUISessionExI session;

    /**
     * Makes the session of a new root frame the current one.
     *
     * @param rootFrameSession the session holding the root frame as window manager
     */
    public static void register(GUISessionExI rootFrameSession) {
        // Replaces any session in use, including a local one created before, for all instances.
        session = rootFrameSession;
    }

    /** @return the current session; a local one is created when no root frame exists */
    public static GUISessionExI getSessionX() {
        // Until a root frame registers, the first access creates a local session and keeps it.
        if (session == null) {
            session = new LocalGUISession();
        }
        return session;
    }

    /** @return the current session */
    public static GUISessionI getSession() {
        return getSessionX();
    }

    /** @return the window manager of the current session, or null */
    protected WindowManagerSPI getWindowManager() {
        // A local session may have no window manager; every caller below handles null.
        return getSessionX().getWindowManager();
    }

    /** @return the GUI service of the current root frame */
    public GUIServiceI getGUIService() {
        WindowManagerSPI windowManager = getWindowManager();
        // GUIService gets null when there is no window manager or it is not an AbstractRootFrame.
        return new GUIService(windowManager instanceof AbstractRootFrame ? (AbstractRootFrame) windowManager : null);
    }

    /**
     * Marks the component that triggers the following operations.
     *
     * @param trigger the triggering component, null resets it
     * @return this
     */
    public WindowOperation triggeredBy(Object trigger) {
        // The trigger lives in the session, so every WindowOperation instance sees the same one.
        getSessionX().put(TRIGGER, trigger);
        return this;
    }

    /** @return the component that triggered the current action, or null */
    public Object getTrigger() {
        return getSessionX().get(TRIGGER);
    }

    /**
     * Reports invalid input or a refused action in the status line.
     *
     * @param domainObject the domain object concerned, or null
     * @param message the report, null clears it
     * @param comp the component concerned, or null
     */
    public void reportConstraintViolation(Object domainObject, String message, Component comp) {
        WindowManagerSPI windowManager = getWindowManager();
        if (windowManager != null) {
            windowManager.status(message);
        } else if (message != null) {
            // Without a window manager only non-null reports are printed; a null report has
            // nothing to clear.
            System.err.println(message);
        }
    }

    /**
     * Shows the message of an exception thrown by a domain method in an error message.
     *
     * @param domainObject the domain object whose method failed, or null
     * @param x the exception; of an InvocationTargetException its cause is shown
     * @param comp the component the message relates to, or null for the trigger
     */
    public void reportMethodException(Object domainObject, Throwable x, Component comp) {
        // Only one level is unwrapped. An InvocationTargetException without a cause is shown
        // itself.
        Throwable cause = x instanceof InvocationTargetException && x.getCause() != null ? x.getCause() : x;
        // Falls back to toString for exceptions without a message, e.g. a bare
        // NullPointerException shows its class name.
        String message = cause.getMessage() != null ? cause.getMessage() : cause.toString();
        WindowManagerSPI windowManager = getWindowManager();
        // Without a window manager the message goes to stderr without a title.
        if (windowManager == null) {
            System.err.println(message);
            return;
        }
        String title = domainObject != null ? ReflectionUtil.toTitle(domainObject) : null;
        Object trigger = getTrigger();
        // The given component temporarily becomes the trigger, which the message relates to when
        // shown.
        if (comp != null) triggeredBy(comp);
        try {
            windowManager.message(title, message, GUIServiceI.MessageType.ERROR);
        } finally {
            // Restores the previous trigger, null included, even if showing the message throws.
            triggeredBy(trigger);
        }
    }

    /**
     * Closes the window of a domain object.
     *
     * @return false if closing was refused or there is no window manager
     */
    public boolean closeWindow(Object domainObject, Component initiating) {
        WindowManagerSPI windowManager = getWindowManager();
        // Without a window manager nothing is closed and false is returned.
        return windowManager != null && windowManager.closeWindow(domainObject, initiating);
    }

    /**
     * Brings the window of a domain object or prototype class to the front.
     *
     * @return true if the window was found
     */
    public boolean restoreWindow(Object domainObjectOrProtoClass, Component initiating) {
        WindowManagerSPI windowManager = getWindowManager();
        return windowManager != null && windowManager.restoreWindow(domainObjectOrProtoClass, initiating);
    }

    /**
     * Opens a window for a domain object or prototype class (or restores its open window).
     *
     * @param anchor the component the new window relates to, or null
     */
    public void createWindow(Object domainObjectOrProtoClass, Component anchor) {
        WindowManagerSPI windowManager = getWindowManager();
        if (windowManager == null) {
            // The handler's result is thrown, so this method never returns normally without a root
            // frame.
            throw DefaultSevereExceptionHandler.handler().process("No root frame to show " + domainObjectOrProtoClass + " in");
        }
        windowManager.createWindow(domainObjectOrProtoClass, anchor);
    }

    /**
     * Prepares an input component before it is connected.
     *
     * @return the component to use, possibly a replacement
     */
    public JComponent prepare(JComponent comp, Method setter) {
        WindowManagerSPI windowManager = getWindowManager();
        // Without a window manager the component is used unchanged.
        return windowManager != null ? windowManager.prepare(comp, setter) : comp;
    }

    /** Applies input restrictions to a component; null lifts them. */
    public void restrict(JComponent comp, EditRestrictions restrictions) {
        WindowManagerSPI windowManager = getWindowManager();
        if (windowManager != null) {
            windowManager.restrict(comp, restrictions);
        } else {
            // Without a window manager the restrictions are applied to the component directly.
            AbstractRootFrame.restrictTextComponent(comp, restrictions);
        }
    }

    /**
     * Lifts the input restrictions of a text component and puts the example input in.
     *
     * @return true if the example input was put in
     */
    public boolean unrestrict(JComponent comp, String exampleInput) {
        WindowManagerSPI windowManager = getWindowManager();
        return windowManager != null ? windowManager.unrestrict(comp, exampleInput)
                                     : AbstractRootFrame.unrestrictTextComponent(comp, exampleInput);
    }

    /** @return true if the component is visible to the user */
    public boolean isShowing(JComponent comp) {
        WindowManagerSPI windowManager = getWindowManager();
        return windowManager != null ? windowManager.isShowing(comp) : comp.isShowing();
    }

    /** Shows the help page of the domain object's class. */
    public void displayHelp(Object domainObject) {
        WindowManagerSPI windowManager = getWindowManager();
        if (windowManager != null) {
            windowManager.displayHelp(domainObject);
        } else {
            // A null domain object leads to a null domain class here.
            HelpFactory.getInstance().displayHelp(DomainObjectOrProtoClass.extractDomainClass(domainObject));
        }
    }
}
