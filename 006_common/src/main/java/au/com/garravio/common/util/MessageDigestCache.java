package au.com.garravio.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Instances of this class cache instances of MessageDigest for reuse.
 * MessageDigest is not thread safe.  Therefore, instances of this class should
 * be used by only one thread, and that thread must be guaranteed to not
 * invoke this class from within a subroutine.
 */
public class MessageDigestCache {

    /* The digests */
    private Map digests;

    /**
     * Create a new MessageDigestCache
     */
    private MessageDigestCache() {
        digests = new HashMap();
    }

    /**
     * Get a new MessageDigestCache
     *
     * @return MessageDigestCache
     */
    public static MessageDigestCache getInstance() {
        // A new cache on every call, so each thread can own its own.
        return new MessageDigestCache();
    }

    /**
     * Returns an instance of MessageDigest with the given aAlgorithm. The
     * instance may be cached.
     * 
     * @param aAlgorithm
     *            the algorithm of the message digest to return.
     * @return the MessageDigest instance
     * @throws NoSuchAlgorithmException
     */
    public MessageDigest getCachedMessageDigest(String aAlgorithm) throws NoSuchAlgorithmException {
        // Repeated calls return the same MessageDigest object, so two overlapping uses would mix
        // their input; that is why nested use is ruled out.
        MessageDigest result = (MessageDigest)digests.get(aAlgorithm);
        if (result == null) {
            result = CryptoUtil.createMessageDigest(aAlgorithm);
            digests.put(aAlgorithm, result);
        }

        return result;
    }
}
