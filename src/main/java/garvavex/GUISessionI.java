package garvavex;

import java.util.Locale;

/**
 * The data store of one GUI session (one client): key/value pairs and the locale.
 */
public interface GUISessionI {

    /**
     * Stores a value in the session.
     *
     * @param key the session key
     * @param value the value
     */
    void put(String key, Object value);

    /**
     * @param key the session key
     * @return the stored value, or <code>null</code> if nothing is stored under the key
     */
    Object get(String key);

    /**
     * Stores the locale of the session.
     *
     * @param locale the locale, null resets to the standard locale
     */
    void putLocale(Locale locale);

    /**
     * @return the locale of the session, or the standard locale if none is stored
     */
    Locale getLocale();
}
