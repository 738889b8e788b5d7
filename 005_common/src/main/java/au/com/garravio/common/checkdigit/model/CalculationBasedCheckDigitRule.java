package au.com.garravio.common.checkdigit.model;

import au.com.garravio.common.checkdigit.CheckDigitReturnCode;
import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.services.checkdigit.CheckDigitCalculationResult;
import au.com.garravio.common.services.checkdigit.CheckDigitValidationException;

import java.util.Date;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.Validate;

/**
 * An abstract class to aid rule creation.
 * <p>
 * 
 * It parses the digits of a number and uses an extraction strategy to separate
 * and combine the number and its check digit.
 * 
 * </p>
 */
public abstract class CalculationBasedCheckDigitRule extends AbstractCheckDigitRule {

    private static final Trace logger = Trace.getTrace(CalculationBasedCheckDigitRule.class);
    
    private final CheckDigitExtractionStrategy extractionStrategy;
    
    /** 
     * Creates a new rule.
     * @param aFactory the check digit factory
     * @param aName the rule name
     * @param aValidLengths The valid length, may be <code>null</code>
     * @param anExtractionStrategy the extraction strategy
     * @param anEffectiveDate the effective date - may be NULL
     * @param aCheckDigitLength the length of the check digit 
     */
    protected CalculationBasedCheckDigitRule(CheckDigitRuleFactory aFactory,
                                              String aName,
                                              NumberValidLengths aValidLengths,
                                              CheckDigitExtractionStrategy anExtractionStrategy,
                                              Date anEffectiveDate,
                                              int aCheckDigitLength) {
        super(aFactory, aName, aValidLengths, anEffectiveDate, aCheckDigitLength);
        // Checked only after the superclass constructor has run; a null strategy fails with
        // IllegalArgumentException.
        Validate.notNull(anExtractionStrategy);
        extractionStrategy = anExtractionStrategy;
    }
    
    /** 
     * {@inheritDoc} 
     */
    @Override
    protected final CheckDigitCalculationResult doCreation(String aSanitisedNumberWithoutCheckDigit) {
        try {
            // Digits are parsed, the check digit is calculated and formatted, then the strategy
            // joins it to the number. A space or other non-digit comes back as a result with
            // EXTRANEOUS_DATA_CONTAINED_IN_NUMBER or NOT_NUMERIC rather than as an exception.
            String checkDigit = formatCheckDigit(calculate(parseDigits(aSanitisedNumberWithoutCheckDigit)));
            return extractionStrategy.createCreationResult(aSanitisedNumberWithoutCheckDigit, checkDigit);
        } catch (CheckDigitValidationException cde) {
            return new CheckDigitCalculationResult(aSanitisedNumberWithoutCheckDigit, cde.getReturnCode()); 
        }
    }
    
    /**
     * Calculates the check digit.
     * <p>
     * The implementation actually does the calculation.
     * </p>
     * @param aNumbers the numbers
     * @return the check digit
     * @throws CheckDigitValidationException when the check digit cannot be calculated
     */
    protected abstract long calculate(long[] aNumbers) throws CheckDigitValidationException;

    /** 
     * {@inheritDoc} 
     */
    @Override
    protected final CheckDigitCalculationResult doCreation(long anAddToTotal, String aSanitisedNumberWithoutCheckDigit) {
        try {
            // calculate(long, long[]) throws UnsupportedOperationException by default, and that
            // exception is not caught here.
            String checkDigit = formatCheckDigit(calculate(anAddToTotal, parseDigits(aSanitisedNumberWithoutCheckDigit)));
            return extractionStrategy.createCreationResult(aSanitisedNumberWithoutCheckDigit, checkDigit);
        } catch (CheckDigitValidationException cde) {
            return new CheckDigitCalculationResult(aSanitisedNumberWithoutCheckDigit, cde.getReturnCode()); 
        }
    }
    
    /**
     * Calculates the check digit.
     * <p>
     * The implementation actually does the calculation.
     * </p>
     * @param anAddToTotal the add-to value
     * @param aNumbers the numbers
     * @return the check digit
     * @throws CheckDigitValidationException when the check digit cannot be calculated
     */
    protected long calculate(long anAddToTotal, long[] aNumbers) throws CheckDigitValidationException {
        throw new UnsupportedOperationException();
    }

