package garvavex.domain;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Reference to a domain object or prototype class shown in a window, together with the root
 * object (or prototype class) of that window. A root reference is its own root. The root is the
 * key under which the window's synchronizers are registered. It also holds the decorations of the
 * window's buttons, by component name.
 */
public class DomainObjectReference extends AbstractDomainReference {

    /** root domain object or prototype class of the window */
    protected Object root;

    /** decorations by (absolute) component name */
    protected Map<String, DomainObjectDecoration> decorations = new HashMap<String, DomainObjectDecoration>();

    /** Root reference: the object (or prototype class) is the root of its window. */
    public DomainObjectReference(Object domainObjectOrProtoClass) {
        // Object and root are the same, so isRoot is true.
        this(domainObjectOrProtoClass, domainObjectOrProtoClass);
    }

    /** Reference to a sub-object shown in the window of the given root. */
    public DomainObjectReference(Object domainObjectOrProtoClass, Object root) {
        super(domainObjectOrProtoClass);
        this.root = root;
    }

    /** @return the domain object, null for a prototype class */
    public Object getDomainObject() {
        // Returns null for a prototype class, so methods are never invoked on a Class value.
        return isStaticallyDisabled() ? null : domainObjectOrProtoClass;
    }

    /** @return the root domain object or prototype class of the window */
    public Object getRoot() {
        return root;
    }

    /** @return true if the referenced object is the root of its window */
    public boolean isRoot() {
        // Compares identity: an equal but distinct root does not count.
        return root == domainObjectOrProtoClass;
    }

    /** @return true if there is no object to invoke methods on (prototype class or null object) */
    public boolean isDisabled() {
        // Also true when the referenced object is null.
        return getDomainObject() == null;
    }

    /**
     * Returns the method through which m is invoked on this reference's object: the method of the
     * domain class with the same signature if m is declared by an unrelated class.
     */
    public Method findMethodAccessor(Method m) {
        if (m == null)
            return null;
        Method accessor = m;
        Class<?> domainClass = getDomainClass();
        // If m is declared by the domain class or one of its supertypes, it can be invoked
        // directly.
        if (!m.getDeclaringClass().isAssignableFrom(domainClass)) {
            try {
                // getMethod finds public methods only, inherited ones included.
                accessor = domainClass.getMethod(m.getName(), m.getParameterTypes());
            } catch (NoSuchMethodException x) {
                // If no matching method exists, m is returned unchanged.
                return m;
            }
        }
        return accessor;
    }

    /**
     * @param componentName full name of the button in the form
     * @return the decoration set for the component, else a default decoration (control methods on
     *         this reference's object)
     */
    public DomainObjectDecoration getDecorationsAbsolute(String componentName) {
        DomainObjectDecoration decoration = decorations.get(componentName);
        // The default decoration is not stored, so changes to it are lost unless passed to
        // setDecoration.
        return decoration != null ? decoration : new DomainObjectDecoration();
    }

    /** Sets the decoration of the named component (null removes it). */
    public void setDecoration(String componentName, DomainObjectDecoration decoration) {
        if (decoration == null)
            decorations.remove(componentName);
        else
            decorations.put(componentName, decoration);
    }
}
