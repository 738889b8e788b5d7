package au.com.dalsavan.payments.crnvalidator.model;

import au.com.dalsavan.payments.crnvalidator.services.CrnValidationException;
import au.com.dalsavan.payments.crnvalidator.services.CrnValidationReturnCode;
import au.com.garravio.common.logging.Trace;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

/**
 * CRN Validation Rule based upon length and fixed digits rules.
 * 
 */
public class MinimalCrnValidationRule implements CrnValidationRule
{
    /** Trace. */
    private static final Trace sTrace = Trace.getTrace(MinimalCrnValidationRule.class);
    
    /** Default Valid Length Mask accepts any length CRN. */
    public static final String DEFAULT_VALID_LENGTH_MASK = " YYYYYYYYYYYYYYYYYYY";
    
    /** Default Fixed Digits Mask - accepts CRNs with any digits. */
    public static final String DEFAULT_FIXED_DIGITS_MASK = "                    ";

    /** The valid lengths mask. */
    private String mValidLengthMask;
    
    /** The fixed digits mask. */
    private String mFixedDigitsMask;
    
    /** An array to indicate which lengths are valid. */
    private boolean[] mValidLengths;

    /** Fixed digits. */
    private Character[] mFixedDigits = null;
    
    /**
     * Instantiates a new minimal CRN validation rule using the default Valid Length Mask and
     * the default Fixed Digit Mask. 
     * 
     * The default mask allows any length CRN of any value.
     */
    public MinimalCrnValidationRule()
    {
        // With these defaults every length from 2 to 20 is valid, and because the all-space fixed
        // mask strips to empty, no fixed digit array is built.
        this(DEFAULT_VALID_LENGTH_MASK, DEFAULT_FIXED_DIGITS_MASK);
    }
    
    
    /**
     * Instantiates a new minimal CRN validation rule.
     *
     * @param aValidLengthMask the valid length mask: beginning with a blank, containing only
     * spaces and Y, with a Y for each valid length. Lengths must be between 2 and 20 digits.
     * Any combination of lengths is permitted, for example, something like " Y Y Y" would
     * allow lengths of 2, 4 and 6, but not 5, 20 etc. Typical usage would be "  YY" for a
     * list of contiguous lengths.
     * 
     * @param aFixedDigitMask the fixed digit mask: beginning with a digit (where 
     * restricted), containing spaces to indicate digit positions to skip: any other character
     * must be a digit and is regarded as a fixed requirement for that position. If the entire
     * mask is spaces, no fixed digit requirement exists.
     */
    public MinimalCrnValidationRule(String aValidLengthMask, String aFixedDigitMask)
    {
        mValidLengthMask = aValidLengthMask;
        mFixedDigitsMask = aFixedDigitMask;
        init();
    }
    

    /**
     * Instantiates a new minimal CRN validation rule with a single valid length, and
     * a fixed digit mask.
     *
     * @param aValidLength the valid length
     * @param aFixedDigitMask the a fixed digit mask
     */
    public MinimalCrnValidationRule(int aValidLength, String aFixedDigitMask)
    {
        // init() runs again here after the delegated constructor. The padded masks strip back to
        // the same form, so the resulting state is unchanged.
        this(convertValidLengthToMask(aValidLength), aFixedDigitMask);
        init();
    }
    

    /**
     * Convert valid length to mask.
     *
     * @param aValidLength the valid length
     * @return the converted mask
     */
    private static String convertValidLengthToMask(int aValidLength)
    {
        // A length outside 2..20 throws IllegalArgumentException before any mask is built.
        Validate.isTrue(aValidLength >= 2 && aValidLength <= 20, "Valid length must be between 2 and 20, inclusive.");
        
        // A single Y at index length-1; for example, 6 gives five spaces then 'Y', allowing only
        // 6-digit CRNs.
        return StringUtils.repeat(" ", aValidLength-1) + 'Y';
    }


