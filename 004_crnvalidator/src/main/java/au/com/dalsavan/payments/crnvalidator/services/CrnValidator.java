package au.com.dalsavan.payments.crnvalidator.services;

import java.util.Date;

/**
 * Interface to a BPAY CRN Validator.
 * 
 */
public interface CrnValidator
{
    /**
     * Validate the CRN with biller details and payment date.
     * 
     * @param aBillerCode the Biller Code against which validation must be performed 
     * @param aCrn the CRN  
     * @param aPaymentDate the payment date
     * 
     * @throws CrnValidationException if the CRN is invalid
     */
    void validate(String aBillerCode, String aCrn, Date aPaymentDate) throws CrnValidationException;
    

    /**
     * Validate the CRN with biller details.
     * 
     * @param aBillerCode the Biller Code against which validation must be performed 
     * @param aCrn the CRN
     * 
     * @throws CrnValidationException if the CRN is invalid
     */
    void validate(String aBillerCode, String aCrn) throws CrnValidationException;
    

    /**
     * Validate the CRN.
     * 
     * @param aCrn the CRN
     * 
     * @throws CrnValidationException if the CRN is invalid
     */
    void validate(String aCrn) throws CrnValidationException;
}
