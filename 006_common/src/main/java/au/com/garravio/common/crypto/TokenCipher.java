package au.com.garravio.common.crypto;

import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.resource.SystemPropertiesManager;

import java.security.GeneralSecurityException;
import java.util.Locale;
import java.util.Properties;

/**
* Abstract implementation of tokenising a plain text string to cipher text and vice-versa.
* The implementation class for each token cipher id is configured in TokenCipher.properties.
*/
public abstract class TokenCipher
{
    /**
    * Number of digits used for encoding this token cipher's parameter data. Currently this only stores the timestamp used for encryption in the form a numeric count of the number of days since some reference point.
    */
    protected final static int NO_OF_DIGITS_FOR_TOKEN_CIPHER_PARAMETER_DATA = 10;
    
    /**
    * The character used for padding.
    */
    protected static final char PADDING_CHARACTER = '0';
    
    private static final String DEFAULT_CIPHER_PROPERTY = "defaultCipher";
    private static final String PROPERTIES_FILE = "TokenCipher.properties";

    private static final Trace trace = Trace.getTrace(TokenCipher.class);
    private static Properties properties;
    
    static {
        trace.debug("static: start");
        try {
            properties = SystemPropertiesManager.getSystemProperties(PROPERTIES_FILE, null, null, Locale.getDefault());

        } catch (RuntimeException e) {
            trace.error("static: " + e.getClass() + " " + e.getMessage(), e);
            throw e;

        } catch (Error e) {
            trace.error("static: " + e.getClass() + " " + e.getMessage(), e);
            throw e;
            
        } catch (Exception e) {
            trace.error("static: Exception: " + e.getClass() + " " + e.getMessage(), e);
            throw new RuntimeException("Exception " + e.getClass() + " " + e.getMessage(), e);
        }

        trace.debug("static: end");
    }
        
    private String tokenCipherId;
    
    protected TokenCipher () {
    }
    
    /**
    * Retrieves the encrypted form of the supplied secureData.
    * The resultant encrypted data is the concatenation of the encrypted version of the supplied secureData and the timestamp used for encrypting/decrypting.
    * @param secureData The secure data for which a token is to be retrieved.
    * @return the encrypted form of the supplied secureData.
    * @throws GeneralSecurityException If an error occurs whilst generating a cipher for encrypting/decrypting
    *                                  data.
    */
    public abstract String getToken(String secureData)
        throws GeneralSecurityException;
    
    /**
    * Retrieves the original form of the supplied token. Because the concatenation of the encrypted version of the data and the timestamp is returned from the getToken method this method expects to find the timestamp together with the encrypted data.
    * @param token The encrypted data plus the timpstamp used for encryption.
    * @return the original form of the supplied token.
    * @throws GeneralSecurityException If an error occurs whilst generating a cipher for encrypting/decrypting
    *                                  data.
    */
    public abstract String getSecureData(String token)
        throws GeneralSecurityException;
    
    /**
    * Retrieve the id of this token cipher, for example: v1.
    * @return the id of this token cipher.
    */
    public String getTokenCipherId() {
        return tokenCipherId;
    }
    
    /**
    * Sets the id of this token cipher.
    * @param aTokenCipherId the id of this token cipher.
    */
    public void setTokenCipherId(String aTokenCipherId) {
        tokenCipherId = aTokenCipherId;
    }
    
    /**
    * Retrieves the correct instance of the TokenCipher requested based on the tokenCipherId supplied.
    * @param tokenCipherId the id of the token cipher, or null for the configured default.
    * @return an instance
    */
    public static TokenCipher getInstance(String tokenCipherId) throws NoSuchTokenCipherException {
        TokenCipher result = null;
        if (tokenCipherId == null) {
            tokenCipherId = properties.getProperty(DEFAULT_CIPHER_PROPERTY);
        }
        String className = properties.getProperty(tokenCipherId);
        if (className == null) {
            throw new NoSuchTokenCipherException(tokenCipherId);
        }
        try {
            result = (TokenCipher)Class.forName(className).newInstance();
            result.setTokenCipherId(tokenCipherId);
        } catch (InstantiationException e) {
            trace.error("getInstance: ", e);
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            trace.error("getInstance: ", e);
            throw new RuntimeException(e);
        } catch (ClassNotFoundException e) {
            trace.error("getInstance: ", e);
            throw new RuntimeException(e);
        }
        
        return result;
    }    
}