    /**
     * Initialise the CRN Validation Rule. 
     */
    private void init()
    {
        int i = 0;
        
        Validate.notEmpty(mValidLengthMask, "Valid Length Mask is empty.");
        // Upper-casing lets a lower-case 'y' count as a valid length.
        mValidLengthMask = mValidLengthMask.toUpperCase();
        
        // The leading space makes length 1 never valid. The 1..19 further characters cap the mask,
        // and so the longest CRN, at 20.
        Validate.isTrue(mValidLengthMask.matches(" [ Y]{1,19}"), 
                "Valid lengths must be between 2 and 20, inclusive and the mask must start with a space and contain only space and 'Y'.");
        
        
        // Strip ending spaces
        mValidLengthMask = StringUtils.stripEnd(mValidLengthMask, null);
        // After trailing spaces are stripped, a mask without any 'Y' becomes empty and fails here.
        // Otherwise it ends in 'Y' and is at least 2 long.
        Validate.isTrue(mValidLengthMask.length() >= 2 && mValidLengthMask.length() <= 20, 
                "Valid length mask must contain at least one occurrence of 'Y'.");

        // Set up the valid lengths
        mValidLengths = new boolean[mValidLengthMask.length()]; // max 20 digits, 20 valid lengths
        // mValidLengths[i] means length i+1 is valid. The array length equals the longest valid
        // length, which validateLength uses as its upper bound.
        for (i = 0; i < mValidLengths.length; i++)
        {
            mValidLengths[i] = (mValidLengthMask.charAt(i) == 'Y');
        }

        // Validate and pre-process the fixed digits mask.
        mFixedDigitsMask = StringUtils.stripEnd(mFixedDigitsMask, null);
        if (StringUtils.isNotBlank(mFixedDigitsMask))
        {
            // A fixed mask longer than the longest valid length would reject every CRN, because
            // validateDigits refuses CRNs shorter than the fixed array.
            Validate.isTrue(mFixedDigitsMask.length() <= mValidLengths.length, 
                    "Fixed digit position exceeds maximum valid length.");
            
            // Only trailing spaces were stripped, so positions stay aligned from the left. A null
            // entry accepts any digit at that position.
            mFixedDigits = new Character[mFixedDigitsMask.length()];
            for (i = 0; i < mFixedDigits.length; i++)
            {
                char ch = mFixedDigitsMask.charAt(i);
                if (ch == ' ')
                {
                    mFixedDigits[i] = null;
                }
                else
                {
                    int digit = ch - '0';
                    // Any non-space, non-digit character in the fixed mask fails construction with
                    // IllegalArgumentException.
                    Validate.isTrue(digit >= 0 && digit <= 9, "Fixed digit not numeric.");
                    mFixedDigits[i] = (ch == ' ') ? null : Character.valueOf(ch);
                }
            }
        }
        
        // Padding affects only what the getters return, always 20 characters. mValidLengths and
        // mFixedDigits keep the stripped lengths.
        mValidLengthMask = StringUtils.rightPad(mValidLengthMask, 20);
        mFixedDigitsMask = StringUtils.rightPad(mFixedDigitsMask, 20);
    }    


    /**
     * Gets the valid length mask.
     *
     * @return the valid  length mask
     */
    public String getValidLengthMask()
    {
        return mValidLengthMask;
    }

    /**
     * Gets the fixed digits mask.
     *
     * @return the fixed digits mask
     */
    public String getFixedDigitsMask()
    {
        return mFixedDigitsMask;
    }
    

    /**
     * Validate the CRN.
     *
     * @param aCrn the CRN
     *
     * @throws CrnValidationException the CRN validation exception
     */
    public void validate(String aCrn) throws CrnValidationException
    {
        // Length is checked first, so a blank or wrong-length CRN reports LENGTH_NOT_VALID even if
        // it is also non-numeric.
        validateLength(aCrn);
        validateDigits(aCrn);
    }
    
