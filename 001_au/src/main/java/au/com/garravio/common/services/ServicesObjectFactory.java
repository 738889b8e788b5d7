package au.com.garravio.common.services;

import java.util.ArrayList;
import java.util.Arrays;

import au.com.garravio.common.commons.ErrorType;
import au.com.garravio.common.commons.ResponseStatus;
import au.com.garravio.common.commons.ValidationError;
import au.com.garravio.common.commons.ValidationFailureExceptionInfo;

/**
 * Creates the fault details of the services.
 */
public class ServicesObjectFactory {

    /**
     * @param aMessage the message of the response status
     * @param anErrors the errors found
     * @return the fault details holding the message and the errors
     */
    public ValidationFailureExceptionInfo createValidationFailureExceptionInfo(String aMessage, ValidationError[] anErrors) {
        return createValidationFailureExceptionInfo(anErrors).withStatus(new ResponseStatus(aMessage));
    }

    /**
     * @param anErrors the errors found
     * @return the fault details holding the errors, with no status
     */
    public ValidationFailureExceptionInfo createValidationFailureExceptionInfo(ValidationError[] anErrors) {
        return new ValidationFailureExceptionInfo(null, new ArrayList<ValidationError>(Arrays.asList(anErrors)));
    }

    /**
     * @param aFieldName the field that is missing
     * @return a {@link ErrorType#REQUIRED} error for the field
     */
    public ValidationError createRequiredValidationError(String aFieldName) {
        return createValidationError(ErrorType.REQUIRED, aFieldName, null, null);
    }

    /**
     * @param anErrorType the error type
     * @param aFieldName the field name
     * @param aValue the offending value, held as its string form
     * @param aReasonCode the reason code
     * @return the error
     */
    public ValidationError createValidationError(ErrorType anErrorType, String aFieldName, Object aValue, String aReasonCode) {
        return new ValidationError(anErrorType, aFieldName, aValue == null ? null : String.valueOf(aValue), aReasonCode);
    }
}
