package au.com.garravio.common.checkdigit.model;

import au.com.garravio.common.services.checkdigit.CheckDigitCalculationResult;
import au.com.garravio.common.services.checkdigit.CheckDigitValidationException;

/**
 * Definition of a strategy to split on a given number for creation or
 * validation.
 */
public interface SplitStrategy {

    /**
     * Each returned part is handed to the rule at the same index, so the array must not be longer
     * than the rule list.
     */
    String[] splitForCreation(String aSanitisedNumberWithoutCheckDigit) throws CheckDigitValidationException;

    String[] splitForValidation(String aSanitisedNumberForValidation) throws CheckDigitValidationException;

    CheckDigitCalculationResult merge(CheckDigitCalculationResult[] aResults);
}
