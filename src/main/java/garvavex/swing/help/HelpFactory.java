package garvavex.swing.help;

import garvavex.util.DefaultSevereExceptionHandler;
import garvavex.util.DomainProperties;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Zeigt fuer Domain-Klassen auf Anforderung html-Hilfeseiten an.
 */
public class HelpFactory {

    public static final String HELP_FILE_EXTENSION = ".html";

    /** Cache der Hilfedateien je Klassenname */
    private Map<String,File> cachedFiles = new HashMap<String,File>();

    /** Singleton */
    protected static HelpFactory instance = null;

    /**
     * Lazy singleton without synchronization; it should be used from one thread only.
     */
    public static HelpFactory getInstance() {
        if ( instance == null ) {
            instance = new HelpFactory();
        }
        return instance;
    }

    /**
     * Zeige html-Hilfeseite fuer das dargestellte Domainobject.<p/>
     */
    public void displayHelp( Class domainClass ) {
        File file = getHtmlFile( domainClass );
        DefaultSevereExceptionHandler.assertion( file != null, "Hilfeseite zu " + domainClass.getName() + " konnte nicht ermittelt werden" );

        if ( file != null ) {
            displayHelpfile( file );
        }
    }

    /**
     * Zeige html-Hilfeseite.
     */
    protected void displayHelpfile( File file ) {
        try {
            new HelpView( file.getCanonicalFile().toURI().toString() );
        } catch ( IOException e ) {
            DefaultSevereExceptionHandler.handler().process( e );
        }
    }

    /**
     * Finde zum Domainobject entsprechende html-Hilfeseite.<p/>
     * Der Name der Domainklasse ist gleich dem Namen der HTML-Datei.<p/>
     *
     * @param domainClass
     * @return html-Hilfeseite
     */
    protected File getHtmlFile( Class domainClass ) {

        // Dereferences domainClass before the null check below, so a null class throws here and
        // the default DomainProperties branch is never reached.
        String domainClassname = domainClass.getName();

        DomainProperties props = domainClass == null ? new DomainProperties() : new DomainProperties(
                domainClass.getName() );
        // Cached by class name; the File is stored whether or not it exists, so a file added later
        // is still found but a changed help path is not.
        File result = this.cachedFiles.get( domainClassname );

        if ( result == null ) {
            // noch nicht im Cache

            // Dateinamen als String zusammensetzen
            String path = props.getHTMLHelpFilePath();
            String fileName = path + "/" + domainClassname + HELP_FILE_EXTENSION;

            result = new File(fileName);
            this.cachedFiles.put( domainClassname, result );
        }
        return result;
    }

    /**
     * Frage nach, ob Text zur Verfuegung steht.
     *
     * @param domainClass
     * @return true, wenn die Hilfedatei existiert
     */
    public boolean isHelpTextAvailable( Class domainClass ) {
        // The check is on the cached path, so a file created after the first lookup is still
        // reported.
        return getHtmlFile( domainClass ).exists();
    }
}
