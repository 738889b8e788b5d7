/*
 * Checks CRNs against one MinimalCrnValidationRule built with its default masks, which accept any
 * length from 2 to 20 digits and fix no digits. The two biller-aware overloads accept only a blank
 * biller code, then hand the CRN to the single-argument validate. A non-blank code is rejected
 * before the CRN is examined.
 */
package au.com.dalsavan.payments.crnvalidator.services.impl;

import au.com.dalsavan.payments.crnvalidator.model.CrnValidationRule;
import au.com.dalsavan.payments.crnvalidator.model.MinimalCrnValidationRule;
import au.com.dalsavan.payments.crnvalidator.services.CrnValidationException;
import au.com.dalsavan.payments.crnvalidator.services.CrnValidator;
import au.com.garravio.common.logging.Trace;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class DefaultCrnValidator implements CrnValidator
{
    /** Trace. */
    private static final Trace sTrace = Trace.getTrace(DefaultCrnValidator.class);

    /** The default rule to use. */
    private CrnValidationRule mDefaultValidationRule = null;

    /**
     * Initialise the default rule to be the MinimalCrnValidationRule.
     */
    public DefaultCrnValidator()
    {
        // Built once per validator and reused on every call; the rule's validate only reads the
        // fields set up when the rule was created.
        mDefaultValidationRule = new MinimalCrnValidationRule();
    }
    
    
    /**
     * {@inheritDoc}
     */
    public void validate(String aBillerCode, String aCrn, Date aPaymentDate) throws CrnValidationException
    {
        // Null, empty and whitespace-only biller codes all count as blank and fall through to the
        // CRN check.
        if (StringUtils.isNotBlank(aBillerCode))
        {
            throw new UnsupportedOperationException("Unable to validate against Biller [" + aBillerCode + "].");
        }
        
        // The payment date plays no part in the result.
        validate(aCrn);
    }


    /**
     * {@inheritDoc}
     */
    public void validate(String aBillerCode, String aCrn) throws CrnValidationException
    {
        if (StringUtils.isNotBlank(aBillerCode))
        {
            throw new UnsupportedOperationException("Unable to validate against Biller [" + aBillerCode + "].");
        }
        
        validate(aCrn);
    }


    /**
     * {@inheritDoc}
     */
    public void validate(String aCrn) throws CrnValidationException
    {
        // For example, "0005" raises ZERO_NUMBER, because every digit before the last one is zero.
        mDefaultValidationRule.validate(aCrn);
    }
}
