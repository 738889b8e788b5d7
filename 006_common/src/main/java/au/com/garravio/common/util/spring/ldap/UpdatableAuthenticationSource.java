package au.com.garravio.common.util.spring.ldap;

import org.springframework.ldap.core.AuthenticationSource;

/**
 * AuthenticationSource whose credentials can be replaced after login while the principal stays the
 * same.
 */
public interface UpdatableAuthenticationSource extends AuthenticationSource {

	/**
	 * Set new credentials to be used for authentication. This method in
	 * particular assists to update just the password while leaving username(or
	 * DN) unchanged.
	 * 
	 * @param newCredentials
	 *            new password.
	 */
	public void setCredentials(String newCredentials);
}
