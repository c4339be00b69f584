package garvavex.util;

import garvavex.WindowOperation;
import garvavex.annotations.Closer;
import garvavex.annotations.Prompt;
import garvavex.domain.DomainClassAccessorI;
import garvavex.domain.DomainObjectOrProtoClass;
import garvavex.domain.DomainObjectReference;

import java.beans.Introspector;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Reflection helpers for domain classes.
 * <p>
 * Naming rules of a domain class (all methods public and not static):
 * <ul>
 * <li>property getter: <code>getX()</code> with a result, or <code>isX()</code> returning boolean;
 * setter: <code>setX(value)</code>.</li>
 * <li>choicer of property x: <code>choicesX()</code> without parameters, returning an array or
 * Collection of the choices (as found by FieldDescriptor.findChoicer).</li>
 * <li>control methods of button method m: <code>disableM()</code> and <code>hideM()</code> without
 * parameters, returning the reason as String or null when the button is active.</li>
 * <li>group choicer: <code>String[] visibleGroups()</code>, returning the names of the groups
 * (tabs) to show, in display order; a null entry stands for the main group. See
 * {@link #findGroupChoicer(Class)}.</li>
 * <li>button method: any other method without parameters that is not declared by
 * java.lang.Object; see {@link #extractButtonMethods(DomainClassAccessorI)}.</li>
 * </ul>
 */
public class ReflectionUtil {

    /** prefix of a property's choicer method */
    public static final String CHOICER_PREFIX = "choices";

    /** name of the group choicer method */
    public static final String GROUP_CHOICER = "visibleGroups";

    /**
     * @return the public method of the given name (preferring one without parameters), or null
     */
    public static Method findMethod(Class<?> c, String name) {
        Method found = null;
        // getMethods includes inherited public methods.
        for (Method m : c.getMethods()) {
            // Bridge methods are skipped so that a generic override is not seen twice.
            if (m.getName().equals(name) && !m.isBridge()) {
                // A parameterless match wins at once; otherwise the first match found is kept, and
                // getMethods has no fixed order.
                if (m.getParameterCount() == 0)
                    return m;
                if (found == null)
                    found = m;
            }
        }
        return found;
    }

    /**
     * Finds a control method, e.g. prefix "disable" and name "save" give <code>disableSave</code>.
     *
     * @return the method, or null
     */
    public static Method findMethod(Class<?> c, String prefix, String name) {
        // E.g. prefix "disable" and name "save" give "disableSave".
        return findMethod(c, prefix + firstUp(name));
    }

    /**
     * Extracts the button methods of the domain class, sorted by name: the public, non-static
     * methods without parameters that are not declared by java.lang.Object (nor override one of
     * its methods), not property getters (getX/isX), not control methods (disableX/hideX returning
     * String), not choicers of a property (choicesX returning an array or Collection, with a
     * getter for x) and not the group choicer.
     */
    public static Method[] extractButtonMethods(DomainClassAccessorI classAccessor) {
        Class<?> c = classAccessor.getDomainClass();
        List<Method> result = new ArrayList<Method>();
        for (Method m : c.getMethods()) {
            if (isButtonMethod(c, m))
                result.add(m);
        }
        // Sorted so that the buttons have a stable order despite the unordered getMethods.
        result.sort(Comparator.comparing(Method::getName));
        return result.toArray(new Method[0]);
    }

    private static boolean isButtonMethod(Class<?> c, Method m) {
        String name = m.getName();
        if (Modifier.isStatic(m.getModifiers()) || m.isBridge() || m.isSynthetic() || m.getParameterCount() != 0)
            return false;
        try {
            // Matches any parameterless public Object method of that name, e.g. toString,
            // hashCode, getClass or wait.
            Object.class.getMethod(name);
            return false; // declared by Object or overriding one of its methods
        } catch (NoSuchMethodException x) {
            // not an Object method
        }
        if (propertyName(m) != null)
            return false;
        if ((hasPrefix(name, "disable") || hasPrefix(name, "hide")) && m.getReturnType() == String.class)
            return false;
        // A choicesX method is only excluded when there is a getter for X; without one it stays a
        // button.
        if (hasPrefix(name, CHOICER_PREFIX) && isCollectionType(m.getReturnType())
            && findGetter(c, name.substring(CHOICER_PREFIX.length())) != null)
            return false;
        // Only the String[] form counts as the group choicer; any other visibleGroups is a button.
        if (name.equals(GROUP_CHOICER) && m.getReturnType() == String[].class)
            return false;
        return true;
    }

    private static boolean isCollectionType(Class<?> type) {
        return type.isArray() || Collection.class.isAssignableFrom(type);
    }

    /** @return true if name is prefix followed by an upper case letter */
    private static boolean hasPrefix(String name, String prefix) {
        // E.g. "getName" has the prefix "get", but "getter" and "get" alone do not.
        return name.length() > prefix.length() && name.startsWith(prefix)
               && Character.isUpperCase(name.charAt(prefix.length()));
    }

    /**
     * @return the property name of a public, non-static getter (getX with a result, isX returning
     * boolean), e.g. "name" for getName(); null for other methods
     */
    public static String propertyName(Method m) {
        if (Modifier.isStatic(m.getModifiers()) || m.isBridge() || m.getParameterCount() != 0)
            return null;
        String name = m.getName();
        Class<?> type = m.getReturnType();
        if (hasPrefix(name, "get") && type != void.class)
            return Introspector.decapitalize(name.substring(3));
        if (hasPrefix(name, "is") && (type == boolean.class || type == Boolean.class))
            return Introspector.decapitalize(name.substring(2));
        return null;
    }

    /** @return the public getter (getX or isX) of the property, or null */
    public static Method findGetter(Class<?> c, String propertyName) {
        // get is tried before is.
        for (String prefix : new String[] { "get", "is" }) {
            Method m = findMethod(c, prefix, propertyName);
            // findMethod may return an overload with parameters; propertyName rejects it.
            if (m != null && propertyName(m) != null)
                return m;
        }
        return null;
    }

    /**
     * Invokes the method; when the method throws, the exception is reported to the user and
     * returned.
     *
     * @return the method's result, or the exception the method threw
     */
    public static Object invokeMethodDisplayExceptions(Method m, Object target, Object[] args) {
        try {
            return m.invoke(target, args);
        } catch (InvocationTargetException x) {
            // Reported with the method's own exception, not the reflection wrapper.
            Throwable cause = x.getCause();
            new WindowOperation().reportMethodException(target, cause, null);
            // When the method threw an Error, the wrapper is returned instead.
            return cause instanceof Exception ? cause : x;
        } catch (IllegalAccessException x) {
            throw DefaultSevereExceptionHandler.handler().process(x);
        }
    }

    /** Invokes the method without arguments; see {@link #invokeMethod(Method, Object, Object[])}. */
    public static Object invokeMethod(Method m, Object target) {
        return invokeMethod(m, target, null);
    }

    /**
     * Invokes the method. An unchecked exception thrown by the method is passed on; any other
     * failure becomes a {@link SevereGUIException}.
     *
     * @param args the arguments, null for none
     */
    public static Object invokeMethod(Method m, Object target, Object[] args) {
        try {
            return m.invoke(target, args);
        } catch (InvocationTargetException x) {
            // Unchecked exceptions are rethrown unwrapped, keeping their original type.
            if (x.getCause() instanceof RuntimeException)
                throw (RuntimeException) x.getCause();
            if (x.getCause() instanceof Error)
                throw (Error) x.getCause();
            // Checked exceptions are wrapped with the method named in the message.
            throw DefaultSevereExceptionHandler.handler().process("Invocation of " + m + " failed", x);
        } catch (IllegalAccessException x) {
            throw DefaultSevereExceptionHandler.handler().process(x);
        }
    }

    /**
     * @return the element type of the array or Collection returned by the getter or choicer
     *         (Object if the Collection's element type is not declared), null if the result is
     *         neither
     */
    public static Class<?> getCollectionContentType(Method getterOrChoicer) {
        Class<?> type = getterOrChoicer.getReturnType();
        if (type.isArray())
            return type.getComponentType();
        if (!Collection.class.isAssignableFrom(type))
            return null;
        Type generic = getterOrChoicer.getGenericReturnType();
        if (generic instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) generic).getActualTypeArguments();
            // E.g. List<String> gives String; a raw List falls through to Object.
            if (args.length == 1)
                return toClass(args[0]);
        }
        return Object.class;
    }

    private static Class<?> toClass(Type t) {
        if (t instanceof Class)
            return (Class<?>) t;
        if (t instanceof ParameterizedType)
            return toClass(((ParameterizedType) t).getRawType());
        // E.g. "? extends Foo" gives Foo; a bare "?" has the bound Object.
        if (t instanceof WildcardType)
            return toClass(((WildcardType) t).getUpperBounds()[0]);
        // E.g. List<String>[] gives the class of List[].
        if (t instanceof GenericArrayType)
            return java.lang.reflect.Array.newInstance(toClass(((GenericArrayType) t).getGenericComponentType()), 0).getClass();
        // A type variable maps to Object, not to its bound.
        return Object.class;
    }

    /**
     * Title of a domain object or prototype class: for an object whose class overrides toString,
     * its toString(); else the @Prompt value of the class, else the simple class name.
     *
     * @return the title, null for null
     */
    public static String toTitle(Object domainObjectOrProtoClass) {
        if (domainObjectOrProtoClass == null)
            return null;
        if (!(domainObjectOrProtoClass instanceof Class)) {
            try {
                // getMethod returns the most specific public toString, so this tests whether any
                // class below Object overrides it.
                if (domainObjectOrProtoClass.getClass().getMethod("toString").getDeclaringClass() != Object.class) {
                    String title = domainObjectOrProtoClass.toString();
                    // A null toString falls back to the prompt or the class name.
                    if (title != null)
                        return title;
                }
            } catch (NoSuchMethodException x) {
                // every class has toString
            }
        }
        Class<?> c = DomainObjectOrProtoClass.extractDomainClass(domainObjectOrProtoClass);
        Prompt prompt = new AnnotationHelper(c).getAnnotation(Prompt.class);
        // An empty @Prompt value is ignored.
        if (prompt != null && prompt.value().length() > 0)
            return prompt.value();
        return c.getSimpleName();
    }

    /** @return the string with its first character in upper case */
    public static String firstUp(String s) {
        if (s == null || s.length() == 0)
            return s;
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * Finds the group choicer: the public, non-static method <code>String[] visibleGroups()</code>.
     * It returns the names of the groups (tabs) to show, in display order; the main group is named
     * by its panel name or by null.
     *
     * @return the method, or null
     */
    public static Method findGroupChoicer(Class<?> c) {
        try {
            Method m = c.getMethod(GROUP_CHOICER);
            // A visibleGroups that is static or has another return type does not count.
            if (m.getReturnType() == String[].class && !Modifier.isStatic(m.getModifiers()))
                return m;
        } catch (NoSuchMethodException x) {
            // no group choicer
        }
        return null;
    }

    /**
     * @return true if the panel carries its own focus cycle, i.e. is a focus cycle root with a
     *         chain of next focusable components (as set by FocusConnector)
     */
    @SuppressWarnings("deprecation")
    public static boolean hasCustomTabOrder(Object domainObject, JPanel panel) {
        return panel.isFocusCycleRoot() && panel.getNextFocusableComponent() != null;
    }

    /**
     * @return the default closer of the referenced object's class: its @Closer button method (without
     *         parameters), or null; null for a prototype class, which has no instance to close, and
     *         when a pressed @Closer button closes the window, since its method has run already
     */
    public static Method findDefaultCloser(DomainObjectReference ref) {
        // A prototype class has no instance, so it has no closer.
        if (ref.isStaticallyDisabled())
            return null;
        Object trigger = new WindowOperation().getTrigger();
        if (trigger instanceof JButton) {
            // Looks up the method named like the pressed button.
            Method pressed = findMethod(ref.getDomainClass(), ((JButton) trigger).getName());
            if (pressed != null && pressed.isAnnotationPresent(Closer.class))
                return null;
        }
        // In name order, so the first @Closer method by name wins.
        for (Method m : extractButtonMethods(ref)) {
            if (m.isAnnotationPresent(Closer.class))
                return ref.findMethodAccessor(m);
        }
        return null;
    }
}
