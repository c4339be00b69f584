package garvavex.guiadapter;

import java.util.List;

/**
 * A connected GUI kept as prototype for a domain class: the connections of its panels'
 * components. Value type of the session's GUI cache.
 */
public class ConnectionPrototype {
	/**
	 * The list is kept as passed, not copied, so later changes by the caller show through here.
	 */
	private final List<ConnectedI> connections;

	/**
	 * @param connections synchronizers and activators of the panels' components
	 */
	public ConnectionPrototype(List<ConnectedI> connections) {
		this.connections = connections;
	}

	public List<ConnectedI> getConnections() {
		return connections;
	}
}
