package garvavex.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Switches sorting by column header on or off for the choices delivered by the annotated choicer.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Sortable {

    /** true: the choices can be sorted by clicking on the column headers. */
    boolean value() default true;
}
