package au.com.dalsavan.payments.crnvalidator.model;

import au.com.dalsavan.payments.crnvalidator.services.CrnValidationException;

/**
 * Defines the interface to CRN validation rules, which may be stand-alone or composites
 * of multiple algorithms.
 * 
 */
public interface CrnValidationRule
{
    /**
     * Returns normally when the CRN is valid and throws CrnValidationException with a return code
     * otherwise.
     */
    void validate(String aCrn) throws CrnValidationException;
}
