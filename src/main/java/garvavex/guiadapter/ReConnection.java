package garvavex.guiadapter;

import garvavex.domain.DomainObjectDecoration;

import java.util.List;
import java.util.Map;

/**
 * A connection specifically for component reconnection.
 * ReConnection differs from normal ConnectionReuse because it is created on 
 * the root replication but its client is not the actually reconnected root item 
 * but rather the prototype from which it has been replicated once. So the 
 * domain object in the reference cannot be compared to the domain objects 
 * accessed through the connection.
 */
public class ReConnection extends ConnectionReuse {
	/**
	 * Constructor.
	 * @param root root domain object
	 * @param modal indicating if bean is being displayed in a modal GUI
	 */
	public ReConnection(Object root, ModalOperation modal) {
		super(root, modal);
	}

	/**
	 * Trigger item reconnection.
	 * Create decorations and perform all item reconnections.
	 * @param components list of root components of Window, created domain objects to reconnect to
	 */
	public void reconnect(List<ConnectedI> components) {
		// With an empty list nothing is collected, reconnected or populated.
		if (components.size() > 0) {							// nothing to do for a bean not connected so far
			// Collect the prototypes' decorations before reconnecting
			Map<String, DomainObjectDecoration> protoDecorations = getProtoDecorations(components);
			// Invoke item reconnection at all components now.
			for (ConnectedI proto : components) {
				proto.reconnect(this);
			} // for
			// Must be executed AFTER reconnecting
			populateDecorations(protoDecorations);
		} // if
	} // reconnect()
}
