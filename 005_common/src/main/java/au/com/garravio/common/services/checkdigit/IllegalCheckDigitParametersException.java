/*
 * Unchecked exception for illegal check-digit parameters, since it extends RuntimeException. It
 * carries a return code and the name of the offending field alongside the message, and keeps no
 * fault info.
 */
package au.com.garravio.common.services.checkdigit;

import au.com.garravio.common.checkdigit.CheckDigitReturnCode;
import au.com.garravio.common.logging.Trace;

public class IllegalCheckDigitParametersException extends RuntimeException {
    private static final Trace trace = Trace.getTrace(
            IllegalCheckDigitParametersException.class);

    private static final long serialVersionUID = 5054319298703260009L;
    
    private CheckDigitReturnCode returnCode;
    private String fieldName;
    
    public IllegalCheckDigitParametersException(CheckDigitReturnCode aCheckDigitReturnCode, String aMessage, String aFieldName) {
        super (aMessage);

        // Both values are stored exactly as given, so either may be null if the caller passes
        // null.
        returnCode = aCheckDigitReturnCode;
        fieldName = aFieldName;
    }

    public CheckDigitReturnCode getReturnCode() {
        return returnCode;
    }
    
    public String getFieldName() {
        return fieldName;
    }

}
