/*
 * Creates and checks check digits for numbers built from several segments, each handled by its own
 * rule. A SplitStrategy cuts the sanitised number into pieces, and piece i goes to the i-th rule
 * in the list. Creation joins each piece's output and shifts every check digit position by the
 * length already produced, so positions refer to the combined number. The nested Builder gathers
 * settings and rules, looking rule names up through a factory, and hands them all to the
 * constructor.
 */
package au.com.garravio.common.checkdigit.model;

import au.com.garravio.common.checkdigit.CheckDigitReturnCode;
import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.services.checkdigit.CheckDigitCalculationResult;
import au.com.garravio.common.services.checkdigit.CheckDigitValidationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.Validate;

/**
 * <p>
 * A <code>CheckDigitRule</code> that composes other <code>CheckDigitRule</code>
 * instances for a sub range of the original number. This rule is used for
 * composites with different check digit checks.
 * </p>
 * <p>
 * The validity of a number is dictated by the other <code>CheckDigitRule</code>
 * instances. Sub classes will need to assign the valid lengths using the
 * <code>validLengths</code> argument.
 * </p>
 */
public class SplitCheckDigitRule extends AbstractCheckDigitRule {
    private static final Trace trace = Trace.getTrace(SplitCheckDigitRule.class);

    private final SplitStrategy strategy;
    private final List<CheckDigitRule> rules;

    /**
     * Constructor for SplitCheckDigitRule.
     * @param aName String
     * @param aStrategy SplitStrategy
     * @param aRuleList List<CheckDigitRule>
     * @param aValidLengths NumberValidLengths
     * @param anEffectiveDate Date
     * @param aCheckDigitLength int
     */
    public SplitCheckDigitRule(String aName, SplitStrategy aStrategy, List<CheckDigitRule> aRuleList,
                               NumberValidLengths aValidLengths, Date anEffectiveDate, int aCheckDigitLength) {
        super(null, aName, aValidLengths, anEffectiveDate, aCheckDigitLength);
        // A null strategy or a null or empty rule list is rejected here with an
        // IllegalArgumentException from Validate.
        Validate.notNull(aStrategy);
        Validate.notEmpty(aRuleList);
        strategy = aStrategy;
        // Copies the list, so later additions to the caller's list, such as further Builder
        // appends, do not change this rule.
        rules = new ArrayList<CheckDigitRule>(aRuleList);
    }

    /** {@inheritDoc} */
    @Override
    protected CheckDigitCalculationResult doCreation(String aSanitisedNumberWithoutCheckDigit)
        throws CheckDigitValidationException {

        String[] split = strategy.splitForCreation(aSanitisedNumberWithoutCheckDigit);
        // More pieces than rules is an error; fewer pieces simply leave the trailing rules unused.
        if (split.length > rules.size()) {
            throw new CheckDigitValidationException(CheckDigitReturnCode.ROUTINE_SPECIAL_FAILED);
        }

        List<String> cds = new ArrayList<String>();
        List<Integer> poses = new ArrayList<Integer>();
        StringBuilder num = new StringBuilder();
        // Offset of the current piece within the combined output, used to turn each sub rule's
        // local position into a position in the whole number.
        int lastPos = 0;
        for (int i = 0; i < split.length; i++) {
            CheckDigitCalculationResult result = rules.get(i).create(split[i]);
            // The first sub rule that does not return OK ends creation: its code is returned
            // against the whole input and the pieces built so far are dropped.
            if (!CheckDigitReturnCode.OK.equals(result.getReturnCode())) {
                return new CheckDigitCalculationResult(aSanitisedNumberWithoutCheckDigit, result.getReturnCode());
            }
            num.append(result.getNumberWithCheckDigit());
            cds.add(result.getCheckDigit());
            // Example: pieces "123" and "45", each given a one-digit check digit at its end,
            // produce "123X45Y"; the first position is 3 + 0 = 3, lastPos becomes 4, and the
            // second is 2 + 4 = 6.
            poses.add(result.getCheckDigitPosition() + lastPos);

            // Assumes each sub rule's output is exactly its piece plus its check digit; otherwise
            // later positions drift.
            lastPos += split[i].length() + result.getCheckDigit().length();
        }
        // ArrayUtils.toPrimitive unboxes the collected Integer positions into the int array the
        // result takes.
        return new CheckDigitCalculationResult(aSanitisedNumberWithoutCheckDigit, cds.toArray(
                new String[cds.size()]), num.toString(), ArrayUtils.toPrimitive(poses.toArray(new Integer[poses.size()])));
    }

    /** {@inheritDoc} */
    @Override
    protected void doValidation(String aSanitisedNumberForValidation) throws CheckDigitValidationException {
        String[] split = strategy.splitForValidation(aSanitisedNumberForValidation);
        if (split.length > rules.size()) {
            throw new CheckDigitValidationException(CheckDigitReturnCode.ROUTINE_SPECIAL_FAILED);
        }
        // Each piece is checked by its own rule; the first failing rule's exception propagates and
        // the remaining pieces are not checked.
        for (int i = 0; i < split.length; i++) {
            rules.get(i).validate(split[i]);
        }
    }

    /**
     * Unset fields stay null or zero and go to the constructor unchecked, so a missing strategy or
     * an empty rule list fails only when build is called.
     */
    public static class Builder {

        private final CheckDigitRuleFactory ruleFactory;
        private String name;
        private NumberValidLengths validLengths;
        private SplitStrategy splitStrategy;
        /**
         * Rules accumulate across all append calls in call order, and that order decides which
         * piece each rule receives.
         */
        private final List<CheckDigitRule> rules = new ArrayList<CheckDigitRule>();
        private Date effectiveDate;
        private int checkDigitLength;

        public Builder(CheckDigitRuleFactory aFactory) {
            ruleFactory = aFactory;
        }

        public Builder checkDigitLength(int aCheckDigitLength) {
            this.checkDigitLength = aCheckDigitLength;
            return this;
        }

        public Builder name(String aName) {
            this.name = aName;
            return this;
        }

        public Builder validLengths(int aLength) {
            this.validLengths = new NumberValidLengths(aLength);
            return this;
        }

        public Builder validLengths(String aText) {
            this.validLengths = new NumberValidLengths(aText);
            return this;
        }

        public Builder splitOn(SplitStrategy aStrategy) {
            this.splitStrategy = aStrategy;
            return this;
        }

        public Builder appendRules(List<CheckDigitRule> aRuleList) {
            this.rules.addAll(aRuleList);
            return this;
        }

        public Builder appendRules(CheckDigitRule... aRules) {
            return appendRules(Arrays.asList(aRules));
        }

        public Builder appendRule(CheckDigitRule aRule) {
            this.rules.add(aRule);
            return this;
        }

        /**
         * The name is looked up in the factory at the time of this call, not at build time.
         */
        public Builder appendRule(String aName) {
            return appendRule(ruleFactory.getRule(aName));
        }

        public Builder effectiveSince(Date aDate) {
            this.effectiveDate = aDate;
            return this;
        }

        public SplitCheckDigitRule build() {
            return new SplitCheckDigitRule(name, splitStrategy, rules, validLengths, effectiveDate, checkDigitLength);
        }
    }
}
