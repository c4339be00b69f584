package garvavex.util.jfdtester.exception;

/**
 * Exception for a JFD-File and a class incompatibility. Some properties in the JFD-File are not in the class, or the
 * layout can't be created from the class.
 */
public class ClassLayoutInvalidException extends AbstractLayoutInvalidException {

  /**
   * Thrown when the JFD-File holds properties the class lacks, or the class cannot be laid out.
   */
  private static final long serialVersionUID = 1L;

  public ClassLayoutInvalidException(String swingComponent) {
    super(swingComponent);
  }
}
