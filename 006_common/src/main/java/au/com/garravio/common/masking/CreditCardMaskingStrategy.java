/*
 * Finds and masks card numbers in text, meaning runs of 13 to 19 digits that pass the Luhn
 * checksum, keeping the first six and last four digits and replacing the rest with a mask
 * character. The mask character is read once, when the class loads, from a properties resource,
 * and falls back to "x" if the resource can't be read or lacks the key. Four patterns cover a
 * digit run that is the whole value, at the start, at the end, or between non-digits, and every
 * candidate must pass the Luhn check before it counts or is masked. mask and isMaskable handle
 * only a value that is itself a number, while containsMaskableValue and maskValues search inside
 * longer text.
 */
package au.com.garravio.common.masking;

import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.resource.SystemPropertiesManager;

import java.io.IOException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreditCardMaskingStrategy
    implements MaskingStrategy
{
    private static final Trace   TRACE              = Trace.getTrace( CreditCardMaskingStrategy.class );

    /**
     * With these, a 16-digit number keeps positions 0-5 and 12-15, so six digits are masked; a
     * 13-digit number has only three masked.
     */
    private static final int     PREFIX_LENGTH      = 6;
    private static final int     SUFFIX_LENGTH      = 4;
    private static final int     CAPTURE_GROUP      = 1;

    private static final String  PAN_REGEX          = "^(\\d{13,19})$";                                  //$NON-NLS-1$
    private static final Pattern PAN_PATTERN        = Pattern.compile( PAN_REGEX );

    private static final String  LEADING_PAN_REGEX  = "(^\\d{13,19})\\D";                                //$NON-NLS-1$
    private static final String  TRAILING_PAN_REGEX = "\\D(\\d{13,19})$";                                //$NON-NLS-1$
    /**
     * Each pattern requires a non-digit or a string boundary on both sides of the run, so a run of
     * 20 or more digits never matches on a 19-digit slice.
     */
    private static final String  MIDDLE_PAN_REGEX   = "\\D(\\d{13,19})\\D";                              //$NON-NLS-1$

    private static final Pattern LEADING_PAN_PATTERN   = Pattern.compile( LEADING_PAN_REGEX );
    private static final Pattern TRAILING_PAN_PATTERN  = Pattern.compile( TRAILING_PAN_REGEX );
    private static final Pattern MIDDLE_PAN_PATTERN    = Pattern.compile( MIDDLE_PAN_REGEX );

    private static final String  PROPERTIES_FILE    = "MaskingStrategy.properties";                      //$NON-NLS-1$
    private static final String  MASK_CHARACTER_KEY = "creditCardMaskCharacter";                         //$NON-NLS-1$
    private static String maskCharacter;

    static {
        try {
            Properties props = SystemPropertiesManager.getSystemProperties( PROPERTIES_FILE,
                                                                            null,
                                                                            null,
                                                                            Locale.getDefault() );
            maskCharacter = props.getProperty( MASK_CHARACTER_KEY, "x" ); //$NON-NLS-1$
            TRACE.debug( "Using masking value of [" + maskCharacter + "]" ); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (MissingResourceException mre) {
            TRACE.warn("static: MissingResourceException: " + mre.getMessage(), mre );
            TRACE.warn( "static: MissingResourceException Could not find resource " + PROPERTIES_FILE //$NON-NLS-1$
                    + " reason might be " + mre.getMessage() + "using default mask value " + maskCharacter ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            maskCharacter = "x"; //$NON-NLS-1$
        } catch (IOException ioe) {
            TRACE.warn( "static: IOException Could not find resource " + PROPERTIES_FILE //$NON-NLS-1$
                    + " reason might be " + ioe.getMessage() + "using default mask value " + maskCharacter ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            maskCharacter = "x"; //$NON-NLS-1$
        }
    }

    public boolean containsMaskableValue( String aValue )
    {
        // Returns true at the first pattern that yields a Luhn-valid candidate.
        return matchesLuhn( PAN_PATTERN, aValue ) ||
               matchesLuhn( LEADING_PAN_PATTERN, aValue ) ||
               matchesLuhn( TRAILING_PAN_PATTERN, aValue ) ||
               matchesLuhn( MIDDLE_PAN_PATTERN, aValue );
    }

    public boolean isMaskable( String aValue )
    {
        return matchesLuhn( PAN_PATTERN, aValue );
    }

    public String mask( String aValue )
    {
        // A number with spaces or dashes, such as "4111 1111 1111 1111", is not a single digit
        // run, so it is returned unchanged.
        if ( isMaskable( aValue ) ) {
            return maskPan( aValue );
        } else {
            return aValue;
        }
    }

    public void maskValues( StringBuffer aValue )
    {
        // Each pass rebuilds its matcher from the current buffer, so it sees what earlier passes
        // have already masked.
        maskMatches( aValue, PAN_PATTERN );
        maskMatches( aValue, LEADING_PAN_PATTERN );
        maskMatches( aValue, TRAILING_PAN_PATTERN );
        maskMatches( aValue, MIDDLE_PAN_PATTERN );
    }

    private void maskMatches( StringBuffer aMaskedText, Pattern aPattern )
    {
        // The matcher reads a snapshot while replacements go into the buffer. Offsets stay aligned
        // only because maskPan returns text of the same length.
        Matcher m = aPattern.matcher( aMaskedText.toString() );

        while ( m.find() ) {
            String pan = m.group( CAPTURE_GROUP );
            if ( passesLuhnCheck( pan ) ) {
                aMaskedText.replace( m.start( CAPTURE_GROUP ), m.end( CAPTURE_GROUP ), maskPan( pan ) );
            }
            // The region restarts at the end of the captured digits, not at the end of the match.
            // This lets the non-digit after one number serve as the leading non-digit of the next,
            // as in "a4111111111111111b4111111111111111c".
            m.region( m.end( CAPTURE_GROUP ), aMaskedText.length() );
        }
    }

    private boolean matchesLuhn( Pattern aPattern, String aValue )
    {
        Matcher m = aPattern.matcher( aValue );

        while ( m.find() ) {
            if ( passesLuhnCheck( m.group( CAPTURE_GROUP ) ) ) {
                return true;
            }
            m.region( m.end( CAPTURE_GROUP ), aValue.length() );
        }
        return false;
    }

    /**
     * Starting from the rightmost digit, every second digit is doubled and the total must be
     * divisible by 10. For example, "79927398713" sums to 42 from the undoubled digits plus 28
     * from the doubled ones, giving 70, so it passes.
     */
    protected boolean passesLuhnCheck( String aValue )
    {
        int i;
        int modulo;

        // Callers pass only regex-captured digits. A non-digit character would throw
        // NumberFormatException, and an empty string sums to 0 and passes.
        int[] cardNumIntArray = new int[aValue.length()];

        for ( i = 0; i < aValue.length(); i++ ) {
            cardNumIntArray[i] = Integer.valueOf( aValue.substring( i, i + 1 ) ).intValue();
        }

        int checkSum = 0;
        boolean timesTwo = false;

        for ( i = cardNumIntArray.length - 1; i >= 0; i-- ) {
            if ( timesTwo ) {
                int temp = cardNumIntArray[i];
                temp *= 2;
                // Subtracting 9 gives the digit sum of the doubled value, for example 8 doubled is
                // 16, which becomes 7.
                if ( temp > 9 ) {
                    temp -= 9;
                }
                checkSum += temp;
            } else {
                checkSum += cardNumIntArray[i];
            }
            timesTwo = !timesTwo;
        }

        modulo = checkSum % 10;

        return ( modulo == 0 );

    }

    /**
     * For example, "4111111111111111" becomes "411111xxxxxx1111". The length is unchanged only
     * while the mask value is one character long.
     */
    private String maskPan( String aValue )
    {
        StringBuffer maskedValue = new StringBuffer( aValue );

        for ( int i = PREFIX_LENGTH; i < aValue.length() - SUFFIX_LENGTH; i++ ) {
            maskedValue.replace( i, i + 1, maskCharacter );
        }

        return maskedValue.toString();
    }
}
