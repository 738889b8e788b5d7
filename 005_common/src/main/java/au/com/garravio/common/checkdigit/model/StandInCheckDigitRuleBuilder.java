package au.com.garravio.common.checkdigit.model;

import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.services.checkdigit.CheckDigitCalculationResult;
import au.com.garravio.common.services.checkdigit.CheckDigitValidationException;

import java.util.Date;
import java.util.Properties;

/**
 * A rule builder that creates a <code>StandInCheckDigitRule</code>, whose
 * creation and validation are not supported.
 */
public class StandInCheckDigitRuleBuilder implements CheckDigitRuleBuilder {
    private static final Trace trace = Trace.getTrace(StandInCheckDigitRuleBuilder.class);

    /* (non-Javadoc)
     * @see au.com.garravio.common.checkdigit.model.CheckDigitRuleBuilder#build
     * (au.com.garravio.common.checkdigit.model.CheckDigitRuleFactory,
     * au.com.garravio.common.checkdigit.model.CustomCheckDigitRuleSpecification)
     */
    public CheckDigitRule build(CheckDigitRuleFactory aFactory,
            CustomCheckDigitRuleSpecification aSpec) {
        // The check digit length is zero because this rule neither creates nor validates check
        // digits.
        int checkDigitLength = 0;
        // The rule takes the spec's standard name and parameters, going through the Properties
        // constructor.
        return new StandInCheckDigitRule(aFactory, aSpec.getStandardName(),
                aSpec.getParameters(), aSpec.getEffectiveDate(),
                checkDigitLength);
    }

    /**
     * This rule only fills a name. Any creation or validation that reaches it throws the unchecked
     * UnsupportedOperationException rather than CheckDigitValidationException.
     */
    public static class StandInCheckDigitRule extends AbstractCheckDigitRule {

        /**
         * Constructor for StandInCheckDigitRule.
         *
         * @param aFactory CheckDigitRuleFactory
         * @param aName String
         * @param aValidLengths NumberValidLengths
         * @param anEffectiveDate Date
         * @param aCheckDigitLength int
         */
        public StandInCheckDigitRule(CheckDigitRuleFactory aFactory,
                String aName,
                NumberValidLengths aValidLengths, Date anEffectiveDate,
                int aCheckDigitLength) {
            super(aFactory, aName, aValidLengths, anEffectiveDate,
                    aCheckDigitLength);
        }

        /**
         * Constructor for StandInCheckDigitRule.
         *
         * @param aFactory CheckDigitRuleFactory
         * @param aName String
         * @param aProps Properties
         * @param anEffectiveDate Date
         * @param aCheckDigitLength int
         */
        public StandInCheckDigitRule(CheckDigitRuleFactory aFactory,
                String aName, Properties aProps,
                Date anEffectiveDate, int aCheckDigitLength) {
            super(aFactory, aName, aProps, anEffectiveDate, aCheckDigitLength);
        }

        /**
         * Method doCreation.
         *
         * @param aSanitisedNumberWithoutCheckDigit String
         *
         * @return CheckDigitCalculationResult
         */
        @Override
        protected CheckDigitCalculationResult doCreation(
                String aSanitisedNumberWithoutCheckDigit) {
            // Callers expecting a return code get an exception instead.
            throw new UnsupportedOperationException();
        }

        /**
         * Method doValidation.
         *
         * @param aSanitisedNumberForValidation String
         *
         * @throws CheckDigitValidationException
         */
        @Override
        protected void doValidation(String aSanitisedNumberForValidation)
            throws CheckDigitValidationException {
            // This is thrown even for well-formed input, so no number ever passes this rule.
            throw new UnsupportedOperationException();
        }
    }
}
