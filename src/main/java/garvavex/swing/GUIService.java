/*
 * Gives the application one entry point for GUI work by handing each call to another part of the
 * program. The overloads of each operation fill in defaults and converge on the most specific one:
 * a null title, OK_CANCEL for confirm, INFO for messages, no modal operation and no completeness
 * check for bind. The only state is the root frame passed at construction. Binding, view building
 * and illustration use a fresh helper object per call, while selection, validity and touch state
 * go through static DisplaySyncManager methods, so they are shared rather than held per instance.
 */
package garvavex.swing;

import com.jformdesigner.model.FormModel;

import garvavex.GUIServiceI;
import garvavex.GUISessionI;
import garvavex.WindowOperation;
import garvavex.guiadapter.Connector;
import garvavex.guiadapter.DisplaySyncManager;
import garvavex.guiadapter.ElementNotFoundException;
import garvavex.guiadapter.ModalOperation;
import garvavex.guibuilder.DomainObjectVisualizer;
import garvavex.guibuilder.FormModelFactory;
import garvavex.guibuilder.ObjectPanelFactory;
import garvavex.util.DefaultSevereExceptionHandler;

import java.awt.Component;
import java.util.Collection;

import javax.swing.JPanel;

/**
 * Swing implementation of the <code>GUIServiceI</code> interface.
 * Dialogs, modal windows and the status line are delegated to the root frame,
 * binding goes to the Connector and selection and validity state to the
 * DisplaySyncManager.
 */
public class GUIService implements GUIServiceI {
    /**
     * Set only by the constructor and used for every confirm, message, modal, status, exit and
     * close-window call.
     */
    protected AbstractRootFrame rootFrame;

    public GUIService(AbstractRootFrame rootFrame) {
        this.rootFrame = rootFrame;
    }

    public void bind(Object domainObject, Object view) {
        bind(domainObject, view, null);
    }

    /**
     * Completeness checking is switched off here, so the checked exception is not expected; if it
     * is thrown anyway it goes to the default severe handler rather than to the caller.
     */
    public void bind(Object domainObject, Object view, ModalOperation modalResult) {
        try {
            bind(domainObject, view, modalResult, false);
        } catch (ElementNotFoundException enfx) {
            // We should never come here
            DefaultSevereExceptionHandler.handler().process("Unexpected Exception", enfx);
        }
    }

    public void bind(Object domainObject,
                     Object view,
                     boolean checkCompleteness)
                                  throws ElementNotFoundException {
        bind(domainObject, view, null, checkCompleteness);
    }

    /**
     * The view must be a JPanel, or the cast fails with ClassCastException; it is wrapped as a
     * one-element array because Connector takes an array of panels.
     */
    public void bind(Object domainObject,
                     Object view,
                     ModalOperation modalResult,
                     boolean checkCompleteness)
                                  throws ElementNotFoundException {
        new Connector().connect(domainObject,
                                new JPanel[] { (JPanel)view },
                                modalResult, checkCompleteness);
    }

    public ConfirmResult confirm(String question) {
        return confirm(null, question);
    }

    public ConfirmResult confirm(String title, String question) {
        return confirm(title, question, ConfirmType.OK_CANCEL);
    }

    /**
     * Every confirm overload ends here; confirm("Save?") arrives as title null and type OK_CANCEL.
     */
    public ConfirmResult confirm(String title, String question, ConfirmType ctype) {
        return rootFrame.confirm(title, question, ctype);
    }

    /**
     * Returns null when the factory gives no models or no panels; otherwise only the first of the
     * created panels is returned.
     */
    public Object createView(String domainName) {
        FormModel[] models = new FormModelFactory().getModels(null, domainName);
        if (models == null)
            return null;
        Object[] panels = new ObjectPanelFactory().createPanels(models);
        return  panels == null ? null : panels[0];
    }

