/*
 * Swaps the password in the current thread's Acegi security context for a new one, keeping
 * principal and authorities, so the inherited authentication source, which reads credentials from
 * that context, sees the new password.
 */
package au.com.garravio.common.util.spring.ldap;

import au.com.garravio.common.logging.Trace;

import org.acegisecurity.Authentication;
import org.acegisecurity.context.SecurityContextHolder;
import org.acegisecurity.providers.UsernamePasswordAuthenticationToken;
import org.apache.commons.lang.Validate;
import org.springframework.ldap.authentication.AcegiAuthenticationSource;

public class AcegiUpdatableAuthenticationSource extends AcegiAuthenticationSource implements
		UpdatableAuthenticationSource {
	private static final Trace trace = Trace.getTrace(AcegiUpdatableAuthenticationSource.class);

	/**
	 * @see UpdatableAuthenticationSource#setCredentials(String)
	 */
	public void setCredentials(final String newCredentials) {
		// A null or empty password fails here with IllegalArgumentException before the context is
		// touched.
		Validate.notEmpty(newCredentials);

		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();

		// instanceof is false for null, so a missing authentication also ends in the warning
		// branch with nothing changed.
		if (authentication instanceof UsernamePasswordAuthenticationToken) {
			// The three-argument constructor yields a token marked authenticated, carrying the old
			// principal and authorities.
			authentication = new UsernamePasswordAuthenticationToken(authentication.getPrincipal(), newCredentials,
					authentication.getAuthorities());

			// Storing the new token back makes the change visible to later reads of the context on
			// this thread.
			SecurityContextHolder.getContext().setAuthentication(authentication);
		} else {
			trace
					.warn("Authentication object in SecurityContext not found or not an instance of UsernamePasswordAuthenticationToken. Password not updated. User may need to logout and login again.");
		}
	}

}
