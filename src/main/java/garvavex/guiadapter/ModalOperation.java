package garvavex.guiadapter;

import garvavex.guiadapter.simulation.Simulation;
import garvavex.util.ReflectionUtil;
import garvavex.util.WindowCloseProcedure;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/** enables GUI Activators to call other GUI objects or modal dialogs during their processing */
public class ModalOperation extends WindowAdapter {
    private JDialog dialog;

    private Object result;

    private Object currentObjectOrProtoClass;

    private JPanel view;

    private boolean modalClosingBehavior;

    /** connects the ModalOperation to a JDialog */
    public ModalOperation(JDialog dialog, boolean modalClosingBehavior) {
        this.dialog = dialog;
        this.modalClosingBehavior = modalClosingBehavior;
        // DO_NOTHING_ON_CLOSE routes the header close button through windowClosing, which can keep
        // the dialog open.
        this.dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(this);
    }

    public boolean getModalClosingBehavior() {
        return modalClosingBehavior;
    }

    /** @return the current value of the modal result */
    public Object getResult() {
        return result;
    }

    /** shows the view in the modal dialog
     * 
     * @param currentObjectOrProtoClass domain object or prototype class the view is currently set
     *        to
     * @param view view to display in the dialog
     * @param width preferred width of dialog window
     * @param height preferred height of dialog window */
    public void begin(Object currentObjectOrProtoClass, JPanel view, int width, int height) {
        this.currentObjectOrProtoClass = currentObjectOrProtoClass;
        this.view = view;
        dialog.setTitle(ReflectionUtil.toTitle(currentObjectOrProtoClass));
        dialog.getContentPane().add(view);
        // A non-positive width or height means preferred size plus a margin. Example: a preferred
        // size of 400x300 gives 410x330.
        if (width <= 0)
            width = view.getPreferredSize().width + 10; // add a few for borders
        if (height <= 0)
            height = view.getPreferredSize().height + 30; // add a number of pixels for header
        dialog.setBounds(0, 0, width, height);
        dialog.setLocationRelativeTo(null); // centers the dialog on the screen
        // The dialog is made modal before it is shown, so setVisible(true) blocks until end or
        // windowClosing hides it.
        dialog.setModal(true);
        dialog.setVisible(true);
    }

    /** step through multiple operation objects during one modal session
     * 
     * @param nextObjectOrProtoClass domain object or prototype class of next view
     * @param nextView new view element to replace current one */
    public void step(Object nextObjectOrProtoClass, JPanel nextView) {
        // The outgoing object is dropped before its view is replaced. The visibility toggle of the
        // content pane is used to refresh the display.
        dropCurrentObject();
        dialog.getContentPane().remove(view);
        currentObjectOrProtoClass = nextObjectOrProtoClass;
        view = nextView;
        dialog.getContentPane().add(view);
        dialog.getContentPane().setVisible(false);
        dialog.getContentPane().setVisible(true);
        dialog.setTitle(ReflectionUtil.toTitle(currentObjectOrProtoClass));
    }

    /** closes the dialog, keeping the given result */
    public void end(Object result) {
        // The result is stored before hiding, so it is available once begin returns.
        this.result = result;
        dialog.setVisible(false);
        dropCurrentObject();
    }

    /** synchronizes the GUI when the dialog opens */
    public void windowOpened(WindowEvent event) {
        super.windowOpened(event);
        DisplaySyncManager.synchronizeGUI();
    }

    /** handles window closing via the header button */
    public void windowClosing(WindowEvent event) {
        try {
            // An InvocationTargetException from the close procedure keeps the dialog open and the
            // current object undropped.
            Simulation.warn(currentObjectOrProtoClass);
            new WindowCloseProcedure().close(currentObjectOrProtoClass, view);
        } catch (InvocationTargetException itx) {
            return; // window stays open
        }
        super.windowClosing(event);
        dialog.setVisible(false);
        dropCurrentObject();
    }

    /** sequel of display object drop procedure common to regular windows and modal dialog windows */
    public void dropCurrentObject() {
        // Shared by step, end and windowClosing.
        Simulation.warn(currentObjectOrProtoClass);
        DisplaySyncManager.drop(currentObjectOrProtoClass);
    }

}
