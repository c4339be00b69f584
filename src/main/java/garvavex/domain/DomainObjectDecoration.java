package garvavex.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells for one button which object holds its control methods. The method prefix selects the
 * kind of method: "disable" (disabler), "hide" (hider) or "" (the button method itself). Without
 * a decorator for a prefix, the target is the domain object of the button's reference and the
 * target class its domain class; a decorator reference replaces both.
 */
public class DomainObjectDecoration {

    /** decorator reference per method prefix */
    private final Map<String, DomainObjectReference> decorators = new HashMap<String, DomainObjectReference>();

    /** Lets the methods of the given prefix be looked up on and invoked on the decorator (null removes it). */
    public void setDecorator(String methodPrefix, DomainObjectReference decorator) {
        // After removal the prefix's methods fall back to the button's own reference.
        if (decorator == null)
            decorators.remove(methodPrefix);
        else
            decorators.put(methodPrefix, decorator);
    }

    /** @return the decorator reference for the method prefix, or null */
    public DomainObjectReference getDecorator(String methodPrefix) {
        return decorators.get(methodPrefix);
    }

    /** @return the class holding the method of the given prefix */
    public Class<?> getTargetClass(String methodPrefix, DomainObjectReference ref) {
        DomainObjectReference decorator = getDecorator(methodPrefix);
        // A decorator replaces the class and the target together, never just one of them.
        return decorator != null ? decorator.getDomainClass() : ref.getDomainClass();
    }

    /** @return the object on which the method of the given prefix is invoked (null for a prototype class) */
    public Object getTarget(String methodPrefix, DomainObjectReference ref) {
        DomainObjectReference decorator = getDecorator(methodPrefix);
        // A decorator that references a prototype class gives a null target.
        return decorator != null ? decorator.getDomainObject() : ref.getDomainObject();
    }
}
