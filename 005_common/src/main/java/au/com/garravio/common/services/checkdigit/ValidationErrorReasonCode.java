package au.com.garravio.common.services.checkdigit;

/**
 * Reason Codes that are used by validation errors.
 */
public class ValidationErrorReasonCode {
    /**
     * Reason code string placed in the error built by UnacceptableLengthException.
     */
    public static final String VALID_LENGTH_CHECK_DIGIT_RULE_NOT_MATCH =
            "VALID.LENGTH.CHECK.DIGIT.RULE.NOT.MATCH";
}
