package au.com.garravio.common.exception;

/**
 * Base of the checked exceptions that carry a nested cause.
 */
public class BaseException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 * @param msg the error message
	 * @param nestedException the cause
	 */
	public BaseException(String msg, Throwable nestedException) {
		super(msg, nestedException);
	}
}
