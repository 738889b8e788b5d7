package au.com.garravio.common.exceptions;

import au.com.garravio.common.commons.ErrorType;
import au.com.garravio.common.commons.ValidationError;
import au.com.garravio.common.commons.ValidationFailureExceptionInfo;
import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.services.ServicesObjectFactory;

/**
 * ValidationException carries validation error details.
 *
 * @see au.com.garravio.common.commons.ValidationError
 */
public class ValidationException extends Exception {
    /**
     * Bumping this value marks serialized forms of older instances as incompatible.
     */
    private static final long serialVersionUID = 1L;
    private static final Trace trace = Trace.getTrace(ValidationException.class);
    protected static final ServicesObjectFactory sObjectFactory = new ServicesObjectFactory();

    /**
     * Set exactly once in each constructor. The two faultInfo constructors store whatever is
     * passed, so it can be null.
     */
    private final ValidationFailureExceptionInfo faultInfo;

    /**
     * Construct a ValidationException using message and faultInfo.
     *
     * @param message the message
     * @param aFaultInfo the fault info
     */
    public ValidationException(String message, ValidationFailureExceptionInfo aFaultInfo) {
        super(message);
        faultInfo = aFaultInfo;
    }

    /**
     * Construct a ValidationException using message, throwable and faultInfo.
     *
     * @param message the message
     * @param aThrowable the throwable
     * @param aFaultInfo the fault info
     */
    public ValidationException(String message, Throwable aThrowable,
                               ValidationFailureExceptionInfo aFaultInfo) {
        super(message, aThrowable);
        faultInfo = aFaultInfo;
    }

    /**
     * Construct a ValidationException using message and required field name.
     *
     * @param aMessage the message
     * @param aFieldName the field name
     */
    public ValidationException(String aMessage, String aFieldName) {
        super(aMessage);
        // The same message goes to both the exception and the fault info. It carries exactly one
        // error: a required-field error for aFieldName.
        faultInfo = sObjectFactory.createValidationFailureExceptionInfo(aMessage,
                new ValidationError[]{sObjectFactory.createRequiredValidationError(aFieldName)});
    }

    /**
     * Construct a ValidationException using message, throwable and required field name.
     *
     * @param aMessage the message
     * @param aThrowable the throwable 
     * @param aFieldName the field name
     */
    public ValidationException(String aMessage, Throwable aThrowable, String aFieldName) {
        super(aMessage, aThrowable);
        faultInfo = sObjectFactory.createValidationFailureExceptionInfo(aMessage,
                new ValidationError[]{sObjectFactory.createRequiredValidationError(aFieldName)});
    }

    /**
     * Construct a ValidationException using a message, ErrorType and detailed error information.
     * 
     * @param aMessage the message
     * @param anErrType the error type
     * @param aFieldName the field name
     * @param aValue the offending value
     * @param aReasonCode the reason code
     */
    public ValidationException(String aMessage, ErrorType anErrType, String aFieldName, Object aValue, String aReasonCode) {
        super(aMessage);
        // Always holds a single error built from the type, field, value and reason code given.
        faultInfo = sObjectFactory.createValidationFailureExceptionInfo(aMessage,
            new ValidationError[]{sObjectFactory.createValidationError(anErrType, aFieldName, aValue, aReasonCode)});
    }

    /**
     * Construct a ValidationException using a message, throwable, ErrorType and detailed error information.
     * 
     * @param aMessage the message
     * @param aThrowable the throwable
     * @param anErrType the error type
     * @param aFieldName the field name
     * @param aValue the offending value
     * @param aReasonCode the reason code
     */
    public ValidationException(String aMessage, Throwable aThrowable, ErrorType anErrType, String aFieldName, Object aValue, String aReasonCode) {
        super(aMessage, aThrowable);
        faultInfo = sObjectFactory.createValidationFailureExceptionInfo(aMessage,
            new ValidationError[]{sObjectFactory.createValidationError(anErrType, aFieldName, aValue, aReasonCode)});
    }

    /**
     * Delegates with a null reason code. Use the five-argument form when a code is needed.
     */
    public ValidationException(String aMessage, ErrorType anErrType, String aFieldName, Object aValue) {
        this(aMessage, anErrType, aFieldName, aValue, null);
    }

    /**
     * Same as above but keeps the cause, again with a null reason code.
     */
    public ValidationException(String aMessage, Throwable aThrowable, ErrorType anErrType, String aFieldName, Object aValue) {
        this(aMessage, aThrowable, anErrType, aFieldName, aValue, null);
    }

    /**
     * Returns the held instance itself, so callers see the same object every time.
     */
    public ValidationFailureExceptionInfo getFaultInfo() {
        return faultInfo;
    }
}