    /**
     * Validate the length of the CRN.
     *
     * @param aCrn the CRN
     *
     * @throws CrnValidationException the CRN validation exception
     */
    private void validateLength(String aCrn) throws CrnValidationException
    {
        // Null or whitespace-only input is rejected here with the raw value, which also keeps
        // sanitise from seeing null.
        if (StringUtils.isBlank(aCrn))
        {
            throw new CrnValidationException(aCrn, CrnValidationReturnCode.LENGTH_NOT_VALID);
        }
        
        String sanitisedCrn = sanitise(aCrn);
        int len = sanitisedCrn.length();
        // trim() can reduce a non-blank string of control characters to length 0. The len < 2 test
        // keeps len - 1 from indexing -1.
        if (len < 2 || len > mValidLengths.length)
        {
            throw new CrnValidationException(sanitisedCrn, CrnValidationReturnCode.LENGTH_NOT_VALID);
        }
        if (!mValidLengths[len - 1])
        {
            throw new CrnValidationException(sanitisedCrn, CrnValidationReturnCode.LENGTH_NOT_VALID);
        }
    }
    
    
    /**
     * Validate all digits in the CRN.
     *
     * @param aCrn the CRN
     *
     * @throws CrnValidationException the CRN validation exception
     */
    private void validateDigits(String aCrn) throws CrnValidationException
    {
        boolean digitsAllZero = true;
        

        // Only reached after validateLength has passed, so aCrn is not null here.
        String sanitisedCrn = sanitise(aCrn);
        
        // A CRN shorter than the fixed array cannot match, because the array always ends at a
        // fixed position.
        if (mFixedDigits != null && mFixedDigits.length > sanitisedCrn.length())
        {
            throw new CrnValidationException(sanitisedCrn, CrnValidationReturnCode.FIXED_DIGITS_NOT_MATCHED);                
        }
        
        for (int i = 0; i < sanitisedCrn.length(); i++)
        {
            char ch = sanitisedCrn.charAt(i);
            
            // Embedded spaces are extraneous data
            if (ch == ' ')
            {
                // Only interior spaces can reach here, since sanitise trims the ends. They report
                // E rather than N.
                throw new CrnValidationException(sanitisedCrn, CrnValidationReturnCode.EXTRANEOUS_DATA_CONTAINED_IN_NUMBER);            
            }
            
            // Numeric?
            int digit = ch - '0';
            if (digit < 0 || digit > 9)
            {
                throw new CrnValidationException(sanitisedCrn, CrnValidationReturnCode.NOT_NUMERIC);            
            }
            
            // Fixed?
            if (mFixedDigits != null && mFixedDigits.length > i)
            {
                if (mFixedDigits[i] != null && mFixedDigits[i].charValue() != ch)
                {
                    throw new CrnValidationException(sanitisedCrn, CrnValidationReturnCode.FIXED_DIGITS_NOT_MATCHED);                
                }
            }
            
            // track non-zero digits
            if (digit > 0)
            {
                // The last (check digit) doesn't matter.
                if (i < sanitisedCrn.length() - 1)
                {
                    // The last digit is ignored, so "00000007" still counts as all zero, while
                    // "00070007" does not.
                    digitsAllZero = false;
                }
            }
        }
        
        // If we got this far and the digits were all zero, return ZERO_NUMBER
        if (digitsAllZero)
        {
            // Reached only once every character is a digit that matched the fixed digits, so E, N
            // and F take priority over Z.
            throw new CrnValidationException(sanitisedCrn, CrnValidationReturnCode.ZERO_NUMBER);            
        }
    }
    
    
    /**
     * Sanitise the CRN: override this in subclasses if specialised sanitisation required.
     * 
     * At this stage we simply strip leading and trailing spaces, and only leading and trailing
     * spaces.
     *
     * @param aCrn the CRN
     *
     * @return the string
     */
    protected String sanitise(String aCrn)
    {
        // String.trim() removes every leading and trailing character up to U+0020, including tabs
        // and newlines. Overrides must not return null.
        return aCrn.trim();
    }    
}
