package garvavex.guiadapter;

import garvavex.domain.DomainObjectDecoration;
import garvavex.domain.DomainObjectReference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replication that reuses the existing GUI for another root object: every component is its
 * own replicant, only the domain references are replaced.
 */
public class ConnectionReuse extends ConnectionReplication {
	/** method prefixes of the control methods a decoration may redirect */
	private static final String[] METHOD_PREFIXES = { "disable", "hide", "" };

	/** prototype references by component name, collected with the decorations */
	private Map<String, DomainObjectReference> protoReferences = new HashMap<String, DomainObjectReference>();

	/**
	 * @param root new root domain object (or prototype class)
	 * @param modal modal operation, null if none
	 */
	public ConnectionReuse(Object root, ModalOperation modal) {
		// There are no replica panels. findReplicant is overridden, so the base class never
		// searches them.
		super(root, null, modal);
	}

	/**
	 * The GUI is reused, so the component is its own replicant.
	 */
	@Override
	public Object findReplicant(Object prototypeComponent) {
		// The same component is reused. Only its domain reference is replaced, through
		// replicate().
		return prototypeComponent;
	}

	/**
	 * Collects the decorations of the named components from their current references.
	 * @param components connected components before reconnection
	 * @return decorations by component name
	 */
	public Map<String, DomainObjectDecoration> getProtoDecorations(List<ConnectedI> components) {
		Map<String, DomainObjectDecoration> decorations = new HashMap<String, DomainObjectDecoration>();
		for (ConnectedI connected : components) {
			String name = connected.getComponent().getName();
			DomainObjectReference ref = connected.getDomainObjectReference();
			// Unnamed components and connections without a reference are skipped and keep no
			// decorations. A later component with the same name overwrites the earlier entries in
			// both maps.
			if (name != null && ref != null) {
				decorations.put(name, ref.getDecorationsAbsolute(name));
				protoReferences.put(name, ref);
			}
		} // for
		return decorations;
	}

	/**
	 * Sets the collected decorations on the replica references, with their decorator
	 * references replicated as well.
	 * @param protoDecorations decorations by component name, see {@link #getProtoDecorations(List)}
	 */
	public void populateDecorations(Map<String, DomainObjectDecoration> protoDecorations) {
		for (Map.Entry<String, DomainObjectDecoration> entry : protoDecorations.entrySet()) {
			// Only names collected by getProtoDecorations on this same instance have a prototype
			// reference. Any other name is ignored.
			DomainObjectReference protoRef = protoReferences.get(entry.getKey());
			if (protoRef == null) continue;
			DomainObjectDecoration decoration = new DomainObjectDecoration();
			// The empty prefix is the plain control method. Each decorator is replicated through
			// the same identity map, so it points to the object below the new root.
			for (String prefix : METHOD_PREFIXES) {
				DomainObjectReference decorator = entry.getValue().getDecorator(prefix);
				if (decorator != null) decoration.setDecorator(prefix, replicate(decorator));
			}
			// replicate() returns the one replica instance for this prototype reference, so the
			// decoration lands on the reference the reused component is given.
			replicate(protoRef).setDecoration(entry.getKey(), decoration);
		} // for
	}
}
