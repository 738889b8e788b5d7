/*
 * Generates CRNs by asking a check digit calculator to append a check digit under a named rule,
 * then passing the full number to a CRN validator. A failure at either step becomes a
 * CrnGeneratorException carrying that step's return code. Single generation returns the number
 * with its check digit. Batch generation walks an iterator, calls start and end on a result
 * handler around the loop, and reports each number to it as a success or an error.
 */
package au.com.dalsavan.payments.crngenerator.services.impl;

import au.com.dalsavan.payments.crngenerator.services.BatchCrnGenerator;
import au.com.dalsavan.payments.crngenerator.services.CrnGeneratorException;
import au.com.dalsavan.payments.crnvalidator.services.CrnValidationException;
import au.com.dalsavan.payments.crnvalidator.services.CrnValidator;
import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.services.checkdigit.CheckDigitCalculationResult;
import au.com.garravio.common.services.checkdigit.CheckDigitCalculator;
import au.com.garravio.common.services.checkdigit.CheckDigitValidationParametersException;

import java.util.Iterator;

import org.apache.commons.lang.Validate;

/**
 * Default implementation of {@link BatchCrnGenerator}.
 * 
 * 
 */
public class DefaultBatchCrnGenerator implements BatchCrnGenerator {
    private static final Trace sTrace = Trace.getTrace(DefaultBatchCrnGenerator.class);
    private CheckDigitCalculator mCheckDigitCalculator;
    private CrnValidator mCrnValidator;

    /**
     * Constructor.
     * 
     * @param aCheckDigitCalculator
     *            check digit calculator
     * @param aCrnValidator
     *            CRN validator
     */
    public DefaultBatchCrnGenerator(CheckDigitCalculator aCheckDigitCalculator, CrnValidator aCrnValidator) {
        // Validate.notNull throws IllegalArgumentException, so a constructed instance always holds
        // both collaborators.
        Validate.notNull(aCheckDigitCalculator, "Check digit calculator not provided.");
        Validate.notNull(aCrnValidator, "CRN validator not provided.");
        mCheckDigitCalculator = aCheckDigitCalculator;
        mCrnValidator = aCrnValidator;
    }

    /**
     * Gets check digit calculator.
     * 
     * @return the check digit calculator
     */
    public CheckDigitCalculator getCheckDigitCalculator() {
        return mCheckDigitCalculator;
    }

    /**
     * Gets CRN validator.
     * 
     * @return the CRN validator
     */
    public CrnValidator getCrnValidator() {
        return mCrnValidator;
    }

    /**
     * Checks whether the given check digit rule is available.
     * 
     * @param aCheckDigitRuleName
     *            check digit rule name
     * @return true, if check digit rule is available, false otherwise
     */
    public boolean isCheckDigitRuleAvailable(String aCheckDigitRuleName) {
        // This short-circuits to false if the calculator field is null, so the calculator is asked
        // only when one is present.
        return mCheckDigitCalculator != null && mCheckDigitCalculator.isCheckDigitRuleAvailable(aCheckDigitRuleName, null);
    }

    /**
     * Generate CRN and validate.
     * 
     * @param aCheckDigitRuleName
     *            check digit rule name
     * @param anInputNumber
     *            input number
     * @return result of CRN generation
     * 
     * @throws CrnGeneratorException
     *             if CRN generation fails
     */
    protected CheckDigitCalculationResult generateCrnAndValidate(String aCheckDigitRuleName, String anInputNumber)
            throws CrnGeneratorException {
        CheckDigitCalculationResult result;
        try {
            // This goes through the getters rather than the fields, so a subclass that overrides
            // getCheckDigitCalculator or getCrnValidator supplies the collaborator used here.
            result = getCheckDigitCalculator().generateCheckDigit(aCheckDigitRuleName, anInputNumber);
        } catch (CheckDigitValidationParametersException cpe) {
            // The parameter exception's return code value is carried into the generator exception,
            // which the batch loop hands to the result handler.
            throw new CrnGeneratorException(cpe.getReturnCode().value());
        }

        // Only a good calculation reaches the validator; a bad one is turned into an exception
        // with the calculator's own return code at the else branch.
        if (result.isGoodResult()) {
            try {
                getCrnValidator().validate(result.getNumberWithCheckDigit());
            } catch (CrnValidationException cve) {
                // The validator's code is read with getReturnCode() rather than value(), so error
                // codes from the two sources come through different accessors.
                throw new CrnGeneratorException(cve.getReturnCode().getReturnCode());
            }

        } else {
            throw new CrnGeneratorException(result.getReturnCode().value());
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    public String generateCrn(String aCheckDigitRuleName, String anInputNumber) throws CrnGeneratorException {
        // Validate.notEmpty rejects null or empty strings with IllegalArgumentException, which
        // callers receive as is, not as CrnGeneratorException.
        Validate.notEmpty(aCheckDigitRuleName, "Check digit rule name not provided.");
        Validate.notEmpty(anInputNumber, "Input number not provided.");
        return generateCrnAndValidate(aCheckDigitRuleName, anInputNumber).getNumberWithCheckDigit();
    }

    /**
     * {@inheritDoc}
     */
    public void generateCrns(String aCheckDigitRuleName, Iterator<String> aNumberIterator,
            CrnGeneratorResultHandler aCrnGeneratorResultHandler) {
        Validate.notEmpty(aCheckDigitRuleName, "Check digit rule name not provided.");
        Validate.notNull(aNumberIterator, "Number iterator not provided.");
        Validate.notNull(aCrnGeneratorResultHandler, "CRN generation result handler not provided.");
        // start runs before the loop, so with an empty iterator the handler still gets start and
        // then end, with no results between them.
        aCrnGeneratorResultHandler.start();
        while (aNumberIterator.hasNext()) {
            String number = aNumberIterator.next();
            try {
                CheckDigitCalculationResult result = generateCrnAndValidate(aCheckDigitRuleName, number);
                // A success passes the number without its check digit, the check digit, the full
                // number and the check digit's position.
                aCrnGeneratorResultHandler.processResult(result.getNumberWithoutCheckDigit(), result.getCheckDigit(),
                        result.getNumberWithCheckDigit(), result.getCheckDigitPosition());
            } catch (CrnGeneratorException cge) {
                // The error path reports the original input number, and the loop goes on to the
                // next number, so one bad number does not stop the batch.
                aCrnGeneratorResultHandler.processErrorResult(number, cge);
            }
        }
        // end is not in a finally block, so a runtime exception from the calculator, validator or
        // handler skips it and leaves the loop.
        aCrnGeneratorResultHandler.end();
    }
}
