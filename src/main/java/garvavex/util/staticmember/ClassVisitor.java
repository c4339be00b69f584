package garvavex.util.staticmember;

import java.io.File;

/**
 * Vistor fuer Klassen, die ein bestimmtes Annotate haben.
 */
public interface ClassVisitor
{

    /**
     * Wird auf eine Instanz angewendet, wenn bei ihr ein relevantes Annotate gefunden wurde.
     *
     * @param type       die Klasse
     * @param annotation Das gefundene Annotate oder null, wenn alle Klassen angesehen werden soll (nur dann ist annotationsType null).
     * @throws Exception Fehler beim Scanning der Klassen.
     */
    void visit(Class type, Object annotation) throws Exception;

    /**
     * Soll innerhalb dieses classpath-Eintrags gesucht werden?
     *
     * @param classContainer jar- oder class-Verzeichnis  im classpath.
     * @return true - innerhalb dieses classpath-Eintrags soll gesucht werden.
     */
    boolean accept(File classContainer);

    /**
     * Soll diese Klasse behandelt werden?
     *
     * @param classname Voll-qualifizierter Klassenname.
     * @return true - diese Klasse behandelt werden.
     */
    boolean accept(String classname);
}
