package garvavex.util;

/**
 * Translations. Each method returns null when there is no translation.
 */
public interface I18n {

    /** @return the translation of the key, or null */
    String translate(String key);

    /** @return the translation of the enum constant, or null */
    String translate(Enum<?> e);
}
