package au.com.garravio.common.util;

import java.security.SecureRandom;

/**
 * Generates random passwords from the allowable characters.
 */
public class SimplePasswordGenerator extends PasswordGenerator {

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Creates a random string value. The length of the random string value will be between 9 and 31 characters. The
	 * string is not guaranteed to be unique and returned String instance will have all readable characters.
	 * 
	 * @return a new random string to be used for random string purpose like password.
	 */
	@Override
	public String create() {
		// Pick a random length between 9 and 31
		int len = 0;
		// nextInt(32) returns 0 to 31, so only the lower bound ever rejects. Lengths 9 to 31 come
		// out uniformly.
		do {
			len = RANDOM.nextInt(32);
		} while (len <= 8 || len >= 32);
		char[] buffer = new char[len];
		for (int i = 0; i < len; i++) {
			buffer[i] = nextChar();
		}
		return new String(buffer);
	}

	/**
	 * Generates a random character.
	 * 
	 * @return a random character.
	 */
	private char nextChar() {
		// Each character is drawn uniformly from ALLOWABLE_CHARS using the shared SecureRandom.
		return ALLOWABLE_CHARS[RANDOM.nextInt(ALLOWABLE_CHARS.length)];
	}

}
