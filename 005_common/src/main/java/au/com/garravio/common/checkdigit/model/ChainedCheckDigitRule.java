package au.com.garravio.common.checkdigit.model;

import au.com.garravio.common.checkdigit.CheckDigitReturnCode;
import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.services.checkdigit.CheckDigitCalculationResult;
import au.com.garravio.common.services.checkdigit.CheckDigitValidationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.commons.lang.Validate;

/**
 * A rule that chains other rules.
 * <p>
 * Uses logic such as:
 * <ul>
 * <li>Creation: uses the first rule that works.</li>
 * <li>Validation: uses the first rule that works.</li>
 * </ul>
 * </p>
 */
public class ChainedCheckDigitRule extends AbstractCheckDigitRule {

    private static final Trace logger = Trace.getTrace(ChainedCheckDigitRule.class);
    
    private final Collection<CheckDigitRule> rules;
    
    /**
     * Creates a new chained rule.
     * @param aName
     *        the name of the rule
     * @param aValidLengths
     *        the valid lengths.
     * @param aChain
     *        the choice of rules.
     * @param anEffectiveDate
     *        the effective date of the rule - may be NULL
     * @param aCheckDigitLength
     *        the length of the check digit
     */
    public ChainedCheckDigitRule(String aName,
                                  NumberValidLengths aValidLengths,
                                  Collection<CheckDigitRule> aChain,
                                  Date anEffectiveDate,
                                  int aCheckDigitLength) {
        // Chains have no factory, so getRule always returns null for them; members are supplied
        // directly or resolved by the Builder.
        super(null, aName, aValidLengths, anEffectiveDate, aCheckDigitLength);
        // A null or empty chain fails with IllegalArgumentException.
        Validate.notEmpty(aChain);
        // The set keeps insertion order, which is the order in which rules are tried, and drops
        // duplicate rules.
        rules = new LinkedHashSet<CheckDigitRule>(aChain);
    }

    /** {@inheritDoc} 
     */
    @Override
    protected CheckDigitCalculationResult doCreation(String aSanitisedNumberWithoutCheckDigit)
        throws CheckDigitValidationException {
        
        for (CheckDigitRule rule : rules) {
            // Each member applies its own trimming and length checks. Any return code other than
            // OK moves on to the next rule, and the first OK result wins.
            CheckDigitCalculationResult result = rule.create(aSanitisedNumberWithoutCheckDigit);
            if (CheckDigitReturnCode.OK.equals(result.getReturnCode())) {
                return result;
            }
        }
        // The members' individual codes are discarded. The inherited create turns this exception
        // into a result and then checks the chain's own lengths.
        throw new CheckDigitValidationException(CheckDigitReturnCode.ROUTINE_SPECIAL_FAILED);
    }

    /** {@inheritDoc}
     */
    @Override
    protected void doValidation(String aSanitisedNumberForValidation)
        throws CheckDigitValidationException {

        for (CheckDigitRule rule : rules) {
            try {
                // The first member that validates without throwing ends the search. Only
                // CheckDigitValidationException is caught, so other runtime exceptions from a
                // member stop the chain.
                rule.validate(aSanitisedNumberForValidation);
                return; // good
            } catch (CheckDigitValidationException aCdValException) {
                if (logger.isDebugEnabled()) {
                    logger.debug("The check digit rule " + rule.getName()
                                    + " which was a part of a chain could not create a check digit for the number "
                                    + aSanitisedNumberForValidation
                                    + " due to the following error: "
                                    + aCdValException.getMessage());
                    
                }
            }
        }
        // fail
        throw new CheckDigitValidationException(CheckDigitReturnCode.ROUTINE_SPECIAL_FAILED);
    }
    
    /** Builder class */
    public static class Builder {
        
        private final CheckDigitRuleFactory factory;
        private String name;
        private NumberValidLengths validLengths;
        private final List<CheckDigitRule> rules = new ArrayList<CheckDigitRule>();
        private Date effectiveDate;
        /**
         * Defaults to 0, meaning no check digit, if never set.
         */
        private int checkDigitLength;

        /**
         * @param aFactory the factory to use for lookup
         */
        public Builder(CheckDigitRuleFactory aFactory) {
            factory = aFactory;
        }
        
        /** 
         * @param aCheckDigitLength the cd length to be set 
         * @return this 
         */
        public Builder checkDigitLength(int aCheckDigitLength) {
            checkDigitLength = aCheckDigitLength;
            return this;
        }
        
        /** 
         * @param aName the name to be set 
         * @return this 
         */
        public Builder name(String aName) {
            this.name = aName; return this;
        }
        
        /**
         * Sets the valid length.
         * @param aLength the length
         * @return this builder
         */
        public Builder validLengths(int aLength) {
            this.validLengths = new NumberValidLengths(aLength);
            return this;
        }
        
        /**
         * Sets the valid length.
         * @param aText a string representation of the valid lengths
         * @return this builder
         */
        public Builder validLengths(String aText) {
            this.validLengths = new NumberValidLengths(aText);
            return this;
        }
        
        /**
         * Appends a list of rules to the existing list.
         * @param aRuleList
         *        the rules to append
         * @return this builder
         */
        public Builder appendRules(List<CheckDigitRule> aRuleList) {
            this.rules.addAll(aRuleList);
            return this;
        }

        /**
         * Appends a list of rules to the existing list.
         * @param aRules
         *        the rules to append
         * @return this builder
         */
        public Builder appendRules(CheckDigitRule...aRules) {
            return appendRules(Arrays.asList(aRules));
        }
        
        /**
         * Appends a rule to the existing list.
         * @param aRule
         *        the rule to append
         * @return this builder
         */
        public Builder appendRule(CheckDigitRule aRule) {
            this.rules.add(aRule);
            return this;
        }
        
        /**
         * Appends a rule, looked up by name in the factory, to the existing list.
         * @param aName
         *        the name of the rule to append
         * @return this builder
         */
        public Builder appendRule(String aName) {
            return appendRule(factory.getRule(aName));
        }
        
        /** 
         * @param aDate the date to be set 
         * @return this 
         */
        public Builder effectiveSince(Date aDate) {
            // The rule constructor copies this Date only at build time, so changes made to it
            // before build still take effect.
            this.effectiveDate = aDate; return this;
        }

        /**
         * Creates the rule
         * @return a new rule
         */
        public ChainedCheckDigitRule build() {
            // Lengths left unset fall back to 2..Integer.MAX_VALUE, and an empty rule list fails
            // here. The constructor copies the list, so later appends do not change a built rule.
            return new ChainedCheckDigitRule(name, validLengths, rules, effectiveDate, checkDigitLength);
        }
    }
    
}
