/*
 * Scans the classes on the classpath through ClassScanner and records every declared field that is
 * static but not final as "ClassName # fieldName", printing each one and collecting it in
 * staticMembers. run has to be the entry point because it calls readExcludeList first;
 * accept(String) loops over excludelist and fails while that field is still null. One specific jar
 * is skipped as a classpath entry.
 */
package garvavex.util.staticmember;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * <p>
 * Run this to list the non-final static members of the classes in the classpath
 * </p>
 */
public class StaticMemberFinder implements ClassVisitor {

    /**
     * Regular expressions, one per line of the exclude resource; null until readExcludeList runs.
     */
    String[] excludelist;
    /**
     * Filled by visit and never cleared, so calling run twice on one instance lists each member
     * twice.
     */
    public ArrayList<java.lang.String> staticMembers = new ArrayList<java.lang.String>();

    @Override
    public boolean accept(File classContainer) {
        if (classContainer.getName().indexOf("ooxml-schemas-1.0.jar") != -1) {
            return false;
        }
        System.out.println("accept " + classContainer.getName());
        return true;
    }

    @Override
    public void visit(Class type, Object annotation) throws Exception {
        Field[] fields = type.getDeclaredFields();
        for (Field field : fields) {
            int modifiers = field.getModifiers();
            if (field.getName().equals("aop$classAdvisor$aop")) {
                // skip the AOP advisor field
                continue;
            }
            if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                // StaticMemberJUnitTest compares this exact text against its reference file, so
                // changing the format makes every member look new.
                String classAndFieldString = type.getName() + " # " + field.getName();
                System.out.println(classAndFieldString);
                staticMembers.add(classAndFieldString);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        new StaticMemberFinder().run();
    }

    public void readExcludeList() throws IOException {
        // FileUtils.toFile gives null when the resource is missing or its URL is not a file URL,
        // which sends execution to the empty-list branch.
        File excludeFile = FileUtils.toFile(ClassLoader.getSystemResource("garvavex/util/staticmember/staticmemberexclude.txt"));
        if (excludeFile != null) {
            List<String> lines = FileUtils.readLines(excludeFile);
            excludelist = lines.toArray(new String[0]);
        } else {
            System.err.println("No exclude list found. Reporting everything!");
            excludelist = new String[]{};
        }
    }

    public void run() throws IOException {
        long start = System.currentTimeMillis();
        readExcludeList();

        System.out.println("StaticMemberFinder starts");
        // A null annotation array makes the scanner call visit for every accepted class, with a
        // null annotation.
        ClassScanner.findClasses((Class[]) null, this);
        double dauer = ((double) (System.currentTimeMillis() - start) / 1000.0);
        System.out.println("StaticMemberFinder finished after " + dauer + "sec.");
    }

    @Override
    public boolean accept(java.lang.String classname) {
        for (String exclude : excludelist) {
            // String.matches must match the whole class name, so the pattern "garvavex\\..*"
            // excludes "garvavex.util.Foo", while the pattern "garvavex" alone excludes nothing in
            // that package.
            if (classname.matches(exclude)) {
                return false;
            }
        }
        return true;
    }

}
