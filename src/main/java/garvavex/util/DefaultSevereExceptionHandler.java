package garvavex.util;

/**
 * Central reporting of severe or unexpected errors. The process methods print the error to
 * System.err and return a {@link SevereGUIException} that the caller may throw.
 */
public class DefaultSevereExceptionHandler {

    private static final DefaultSevereExceptionHandler HANDLER = new DefaultSevereExceptionHandler();

    public static DefaultSevereExceptionHandler handler() {
        return HANDLER;
    }

    /** Reports an error message. */
    public SevereGUIException process(String message) {
        SevereGUIException sx = new SevereGUIException(message);
        // Printed on creation, so the error is reported even if the caller never throws the
        // result.
        sx.printStackTrace();
        return sx;
    }

    /** Reports an exception. */
    public SevereGUIException process(Exception x) {
        // The message is x.toString(), i.e. the exception's class name followed by its message if
        // it has one.
        return process(x.toString(), x);
    }

    /** Reports an exception with an explaining message. */
    public SevereGUIException process(String message, Exception x) {
        SevereGUIException sx = new SevereGUIException(message, x);
        sx.printStackTrace();
        return sx;
    }

    /** @throws SevereGUIException if the condition is false */
    public static void assertion(boolean condition) {
        assertion(condition, "Assertion failed");
    }

    /** @throws SevereGUIException with the message if the condition is false */
    public static void assertion(boolean condition, String message) {
        // process prints the trace before the throw, so the failure is reported even when a caller
        // catches it.
        if (!condition)
            throw handler().process(message);
    }
}
