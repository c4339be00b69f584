package garvavex.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;

/**
 * Reads the annotations of a method or class. The element itself is asked, nothing else
 * (no fields, no overridden methods). A null element has no annotations.
 */
public class AnnotationHelper {

    private final AnnotatedElement element;

    /** @param element a method or a class, may be null */
    public AnnotationHelper(AnnotatedElement element) {
        this.element = element;
    }

    /** @return the annotation of the given type, or null */
    public <A extends Annotation> A getAnnotation(Class<A> annotationType) {
        // A null element yields null, so isAnnotationPresent is false for it.
        return element != null ? element.getAnnotation(annotationType) : null;
    }

    public boolean isAnnotationPresent(Class<? extends Annotation> annotationType) {
        // Present means the element's own annotation of that type was found.
        return getAnnotation(annotationType) != null;
    }
}
