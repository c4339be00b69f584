package garvavex.util.staticmember;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Durchsucht alle Jars und Dirs im classpath nach Klassen, denen ein bestimmtes Annotate angeheftet ist.
 */
public class ClassScanner
{

    /**
     * Public findClasses Einsprungspunkt bei nur einem Annotate.
     *
     * @param annotationType das gesuchte Annotate.
     * @param visitor        Visitor, fuer den das Actions-Muster Anwendung findet.
     */
    public static void findClasses(Class annotationType, ClassVisitor visitor)
    {
        findClasses(new Class[] { annotationType }, visitor);
    }

    /**
     * Public findClasses Einsprungspunkt.
     *
     * @param annotationType Array von Annotates. null mitgeben, wenn Annotates nicht ausgewertet werden sollen.
     * @param visitor        Visitor, fuer den das Actions-Muster Anwendung findet.
     */
    public static void findClasses(Class[] annotationType, ClassVisitor visitor)
    {
        // Each class-path entry is scanned on its own; entries that do not exist on disk are
        // skipped before the container visitor is asked.
        String[] classPathes = System.getProperty("java.class.path").split(File.pathSeparator);
        for (int i = 0; i < classPathes.length; i++)
        {
            String classPathEntry = classPathes[i];
            File file = new File(classPathEntry);
            if (file.exists() && visitor.accept(file))
            {
                if (file.isDirectory())
                {
                    // Scanning a directory starts with the empty package name, so its top-level
                    // files are treated as classes in the default package.
                    findClassesInDir(annotationType, visitor, "", file);
                }
                else
                {
                    // Anything that is not a directory is opened as a jar, so a non-jar file here
                    // becomes an IOException wrapped in a RuntimeException.
                    findClassesInJar(annotationType, visitor, "", file);
                }
            }
        }
    }

    private static void findClassesInDir(Class[] annotationType, ClassVisitor visitor, String pPackageName, File directory)
    {
        // listFiles returns null when the directory cannot be read, and the loop would then fail.
        File[] files = directory.listFiles();
        for (int j = 0; j < files.length; j++)
        {
            File file = files[j];
            if (file.isDirectory())
            {
                // The subdirectory name is appended to the package name; the dot is left out at
                // the top level so there is no leading dot, e.g. "" plus "garvavex" gives "garvavex".
                findClassesInDir(annotationType, visitor, (pPackageName.length() > 0 ? pPackageName + "." + file.getName() : file.getName()), file);
            }
            if (file.isFile() && file.getName().endsWith(".class"))
            {
                // Cuts off the six characters of ".class", e.g. "Foo.class" gives "Foo". Inner
                // classes keep their "$" names, such as "Foo$Bar".
                String classname = files[j].getName().substring(0, files[j].getName().length() - 6);
                checkClass(annotationType, visitor, pPackageName, classname);
            }
        }
    }

    private static void findClassesInJar(Class[] annotationType, ClassVisitor visitor, String pPackage, File file)
    {
        try (JarFile jar = new JarFile(file))
        {
            Enumeration e = jar.entries();
            while (e.hasMoreElements())
            {
                JarEntry entry = (JarEntry) e.nextElement();
                if (!entry.isDirectory() && entry.getName().endsWith(".class"))
                {
                    String classname;
                    String packagename;
                    // Jar entry names always use "/". The part before the last slash is the
                    // package and the part after it is the file name.
                    int pos = entry.getName().lastIndexOf('/');
                    if (pos != -1)
                    {
                        classname = entry.getName().substring(pos + 1);
                        packagename = entry.getName().substring(0, pos);
                    }
                    else
                    {
                        classname = entry.getName();
                        packagename = "";
                    }
                    classname = classname.substring(0, classname.length() - 6);
                    // Turns the path into a package name, e.g. "garvavex/util" gives "garvavex.util".
                    packagename = packagename.replaceAll("\\/", "\\.");
                    checkClass(annotationType, visitor, packagename, classname);
                }
            }
        }
        catch (IOException ioe)
        {
            throw new RuntimeException("Exception caught: " + ioe);
        }
    }

    private static void checkClass(Class[] annotationType, ClassVisitor visitor, String pPackageName, String classname)
    {
        if (pPackageName.length() > 0)
        {
            classname = pPackageName + "." + classname;
        }
        try
        {
            if (visitor.accept(classname))
            {
                // Class.forName initializes the class, so its static initializers run during the
                // scan.
                Class aClass = Class.forName(classname);
                // With a null annotation array every accepted class is visited once with a null
                // annotation.
                if (annotationType == null)
                {
                    visitor.visit(aClass, null);
                }
                else
                {
                    // A class that carries several of the searched annotations is visited once for
                    // each of them.
                    for (Class annotationClass : annotationType)
                    {
                        Object annotation = aClass.getAnnotation(annotationClass);
                        if (annotation != null)
                        {
                            visitor.visit(aClass, annotation);
                        }
                    }
                }
            }
        }
        catch (Throwable e)
        {
            System.err.println("Ignoring " + classname);
        }
    }

}
