package garvavex.util.jfdtester;

import garvavex.util.jfdtester.exception.AbstractLayoutInvalidException;
import garvavex.util.jfdtester.validator.LayoutValidatorInvalidOrMissingProperty;
import garvavex.util.jfdtester.validator.LayoutValidatorPropertyToMuch;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * Loads all JFD-Files and test if the JFD-File contains all Properties of a Class and vice versa.
 */
public class JFDTester {

  /** Extension oft the Filenames. */
  private final static String      JFDFILE_EXTENSION = ".jfd";

  /** JFD-Files to compare with the class-properties. */
  private File[]                   args;

  /**
   * JFD-Files or directories with JFD-Files to ignore at compareing.
   */
  private File[]                   ignorjfdfiles;

  /** All found JFD-Files in the Parameter <code>files</code>. */
  private ArrayList<File>          jfdfiles;

  /** All found classes to the found JFD-Files. */
  private ArrayList<Class<?>>      classes;

  /** All generated JPanels from the classes. */
  private JPanel[]                 defaultPanel;

  /** All generated JPanels from the JFD-Files. */
  private JPanel[]                 customizedPanel;

  /**
   * Runs program.
   * 
   * @param args
   *          all parameters.
   */
  public static void main(String[] args) throws Exception {
    JFDTester jfdTester;
    File[] fileArgs;

    // An empty argument list is rejected before any File is built, so the constructor's own empty
    // check is only reached by other callers.
    if (args.length == 0) throw new IllegalArgumentException("No Files or Directories found!");

    fileArgs = new File[args.length];
    for (int i = 0; i < args.length; i++) {
      fileArgs[i] = new File(args[i]);
    }

    // No ignore list is given from the command line, so every found JFD-File is checked.
    jfdTester = new JFDTester(fileArgs, new File[0]);
    jfdTester.run();

    // Reached only when run() throws nothing; any failure propagates out of main instead.
    System.exit(0);
  }

  /**
   * Generates a Tester for JFD-Files.
   * 
   * @param files
   *          the JFD-Files to compare with the class-properties.
   * @param ignorFiles
   *          JFD-Files or directories with JFD-Files to ignore at compareing.
   * @throws FileNotFoundException
   *           if one of the Files don't exists or is not readable, or if no files are given.
   */
  public JFDTester(File[] files, File[] ignorFiles) throws FileNotFoundException {
    // Every path is checked for existence and readability before anything is stored, so a bad path
    // fails at construction, not during run().
    for (File f : files) {
      if (!f.exists()) throw new FileNotFoundException("File or Folder \"" + f.getAbsolutePath() + "\" not found!");

      if (!f.canRead()) throw new FileNotFoundException("File or Folder \"" + f.getAbsolutePath() + "\" not readable!");

      if (!f.isDirectory() && !f.isFile()) throw new FileNotFoundException("No File or Folder \""
        + f.getAbsolutePath() + "\"!");
    }

    for (File f : ignorFiles) {
      if (!f.exists()) throw new FileNotFoundException("File or Folder \"" + f.getAbsolutePath() + "\" not found!");

      if (!f.canRead()) throw new FileNotFoundException("File or Folder \"" + f.getAbsolutePath() + "\" not readable!");

      if (!f.isDirectory() && !f.isFile()) throw new FileNotFoundException("No File or Folder \""
        + f.getAbsolutePath() + "\"!");
    }

    // Checked after the loops, so an empty array passes them and fails here.
    if (files.length == 0) throw new FileNotFoundException("No files found!");

    this.args = files;
    this.ignorjfdfiles = ignorFiles;
  }

  /**
   * Loads the JFD-Files, generate JPanels from the JFD-Files and the class-properties. And compare the generated
   * JPanels for complete property-part-structure.
   * 
   * @throws Exception
   *           - If JFD-Files and generated JPanels from the JFD-Files and the class-properties are not equal.
   */
  public void run() throws Exception {
    LayoutValidatorInvalidOrMissingProperty l1;
    LayoutValidatorPropertyToMuch l2;
    List<Exception> allClassesExceptions;
    LayoutGenerator jfdGenerator;

    // Fresh lists on every call, so run() can be repeated without stale entries.
    jfdfiles = new ArrayList<File>();
    classes = new ArrayList<Class<?>>();

    loadFiles();
    loadClasses();

    // The lists are paired by index below, so both must have the same length. loadClasses adds at
    // most one class per file, so a surplus of files means some classes were not found.
    if (jfdfiles.size() < classes.size())
      throw new FileNotFoundException("Missing " + (classes.size() - jfdfiles.size()) + " jfd-files!");
    if (jfdfiles.size() > classes.size())
      throw new ClassNotFoundException("Missing " + (jfdfiles.size() - classes.size()) + " classes!");

    allClassesExceptions = new ArrayList<Exception>();
    jfdGenerator = new LayoutGenerator();
    // Both panel sets for class i are built from jfdfiles.get(i), relying on loadClasses appending
    // in file order.
    for (int i = 0; i < classes.size(); i++) {
      defaultPanel = jfdGenerator.generateDefaultLayout(classes.get(i));
      customizedPanel = jfdGenerator.generateCustomizedLayout(classes.get(i), jfdfiles.get(i));

      // Both validators run for each class even if the first fails, so all mismatches of all
      // classes are gathered before one combined exception is thrown.
      l1 = new LayoutValidatorInvalidOrMissingProperty();
      try {
        l1.compareLayouts(defaultPanel, customizedPanel, classes.get(i), jfdfiles.get(i));
        l1 = null;
      }
      catch (AbstractLayoutInvalidException e) {
        allClassesExceptions.add(e);
        l1 = null;
      }
      finally {
        l1 = null;
      }

      l2 = new LayoutValidatorPropertyToMuch();
      try {
        l2.compareLayouts(defaultPanel, customizedPanel, classes.get(i), jfdfiles.get(i));
        l2 = null;
      }
      catch (AbstractLayoutInvalidException e) {
        allClassesExceptions.add(e);
        l2 = null;
      }
      finally {
        l2 = null;
      }
    }
    jfdGenerator = null;

    // Only layout mismatches are collected; exceptions from panel generation abort the whole run
    // at once.
    if (allClassesExceptions.size() > 0) {
      String errors = "Found errors in " + allClassesExceptions.size() + " files:\n";
      for (Exception e : allClassesExceptions)
        errors = errors + e.getClass().getName() + "\n" + e.getMessage() + "\n";
      throw new Exception(errors);
    }
  }

