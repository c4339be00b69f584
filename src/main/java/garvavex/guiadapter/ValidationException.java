package garvavex.guiadapter;

/**
 * The entered value is not valid. The error message gives diagnosis.
 */
public class ValidationException extends Exception {
	/**
	 * Constructor.
	 * @param errorMessage human-readable error message
	 */
	public ValidationException(String errorMessage) {
		// The message is shown to the user, so it should be readable text.
		super(errorMessage);
	} // ValidationException()
} // ValidationException
