/*
 * Keeps, per GUI session, a registry from domain objects, matched by identity, to the
 * synchronizers and method activators that display them, and drives model-to-GUI and GUI-to-model
 * passes over it. The register, drop and synchronizeGUI operations first ask
 * PendingSyncOperation.working whether the call is taken over, returning at once if so, and
 * otherwise finish with PendingSyncOperation.next(). synchronizeGUI refreshes fields, retries
 * invalid ones and gathers per-window validity, which synchronizeActivators then hands to the
 * activators. synchronizeModel pushes field input into the model for one window and defers the
 * triggering field.
 */
package garvavex.guiadapter;

import garvavex.WindowOperation;
import garvavex.guiadapter.simulation.Simulation;
import garvavex.guibuilder.ObjectPanelFactory;
import garvavex.swing.GUISessionExI;
import garvavex.util.DefaultSevereExceptionHandler;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;

/**
 * all synchronizer, which are used to synchronize gui components with model objects are managed here.
 * They are grouped to their respective model object. The synchronizers take care of synchronisation
 * and of consistency checking. 
 * <p>
 * This class is the entry point for all synchronisation operations, like {@link #touched}, 
 * {@link #synchronizeGUI}, {@link #synchronizeModel}, {@link #revertInvalidInput}, {@link #drop} ...
 * Other clients can use this class to access this operations.
 */
public class DisplaySyncManager {

    /**
     * Map key that compares the wrapped domain object or prototype class by identity, so two equal
     * but distinct objects get separate entries.
     */
    public static class DomainObjectKey {
        Object domainObjectOrProtoClass;
        
        DomainObjectKey(Object domainObjectOrProtoClass) {
            this.domainObjectOrProtoClass = domainObjectOrProtoClass;
        }
        
        @Override
        public boolean equals(Object rhs) {
            return domainObjectOrProtoClass == ((DomainObjectKey) rhs).domainObjectOrProtoClass;
        }
        
        @Override
        public int hashCode() {
            return System.identityHashCode(domainObjectOrProtoClass);
        }
    }
    
    /**
     * Operation names handed to PendingSyncOperation to identify which call is being gated.
     */
    private interface SyncOp {
        String registerSynchronizer = "registerSynchronizer";
        String registerActivator = "registerActivator";
        String synchronizeGUI = "synchronizeGUI";
        String drop = "drop";
    }
    
    /**
     * Created lazily and stored in the current session, so each session sees its own registry.
     */
    private static Map<DomainObjectKey, Set<SynchronizerI>> getSyncmap() {
        final GUISessionExI session = WindowOperation.getSessionX();
        if (session.getSyncmap() == null) {
            session.putSyncmap(new HashMap<DomainObjectKey, Set<SynchronizerI>>());
        }
        return session.getSyncmap();
    }
    
    private static Map<DomainObjectKey, Set<AbstractMethodActivator>> getActivatormap() {
        final GUISessionExI session = WindowOperation.getSessionX();
        if (session.getActivatormap() == null) {
            session.putActivatormap(new HashMap<DomainObjectKey, Set<AbstractMethodActivator>>()); 
        }
        return session.getActivatormap();
    }
    
    public static void registerSynchronizer(SynchronizerI sync, Object domainObjectOrProtoClass) {
        Simulation.warn(domainObjectOrProtoClass);
        if (PendingSyncOperation.working(SyncOp.registerSynchronizer, sync, domainObjectOrProtoClass)) return;
        
        DomainObjectKey key = new DomainObjectKey(domainObjectOrProtoClass);
        Set<SynchronizerI> syncs = getSyncmap().get(key);
        if (syncs == null) {
            syncs = new HashSet<SynchronizerI>();
            getSyncmap().put(key, syncs);
        }
        // The value is a set, so registering the same synchronizer instance again leaves one
        // entry.
        syncs.add(sync);
        
        PendingSyncOperation.next();
    }
    
    public static void registerActivator(AbstractMethodActivator activator, Object domainObject) {
        if (PendingSyncOperation.working(SyncOp.registerActivator, activator, domainObject)) return;
        
        DomainObjectKey key = new DomainObjectKey(domainObject);
        Set<AbstractMethodActivator> activators = getActivatormap().get(key);
        if (activators == null) {
            activators = new HashSet<AbstractMethodActivator>();
            getActivatormap().put(key, activators);
        }
        activators.add(activator);
        
        PendingSyncOperation.next();
    }
    
