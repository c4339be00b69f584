package garvavex.ajaxswing;

import com.creamtec.ajaxswing.core.ClientAgent;

import garvavex.WindowManagerSPI;
import garvavex.guiadapter.AbstractMethodActivator;
import garvavex.guiadapter.ConnectionPrototype;
import garvavex.guiadapter.DisplaySyncManager;
import garvavex.guiadapter.PendingSyncOperation;
import garvavex.guiadapter.SynchronizerI;
import garvavex.swing.GUISessionExI;
import garvavex.util.I18nPropertyBasedImpl;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of the GUISession via {@link ClientAgent}
 */
public class AjaxSwingGUISession implements GUISessionExI {

	private static final String GARVAVEX_GUICACHE = "garvavex.guicache" ;

	private static final String GARVAVEX_SYNCMAP = "garvavex.syncmap" ;

	private static final String GARVAVEX_ACTIOVATORMAP = "garvavex.activatormap" ;

	private static final String GARVAVEX_WINDOWMANAGER = "garvavex.windowmanager" ;

	private static final String GARVAVEX_PENDINGSYNCOPERATIONS = "garvavex.pendingsyncops" ;

	/**
	 * Holds a Boolean; read back through getPendingSyncOperationWorking, which maps absence to
	 * false.
	 */
	private static final String GARVAVEX_PENGINGSYNCOPERATION_WORKING = "garvavex.pendingsyncops.working";

	/**
	 * puts anything in the session
	 * @param key - the session key
	 * @param value - the session value
	 */
	@Override
	public void put(String key, Object value) {
		// Every value lives in the session of the ClientAgent bound to the current request, so
		// each browser client gets its own cache, maps and window manager.
		ClientAgent.getCurrentInstance().getSession().put(key, value) ;
	}

	/**
	 * gets anything from the session
	 * @param key - the session key
	 * @return the session value
	 */
	@Override
	public Object get(String key) {
		return ClientAgent.getCurrentInstance().getSession().get(key) ;
	}

	/**
	 * Stores the cache of all prototypes
	 * @param cache - the cache
	 */
	@Override
	public void putGUICache(Map<Class, ConnectionPrototype> cache) {
		this.put(GARVAVEX_GUICACHE, cache) ;
	}

	/**
	 * gets the cache of all prototypes
	 * @return the cache
	 */
	@Override
	public Map<Class, ConnectionPrototype> getGUICache() {
		// Unchecked cast; returns null until putGUICache has stored a map for this session.
		return (Map<Class, ConnectionPrototype>) get(GARVAVEX_GUICACHE) ;
	}

	/**
	 * Put the activators map in session
	 * @param activatormap - the activator map
	 */
	@Override
	public void putActivatormap(Map<DisplaySyncManager.DomainObjectKey, Set<AbstractMethodActivator>> activatormap) {
		this.put(GARVAVEX_ACTIOVATORMAP, activatormap) ;
	}

	/**
	 * get the Activator map from the session
	 * @return the Activator map
	 */
	@Override
	public Map<DisplaySyncManager.DomainObjectKey, Set<AbstractMethodActivator>> getActivatormap() {
		// Unchecked cast; returns null until putActivatormap has run in this session.
		return (Map<DisplaySyncManager.DomainObjectKey, Set<AbstractMethodActivator>>) get(GARVAVEX_ACTIOVATORMAP) ;
	}

	/**
	 * Put the pending SyncOperations in session
	 * @param operations - the operations
	 */
	@Override
	public void putPendingSyncOperations(List<PendingSyncOperation> operations) {
		this.put(GARVAVEX_PENDINGSYNCOPERATIONS, operations) ;
	}


	/**
	 * Put working variable in session
	 * @param working - the flag
	 */
	@Override
	public void putPendingSyncOperationWorking(boolean working) {
		this.put(GARVAVEX_PENGINGSYNCOPERATION_WORKING, working);
	}

	/**
	 * get pending SyncOperations from session
	 * @return the operations
	 */
	@Override
	public List<PendingSyncOperation> getPendingSyncOperations() {
		// Unchecked cast; returns null until putPendingSyncOperations has run in this session.
		return (List<PendingSyncOperation>) this.get(GARVAVEX_PENDINGSYNCOPERATIONS);
	}


	/**
	 * get working variable from session
	 * @return the flag
	 */
	@Override
	public boolean getPendingSyncOperationWorking() {
		// A missing entry reads as false, so a session that never stored the flag reports no
		// pending sync work in progress.
		Boolean result = (Boolean) this.get(GARVAVEX_PENGINGSYNCOPERATION_WORKING);
		if (result != null) {
			return result;
		} else {
			return false;
		}
	}


	/**
	 * Put the Sync map in session
	 * @param syncmap - the sync map
	 */
	@Override
	public void putSyncmap(Map<DisplaySyncManager.DomainObjectKey, Set<SynchronizerI>> syncmap) {
		this.put(GARVAVEX_SYNCMAP, syncmap) ;
	}

	/**
	 * Get the sync map from session
	 * @return the sync map
	 */
	@Override
	public Map<DisplaySyncManager.DomainObjectKey, Set<SynchronizerI>> getSyncmap() {
		// Unchecked cast; returns null until putSyncmap has run in this session.
		return (Map<DisplaySyncManager.DomainObjectKey, Set<SynchronizerI>>) get(GARVAVEX_SYNCMAP) ;
	}

	/**
	 * Stores the window manager
	 * @param windowManager the window manager
	 */
	@Override
	public void putWindowManager(WindowManagerSPI windowManager) {
		this.put(GARVAVEX_WINDOWMANAGER, windowManager) ;
	}
	
	@Override
	public WindowManagerSPI getWindowManager() {
		// Returns null until putWindowManager has run in this session.
		return (WindowManagerSPI) get(GARVAVEX_WINDOWMANAGER) ;
	}

	/**
	 * Stores the current locale
	 * @param locale the locale
	 */
	@Override
	public void putLocale(Locale locale) {
		this.put("garvavex.locale", locale) ;
	}

	/**
	 * Retrieves the current locale
	 * @return locale.
	 */
	@Override
	public Locale getLocale() {
		Locale locale = (Locale) this.get("garvavex.locale") ;
		// Falls back to the standard locale when none was stored for this session, so callers
		// never receive null.
		return (locale != null ? locale : I18nPropertyBasedImpl.getStandardLocale()) ;
	}
}
