/*
 * Converts an IllegalCheckDigitParametersException into a CheckDigitValidationParametersException
 * with the same return code, message and field name, and returns null for a null input.
 */
package au.com.garravio.common.checkdigit.util;

import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.services.checkdigit.CheckDigitValidationParametersException;
import au.com.garravio.common.services.checkdigit.IllegalCheckDigitParametersException;

public class ExceptionTranslator
{
    /**
     * Trace object
     */
    private static final Trace trace = Trace.getTrace(ExceptionTranslator.class);

    public static CheckDigitValidationParametersException translate(IllegalCheckDigitParametersException aCdParamsException)
    {
        if (aCdParamsException == null) {
            return null;
        }
        // Only the return code, message and field name are copied over, and the source exception
        // is not passed on as a cause.
        return new CheckDigitValidationParametersException(aCdParamsException.getReturnCode(),
                                                           aCdParamsException.getMessage(),
                                                           aCdParamsException.getFieldName());
    }
}
