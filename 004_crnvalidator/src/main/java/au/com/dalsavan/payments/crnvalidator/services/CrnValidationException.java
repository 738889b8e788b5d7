package au.com.dalsavan.payments.crnvalidator.services;

import au.com.garravio.common.exception.ParameterizedException;
import au.com.garravio.common.logging.Trace;

import java.util.Arrays;
import java.util.List;

/**
 * Thrown when a CRN validation error occurs.
 * 
 */
public class CrnValidationException extends ParameterizedException
{
    private static final long serialVersionUID = 1L;

    /** Trace. */
    private static final Trace sTrace = Trace.getTrace(CrnValidationException.class);
 
    /** The invalid CRN. */
    private String mInvalidCrn;
    

    /** The CRN validation return code. */
    private CrnValidationReturnCode mReturnCode;
    
    
    /**
     * Instantiates a new Crn validation exception.
     *
     * @param anInvalidCrn the invalid CRN
     * @param aReturnCode the CRN validation return code
     */
    public CrnValidationException(String anInvalidCrn, CrnValidationReturnCode aReturnCode)
    {
        // The CRN may be null when a blank input is rejected. Otherwise it is the sanitised form.
        mInvalidCrn = anInvalidCrn;
        
        if (aReturnCode == null)
        {
            // A bad return code makes the constructor throw IllegalArgumentException, so no
            // CrnValidationException is produced.
            throw new IllegalArgumentException("CRN validation return code not provided.");
        }
        
        if (CrnValidationReturnCode.OK.equals(aReturnCode))
        {
            // OK means success, so it can never describe a failure.
            throw new IllegalArgumentException("OK is not an error return code.");
        }
        mReturnCode = aReturnCode;
    }
    
    
    /**
     * Get the invalid CRN.
     *
     * @return the invalid CRN
     */
    public String getInvalidCrn()
    {
        return mInvalidCrn;
    }


    /**
     * Get the CRN validation return code.
     *
     * @return the return code
     */
    public CrnValidationReturnCode getReturnCode()
    {
        return mReturnCode;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected List getParameters()
    {
        // The single parameter is the enum constant name, for example "LENGTH_NOT_VALID", not its
        // one-character code. The constructor guarantees mReturnCode is non-null.
        return Arrays.asList(new Object[] {mReturnCode.name()});
    }    
}
