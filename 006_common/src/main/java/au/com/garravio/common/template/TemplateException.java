package au.com.garravio.common.template;

import au.com.garravio.common.exception.BaseException;

/**
 * Thrown when a template cannot be found, parsed or merged.
 */
public class TemplateException extends BaseException {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 * @param msg the error message
	 * @param nestedException the cause
	 */
	public TemplateException(String msg, Throwable nestedException) {
		super(msg, nestedException);
	}
}
