package garvavex.guiadapter;

import garvavex.domain.DomainObjectReference;

import javax.swing.JComponent;

/**
 * A GUI component connected to a domain object: a field synchronizer or a method activator.
 */
public interface ConnectedI {
	/**
	 * Complete the connection after construction (registration with the DisplaySyncManager).
	 */
	void postInit();

	/**
	 * @return connected Swing component
	 */
	JComponent getComponent();

	/**
	 * @return reference to the connected domain object
	 */
	DomainObjectReference getDomainObjectReference();

	/**
	 * @return if the component takes part in the focus cycle at all
	 */
	boolean acceptsFocusGenerally();

	/**
	 * @return if the component may take the focus now
	 */
	boolean acceptsFocusCurrently();

	/**
	 * Copy this connection onto the replica of its component.
	 * @param replication replication context
	 * @return the replica connection
	 */
	ConnectedI replicate(ConnectionReplication replication);

	/**
	 * Connect the same component to the replicated domain object.
	 * @param reconnection reconnection context
	 */
	void reconnect(ReConnection reconnection);
} // ConnectedI
