package garvavex.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a button method that closes its window (or ends the modal operation) after it ran.
 * Once one button method of a class carries it, the other button methods of that class do not close.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Closer {
}