    public static void drop(Object domainObject) {
        if (PendingSyncOperation.working(SyncOp.drop, domainObject)) return;
        
        DomainObjectKey key = new DomainObjectKey(domainObject);
        // Synchronizers are removed and told to drop, while the activators are only removed from
        // the map.
        Set<SynchronizerI> syncs = getSyncmap().remove(key);
        if (syncs != null) {
            for (SynchronizerI sync : syncs) {
                sync.drop();
            }
        }
        getActivatormap().remove(key);
        
        PendingSyncOperation.next();
    }
    
    public static void synchronizeGUI() {
        synchronizeGUI(null);
    }
    
    public static void synchronizeTitles() {
        // Refreshes only title synchronizers across all objects, without the head filter or the
        // pending-operation gate.
        for (Map.Entry<DomainObjectKey, Set<SynchronizerI>> syncs: getSyncmap().entrySet()) {
            for (SynchronizerI sync : syncs.getValue()) {
                if (sync instanceof TitleSynchronizerI) {
                    sync.model2validgui();
                }
            }
        }
    }
    
    /**
     * A null head covers every registered synchronizer; otherwise only those whose component lies
     * inside head take part.
     */
    public static void synchronizeGUI(Component head) {
        if (PendingSyncOperation.working(SyncOp.synchronizeGUI, head)) return;
        
        for (Map.Entry<DomainObjectKey, Set<SynchronizerI>> syncs: getSyncmap().entrySet()) {
            Map<JComponent, Boolean> windowStates = new HashMap<JComponent, Boolean>();
            
            Set<SynchronizerI> revalidatedSynchronizers = new HashSet<SynchronizerI>();
            // Passes repeat while a pass turned an invalid field valid through a silent gui2model,
            // and windowStates is cleared per pass, so only the last pass decides each window's
            // validity. Example: field A shows invalid after model2validgui, the silent gui2model
            // makes it valid, A joins the set and a second pass runs; if A revalidates again in
            // that pass, the add fails.
            boolean revalidatedElementFound = true;
            while (revalidatedElementFound) {
                revalidatedElementFound = false;
                windowStates.clear();
                for (SynchronizerI sync : syncs.getValue()) {
                    if (!contains(head, sync.guiComponent())) continue;
                    InputState fieldState = sync.model2validgui();
                    if (fieldState == InputState.invalid) {
                        fieldState = sync.gui2model(SynchronizerI.GUI2ModelOperation.silent);
                        if (fieldState != InputState.invalid) {
                            // A synchronizer that revalidates twice points to a loop between model
                            // and GUI, so it is reported to the severe exception handler and
                            // triggers no further pass.
                            if (revalidatedSynchronizers.add(sync)) {
                                revalidatedElementFound = true;
                            } else {
                                DefaultSevereExceptionHandler.handler().process(
                                          "Possible endlos loop in model-gui-model synchronization. Suspicious elements are " 
                                        + revalidatedSynchronizers);
                            }
                        }
                    }
                    updateWindowState(windowStates, fieldState, sync);
                }
            }
            // The activators of this object receive the window states collected in the final pass.
            synchronizeActivators(syncs.getKey().domainObjectOrProtoClass, windowStates);
        }
        
        PendingSyncOperation.next();
    }
    
    private static boolean contains(Component head, Object guiComponent) {
        // A null head or a synchronizer without a component counts as contained. Otherwise the
        // parent chain is walked: a field in a panel inside head is reached after two getParent
        // calls, while one outside runs to null and is rejected.
        if (head == null || guiComponent == null) return true;
        Component comp = (Component) guiComponent;
        while (comp != head && comp != null) comp =  comp.getParent();
        return comp == head;
    }

    /**
     * Records validity per generic head: the first field of a head sets it true, and any invalid
     * field makes it false for good, since true is only written while the head has no entry.
     * Synchronizers other than FieldSynchronizer do not affect it.
     */
    protected static void updateWindowState(Map<JComponent, Boolean> windowStates, InputState fieldState, SynchronizerI sync) {
        if (!(sync instanceof FieldSynchronizer)) return;
        
        final JComponent genericHead = ObjectPanelFactory.findGenericHead(((FieldSynchronizer)sync).getComponent());
        if (!windowStates.containsKey(genericHead)) windowStates.put(genericHead, Boolean.TRUE);
        if (fieldState == InputState.invalid) {
            windowStates.put(genericHead, Boolean.FALSE);
        }
        
    }
    
