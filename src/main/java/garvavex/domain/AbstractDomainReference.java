package garvavex.domain;

/**
 * Reference to a domain object or to a prototype class. A prototype class is a domain class shown
 * as a form without an instance (menus, simulation mode).
 */
public abstract class AbstractDomainReference implements DomainClassAccessorI {

    /** the referenced domain object, or the prototype class */
    protected Object domainObjectOrProtoClass;

    protected AbstractDomainReference(Object domainObjectOrProtoClass) {
        this.domainObjectOrProtoClass = domainObjectOrProtoClass;
    }

    /** @return the domain object, or the prototype class */
    public Object getDomainObjectOrProtoClass() {
        return domainObjectOrProtoClass;
    }

    public Class<?> getDomainClass() {
        // A null reference gives a null domain class.
        return DomainObjectOrProtoClass.extractDomainClass(domainObjectOrProtoClass);
    }

    /**
     * @return true for a prototype class: there is no instance, so no method can be invoked
     */
    public boolean isStaticallyDisabled() {
        // Any Class value counts as a prototype class.
        return domainObjectOrProtoClass instanceof Class;
    }
}
