/*
 * Signals a check-digit validation failure by pairing a CheckDigitReturnCode with the failure
 * details that ValidationException holds. Each constructor passes its message, its cause, and
 * either a ValidationFailureExceptionInfo or an error type, field name, value and reason code
 * straight to the matching superclass constructor. It then records the return code when one is
 * given. Callers read that code back through getReturnCode, and subclasses such as the length
 * check build their fault info before calling in.
 */
package au.com.garravio.common.services.checkdigit;

import au.com.garravio.common.checkdigit.CheckDigitReturnCode;
import au.com.garravio.common.commons.ErrorType;
import au.com.garravio.common.commons.ValidationFailureExceptionInfo;
import au.com.garravio.common.exceptions.ValidationException;
import au.com.garravio.common.logging.Trace;

public class CheckDigitValidationParametersException extends ValidationException {
    private static final long serialVersionUID = 1L;

    private static final Trace trace = Trace.getTrace(
            CheckDigitValidationParametersException.class);

    /**
     * Stays null for the two constructors that take only a message and fault info, with or without
     * a cause, so readers of getReturnCode must allow for null.
     */
    private CheckDigitReturnCode returnCode;

    //Constructors with Fault Info
    public CheckDigitValidationParametersException(String message,
                                                   ValidationFailureExceptionInfo aFaultInfo) {
        super(message, aFaultInfo);
    }

    public CheckDigitValidationParametersException(CheckDigitReturnCode aReturnCode, String message,
                                                   ValidationFailureExceptionInfo aFaultInfo) {
        // Delegates to the two-argument form, which has to be the first statement, so the
        // superclass is fully built before the return code is stored.
        this(message, aFaultInfo);

        returnCode = aReturnCode;
    }

    public CheckDigitValidationParametersException(String message, Throwable aThrowable,
                                                   ValidationFailureExceptionInfo aFaultInfo) {
        super(message, aThrowable, aFaultInfo);
    }

    public CheckDigitValidationParametersException(CheckDigitReturnCode aReturnCode, String message,
                                                   Throwable aThrowable,
                                                   ValidationFailureExceptionInfo aFaultInfo) {
        super(message, aThrowable, aFaultInfo);

        returnCode = aReturnCode;
    }


    //Constructors with Cause Of the Exception

    public CheckDigitValidationParametersException(CheckDigitReturnCode aReturnCode,
                                                   String aMessage, ErrorType anErrType,
                                                   String aFieldName, Object aValue,
                                                   String aReasonCode) {
        // The richest form without a cause, where the error type, field, offending value and
        // reason code describe the failure instead of a prebuilt fault info.
        super(aMessage, anErrType, aFieldName, aValue, aReasonCode);

        returnCode = aReturnCode;
    }

    public CheckDigitValidationParametersException(CheckDigitReturnCode aReturnCode,
                                                   String aMessage, ErrorType anErrType,
                                                   String aFieldName, Object aValue) {
        super(aMessage, anErrType, aFieldName, aValue);

        returnCode = aReturnCode;
    }

    public CheckDigitValidationParametersException(CheckDigitReturnCode aReturnCode,
                                                   String aMessage, String aFieldName) {
        // The smallest form, naming only the field at fault, with no error type or value.
        super(aMessage, aFieldName);

        returnCode = aReturnCode;
    }

    public CheckDigitValidationParametersException(CheckDigitReturnCode aReturnCode,
                                                   String aMessage, Throwable aThrowable,
                                                   ErrorType anErrType, String aFieldName,
                                                   Object aValue, String aReasonCode) {
        super(aMessage, aThrowable, anErrType, aFieldName, aValue, aReasonCode);

        returnCode = aReturnCode;
    }

    public CheckDigitValidationParametersException(CheckDigitReturnCode aReturnCode,
                                                   String aMessage, Throwable aThrowable,
                                                   ErrorType anErrType, String aFieldName,
                                                   Object aValue) {
        super(aMessage, aThrowable, anErrType, aFieldName, aValue);

        returnCode = aReturnCode;
    }

    public CheckDigitValidationParametersException(CheckDigitReturnCode aReturnCode,
                                                   String aMessage, Throwable aThrowable,
                                                   String aFieldName) {
        // The same minimal form as above, with the underlying cause kept for chaining.
        super(aMessage, aThrowable, aFieldName);

        returnCode = aReturnCode;
    }

    /**
     * Gives back whatever code the constructor stored, or null when none was passed in.
     */
    public CheckDigitReturnCode getReturnCode() {
        return returnCode;
    }
}
