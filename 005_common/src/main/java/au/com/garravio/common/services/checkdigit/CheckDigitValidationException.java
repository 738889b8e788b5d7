package au.com.garravio.common.services.checkdigit;

import au.com.garravio.common.checkdigit.CheckDigitReturnCode;
import au.com.garravio.common.exception.ParameterizedException;
import au.com.garravio.common.logging.Trace;

import java.util.Arrays;
import java.util.List;

/**
 * Represents an exception thrown when validating
 *  a check digit.
 */
public class CheckDigitValidationException
    extends ParameterizedException
{
    /** Serial version UID */
    private static final long serialVersionUID = 1L;

    /** Trace object */
    private static final Trace trace = Trace.getTrace(CheckDigitValidationException.class);

    /**
     * The check digit validation return code
     */
    private final CheckDigitReturnCode returnCode;

    /**
     * A more specific description of the validation error. Most of the times,
     * this should have no value.
     */
    private final String description;

    /**
     * Creates a new CheckDigitValidationException instance.
     *
     * @param aReturnCode       The error return code.
     *
     * @throws IllegalArgumentException     If the returnCode is <code>null</code>
     *                                      or if OK is provided.
     */
    public CheckDigitValidationException(CheckDigitReturnCode aReturnCode)
    {
        // Delegates so both constructors share the return code checks; the description is left
        // null.
        this(aReturnCode, null);
    }

    /**
     * Creates a new CheckDigitValidationException instance.
     *
     * @param aReturnCode       The error return code.
     * @param aDescription      The description.
     *
     * @throws IllegalArgumentException     If the returnCode is <code>null</code>
     *                                      or if OK is provided.
     */
    public CheckDigitValidationException(CheckDigitReturnCode aReturnCode, String aDescription)
    {
        super();

        if (aReturnCode == null) {
            throw new IllegalArgumentException("Check digit return code not provided.");
        }

        // Only failures are carried, so OK is rejected, matching the error constructor of
        // CheckDigitCalculationResult.
        if (CheckDigitReturnCode.OK.equals(aReturnCode)) {
            throw new IllegalArgumentException("OK is not an error return code.");
        }

        this.returnCode = aReturnCode;
        this.description = aDescription;
    }

    /**
     * Returns the error return code.
     */
    public CheckDigitReturnCode getReturnCode()
    {
        return returnCode;
    }

    /**
     * Returns the description.
     */
    public String getDescription()
    {
        return description;
    }

    protected List getParameters()
    {
        // The order is the return code name, then the description, which may be null. returnCode
        // is never null here because the constructor rejects it.
        return Arrays.asList(new Object[]{ returnCode.name(), description });
    }
}
