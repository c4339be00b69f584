package garvavex.util;

/**
 * Creates the translators: the global one on the bundle garvavex.messages and per-class ones.
 */
public class I18nFactory {

    /** @return the translator on the global bundle garvavex.messages */
    public I18n getI18N() {
        // null selects the global bundle alone.
        return new I18nPropertyBasedImpl(null);
    }

    /**
     * @return the translator on the bundle named by the class's fully qualified name (if there is
     *         one) with the global bundle behind it
     */
    public I18n getI18N(Class<?> c) {
        // Each call builds a new translator.
        return new I18nPropertyBasedImpl(c);
    }
}
