package garvavex.util.jfdtester;

import java.io.File;

/**
 * Utilities for the JFDTester.
 */
public class JFDTesterUtil {

  /**
   * Returns the extension (a substring beginning at the rightmost occurrence of a "." and going to end of string) for
   * the given File-object.
   * 
   * @param file
   *          the File with the filename to search the extension from.
   * @return the extension. An empty string for a extension-less filename.
   */
  public String getFileExtension(File file) {
    String filename;

    filename = file.getName();

    // For "Form.jfd" this yields ".jfd", with the dot, which is why JFDFILE_EXTENSION includes the
    // dot.
    return ((filename.lastIndexOf(".") == -1) ? ""
            : filename.substring(filename.lastIndexOf("."), filename.length()));
  }

  /**
   * Return the filename without extension.
   * 
   * @param file
   *          the File with the filename to get filename without extension.
   * @return the filename without extension.
   */
  public String getFileName(File file) {
    String filename;

    filename = file.getName();

    // A name without a dot yields an empty string, not the whole name.
    return ((filename.lastIndexOf(".") == -1) ? "" : filename.substring(0, filename.lastIndexOf(".")));
  }
}
