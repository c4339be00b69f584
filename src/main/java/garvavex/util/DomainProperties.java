package garvavex.util;

import java.awt.Color;
import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings of the framework, read from the classpath resource garvavex/domain.properties into one
 * store shared by all instances. An instance for a domain class reads
 * <code>&lt;className&gt;.&lt;key&gt;</code> first and then <code>&lt;key&gt;</code>; the global
 * instance reads <code>&lt;key&gt;</code> only. {@link #setProperty(String, String)} changes the
 * shared store, so later instances see the value.
 */
public class DomainProperties {

    /** classpath resource holding the settings */
    public static final String RESOURCE = "garvavex/domain.properties";

    /** What happens to the .jfd files built for a domain class. */
    public enum JfdRetentionStrategy {
        /** built forms are not saved */
        none,
        /** built forms are saved as .jfd files and loaded from there later */
        keep
    }

    /**
     * Static and shared, so setProperty on any instance changes what every instance reads.
     */
    private static final Properties STORE = new Properties();

    static {
        // The resource is resolved against the classpath root, with no leading slash.
        try (InputStream in = DomainProperties.class.getClassLoader().getResourceAsStream(RESOURCE)) {
            // A missing resource is only reported; every getter then returns its default.
            if (in != null)
                STORE.load(in);
            else
                System.err.println("DomainProperties: no resource " + RESOURCE + " on the classpath");
        } catch (IOException x) {
            // Thrown from the static initializer, this fails the first use of the class with an
            // ExceptionInInitializerError.
            throw new SevereGUIException("Cannot read " + RESOURCE, x);
        }
    }

    /** fully qualified name of the domain class, null for the global instance */
    private final String className;

    /** global settings */
    public DomainProperties() {
        // The cast selects the String constructor; a bare null would be ambiguous with the Class
        // one.
        this((String) null);
    }

    /** settings of a domain class */
    public DomainProperties(Class<?> domainClass) {
        // domainClass must not be null.
        this(domainClass.getName());
    }

    /** settings of the domain class with the given fully qualified name */
    public DomainProperties(String className) {
        this.className = className;
    }

    /**
     * @return the value of <code>&lt;className&gt;.&lt;key&gt;</code>, else of <code>&lt;key&gt;</code>;
     *         null if absent
     */
    public String getProperty(String key) {
        return getProperty(className, key);
    }

    private static String getProperty(String className, String key) {
        // E.g. className "a.B" and key "icon" look up "a.B.icon" first, then "icon".
        String value = className != null ? STORE.getProperty(className + "." + key) : null;
        return value != null ? value : STORE.getProperty(key);
    }

    /** Sets <code>&lt;className&gt;.&lt;key&gt;</code> (or <code>&lt;key&gt;</code> for the global instance). */
    public void setProperty(String key, String value) {
        STORE.setProperty(className != null ? className + "." + key : key, value);
    }

    /** @return the trimmed value, null if absent or empty */
    private String getValue(String key) {
        String value = getProperty(key);
        // Whitespace-only values count as absent, so the defaults apply.
        if (value == null || value.trim().length() == 0)
            return null;
        return value.trim();
    }

    private int getInt(String key, int defaultValue) {
        String value = getValue(key);
        // A non-numeric value throws NumberFormatException.
        return value != null ? Integer.parseInt(value) : defaultValue;
    }

    private boolean getBoolean(String key) {
        // Only "true", ignoring case, gives true; absent or any other value gives false.
        return Boolean.parseBoolean(getValue(key));
    }

    /** Maps "." to "_", e.g. for file names of classes. */
    public static String filefy(String name) {
        // E.g. "a.b.C" becomes "a_b_C".
        return name.replace('.', '_');
    }

    /** @return the translation factory */
    public I18nFactory getI18NFactory() {
        return new I18nFactory();
    }

    /** key <code>table.row.height</code>: row height of tables in pixels */
    public int getTableRowHeight() {
        return getInt("table.row.height", 18);
    }

    /** key <code>simulation.mode</code>: buttons simulate their methods */
    public boolean isSimulationMode() {
        return getBoolean("simulation.mode");
    }

    /** key <code>date.format</code>: SimpleDateFormat pattern of dates */
    public String getDateFormat() {
        String value = getValue("date.format");
        return value != null ? value : "dd.MM.yyyy";
    }

    /** key <code>jfd.retention</code> */
    public JfdRetentionStrategy getJFDRetentionStrategy() {
        String value = getValue("jfd.retention");
        // valueOf is case-sensitive; an unknown name throws IllegalArgumentException.
        return value != null ? JfdRetentionStrategy.valueOf(value) : JfdRetentionStrategy.none;
    }

    /** key <code>jfd.file.path</code>: folder of the .jfd files, or "classpath:/&lt;dir&gt;" */
    public String getJFDFilePath() {
        String value = getValue("jfd.file.path");
        return value != null ? value : "jfd";
    }

    /** key <code>htmlhelp.file.path</code>: folder of the HTML help pages */
    public String getHTMLHelpFilePath() {
        String value = getValue("htmlhelp.file.path");
        return value != null ? value : "help/";
    }

    /** key <code>htmlhelp.file.url</code>: URL of the help pages in web mode */
    public String getHTMLHelpFileURL() {
        String value = getValue("htmlhelp.file.url");
        return value != null ? value : "";
    }

    /** key <code>help.window.size</code> ("WxH"); null (empty value) means pack */
    public Dimension getHelpWindowSize() {
        String value = getValue("help.window.size");
        if (value == null)
            return null;
        // E.g. "800x600" or "800 X 600" gives 800 by 600; a value without an x throws
        // ArrayIndexOutOfBoundsException.
        String[] wh = value.toLowerCase().split("x");
        return new Dimension(Integer.parseInt(wh[0].trim()), Integer.parseInt(wh[1].trim()));
    }

    /** key <code>&lt;area&gt;.&lt;key&gt;</code> as #RRGGBB; null if empty */
    public Color getColor(String area, String key) {
        String value = getValue(area + "." + key);
        // Color.decode also accepts 0x and decimal forms; anything else throws
        // NumberFormatException.
        return value != null ? Color.decode(value) : null;
    }

    /** key <code>window.title</code>: title of the root frame */
    public String getWindowTitle() {
        // Unlike the other getters this one reads the raw value, so the title is kept untrimmed
        // and a blank title stays blank.
        String value = getProperty("window.title");
        return value != null ? value : "";
    }

    /** key <code>icon</code> of the object's (or prototype class's) domain class; null if empty */
    public String getIcon(Object domainObjectOrProtoClass) {
        // The class-specific key wins, falling back to the plain "icon"; a null argument reads
        // only the plain key.
        return new DomainProperties(extractClassName(domainObjectOrProtoClass)).getValue("icon");
    }

    /** key <code>thumbnail</code> of the object's (or prototype class's) domain class; null if empty */
    public String getThumbnail(Object domainObjectOrProtoClass) {
        return new DomainProperties(extractClassName(domainObjectOrProtoClass)).getValue("thumbnail");
    }

    private static String extractClassName(Object domainObjectOrProtoClass) {
        // A Class stands for itself; any other object stands for its runtime class.
        return domainObjectOrProtoClass == null ? null
               : (domainObjectOrProtoClass instanceof Class ? (Class<?>) domainObjectOrProtoClass
                  : domainObjectOrProtoClass.getClass()).getName();
    }

    /** key <code>infonode.render.lookandfeel</code>: docking windows use the look and feel theme */
    public boolean getInfonodeRenderLookAndFeel() {
        return getBoolean("infonode.render.lookandfeel");
    }

    /** key <code>about.domain.type</code>: class shown in the about view; null if empty */
    public Class<?> getAboutDomainType() {
        String value = getValue("about.domain.type");
        if (value == null)
            return null;
        try {
            return Class.forName(value);
        } catch (ClassNotFoundException x) {
            throw DefaultSevereExceptionHandler.handler().process(x);
        }
    }

    /** key <code>menu.width</code>: width of the menu view in percent */
    public float getMenuWidth() {
        String value = getValue("menu.width");
        // In percent, e.g. "25" gives 25.0.
        return value != null ? Float.parseFloat(value) : 20f;
    }

    /** key <code>method.exclusion.patterns</code>: comma-separated regular expressions; empty array if none */
    public String[] getMethodExclusionPatterns() {
        String value = getValue("method.exclusion.patterns");
        if (value == null)
            return new String[0];
        // E.g. "a, b" gives ["a", "b"]; a trailing comma adds nothing, but "a,,b" keeps an empty
        // middle entry.
        String[] patterns = value.split(",");
        for (int i = 0; i < patterns.length; i++)
            patterns[i] = patterns[i].trim();
        return patterns;
    }
}
