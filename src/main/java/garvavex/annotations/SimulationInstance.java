package garvavex.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * In simulation mode a button shows this instance instead of an empty form of the method's return type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface SimulationInstance {

    /** Name of a public static field, or of a public static getter get&lt;Value&gt;, holding the instance. */
    String value();

    /** Class holding the field or getter; the default (this annotation type) means the return type
     * of the method or the annotated class itself. */
    Class<?> container() default SimulationInstance.class;
}