    /** 
     * Formats the check digit as a string.
     * @param aCheckDigitValue the value to use
     * @return a string or <code>null</code>
     * @throws CheckDigitValidationException when no representation can be produced
     */
    protected abstract String formatCheckDigit(long aCheckDigitValue) throws CheckDigitValidationException;
    
    /** {@inheritDoc} */
    @Override
    protected final void doValidation(String aSanitisedNumberForValidation) throws CheckDigitValidationException {
        // The strategy splits the input. The check digit part is compared as a number, so "07" and
        // "7" both match a calculated 7.
        long[] inputDigits = parseDigits(extractionStrategy.extractNumberWithoutCheckDigit(aSanitisedNumberForValidation));
        long expectedCd = parseCheckDigit(extractionStrategy.extractCheckDigit(aSanitisedNumberForValidation));
        long cd = calculate(inputDigits);

        if (expectedCd != cd) {
            throw new CheckDigitValidationException(CheckDigitReturnCode.DID_NOT_CHECK_DIGIT);
        }
    }
    
    /** 
     * {@inheritDoc} 
     */
    @Override
    protected final void doValidation(long anAddToTotal, String aSanitisedNumberForValidation)
        throws CheckDigitValidationException {
        long[] inputDigits = parseDigits(extractionStrategy.extractNumberWithoutCheckDigit(aSanitisedNumberForValidation));
        long expectedCd = parseCheckDigit(extractionStrategy.extractCheckDigit(aSanitisedNumberForValidation));
        long cd = calculate(anAddToTotal, inputDigits);

        if (expectedCd != cd) {
            throw new CheckDigitValidationException(CheckDigitReturnCode.DID_NOT_CHECK_DIGIT);
        }
    }
    
    /** Splits out the numbers.
     * @param aNumber the number, not <code>null</code>
     * @return the numbers in order e.g "12345" -> [1,2,3,4,5]
     * @throws CheckDigitValidationException when a character is not a digit
     */
    protected long[] parseDigits(String aNumber) throws CheckDigitValidationException {
        // Every character must be a digit; the first space or other non-digit aborts the whole
        // parse.
        long[] digits = new long[aNumber.length()];
        int pos = 0;
        for (int i = 0; i < aNumber.length(); i++) {
            int digit = parseDigit(aNumber.charAt(i));
            digits[pos++] = digit;
        }
        return ArrayUtils.subarray(digits, 0, pos);
    }
    
    /** 
     * Parses the check digit.
     * @param aCheckDigitString the check digit as a string
     * @return the number
     * @throws CheckDigitValidationException when this is not possible
     */
    protected long parseCheckDigit(String aCheckDigitString) throws CheckDigitValidationException {
        return parseNumber(aCheckDigitString);
    }
    
    /**
     * Creates a long value from a number  "123" => 123
     * @param aNumber the number 
     * @return a number
     * @throws CheckDigitValidationException when it cannot do conversion
     */
    protected static long parseNumber(String aNumber) throws CheckDigitValidationException {
        // Empty input yields 0. For example "123" gives ((1*10)+2)*10+3 = 123. Inputs longer than
        // 18 digits can overflow the long without any error.
        long sum = 0;
        for (int i = 0; i < aNumber.length(); i++) {
            sum = sum * 10 + parseDigit(aNumber.charAt(i));
        }
        return sum;
    }

    private static int parseDigit(char aCh) throws CheckDigitValidationException {
        // Digits '0'..'9' map to 0..9; a space is 32 - 48 = -16 and is reported separately from
        // other non-digits.
        int digit = aCh - '0';
        // a space character
        if (digit == -16) { 
            throw new CheckDigitValidationException(CheckDigitReturnCode.EXTRANEOUS_DATA_CONTAINED_IN_NUMBER); 
        } else if (digit < 0 || digit > 9) {
            throw new CheckDigitValidationException(CheckDigitReturnCode.NOT_NUMERIC);
        }
        return digit;
    }

}
