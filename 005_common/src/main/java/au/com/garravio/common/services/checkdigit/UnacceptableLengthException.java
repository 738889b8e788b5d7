/*
 * Reports that an input length is not one the check-digit rule accepts. The constructor builds its
 * own fault info, holding a single ValidationError of type NOT_ALLOWABLE_VALUE against the field
 * validLengths, with the rejected length as its value and the
 * VALID_LENGTH_CHECK_DIGIT_RULE_NOT_MATCH reason code. It passes return code LENGTH_NOT_VALID and
 * a null message. The length is also kept as an int for callers.
 */
package au.com.garravio.common.services.checkdigit;

import au.com.garravio.common.checkdigit.CheckDigitReturnCode;
import au.com.garravio.common.commons.ErrorType;
import au.com.garravio.common.commons.ValidationError;
import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.services.ServicesObjectFactory;

public class UnacceptableLengthException extends CheckDigitValidationParametersException {
    private static final long serialVersionUID = 1L;

    private static final Trace trace = Trace.getTrace(
            UnacceptableLengthException.class);

    /**
     * Static because it is used inside the super(...) call, where instance fields cannot yet be
     * referenced.
     */
    private static final ServicesObjectFactory objectFactory = new ServicesObjectFactory();

    private final int unacceptableLength;

    public UnacceptableLengthException(int anUnacceptableLength) {
        // For example, new UnacceptableLengthException(7) produces return code LENGTH_NOT_VALID
        // and one error whose value is 7, and getMessage then depends on how the superclass treats
        // a null message.
        super(CheckDigitReturnCode.LENGTH_NOT_VALID,  null,
                objectFactory.createValidationFailureExceptionInfo
                        (new ValidationError[]
                                {objectFactory.createValidationError
                                        (ErrorType.NOT_ALLOWABLE_VALUE,
                                                "validLengths",
                                                anUnacceptableLength,
                                                ValidationErrorReasonCode.
                                                        VALID_LENGTH_CHECK_DIGIT_RULE_NOT_MATCH)}));

        // Set only after super returns, as Java requires, and final so it always matches the value
        // inside the fault info.
        unacceptableLength = anUnacceptableLength;
    }

    public int getUnacceptableLength() {
        return unacceptableLength;
    }
}
