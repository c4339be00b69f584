package garvavex;

import java.awt.Component;
import java.lang.reflect.Method;

import javax.swing.JComponent;

/**
 * The window manager of a GUI session (the root frame). WindowOperation hands its window
 * operations on to the window manager stored in the current session.
 */
public interface WindowManagerSPI {

    /**
     * Closes the window of a domain object.
     *
     * @param domainObject the domain object or prototype class shown in the window
     * @param initiating the component that asked for closing, or null
     * @return false if closing was refused
     */
    boolean closeWindow(Object domainObject, Component initiating);

    /**
     * Brings the window of a domain object to the front.
     *
     * @return true if the window was found
     */
    boolean restoreWindow(Object domainObjectOrProtoClass, Component initiating);

    /**
     * Opens a window for a domain object or prototype class, or restores it if it is open already.
     *
     * @param anchor the component the new window relates to, or null
     */
    void createWindow(Object domainObjectOrProtoClass, Component anchor);

    /**
     * Prepares an input component before it is connected.
     *
     * @param setter the setter the component is bound to, or null
     * @return the component to use, possibly a replacement
     */
    JComponent prepare(JComponent comp, Method setter);

    /** Applies input restrictions to a component; null lifts them. */
    void restrict(JComponent comp, EditRestrictions restrictions);

    /**
     * Lifts the input restrictions of a text component and puts the example input in.
     *
     * @return true if the example input was put in
     */
    boolean unrestrict(JComponent comp, String exampleInput);

    /** @return true if the component is visible to the user */
    boolean isShowing(JComponent comp);

    /** Shows the help page of the domain object's class. */
    void displayHelp(Object domainObject);

    /** Shows a message to the user; a null title means the type's default title. */
    void message(String title, String message, GUIServiceI.MessageType type);

    /** Shows a text in the status line; null clears it. */
    void status(String text);
}
