package garvavex;

import garvavex.guiadapter.ElementNotFoundException;
import garvavex.guiadapter.ModalOperation;

import java.util.Collection;

/**
 * The services the GUI offers to domain code: binding, dialogs, messages, modal windows, the
 * status line, selection and validity state, closing windows and exit.
 * Get the current one with <code>new WindowOperation().getGUIService()</code>.
 */
public interface GUIServiceI {

    /** Kind of a message, decides its icon and default title. */
    enum MessageType {
        /**
         * The type decides the icon and the default title that WindowManagerSPI.message falls back
         * to on a null title.
         */
        INFO, ERROR, WARNING
    }

    /** Buttons offered by a confirmation dialog. */
    enum ConfirmType {
        /**
         * OK_CANCEL is answered with OK or CANCEL, and YES_NO with YES or NO.
         */
        OK_CANCEL, YES_NO
    }

    /** Answer of a confirmation dialog; closing the dialog counts as CANCEL or NO. */
    enum ConfirmResult {
        OK, CANCEL, YES, NO
    }

    /** Binds a domain object to a view (a JPanel) without completeness check. */
    void bind(Object domainObject, Object view);

    /** Binds a domain object to a view as part of a modal operation (may be null). */
    void bind(Object domainObject, Object view, ModalOperation modalResult);

    /** Binds a domain object to a view; with checkCompleteness every property needs a component. */
    void bind(Object domainObject, Object view, boolean checkCompleteness) throws ElementNotFoundException;

    /** Binds a domain object to a view as part of a modal operation (may be null). */
    void bind(Object domainObject, Object view, ModalOperation modalResult, boolean checkCompleteness)
            throws ElementNotFoundException;

    /** Asks an OK/Cancel question without title. */
    ConfirmResult confirm(String question);

    /** Asks an OK/Cancel question. */
    ConfirmResult confirm(String title, String question);

    /** Asks a question with the given buttons. */
    ConfirmResult confirm(String title, String question, ConfirmType ctype);

    /** @return the first panel of the forms of the named domain class, or null */
    Object createView(String domainName);

    /** Shows a domain object in a new window, placed relative to the anchor component (may be null). */
    void display(Object domainObject, Object anchor);

    /** Selects an element of a displayed array. */
    boolean select(Object[] domainObjects, int multiSelectMode);

    /** Selects an element of a displayed collection. */
    boolean select(Collection<?> domainObjects, int multiSelectMode);

    /** @return the selected indices of a displayed array */
    int[] selected(Object[] domainObjects);

    /** @return the selected indices of a displayed collection */
    int[] selected(Collection<?> domainObjects);

    /** Shows an information message. */
    void message(String message);

    /** Shows an information message. */
    void message(String title, String message);

    /** Shows a message of the given type. */
    void message(String title, String message, MessageType mtype);

    /**
     * Shows an error message without a title.
     */
    void errorMessage(String message);

    /**
     * Shows an error message.
     */
    void errorMessage(String title, String message);

    /**
     * Shows an information message without a title.
     */
    void infoMessage(String message);

    /**
     * Shows an information message.
     */
    void infoMessage(String title, String message);

    /**
     * Shows a warning message without a title.
     */
    void warningMessage(String message);

    /**
     * Shows a warning message.
     */
    void warningMessage(String title, String message);

    /** Shows a domain object or prototype class in a modal dialog. @return the modal result */
    Object modal(Object domainObjectOrProtoClass);

    /** Shows a domain object or prototype class in a modal dialog of the given size. @return the modal result */
    Object modal(Object domainObjectOrProtoClass, int width, int height);

    /** Shows a domain object or prototype class in a modal dialog. @return the modal result */
    Object modal(Object domainObjectOrProtoClass, boolean modalClosingBehavior);

    /**
     * Shows a domain object or prototype class in a modal dialog.
     *
     * @param width width of the dialog, 0 for the preferred width
     * @param height height of the dialog, 0 for the preferred height
     * @param modalClosingBehavior true: a button without @Closer decision ends the dialog
     * @return the modal result
     */
    Object modal(Object domainObjectOrProtoClass, int width, int height, boolean modalClosingBehavior);

    /** Shows a text in the status line; null clears it. */
    void status(String text);

    /** @return true if the input of the domain object's windows is valid */
    boolean valid(Object domainObject);

    /** @return true if the domain object was changed through the GUI */
    boolean touched(Object domainObject);

    /**
     * Clears the touched state of the domain object, so that touched reports false until the next
     * change through the GUI.
     */
    void untouch(Object domainObject);

    /**
     * Marks the domain object as changed, as if it had been edited through the GUI.
     */
    void touch(Object domainObject);

    /** Ends the GUI. */
    void exit();

    /** Closes the window of the domain object. */
    void closeWindow(Object domainObject);

    /** @return the current GUI session */
    GUISessionI getSession();
}
