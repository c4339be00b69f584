package garvavex.guiadapter;

import java.util.List;

import javax.swing.JComponent;

/** remembers the synchronizer whose GUI component triggered a synchronization */
public class LastSynchronizerToConsider {

    public SynchronizerI lastSync = null;

    public final Object synchronizationTrigger;

    public LastSynchronizerToConsider(Object synchronizationTrigger) {
        this.synchronizationTrigger = synchronizationTrigger;
    }

    /** specific model synch by sync class
     * 
     * @param genericHead root panel of generic GUI or dialog
     * @param relevantSyncs list of Synchronizers of the current MVC segment */
    @SuppressWarnings("deprecation")
    public boolean synchronizeModel(JComponent genericHead, List<SynchronizerI> relevantSyncs) {
        // If no synchronizer matched the trigger, there is nothing to validate and the model
        // counts as valid.
        if (lastSync == null)
            return true;
        else {
            Boolean componentValid =
                    DisplaySyncManager.synchronizeModelElement(genericHead, lastSync, relevantSyncs);
            // A null result from synchronizeModelElement counts as valid.
            return componentValid == null ? true : componentValid.booleanValue();
        }
    }

    public boolean defer(SynchronizerI sync) {
        // Compares by identity with the trigger. A match is recorded as lastSync, and a later
        // match replaces it.
        if (sync.guiComponent() == synchronizationTrigger) {
            lastSync = sync;
            return true;
        } else
            return false;
    }
}
