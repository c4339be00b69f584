package garvavex.guiadapter;

import garvavex.WindowOperation;
import garvavex.swing.GUISessionExI;
import garvavex.util.DefaultSevereExceptionHandler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * A DisplaySyncManager operation that could not be executed now and is deferred.
 * <p>If the application tries to access the DisplaySyncManager (for instance 
 * synchronizing before Save while not in edit mode) it may happen that a 
 * DisplaySyncManager operation is in execution, but did not yet finish processing 
 * the action. Another DisplaySyncManager operation started now would lead to 
 * spurious errors popping up.</p>
 * <p>To avoid that, just before execution a flag is set in the session. If, when 
 * such an operation is started, it finds that flag set, it returns as if it had 
 * worked and queues up itself for later execution. After every DisplaySyncManager 
 * operation the queued ones have to be started by explicit invocation of method 
 * {@link #next()}.</p>
 */
public class PendingSyncOperation {
	private Method method;
	private Object[] parameters;

	/**
	 * Constructor.
	 * @param method the Method to call
	 * @param parameters the Method arguments
	 */
	public PendingSyncOperation(Method method, Object[] parameters) {
		this.method = method;
		this.parameters = parameters;
	}

	/**
	 * Execute method, remembered at construction time.
	 */
	public void execute() {
		System.out.println("Delayed execution of " + method.getName());
		try {
			// The target is looked up among DisplaySyncManager's public methods and is always
			// called with a null receiver, so only static methods can be deferred; any exception
			// is reported and does not stop the remaining queue.
			method.invoke(null, parameters);
		} catch (Exception x) {
			DefaultSevereExceptionHandler.handler().process(x);
		}
	}

	/**
	 * Get the queue of pending operations, creating it in the session if necessary.
	 * @return queue of pending operations
	 */
	protected static List<PendingSyncOperation> getPendingSyncOperations() {
		GUISessionExI session = WindowOperation.getSessionX();
		List<PendingSyncOperation> operations = session.getPendingSyncOperations();
		// The queue is created lazily and stored in the session, so every caller in the same
		// session shares one list.
		if (operations == null) {
			operations = new ArrayList<PendingSyncOperation>();
			session.putPendingSyncOperations(operations);
		}
		return operations;
	}

	/**
	 * See if a Sync operation is already being processed, decide how to respond.
	 * <p>If there is an operation in execution, enqueue this one and return true.</p>
	 * <p>If there is none, mark this one as working and return 
	 * false.</p>
	 * @param methodName the name of the respective DisplaySyncManager static operation (to find 
	 * the method if it has to be executed later)
	 * @param parameters arguments to respective static operation (for preservation in the 
	 * PendingSyncOperation)
	 * @return true if an operation is being executed and this one has been 
	 * enqueued
	 */
	public static boolean working(String methodName, Object... parameters) {
		GUISessionExI session = WindowOperation.getSessionX();
		// Check and set are not atomic; this relies on all sync operations running on the one
		// thread that owns the session.
		if (!session.getPendingSyncOperationWorking()) {
			session.putPendingSyncOperationWorking(true);
			return false;
		}
		// We are already in execution, delay this one
		System.out.println("Delaying SyncManager operation " + methodName);
		// The method is resolved now, so a wrong name fails when the operation is queued rather
		// than later when it runs.
		Method m = findMethod(methodName, parameters);
		getPendingSyncOperations().add(new PendingSyncOperation(m, parameters));
		return true;
	}

	/**
	 * Reset the working flag and execute all pending operations in queue order.
	 * Should be called after every finished synchronization operation.
	 */
	public static void next() {
		GUISessionExI session = WindowOperation.getSessionX();
		// The flag is cleared before draining, so each deferred operation takes the flag itself
		// when it calls working() again and is not re-queued.
		session.putPendingSyncOperationWorking(false);
		List<PendingSyncOperation> pendingOperations = getPendingSyncOperations();
		// Operations queued while draining are appended and run in the same loop; removing from
		// index 0 keeps first-in, first-out order.
		while (pendingOperations.size() > 0) {
			PendingSyncOperation operation = pendingOperations.remove(0);
			operation.execute();
		}
	}

	/**
	 * Find the first public DisplaySyncManager Method with the given name 
	 * and the same number of parameters.
	 * @param methodName name of method to find
	 * @param params array of method parameter values
	 * @return resulting Method
	 */
	private static Method findMethod(String methodName, Object[] params) {
		// Only name and parameter count are matched, so overloads with equal arity are told apart
		// only by the order getMethods() returns them in.
		for (Method m : DisplaySyncManager.class.getMethods()) {
			if (m.getName().equals(methodName) 
			&&  m.getParameterTypes().length == params.length) {
				return m;
			}
		}
		throw DefaultSevereExceptionHandler.handler().process(
				"Method " + methodName + " not found in DisplaySyncManager");
	}

	/**
	 * See if a PendingSyncOperation for a particular Method and a particular object exists.
	 * @param methodname name of DisplaySyncManager method to check
	 * @param param param of this method to look for
	 * @return true if operation with same method and a parameter identical to param exists
	 */
	public static boolean isOperationPending(String methodname, Object param) {
		for (PendingSyncOperation operation : getPendingSyncOperations()) {
			if (methodname.equals(operation.method.getName())) {
				for (Object parameter : operation.parameters) {
					// Identity comparison, not equals(): an equal but distinct object does not
					// count as pending.
					if (parameter == param) {
						return true;
					} // if
				} // for p
			} // if this is a corresponding method
		} // for operation
		return false;
	}
}