    public static void synchronizeActivators(Object domainObject, Map<JComponent, Boolean> windowStates) {
        final Set<AbstractMethodActivator> activators = getActivatormap().get(new DomainObjectKey(domainObject));
        if (activators != null) {
            final WindowOperation wo = new WindowOperation();
            for (AbstractMethodActivator activator : activators) {
                // Activators whose component is not showing are skipped unless their descriptor
                // has a hider.
                if (!wo.isShowing(activator.getComponent()) && activator.desc.hider == null) continue;
                final JComponent genericHead = ObjectPanelFactory.findGenericHead(activator.getComponent());
                final Boolean windowValid = windowStates.get(genericHead);
                // A head with no recorded state counts as valid.
                activator.model2gui( windowValid != null ? windowValid.booleanValue() : true);
            }
        }
    }
    
    /**
     * Convenience form for one window whose validity is already known.
     */
    public static void synchronizeActivators(Object domainObject, JComponent genericHead, boolean windowValid) {
        Map<JComponent, Boolean> windowStates = new HashMap<JComponent, Boolean>();
        windowStates.put(genericHead, windowValid);
        synchronizeActivators(domainObject, windowStates);
    }
    
    public static boolean touched(Object domainObject) {
        // Every registered synchronizer is asked through visits, not only the entry keyed by
        // domainObject.
        for (Set<SynchronizerI> syncs : getSyncmap().values()) {
            for (SynchronizerI sync : syncs) {
                if (sync.visits(domainObject) && sync.modelTouched()) return true;
            }
        }
        return false;
    }
    
    public static boolean valid(Object domainObject) {
        for (Set<SynchronizerI> syncs : getSyncmap().values()) {
            for (SynchronizerI sync : syncs) {
                if (sync.visits(domainObject) && sync.inputState() == InputState.invalid) return false;
            }
        }
        return true;
    }
    
    public static boolean select(Object arrayOrCollection, int element) {
        for (Set<SynchronizerI> syncs : getSyncmap().values()) {
            for (SynchronizerI sync : syncs) {
                // Returns the result of the first matching collection synchronizer; with several
                // matches, which one comes first follows HashMap and HashSet iteration order,
                // which is unspecified.
                if (sync.visits(arrayOrCollection) && sync instanceof AbstractCollectionSynchronizer) {
                    return ((AbstractCollectionSynchronizer) sync).select(element);
                }
            }
        }
        return false;
    }
    
    public static int[] selected(Object arrayOrCollection) {
        for (Set<SynchronizerI> syncs : getSyncmap().values()) {
            for (SynchronizerI sync : syncs) {
                if (sync.visits(arrayOrCollection) && sync instanceof AbstractCollectionSynchronizer) {
                    return ((AbstractCollectionSynchronizer) sync).selected();
                }
            }
        }
        // When no collection synchronizer visits the object, the result is null rather than an
        // empty array.
        return null;
    }
    
    public static void untouch(Object domainObject) {
        for (Set<SynchronizerI> syncs : getSyncmap().values()) {
            for (SynchronizerI sync : syncs) {
                if (sync.visits(domainObject)) sync.untouchModel();
            }
        }
    }
    
    public static void touch(Object domainObject) {
        for (Set<SynchronizerI> syncs : getSyncmap().values()) {
            for (SynchronizerI sync : syncs) {
                if (sync.visits(domainObject)) sync.touchModel();
            }
        }
    }
    
    public static boolean synchronizeModel(Object domainObject, JComponent genericHead, boolean revalidate) {
        final WindowOperation winop = new WindowOperation();
        final Set<SynchronizerI> syncs = getSyncmap().get(new DomainObjectKey(domainObject));
        // An object without registered synchronizers counts as valid after the message is printed.
        if (syncs == null) {
            System.out.println("THIS SHOULD NEVER HAPPEN ANY MORE!");
            System.out.println("Trying to synchronize domain object " + domainObject + " which has no synchronizers registered");
            return true;
        }
        final List<SynchronizerI> relevantSyncs = new ArrayList<SynchronizerI>();
        // Built from the window operation's trigger; because of &&, its own synchronizeModel runs
        // only when every other relevant field came back valid.
        final LastSynchronizerToConsider lastSync = new LastSynchronizerToConsider(winop.getTrigger());
        boolean windowValid = 
                synchronizeModel(genericHead, syncs, lastSync, relevantSyncs)
             && lastSync.synchronizeModel(genericHead, relevantSyncs);

        // With revalidate, the result is recomputed from a validate pass over all relevant
        // synchronizers, replacing the outcome of the standard pass.
        if (revalidate) {
            windowValid = true;
            for (SynchronizerI sync : relevantSyncs) {
                if (sync.gui2model(SynchronizerI.GUI2ModelOperation.validate) == InputState.invalid) 
                    windowValid = false;
            }
        }
        // A valid window passes null for every argument of reportConstraintViolation.
        if (windowValid) winop.reportConstraintViolation(null, null, null);
        return windowValid;
    }
    