    /**
     * Displays the given domain object in an illustrative window.
     *
     * @param domainObject the domain object that shall be displayed
     * @param anchor an optional AWT component which tells the visualizer where to place the illustration window
     */
    public void display(Object domainObject, Object anchor) {
        // A null anchor passes this check and goes to the visualizer as a null Component; an
        // anchor such as a String is reported to the severe handler and nothing is shown.
        if (anchor != null && !(anchor instanceof Component)) {
            DefaultSevereExceptionHandler.handler().process(
                "Reference object " + anchor + " is not an AWT component");
            return;
        }
        new DomainObjectVisualizer().display(domainObject, (Component)anchor);
    }

    public boolean select(Object[] domainObjects, int multiSelectMode) {
        // The selection lives in DisplaySyncManager rather than in this instance, so every
        // GUIService sees the same selection.
        return DisplaySyncManager.select(domainObjects, multiSelectMode);
    }

    public boolean select(Collection<?> domainObjects, int multiSelectMode) {
        return DisplaySyncManager.select(domainObjects, multiSelectMode);
    }

    public int[] selected(Object[] domainObjects) {
        return DisplaySyncManager.selected(domainObjects);
    }

    public int[] selected(Collection<?> domainObjects) {
        return DisplaySyncManager.selected(domainObjects);
    }

    public void message(String message) {
        message(null, message);
    }

    public void message(String title, String message) {
        message(title, message, MessageType.INFO);
    }

    /**
     * Every message variant lands here: message(text) becomes title null with INFO, and
     * errorMessage and warningMessage only change the type.
     */
    public void message(String title, String message, MessageType mtype) {
        rootFrame.message(title, message, mtype);
    }

    public void errorMessage(String message) {
        errorMessage(null, message);
    }

    public void errorMessage(String title, String message) {
        message(title, message, MessageType.ERROR);
    }

    public void infoMessage(String message) {
        infoMessage(null, message);
    }

    public void infoMessage(String title, String message) {
        // Uses the two-argument message, which supplies INFO, so info messages are displayed
        // exactly like plain messages.
        message(title, message);
    }

    public void warningMessage(String message) {
        warningMessage(null, message);
    }

    public void warningMessage(String title, String message) {
        message(title, message, MessageType.WARNING);
    }

    public Object modal(Object domainObjectOrProtoClass) {
        return rootFrame.modal(domainObjectOrProtoClass);
    }

    public Object modal(Object domainObjectOrProtoClass, int width, int height) {
        // The size-only variant always passes true as the closing behaviour.
        return rootFrame.modal(domainObjectOrProtoClass, width, height, true);
    }

    public Object modal(Object domainObjectOrProtoClass, boolean modalClosingBehavior) {
        return rootFrame.modal(domainObjectOrProtoClass, modalClosingBehavior);
    }

    public Object modal(Object domainObjectOrProtoClass, int width, int height, boolean modalClosingBehavior) {
        return rootFrame.modal(domainObjectOrProtoClass, width, height, modalClosingBehavior);
    }

    public void status(String text) {
        rootFrame.status(text);
    }

    public boolean valid(Object domainObject) {
        // Validity and touched flags are read from and written to DisplaySyncManager; this class
        // keeps no copy of them.
        return DisplaySyncManager.valid(domainObject);
    }

    public boolean touched(Object domainObject) {
        return DisplaySyncManager.touched(domainObject);
    }

    public void untouch(Object domainObject) {
        DisplaySyncManager.untouch(domainObject);
    }

    public void touch(Object domainObject) {
        DisplaySyncManager.touch(domainObject);
    }

    /**
     * Exiting goes through the root frame, which disposes itself and ends the program (under
     * AjaxSwing only the client).
     */
    public void exit() {
        rootFrame.exit();
    }

    public void closeWindow(Object domainObject) {
        // The second argument is always null for closes started through this service.
        rootFrame.closeWindow(domainObject, null);
    }

    public GUISessionI getSession() {
        // The session comes from WindowOperation, not from the root frame.
        return WindowOperation.getSession();
    }

}
