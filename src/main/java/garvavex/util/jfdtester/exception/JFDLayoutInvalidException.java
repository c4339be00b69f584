package garvavex.util.jfdtester.exception;

/**
 * Exception for a JFD-File and a class incompatibility. Some properties in class are missing in JFD-File.
 */
public class JFDLayoutInvalidException extends AbstractLayoutInvalidException {

  /**
   * Thrown when class properties are missing from the JFD-File.
   */
  private static final long serialVersionUID = 1L;
  
  public JFDLayoutInvalidException(String swingComponent){
    super(swingComponent);
  }
}
