package garvavex.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Shows the object returned by the annotated button method in a modal dialog.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Modal {

    /** Modal closing behaviour: true lets the buttons of the dialog close it after invocation. */
    boolean value() default true;
}
