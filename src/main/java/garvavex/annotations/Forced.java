package garvavex.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a button method that stays active on invalid input: pressing it reverts the invalid input
 * of the given properties to the model values.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Forced {

    /**
     * Comma-separated names of the properties whose invalid input the button may revert.
     * The default stands for all fields.
     */
    String value() default "<$${ALL_FIELDS_FORCED}$$>";
}
