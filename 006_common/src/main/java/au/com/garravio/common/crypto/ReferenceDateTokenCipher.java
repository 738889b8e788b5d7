package au.com.garravio.common.crypto;

import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.resource.SystemPropertiesManager;
import au.com.garravio.common.util.CipherCache;
import au.com.garravio.common.util.CryptoUtil;
import au.com.garravio.common.util.DateUtil;
import au.com.garravio.common.util.DurationStatsFactory;
import au.com.garravio.common.util.StringUtil;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
* The ReferenceDateTokenCipher is an implementation of the TokenCipher using a fixed starting reference date for determining the token cipher period.
* Each period is defined as having a duration of one day and is used as an input to grenerate the encryption key.
*/
public class ReferenceDateTokenCipher extends TokenCipher
{
    private static final Trace trace = Trace.getTrace(ReferenceDateTokenCipher.class);

    private static final String GET_SECURE_DATA_STATS_NAME = ReferenceDateTokenCipher.class.getName() + ".getSecureData";

    private static final String REFERENCE_DATE = "22/05/2002";
    private static final String KEY_SUFFIX = "KEY-SUFFIX-PLACEHOLDER";

    private static final String PROPERTIES_FILE = "ReferenceDateTokenCipher.properties";

    private static final String PROPERTY_CIPHER_ALGORITHM = "cipher.algorithm";

    private static String cipherAlgorithm;

    private static Calendar referenceDate;

    static {
        trace.debug("static: start");
        try {
            Properties props = SystemPropertiesManager.getSystemProperties(PROPERTIES_FILE, null, null, Locale.getDefault());
            cipherAlgorithm = props.getProperty(PROPERTY_CIPHER_ALGORITHM);
                
            referenceDate = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date date = dateFormat.parse(REFERENCE_DATE);
            referenceDate.setTime(date);
                
        } catch (ParseException e) {
            trace.error("static: " + e.getClass() + " " + e.getMessage(), e);
            
        } catch (IOException e) {
            trace.error("static: " + e.getClass() + " " + e.getMessage(), e);
            
        } catch (RuntimeException e) {
            trace.error("static: " + e.getClass() + " " + e.getMessage(), e);
            throw e;
            
        } catch (Error e) {
            trace.error("static: " + e.getClass() + " " + e.getMessage(), e);
            throw e;
        }

        trace.debug("static: end");
    }
    
    private CipherCache cipherCache;
            
    public ReferenceDateTokenCipher () {
        cipherCache = CipherCache.getInstance();
    }
    
    /**
    * Retrieves the encrypted form of the supplied secureData.
    * @param secureData The secure data for which a token is to be retrieved.
    * @return the encrypted form of the supplied secureData.
    * @throws GeneralSecurityException If an error occurs whilst generating a cipher for encrypting/decrypting
    *                                  data.
    */
    public String getToken(String secureData) throws GeneralSecurityException {
        Date currentDate = DateUtil.removeTime(new Date());
        // number of whole days (86400000 ms each) since the reference date
        long noOfDaysFromRefDate = (currentDate.getTime() - referenceDate.getTime().getTime()) / 86400000L;
        String keyString = buildKeyString(noOfDaysFromRefDate);
        
        String token = CryptoUtil.getEncryptedString(cipherCache.getCachedCipher(true, keyString.toCharArray(), cipherAlgorithm), secureData);
        StringBuffer buffer = new StringBuffer();
        
        String tokenCipherParameterData = StringUtil.padString(String.valueOf(noOfDaysFromRefDate), PADDING_CHARACTER, NO_OF_DIGITS_FOR_TOKEN_CIPHER_PARAMETER_DATA, true);
        buffer.append(tokenCipherParameterData);
        buffer.append(token);
        
        return buffer.toString();
    }
    
    /**
    * Retrieves the original form of the supplied token.
    * @param token The token from which the original secure data is to be retrieved.
    * @return the original form of the supplied token.
    * @throws GeneralSecurityException If an error occurs whilst generating a cipher for encrypting/decrypting
    *                                  data.
    */
    public String getSecureData(String token) throws GeneralSecurityException {
        DurationStatsFactory.start(GET_SECURE_DATA_STATS_NAME);
        
        String noOfDaysFromRefDateAsString = token.substring(0, NO_OF_DIGITS_FOR_TOKEN_CIPHER_PARAMETER_DATA);
        long noOfDaysFromRefDate = Long.parseLong(StringUtil.trimPaddedString(noOfDaysFromRefDateAsString, PADDING_CHARACTER, true));
        
        String encryptedData = token.substring(NO_OF_DIGITS_FOR_TOKEN_CIPHER_PARAMETER_DATA, token.length());
        
        String keyString = buildKeyString(noOfDaysFromRefDate);
        String secureData = CryptoUtil.getDecryptedString(cipherCache.getCachedCipher(false, keyString.toCharArray(), cipherAlgorithm), encryptedData);
        
        DurationStatsFactory.stop(GET_SECURE_DATA_STATS_NAME);
        return secureData;
    }
    
    private String buildKeyString(long noOfDaysFromRefDate) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getTokenCipherId());
        buffer.append(noOfDaysFromRefDate);
        buffer.append(KEY_SUFFIX);
        return buffer.toString();
    }
}
