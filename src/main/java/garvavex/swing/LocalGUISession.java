/*
 * Holds one session's GUI data in plain fields that the put methods set and the get methods return
 * unchanged. Any getter called before its put returns null, except the working flag, which starts
 * as false. Free-form application data is kept in a string-keyed map. Only the locale getter does
 * any work, falling back to the standard locale when none has been stored.
 */
package garvavex.swing;

import garvavex.WindowManagerSPI;
import garvavex.guiadapter.AbstractMethodActivator;
import garvavex.guiadapter.ConnectionPrototype;
import garvavex.guiadapter.DisplaySyncManager;
import garvavex.guiadapter.PendingSyncOperation;
import garvavex.guiadapter.SynchronizerI;
import garvavex.util.I18nPropertyBasedImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Internal session class for storing GUI-specific session data.
 */
public class LocalGUISession implements GUISessionExI
{
    private Map<Class, ConnectionPrototype> guicache;
    private List<PendingSyncOperation> pendingSyncOperations;
    /**
     * Starts as false, which matches the interface's promise for a session in which nothing has
     * been stored yet.
     */
    private boolean pendingSyncOperationWorking;
    private Map<DisplaySyncManager.DomainObjectKey, Set<AbstractMethodActivator>> activatormap;
    private Map<DisplaySyncManager.DomainObjectKey, Set<SynchronizerI>> syncmap;
    private WindowManagerSPI windowManager;
    /**
     * The only field created up front, so get and put work on a new session; a put with an
     * existing key replaces the old value, and get on an unknown key returns null.
     */
    private Map<String,Object> applicationData = new HashMap<String,Object>();
    /**
     * Stays null until putLocale is called.
     */
    private Locale locale;

    public Map<Class, ConnectionPrototype> getGUICache() {
        return guicache;
    }
    public void putGUICache(Map<Class, ConnectionPrototype> guicache) {
        // Keeps the caller's map reference itself, so later changes the caller makes to that map
        // show up here.
        this.guicache = guicache;
    }
    public Map<DisplaySyncManager.DomainObjectKey, Set<AbstractMethodActivator>> getActivatormap() {
        return activatormap;
    }
    public void putActivatormap(Map<DisplaySyncManager.DomainObjectKey, Set<AbstractMethodActivator>> activatormap) {
        this.activatormap = activatormap;
    }
    public List<PendingSyncOperation> getPendingSyncOperations() {
        return pendingSyncOperations;
    }
    public void putPendingSyncOperations(List<PendingSyncOperation> pendingSyncOperations) {
        this.pendingSyncOperations = pendingSyncOperations;
    }
    public boolean getPendingSyncOperationWorking() {
        return pendingSyncOperationWorking;
    }
    public void putPendingSyncOperationWorking(boolean pendingSyncOperationWorking) {
        this.pendingSyncOperationWorking = pendingSyncOperationWorking;
    }
    public Map<DisplaySyncManager.DomainObjectKey, Set<SynchronizerI>> getSyncmap() {
        return syncmap;
    }
    public void putSyncmap(Map<DisplaySyncManager.DomainObjectKey, Set<SynchronizerI>> syncmap) {
        this.syncmap = syncmap;
    }
    public WindowManagerSPI getWindowManager() {
        return windowManager;
    }
    public void putWindowManager(WindowManagerSPI windowManager) {
        this.windowManager = windowManager;
    }
    public void putLocale(Locale locale) {
        this.locale = locale;
    }
    public Locale getLocale() {
        // If there is a locale stored in this session, use it.
        // Otherwise, use the standard locale.
        return locale != null ? locale : I18nPropertyBasedImpl.getStandardLocale();
    }
    public Object get(String key) {
        return applicationData.get(key);
    }
    public void put(String key, Object data) {
        applicationData.put(key, data);
    }
}
