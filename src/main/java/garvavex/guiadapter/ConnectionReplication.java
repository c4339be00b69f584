package garvavex.guiadapter;

import garvavex.domain.DomainObjectReference;
import garvavex.util.SwingUtil;

import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Context for copying a prototype connection onto a new root object: maps the components of the
 * prototype GUI to the equally named components of the replica panels and the prototype's
 * domain references to references for the new root.
 */
public class ConnectionReplication {
	/** root domain object (or prototype class) of the replica */
	protected Object root;
	/** panels of the replica GUI, null if the prototype GUI itself is reused */
	protected JPanel[] panels;
	/** modal operation of the replica, null if none */
	protected ModalOperation modal;
	/** replicas already made, by prototype reference */
	private Map<DomainObjectReference, DomainObjectReference> replicas =
		new IdentityHashMap<DomainObjectReference, DomainObjectReference>();

	/**
	 * @param root root domain object (or prototype class) of the replica
	 * @param panels panels of the replica GUI, built from the same forms as the prototype's
	 * @param modal modal operation of the replica, null if none
	 */
	public ConnectionReplication(Object root, JPanel[] panels, ModalOperation modal) {
		this.root = root;
		this.panels = panels;
		this.modal = modal;
	}

	/**
	 * @param prototypeComponent component of the prototype GUI
	 * @return the component of the replica panels with the same name
	 * @throws IllegalArgumentException if the replica panels have no such component
	 */
	public Object findReplicant(Object prototypeComponent) {
		// Replicants are matched by name only. If several components share a name, the first match
		// in panel order wins.
		String name = ((JComponent) prototypeComponent).getName();
		for (JPanel panel : panels) {
			// A replica panel can itself be the replicant, for example a panel connected as a
			// whole. It is checked before its content, and panels are searched in array order.
			if (name != null && name.equals(panel.getName())) return panel;
			JComponent replicant = SwingUtil.findGUIComponent(panel, name);
			if (replicant != null) return replicant;
		}
		throw new IllegalArgumentException("No replicant of component " + name);
	}

	/**
	 * Maps a prototype reference to the reference used by the replica: the root reference to a
	 * reference of the new root, a sub-object reference to one of the same sub-object below the
	 * new root. The same prototype reference always gives the same replica reference.
	 * @param prototypeRef reference of a prototype connection
	 * @return reference for the replica connection
	 */
	public DomainObjectReference replicate(DomainObjectReference prototypeRef) {
		// This is an identity map. The same reference instance always yields the same replica, so
		// connections that shared a prototype reference also share the replica reference. Equal
		// but distinct references get separate replicas.
		DomainObjectReference replica = replicas.get(prototypeRef);
		if (replica == null) {
			// The root reference maps to the new root itself. Any other reference keeps its domain
			// object or prototype class and gets the new root.
			replica = prototypeRef.isRoot()
				? new DomainObjectReference(root)
				: new DomainObjectReference(prototypeRef.getDomainObjectOrProtoClass(), root);
			replicas.put(prototypeRef, replica);
		}
		return replica;
	}

	/**
	 * @return modal operation of the replica, null if none
	 */
	public ModalOperation getModal() {
		return modal;
	}
}
