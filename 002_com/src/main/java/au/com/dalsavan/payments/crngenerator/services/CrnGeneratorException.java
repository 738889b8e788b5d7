package au.com.dalsavan.payments.crngenerator.services;

/**
 * Thrown when a number gives no valid CRN. It carries the return code of the check digit
 * calculator or of the CRN validator, which share their codes.
 * 
 * 
 */
public class CrnGeneratorException extends Exception {

    private static final long serialVersionUID = 1L;

    private String mCheckDigitErrorReturnCode;

    /**
     * Constructor.
     * 
     * @param aCheckDigitErrorReturnCode
     *            the return code
     */
    public CrnGeneratorException(String aCheckDigitErrorReturnCode) {
        super("CRN generation failed with return code [" + aCheckDigitErrorReturnCode + "]");
        mCheckDigitErrorReturnCode = aCheckDigitErrorReturnCode;
    }

    /**
     * Gets the return code.
     * 
     * @return the return code
     */
    public String getCheckDigitErrorReturnCode() {
        return mCheckDigitErrorReturnCode;
    }
}
