package garvavex.guibuilder;

import com.jformdesigner.model.FormModel;
import com.jformdesigner.runtime.FormCreator;

import garvavex.domain.DomainObjectOrProtoClass;
import garvavex.guiadapter.Connector;
import garvavex.guiadapter.ElementNotFoundException;
import garvavex.guiadapter.ModalOperation;
import garvavex.guiadapter.PanelPreparer;
import garvavex.util.DefaultSevereExceptionHandler;

import java.awt.Component;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Creates the generic panels of a domain object or prototype class from its forms and connects
 * them. Each panel is marked as generic head by the client property {@link #GENERIC_PANEL}.
 */
public class ObjectPanelFactory {
	/** client property marking the root panel of a generic GUI */
	public static final String GENERIC_PANEL = "garvavex.generic.panel";

	public ObjectPanelFactory() {
	}

	/**
	 * Wraps a value for display. Domain objects and prototype classes are shown as they are.
	 * @param domainObjectOrProtoClass value to display
	 * @return the value to create panels for
	 */
	public Object wrap(Object domainObjectOrProtoClass) {
		// Identity: no wrapping is done for objects.
		return domainObjectOrProtoClass;
	}

	/**
	 * @param domainType type of values to display
	 * @return the type whose forms show such values: the type itself for a domain class; null
	 * for types that are not shown by forms of their own (primitives, wrappers, Strings, dates,
	 * enums, arrays, collections, maps)
	 */
	public Class<?> wrap(Class<?> domainType) {
		// CharSequence covers String, and Number covers the numeric wrappers and BigDecimal.
		// Boolean and Character are not Numbers, so they are tested separately.
		if (domainType.isPrimitive() || domainType.isArray() || domainType.isEnum()
			|| CharSequence.class.isAssignableFrom(domainType) || Number.class.isAssignableFrom(domainType)
			|| domainType == Boolean.class || domainType == Character.class
			|| Date.class.isAssignableFrom(domainType)
			|| Collection.class.isAssignableFrom(domainType) || Map.class.isAssignableFrom(domainType)) {
			return null;
		}
		return domainType;
	}

	/**
	 * Creates, prepares and connects the panels of a domain object or prototype class: one per
	 * form of its class (main form first, then the group forms).
	 * @param domainObjectOrProtoClass domain object or prototype class
	 * @param modal modal operation the panels are shown in, null if none
	 * @return connected panels
	 */
	public JPanel[] createPanels(Object domainObjectOrProtoClass, ModalOperation modal) {
		Class<?> domainClass = DomainObjectOrProtoClass.extractDomainClass(domainObjectOrProtoClass);
		// Panels are prepared before connecting, so the Connector sees the prepared components.
		FormModel[] models = new FormModelFactory().createModels(domainClass, null);
		JPanel[] panels = createPanels(models);
		PanelPreparer preparer = new PanelPreparer();
		for (JPanel panel : panels) {
			preparer.prepare(panel);
		}
		try {
			new Connector().connect(domainObjectOrProtoClass, panels, modal, false);
		} catch (ElementNotFoundException enfx) {
			// cannot happen without completeness check
			throw DefaultSevereExceptionHandler.handler().process(enfx);
		}
		return panels;
	}

	/**
	 * Creates one panel per form model, with component names set and marked as generic head.
	 * @param models form models
	 * @return unconnected panels
	 */
	public JPanel[] createPanels(FormModel[] models) {
		JPanel[] panels = new JPanel[models.length];
		for (int i = 0; i < models.length; i++) {
			FormCreator creator = new FormCreator(models[i]);
			// Swing component names are taken from the model names; the Connector binds fields by
			// these names.
			creator.setSetComponentNames(true);
			try {
				panels[i] = creator.createPanel();
			} catch (RuntimeException rx) {
				throw rx;
			} catch (Exception x) {
				throw DefaultSevereExceptionHandler.handler().process(x);
			}
			panels[i].putClientProperty(GENERIC_PANEL, Boolean.TRUE);
		}
		return panels;
	}

	/**
	 * Finds the root panel of the generic GUI (window panel, dialog view or tab) containing a
	 * component.
	 * @param comp component of a generic GUI
	 * @return the nearest ancestor (or comp itself) marked as generic head, null if there is none
	 */
	public static JComponent findGenericHead(JComponent comp) {
		// The search starts at comp itself. Non-JComponent ancestors are skipped, but the walk
		// goes on through them.
		for (Component c = comp; c != null; c = c.getParent()) {
			if (c instanceof JComponent && ((JComponent) c).getClientProperty(GENERIC_PANEL) != null) {
				return (JComponent) c;
			}
		}
		return null;
	}
}
