package garvavex.util;

/**
 * Unchecked exception for severe, unexpected errors of the GUI framework.
 */
public class SevereGUIException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Plain message form, for errors with no underlying exception to pass on.
     */
    public SevereGUIException(String message) {
        super(message);
    }

    /**
     * Keeps the cause, so its stack trace is reported together with this error.
     */
    public SevereGUIException(String message, Throwable cause) {
        super(message, cause);
    }
}
