package au.com.garravio.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Cryptography helper utilities.
 *
 */
public class CryptoUtil {

    /**
     * @param aAlgorithm the name of the digest algorithm, such as SHA-1
     * @return a new MessageDigest for the algorithm
     * @throws NoSuchAlgorithmException if no provider supports the algorithm
     */
    public static MessageDigest createMessageDigest(String aAlgorithm) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(aAlgorithm);
    }
}
