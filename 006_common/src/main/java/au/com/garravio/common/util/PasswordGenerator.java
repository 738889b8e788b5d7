package au.com.garravio.common.util;

/**
 * Creates passwords made of readable characters.
 */
public abstract class PasswordGenerator {

	/** The readable characters a password may hold: no 0/O, 1/l/I look-alikes. */
	protected static final char[] ALLOWABLE_CHARS =
		"ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789".toCharArray();

	/**
	 * @return a new password
	 */
	public abstract String create();
}
