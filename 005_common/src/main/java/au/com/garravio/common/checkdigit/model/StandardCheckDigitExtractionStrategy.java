/*
 * Treats the check digit as a fixed number of trailing characters. Creation appends the digit and
 * records its position as the length of the bare number; extraction returns either the tail or the
 * head, after confirming that at least one non-check character remains.
 */
package au.com.garravio.common.checkdigit.model;

import au.com.garravio.common.checkdigit.CheckDigitReturnCode;
import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.services.checkdigit.CheckDigitCalculationResult;
import au.com.garravio.common.services.checkdigit.CheckDigitValidationException;

import org.apache.commons.lang.Validate;

/**
 * The standard strategy for extracting the check digit.
 */
public class StandardCheckDigitExtractionStrategy implements CheckDigitExtractionStrategy {
    private static final Trace trace = Trace.getTrace(StandardCheckDigitExtractionStrategy.class);

    private final int checkDigitLength;

    /**
     * Constructor for StandardCheckDigitExtractionStrategy.
     * @param aCdLen int
     */
    public StandardCheckDigitExtractionStrategy(int aCdLen) {
        // The length must be positive; zero or a negative value throws IllegalArgumentException.
        Validate.isTrue(aCdLen > 0);
        checkDigitLength = aCdLen;
    }

    /** {@inheritDoc} */
    public int getCheckDigitLength() {
        return checkDigitLength;
    }

    /** {@inheritDoc} */
    public CheckDigitCalculationResult createCreationResult(String aSanitisedNumberWithoutCheckDigit,
            String anCheckDigit) {
        // Example: "12345" with check digit "6" gives "123456" and position 5, the zero-based
        // index of the first check character.
        return new CheckDigitCalculationResult(aSanitisedNumberWithoutCheckDigit, anCheckDigit,
                aSanitisedNumberWithoutCheckDigit + anCheckDigit, aSanitisedNumberWithoutCheckDigit.length());
    }

    /** {@inheritDoc} */
    public String extractCheckDigit(String anSanitisedInput) throws CheckDigitValidationException {
        validateInputLength(anSanitisedInput);
        // Example: with length 2, "123456" yields "56".
        return anSanitisedInput.substring(anSanitisedInput.length() - getCheckDigitLength(), anSanitisedInput.length());
    }

    /** {@inheritDoc} */
    public String extractNumberWithoutCheckDigit(String aSanitisedInputWithCheckDigit)
        throws CheckDigitValidationException {
        validateInputLength(aSanitisedInputWithCheckDigit);
        // Example: with length 2, "123456" yields "1234".
        return aSanitisedInputWithCheckDigit.substring(0,
                aSanitisedInputWithCheckDigit.length() - getCheckDigitLength());
    }

    /**
     * Method validateInputLength.
     * @param anSanitisedInput String
     * @throws CheckDigitValidationException
     */
    private void validateInputLength(String anSanitisedInput) throws CheckDigitValidationException {
        // The input must be longer than the check digit: with length 2, "12" gives 0 < 1 and fails
        // with LENGTH_NOT_VALID, while "123" passes.
        if (anSanitisedInput.length() - getCheckDigitLength() < 1) {
            throw new CheckDigitValidationException(CheckDigitReturnCode.LENGTH_NOT_VALID);
        }
    }
}
