package garvavex.swing;

import garvavex.GUISessionI;
import garvavex.WindowManagerSPI;
import garvavex.guiadapter.AbstractMethodActivator;
import garvavex.guiadapter.ConnectionPrototype;
import garvavex.guiadapter.DisplaySyncManager;
import garvavex.guiadapter.PendingSyncOperation;
import garvavex.guiadapter.SynchronizerI;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Session interface through which the DisplaySyncManager and related classes
 * store their data within the GUI session.
 */
public interface GUISessionExI extends GUISessionI {

    /**
     * Stores the GUI representation cache.
     *
     * @param cache the setting to store
     */
    void putGUICache(Map<Class, ConnectionPrototype> cache);

    /**
     * Retrieves the GUI representation cache.
     *
     * @return the previously stored setting, or <code>null</code> if nothing has been stored yet in this session
     */
    Map<Class, ConnectionPrototype> getGUICache();

    /**
     * Stores the productive synchronizer map.
     *
     * @param syncmap the setting to store
     */
    void putSyncmap(Map<DisplaySyncManager.DomainObjectKey, Set<SynchronizerI>> syncmap);

    /**
     * Retrieves the productive synchronizer map.
     *
    * @return the previously stored setting, or <code>null</code> if nothing has been stored yet in this session
     */
    Map<DisplaySyncManager.DomainObjectKey, Set<SynchronizerI>> getSyncmap();

    /**
     * Stores the productive activator map.
     *
     * @param activatormap the setting to store
     */
    void putActivatormap(Map<DisplaySyncManager.DomainObjectKey, Set<AbstractMethodActivator>> activatormap);

    /**
     * Retrieves the productive activator map.
     *
     * @return the previously stored setting, or <code>null</code> if nothing has been stored yet in this session
     */
    Map<DisplaySyncManager.DomainObjectKey, Set<AbstractMethodActivator>> getActivatormap();

    /**
     * Stores the window manager.
     *
     * @param windowManager the setting to store
     */
    void putWindowManager(WindowManagerSPI windowManager);

    /**
     * Retrieves the window manager.
     *
     * @return the previously stored setting, or <code>null</code> if nothing has been stored yet in this session
     */
    WindowManagerSPI getWindowManager();

    /**
     * Stores the pending sync operations.
     *
     * @param pendingSyncOperations the setting to store
     */
    void putPendingSyncOperations(List<PendingSyncOperation> pendingSyncOperations);

    /**
     * Retrieves the pending sync operations.
     *
     * @return the previously stored setting, or <code>null</code> if nothing has been stored yet in this session
     */
    List<PendingSyncOperation> getPendingSyncOperations();

    /**
     * Stores whether pending sync operations are currently being worked on,
     * as indicated by the boolean value true (working) or false (not working).
     *
     * @param pendingSyncOperationWorking the setting to store
     */
    void putPendingSyncOperationWorking(boolean pendingSyncOperationWorking);

    /**
     * Retrieves whether pending sync operations are currently being worked on,
     * as indicated by the boolean value true (working) or false (not working).
     *
     * @return the previously stored setting, or <code>false</code> if nothing has been stored yet in this session
     */
    boolean getPendingSyncOperationWorking();

}
