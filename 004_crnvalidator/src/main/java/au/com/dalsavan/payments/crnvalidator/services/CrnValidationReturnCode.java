package au.com.dalsavan.payments.crnvalidator.services;

/**
 * After validation the CRN processor returns a return code for every attempt. Validation is
 * considered successful for any code considered as OK.
 * 
 */
public enum CrnValidationReturnCode
{
    /** CRN successfully processed. */
    OK(" "),

    /** The Biller is trying to add an alphabetic value to the check digit total. */
    ADD_TO_TOTAL_NOT_NUMERIC("A"),
    
    /** The calculated check digit has the wrong length. */
    CHECK_DIGIT_LENGTH_INVALID("C"),
    
    /** The Biller Code uses the DIVIDED BY option, but the registered value is not a positive integer. */
    DIVIDED_BY_VALUE_INVALID("D"),
    
    /** The CRN contains extraneous data. */
    EXTRANEOUS_DATA_CONTAINED_IN_NUMBER("E"),
    
    /** The CRN does not meet the consecutive fixed digit requirements. */
    FIXED_DIGITS_NOT_MATCHED("F"),
    
    /** The CRN is not within a valid length range. */
    LENGTH_NOT_VALID("L"),
    
    /** The CRN does not contain entirely numeric characters. */
    NOT_NUMERIC("N"),
    
    /** The Biller Code has illegal data in the Routine Special field. */
    ROUTINE_SPECIAL_FAILED("R"),
    
    /** The Biller is trying to subtract a value which is greater than the total or any subsequent new total.  */
    SUBTRACT_FROM_VALUE_INVALID("S"),
    
    /** The Biller Code uses a Check Digit Rule which is not in the CDAS Check Digit Rule Table. */
    UNKNOWN_CHECK_DIGIT_RULE("U"),
    
    /** The Biller Code uses a Reference Number Validation Rule which is not in the CDAS Reference Number Validation table.   */
    VALIDATION_RULE_UNKNOWN("V"),
    
    /** The Biller Code has a registered weight value which is not a positive integer. */
    WEIGHT_VALUE_INVALID("W"),
    
    /** Unable to check digit CRN. */
    DID_NOT_CHECK_DIGIT("X"),

    /** Zero number. */
    ZERO_NUMBER("Z");
    
    
    /** The return code. */
    private String mReturnCode;
    
    
    /**
     * Constructor.
     *
     * @param aReturnCode the return code
     */
    CrnValidationReturnCode(String aReturnCode)
    {
        // Every code is one character, and all the codes listed are distinct. OK uses a single
        // space, so a blank code means success.
        mReturnCode = aReturnCode;
    }
    
    
    /**
     * Get the return code.
     *
     * @return the return code
     */
    public String getReturnCode()
    {
        // Returns the one-character code, for example "L" for LENGTH_NOT_VALID or " " for OK.
        return mReturnCode;
    }
}
