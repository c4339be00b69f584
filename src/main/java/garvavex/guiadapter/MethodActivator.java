/*
 * Runs a domain method when its button is clicked, after first pushing the window's input into the
 * model. actionPerformed records the event source as trigger, and windowValid synchronizes the
 * model for the generic head containing the button. For forced methods, windowValid reverts
 * invalid input as the Forced annotation specifies, then refreshes all activators with the
 * outcome. With disableByMessage, the disabler is checked at click time instead of disabling the
 * button. model2gui derives the button's enabled state, visibility and tooltip.
 */
package garvavex.guiadapter;

import garvavex.WindowOperation;
import garvavex.annotations.Forced;
import garvavex.domain.DomainObjectReference;
import garvavex.guibuilder.ObjectPanelFactory;
import garvavex.util.AnnotationHelper;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComponent;

/** activator that invokes a domain method when its button is pressed */
public class MethodActivator extends AbstractMethodActivator {

    public MethodActivator(DomainObjectReference reference, String methodName, JButton comp,
            ModalOperation modal, boolean disableByMessage) {
        super(reference, methodName, comp, modal, disableByMessage);
    }

    public MethodActivator(ConnectionReplication replication, MethodActivator prototype) {
        super(replication, prototype);
    }

    @Override
    public ConnectedI replicate(ConnectionReplication replication) {
        return new MethodActivator(replication, this);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            // The trigger is cleared again in the finally block, also after the early return or an
            // exception.
            new WindowOperation().triggeredBy(event.getSource());
            if (windowValid()) {
                if (desc.disableByMessage) {
                    // the disabler is checked on click, reporting its message instead of
                    // invoking the method
                    Object domainObject = domainObjectRef.getDomainObject();
                    String disabledMessage = invokeDisabler(domainObject);
                    if (disabledMessage != null) {
                        new WindowOperation().reportConstraintViolation(domainObject,
                            disabledMessage, null);
                        // Skips invokeMethod; the disabler's message has already been reported.
                        return;
                    }
                }
                invokeMethod(getMethodTargetObject(""), event);
            }
        } finally {
            new WindowOperation().triggeredBy(null);
        }
    }

    /** @return true if validation didn't find input errors or forced Activators reverted invalid
     *         input */
    protected boolean windowValid() {
        JComponent genericHead = ObjectPanelFactory.findGenericHead(button);
        domainObjectRef.getDomainObject();
        boolean inputValid =
                DisplaySyncManager.synchronizeModel(domainObjectRef.getRoot(), genericHead, true);
        // Only forced activators try reverting invalid input; others just report invalidity.
        if (!inputValid && desc.forced) {
            Forced forcedAnnotation =
                    (new AnnotationHelper(desc.method)).getAnnotation(Forced.class);
            inputValid =
                    DisplaySyncManager.revertInvalidInput(domainObjectRef.getRoot(), genericHead,
                        forcedAnnotation.value());
            // Once the revert makes input valid, the stale status message is cleared.
            if (inputValid)
                new WindowOperation().getGUIService().status(null);
        }
        // Runs in both cases so every activator reflects the resulting validity.
        DisplaySyncManager.synchronizeActivators(domainObjectRef.getRoot(), genericHead,
            inputValid);
        return inputValid;
    }

    /** sets enabled state, visibility and tooltip of the button from the domain model */
    protected void model2gui(boolean guiValid) {
        String disableMessage = null;
        // Because && binds tighter than ||, the button is enabled if a method exists and either
        // disableByMessage is set or (guiValid or forced) holds, the reference isn't disabled and
        // the disabler returns null. Short-circuiting means disableMessage is assigned only when
        // the disabler actually runs; e.g. guiValid=false, forced=false leaves it null, so no
        // disable tooltip is shown.
        button.setEnabled(desc.method != null && (desc.disableByMessage || (guiValid || desc.forced)
                && !domainObjectRef.isDisabled() && (disableMessage =// deliberate assignment
                        invokeDisabler(domainObjectRef.getDomainObject())) == null));
        // Hidden if preset hidden or the hider returns any non-null value.
        button.setVisible(desc.method != null && !desc.presetHidden
                && invokeHider(domainObjectRef.getDomainObject()) == null);
        setTooltip(disableMessage);
    }

}
