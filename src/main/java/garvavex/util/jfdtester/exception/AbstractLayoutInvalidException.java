package garvavex.util.jfdtester.exception;

/**
 * General Exception for a JFD-File and a class incompatibility.
 */
public abstract class AbstractLayoutInvalidException extends Exception {

  /**
   * Subclasses only fix which side of the comparison failed.
   */
  private static final long serialVersionUID = 1L;

  public AbstractLayoutInvalidException(String s) {
    super(s);
  }
}
