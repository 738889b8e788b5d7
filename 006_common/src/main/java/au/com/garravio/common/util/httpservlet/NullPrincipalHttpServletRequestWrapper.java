/*
 * Request wrapper that delegates everything to the wrapped HTTP request except getUserPrincipal,
 * which always returns null.
 */
package au.com.garravio.common.util.httpservlet;

import java.security.Principal;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.commons.lang.Validate;

public class NullPrincipalHttpServletRequestWrapper extends HttpServletRequestWrapper {

	private HttpServletRequest request;

	/**
	 * Constructs instance of {@link NullPrincipalHttpServletRequestWrapper} for
	 * a given {@link HttpServletRequest}.
	 */
	public NullPrincipalHttpServletRequestWrapper(HttpServletRequest aReq) {
		super(aReq);
		Validate.notNull(aReq, "Original request is null.");
		this.request = aReq;
	}

	/**
	 * @see javax.servlet.http.HttpServletRequestWrapper#getUserPrincipal()
	 */
	@Override
	public Principal getUserPrincipal() {
		// Only the principal is hidden; inherited methods such as getRemoteUser and isUserInRole
		// still delegate to the wrapped request.
		return null;
	}

}
