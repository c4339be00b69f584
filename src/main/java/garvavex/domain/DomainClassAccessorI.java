package garvavex.domain;

/**
 * Gives access to the domain class behind a domain object or prototype class.
 */
public interface DomainClassAccessorI {

    /** @return the class of the domain object, or the prototype class itself */
    Class<?> getDomainClass();
}
