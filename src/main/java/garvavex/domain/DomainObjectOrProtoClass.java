package garvavex.domain;

/**
 * Helpers for values that are either a domain object or a prototype class.
 */
public class DomainObjectOrProtoClass {

    /**
     * @return the class itself for a prototype class, else the object's class (null for null)
     */
    public static Class<?> extractDomainClass(Object domainObjectOrProtoClass) {
        if (domainObjectOrProtoClass == null)
            return null;
        // A Class is taken as the prototype class itself, e.g. String.class gives String.class,
        // not Class.class.
        return domainObjectOrProtoClass instanceof Class
               ? (Class<?>) domainObjectOrProtoClass
               : domainObjectOrProtoClass.getClass();
    }

    /** @return a root reference to the domain object or prototype class */
    public static DomainClassAccessorI toReferenceRoot(Object domainObjectOrProtoClass) {
        // The reference is its own root.
        return new DomainObjectReference(domainObjectOrProtoClass);
    }
}
