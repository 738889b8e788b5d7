/*
 * Builds rules for number schemes that have no check digits: creation returns the number unchanged
 * and validation accepts it.
 */
package au.com.garravio.common.checkdigit.model;

import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.services.checkdigit.CheckDigitCalculationResult;
import au.com.garravio.common.services.checkdigit.CheckDigitValidationException;

import java.util.Date;
import java.util.Properties;

/**
 * The NoCheckDigitRuleBuilder class represents a check digit rule 
 * associated with a number scheme that does not have check digits.
 *
 */
public class NoCheckDigitRuleBuilder implements CheckDigitRuleBuilder {


    private static final Trace logger = Trace.getTrace(NoCheckDigitRuleBuilder.class);


    /**
     * The check digit length is fixed at zero, while the name, a copy of the parameters and the
     * day-truncated effective date come from the specification.
     */
    @Override
    public CheckDigitRule build(CheckDigitRuleFactory factory, CustomCheckDigitRuleSpecification spec) {
        int checkDigitLength = 0;
        return new NoCheckDigitRule(factory, spec.getStandardName(), spec.getParameters(), spec.getEffectiveDate(), checkDigitLength);
    }


    /**
     * A NoCheckDigitRule instance represents a check digit rule 
     * associated with a number scheme that does not have check digits.
     *
     */
    public static class NoCheckDigitRule extends AbstractCheckDigitRule {


        /**
         * Both constructors pass every argument straight to the base class; build uses the
         * Properties form.
         */
        public NoCheckDigitRule(CheckDigitRuleFactory factory, 
                String name, 
                NumberValidLengths validLengths, 
                Date effectiveDate,
                int checkDigitLength) {
            super(factory, name, validLengths, effectiveDate, checkDigitLength);
        }


        public NoCheckDigitRule(CheckDigitRuleFactory factory, 
                String name, 
                Properties props, 
                Date effectiveDate,
                int checkDigitLength) {
            super(factory, name, props, effectiveDate, checkDigitLength);
        }


        @Override
        protected CheckDigitCalculationResult doCreation(final String sanitisedNumberWithoutCheckDigit)
                throws CheckDigitValidationException {
            // For "12345" the result carries "12345", an empty string, "12345" again and the
            // length 5, because no digits are added.
            return new CheckDigitCalculationResult(
                    sanitisedNumberWithoutCheckDigit, 
                    "", 
                    sanitisedNumberWithoutCheckDigit, 
                    sanitisedNumberWithoutCheckDigit.length());
        }


        /**
         * There is no check digit to verify, so every number handed to this method passes.
         */
        @Override
        protected void doValidation(String sanitisedNumberForValidation)
                throws CheckDigitValidationException {
            // Does nothing.
        }

    }


}
