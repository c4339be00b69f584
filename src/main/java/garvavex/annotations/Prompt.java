package garvavex.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Display texts: the title of a domain class, the example input of a property getter.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Prompt {

    /** Title of the annotated domain class (or label of the property). */
    String value() default "";

    /** Example text shown in the empty field of the annotated getter. */
    String example() default "";
}
