package au.com.garravio.common.util;

import au.com.garravio.common.exception.ParameterizedException;
import au.com.garravio.common.logging.Trace;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

/**
 * Contains methods for decoding and encoding base64 data.
 * 
 * 
 */
public class EncodeUtil {
    /* The Constant for Trace */
    private static final Trace LOG = Trace.getTrace(EncodeUtil.class);

    /* The static initializer for the Base64 encoder/decoder */
    private static final Base64 BASE64 = new Base64();

    /* The constant for the US-ASCII encoding */
    private static final String US_ASCII = "US-ASCII";

    /**
     * Prevent users from instantiating this class
     */
    private EncodeUtil() {

    }

    /**
     * Decode the encoded string
     * 
     * @param aEncoded
     *            String the string to decode into raw bytes
     * @return byte[] the byte array of decoded data
     * @throws EncodeException
     */
    public static byte[] decodeBase64(String aEncoded) throws EncodeException {

        byte[] result;

        try {
            // Every Java platform must support US-ASCII, so the catch below is not expected to
            // run; it is turned into an unchecked exception rather than EncodeException.
            byte[] input = aEncoded.getBytes(US_ASCII);
            result = BASE64.decode(input);
        } catch (UnsupportedEncodingException e) {
            LOG.error("decodeBase64: ", e);
            throw new RuntimeException(e);

        }
        return result;
    }

    /**
     * Encode the raw bytes
     * 
     * @param aRaw
     *            byte[] the byte array of raw data
     * @return String the encoded byte array
     * @throws EncodeException
     */
    public static String encodeBase64(byte[] aRaw) throws EncodeException {
        String result;

        try {
            // Base64 output is ASCII only, so reading the bytes as US-ASCII loses nothing.
            byte[] output = BASE64.encode(aRaw);
            result = new String(output, US_ASCII);

        } catch (UnsupportedEncodingException e) {
            LOG.error("encodeBase64: ", e);
            throw new RuntimeException(e);
        }
        return result;
    }

    /**
     * The exception thrown if an error occurs while using base64 encoding.
     */
    public static class EncodeException extends ParameterizedException {

        private static final long serialVersionUID = 1L;

        /**
         * Create a new instance of the EncodeException
         * 
         * @param aRootCause
         *            Throwable the root cause
         */
        public EncodeException(Throwable aRootCause) {
            // Keeps the root cause for callers.
            super(aRootCause);
        }

        /*
         * (non-Javadoc)
         * 
         * @see au.com.garravio.common.exception.ParameterizedException#getParameters()
         */
        protected List getParameters() {
            // Don't define any parameters
            return new ArrayList();
        }
    }
}
