/*
 * Failure type of the email wrapper, passing a message and nested cause through to BaseException.
 */
package au.com.garravio.common.email;

import au.com.garravio.common.exception.BaseException;

public class EmailException extends BaseException {

	/**
	 * Constructor
	 * @param msg
	 * @param nestedException
	 */
	public EmailException(String msg, Throwable nestedException) {
		super(msg, nestedException);
	}
}