  /**
   * Load all JFD-Files form the argument files.
   * 
   * @throws FileNotFoundException
   *           - If no Files found.
   */
  private void loadFiles() throws FileNotFoundException {
    String extension = "";
    boolean ignor = false;

    for (File f : args) {
      // search files
      if (f.isFile()) {
        // Files named directly must have the extension; a wrong file aborts loading rather than
        // being skipped.
        extension = new JFDTesterUtil().getFileExtension(f);
        if (!extension.equalsIgnoreCase(JFDFILE_EXTENSION))
          throw new FileNotFoundException("File is no jfd-file \"" + f.getAbsolutePath() + "\"!");

        // add file
        if (!f.getName().contains("AjaxSwingRootFrame")) jfdfiles.add(f);
      }
      else {
        // search and ignor if necessary
        if (f.isDirectory()) {
          // Only directories in the ignore list are compared here; ignored files are removed after
          // collection.
          ignor = false;
          for (File ignorjfdfile : ignorjfdfiles) {
            if (ignorjfdfile.isDirectory())
              if (ignorjfdfile.getAbsoluteFile().equals(f.getAbsoluteFile())) {
                ignor = true;
                break;
              }
          }

          if (!ignor) {
            ArrayList<File> foundFiles = getFiles(f, JFDFILE_EXTENSION);

            // add files
            if (foundFiles.size() > 0) jfdfiles.addAll(foundFiles);
          }
        }
      }
    }

    // ignor
    for (File ignorjfdfile : ignorjfdfiles) {
      // Removing inside the for-each is followed by break, which avoids a
      // ConcurrentModificationException; only the first equal entry is removed per ignore file.
      for (File jfdfile : jfdfiles) {
        if (jfdfile.isFile())
          if (ignorjfdfile.getAbsoluteFile().equals(jfdfile.getAbsoluteFile())) {
            jfdfiles.remove(jfdfile);
            break;
          }
      }
    }

    // if no files loaded
    if (jfdfiles.size() == 0) throw new FileNotFoundException("No JFD-Files found!");
  }

  /**
   * Load all classes form the JFDFILES.
   * 
   * @throws ClassNotFoundException
   *           - If no classes found to the JFD-Files.
   */
  private void loadClasses() throws ClassNotFoundException {
    Class<?> clazz;
    String jfdFilename, errors;
    boolean found, goOn;

    errors = "";
    for (File jfdFile : jfdfiles) {
      clazz = null;

      // For "a_b_C.jfd" the candidates are tried as "a.b.C", then "a.b", then "a", and the first
      // loadable one is taken.
      jfdFilename = new JFDTesterUtil().getFileName(jfdFile);
      jfdFilename = jfdFilename.replace('_', '.');
      found = false;
      do {
        try {
          clazz = Class.forName(jfdFilename);
        }
        catch (ClassNotFoundException e) {}

        // check if went found
        goOn = false;
        // clazz is not reset inside the loop, but once it is non-null the loop ends, so no stale
        // value is reused.
        if (clazz != null) {
          classes.add(clazz);
          found = true;
        }
        else if (jfdFilename.contains(".")) {
          jfdFilename = jfdFilename.substring(0, jfdFilename.lastIndexOf("."));
          goOn = true;
        }
        else errors = errors + "Class \"" + jfdFilename + "\" for JDF-File \"" + jfdFile.getAbsolutePath()
          + "\" not found!\n";
      } while (!found && goOn);
    }

    // All unresolved files are reported together before the empty check.
    if (!errors.equals("")) throw new ClassNotFoundException(errors);
    if (classes.size() == 0) throw new ClassNotFoundException("No Classes found for JFD-Files!");
  }

  /**
   * Find all Files in a directors.
   * 
   * @param directory
   *          the directories to search in.
   * @return all files form the directories and the directories in.
   */
  private ArrayList<File> getFiles(File directory, String extension) {
    String foundExtension;
    File f;
    ArrayList<File> jfdFiles = new ArrayList<File>();

    // list() is null for a file and for a directory that cannot be listed
    String[] files = directory.list();
    if (files != null) {

      for (String file : files) {

        // Recurses into subdirectories; every match at any depth is returned.
        f = new File(directory.getAbsolutePath() + File.separator + file);
        if (f.isDirectory()) {
          // an ignored directory below a searched one is skipped as well
          boolean ignor = false;
          for (File ignorjfdfile : ignorjfdfiles)
            if (ignorjfdfile.getAbsoluteFile().equals(f.getAbsoluteFile())) ignor = true;
          if (!ignor) jfdFiles.addAll(getFiles(f, extension));
        }
        else if (f.isFile()) {
          if (!f.getName().contains("AjaxSwingRootFrame")) {

            foundExtension = (new JFDTesterUtil()).getFileExtension(f);
            if (foundExtension.equalsIgnoreCase(extension)) jfdFiles.add(f);
          }
        }
      }
    }

    return jfdFiles;
  }
}