    /**
     * Recursive pass that synchronizes only the FieldSynchronizers of the given window and
     * collects them in relevantSyncs. A CollectionPanelSynchronizer also pulls in the
     * synchronizers of each contained object, sharing lastSync and relevantSyncs; once windowValid
     * is false, the && skips the remaining contained objects.
     */
    protected static boolean synchronizeModel(JComponent genericHead, Set<SynchronizerI> syncs, LastSynchronizerToConsider lastSync, List<SynchronizerI> relevantSyncs) {
        boolean windowValid = true;
        for (SynchronizerI sync : syncs) {
            // The field whose component triggered the synchronization is deferred: lastSync
            // synchronizes it after the others.
            if ((sync instanceof FieldSynchronizer) && !lastSync.defer(sync)) {
                Boolean componentValid = synchronizeModelElement(genericHead, sync, relevantSyncs);
                // null means the field belongs to another window and is left out.
                if (componentValid == null) continue;
                windowValid &= componentValid;
                
                if (sync instanceof CollectionPanelSynchronizer) {
                    Object[] subObjects = ((CollectionPanelSynchronizer)sync).getCollectionContent();
                    for (Object domainObject : subObjects) {
                        Set<SynchronizerI> subsyncs = getSyncmap().get(new DomainObjectKey(domainObject));
                        if (subsyncs != null) {
                            windowValid = windowValid && synchronizeModel(genericHead, subsyncs, lastSync, relevantSyncs);
                        }
                    }
                }
            }
        }
        return windowValid;
    }
    
    /**
     * Returns null when the component's generic head is not genericHead; otherwise it records the
     * synchronizer as relevant and reports whether the standard gui2model left it valid.
     */
    protected static Boolean synchronizeModelElement(JComponent genericHead, SynchronizerI sync,
            List<SynchronizerI> relevantSyncs) {
        final JComponent comp = ((FieldSynchronizer)sync).getComponent();
        if (ObjectPanelFactory.findGenericHead(comp) != genericHead) return null;
        relevantSyncs.add(sync);
        return sync.gui2model(SynchronizerI.GUI2ModelOperation.standard) != InputState.invalid;
    }

    public static boolean revertInvalidInput(Object domainObject, JComponent genericHead, String relevantFields) {
        String forcedFields[] = null;
        // A null list or the all-fields marker leaves forcedFields null, which marks every
        // synchronizer unprocessed and returns true.
        if (relevantFields != null && !relevantFields.equals("<$${ALL_FIELDS_FORCED}$$>")) {
            forcedFields = relevantFields.split(",");
            for (int i = 0; i < forcedFields.length; ++i) {
                forcedFields[i] = forcedFields[i].trim();
            }
        }

        Set<SynchronizerI> syncs = getSyncmap().get(new DomainObjectKey(domainObject));
        // An object with no registered synchronizers has nothing to revert.
        if (syncs == null) return true;
        boolean inputValid = true;
        // Example: with relevantFields set to name, age, an invalid name field is marked
        // unprocessed and skipped, while an invalid city field makes the result false.
        for (SynchronizerI sync : syncs) {
            if (forcedFields == null) {
                sync.markUnprocessed();
                continue;
            }
            if (isForced(forcedFields, sync)) {
                sync.markUnprocessed();
                continue;
            }
            if (sync.inputState() == InputState.invalid) {
                inputValid = false;
            }
        }
        return inputValid;
    }

    /**
     * Only an invalid FieldSynchronizer whose property name appears in the list counts as forced.
     */
    private static boolean isForced(String[] forcedFields, SynchronizerI sync) {
        if (sync.inputState() == InputState.invalid && sync instanceof FieldSynchronizer) {
            FieldSynchronizer fsync = (FieldSynchronizer) sync;
            for (String forcedField : forcedFields) {
                if (forcedField.equals(fsync.desc.propertyName)) return true;
            }
        }
        return false;
    }
    
    public static boolean isDisplayed(Object domainObject) {
        final DomainObjectKey key = new DomainObjectKey(domainObject);
        // A synchronizer registration that PendingSyncOperation still reports as pending also
        // counts as displayed.
        return getSyncmap().get(key) != null 
            || getActivatormap().get(key) != null
            || PendingSyncOperation.isOperationPending(SyncOp.registerSynchronizer, domainObject);
            
    }
}
