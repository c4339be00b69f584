package garvavex.guiadapter;

import java.util.List;

import javax.swing.JPanel;

/**
 * A connected GUI kept as prototype for a domain class: its panels and the connections of their
 * components. Value type of the session's GUI cache.
 */
public class ConnectionPrototype {
	private final JPanel[] panels;
	private final List<ConnectedI> connections;

	/**
	 * @param panels connected panels
	 * @param connections synchronizers and activators of the panels' components
	 */
	public ConnectionPrototype(JPanel[] panels, List<ConnectedI> connections) {
		this.panels = panels;
		this.connections = connections;
	}

	public JPanel[] getPanels() {
		return panels;
	}

	public List<ConnectedI> getConnections() {
		return connections;
	}
}
