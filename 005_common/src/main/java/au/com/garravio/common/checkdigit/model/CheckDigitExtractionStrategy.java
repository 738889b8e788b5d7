package au.com.garravio.common.checkdigit.model;

import au.com.garravio.common.services.checkdigit.CheckDigitCalculationResult;
import au.com.garravio.common.services.checkdigit.CheckDigitValidationException;

/**
 * Extracts (and merges) check digits into numbers and back again.
 */
public interface CheckDigitExtractionStrategy {
    
    /**
     * Extracts the portion of the input without the check digit.
     * @param aSanitisedNumberForValidation the original number
     * @return a number
     * @throws CheckDigitValidationException for any errors
     */
    String extractNumberWithoutCheckDigit(String aSanitisedNumberForValidation) throws CheckDigitValidationException;
    
    /**
     * Extracts the check digit from a combined number. 
     * 
     * @param aSanitisedNumberForValidation the original number
     * @return the check digit as a string.
     * @throws CheckDigitValidationException if the check digit cannot be extracted
     */
    String extractCheckDigit(String aSanitisedNumberForValidation) throws CheckDigitValidationException;
    
    /**
     * Creates a result for a given number and check digit.
     * @param aSanitisedNumberWithoutCheckDigit the number, not <code>null</code>
     * @param aGeneratedCheckDigit the generated check digit
     * @return a result, never <code>null</code>
     */
    CheckDigitCalculationResult createCreationResult(String aSanitisedNumberWithoutCheckDigit,
                                                     String aGeneratedCheckDigit);

}
