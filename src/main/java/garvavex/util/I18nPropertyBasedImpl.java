package garvavex.util;

import garvavex.WindowOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Translations from properties resource bundles on the classpath, in the locale of the current
 * GUI session. A class's bundle has the class's fully qualified name as base name (e.g.
 * test/KartenListe.properties); the global bundle garvavex.messages is searched after it.
 */
public class I18nPropertyBasedImpl implements I18n {

    /** base name of the global bundle */
    public static final String GLOBAL_BUNDLE = "garvavex.messages";

    /** properties files only, and no fallback to the JVM's default locale */
    private static final ResourceBundle.Control CONTROL =
            ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES);

    /** bundle base names in search order */
    private final List<String> baseNames = new ArrayList<String>();

    /** @param c class whose bundle is searched first, null for the global bundle only */
    public I18nPropertyBasedImpl(Class<?> c) {
        // The class's bundle comes first, so its keys override the global ones.
        if (c != null)
            baseNames.add(c.getName());
        baseNames.add(GLOBAL_BUNDLE);
    }

    /** @return the locale of setting i18n.standard.locale (e.g. "de" or "de_CH"), else the JVM's default */
    public static Locale getStandardLocale() {
        // The global instance reads only the plain key.
        String tag = new DomainProperties().getProperty("i18n.standard.locale");
        if (tag == null || tag.trim().length() == 0)
            return Locale.getDefault();
        // E.g. "de_CH" becomes the tag "de-CH", the form forLanguageTag expects.
        return Locale.forLanguageTag(tag.trim().replace('_', '-'));
    }

    public String translate(String key) {
        return translate(baseNames, key);
    }

    /**
     * Looks up "&lt;EnumSimpleName&gt;.&lt;CONSTANT&gt;" and then "&lt;CONSTANT&gt;", each in the
     * enum class's bundle and then in this translator's bundles.
     */
    public String translate(Enum<?> e) {
        Class<?> enumClass = e.getDeclaringClass();
        List<String> names = new ArrayList<String>();
        // The enum's own bundle is searched before the translator's bundles.
        names.add(enumClass.getName());
        names.addAll(baseNames);
        // E.g. Color.RED tries "Color.RED" in all bundles before "RED".
        String translation = translate(names, enumClass.getSimpleName() + "." + e.name());
        return translation != null ? translation : translate(names, e.name());
    }

    private static String translate(List<String> names, String key) {
        if (key == null)
            return null;
        // The session locale is read on every lookup, so a change of locale applies at once.
        Locale locale = WindowOperation.getSession().getLocale();
        for (String baseName : names) {
            ResourceBundle bundle = findBundle(baseName, locale);
            // containsKey also sees the keys of parent bundles, e.g. the base bundle behind
            // "de_CH".
            if (bundle != null && bundle.containsKey(key))
                return bundle.getString(key);
        }
        return null;
    }

    private static ResourceBundle findBundle(String baseName, Locale locale) {
        try {
            // With the no-fallback control, a missing locale resolves to the base bundle, never to
            // the JVM's default locale.
            return ResourceBundle.getBundle(baseName, locale, I18nPropertyBasedImpl.class.getClassLoader(), CONTROL);
        } catch (MissingResourceException x) {
            // A missing bundle is skipped and the next base name is tried.
            return null;
        }
    }
}
