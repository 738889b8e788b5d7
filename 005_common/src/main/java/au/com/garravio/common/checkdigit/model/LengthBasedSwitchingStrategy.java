package au.com.garravio.common.checkdigit.model;

import au.com.garravio.common.checkdigit.CheckDigitReturnCode;
import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.services.checkdigit.CheckDigitValidationException;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.commons.lang.math.IntRange;

/**
 * The LengthBasedSwitchingStrategy class represents a strategy that switches between a check digit rules based on 
 * the length of the number to be processed, including the check digit.
 *
 */
public class LengthBasedSwitchingStrategy implements SwitchingStrategy {


    private static final Trace logger = Trace.getTrace(LengthBasedSwitchingStrategy.class);
    private final Map<IntRange, CheckDigitRule> lengthRuleMap;
    private final CheckDigitRule defaultRule;
    private final int checkDigitLength;
    private CheckDigitReturnCode validationExceptionReturnCode = CheckDigitReturnCode.ROUTINE_SPECIAL_FAILED;


    /**
     * Constructs an instance of LengthBasedSwitchingStrategy.
     * @param checkDigitLength The check digit length of this strategy. This cannot be negative.
     * @param lengthRuleMap A map of length range against the corresponding check digit rules. This map must not be 
     *  null or empty.
     * @param defaultRule The default rule, may be null.
     * @param validationExceptionReturnCode The check digit return code for the check digit exceptions thrown.
     */
    public LengthBasedSwitchingStrategy(
            int checkDigitLength,
            Map<IntRange, CheckDigitRule> lengthRuleMap, 
            CheckDigitRule defaultRule,
            CheckDigitReturnCode validationExceptionReturnCode) {
        // A zero check digit length is allowed, for schemes without check digits. A null or empty
        // map fails with an IllegalArgumentException.
        Validate.isTrue(checkDigitLength >= 0);
        Validate.notEmpty(lengthRuleMap);

        this.checkDigitLength = checkDigitLength;
        // The map is copied into a LinkedHashMap so the caller's order is kept. Order matters
        // because the first range containing a length wins. If 13..16 precedes 16, a length of 16
        // selects the 13..16 rule.
        this.lengthRuleMap = new LinkedHashMap<IntRange, CheckDigitRule>(lengthRuleMap);
        this.defaultRule = defaultRule;
        this.validationExceptionReturnCode = validationExceptionReturnCode;
    }


    /**
     * Constructs an instance of LengthBasedSwitchingStrategy.
     * @param checkDigitLength The check digit length of this strategy. This cannot be negative.
     * @param factory A check digit rule factory, required to resolve rule names to actual rules.
     * @param lengthRuleNameMap A map of length range against name of the check digit rules. Names that cannot be 
     *  resolved are skipped.
     * @param lengthRuleMap An additional map of length range against the actual rules, merged over the resolved map.
     *  The merged map must not be empty.
     * @param defaultRule The default rule. 
     * @param validationExceptionReturnCode The check digit return code for the check digit exceptions thrown.
     */
    public LengthBasedSwitchingStrategy(
            int checkDigitLength,
            CheckDigitRuleFactory factory, 
            Map<IntRange, String> lengthRuleNameMap, 
            Map<IntRange, CheckDigitRule> lengthRuleMap, 
            CheckDigitRule defaultRule,
            CheckDigitReturnCode validationExceptionReturnCode) {
        this(checkDigitLength, mergeRules(resolveRules(factory, lengthRuleNameMap), lengthRuleMap), defaultRule, 
                validationExceptionReturnCode);
    }


    /**
     * A null name map gives an empty result without using the factory. Names the factory resolves
     * to null are left out instead of being mapped.
     */
    private static Map<IntRange, CheckDigitRule> resolveRules(CheckDigitRuleFactory factory,
            Map<IntRange, String> ruleNameMap) {
        Map<IntRange, CheckDigitRule> result = new LinkedHashMap<IntRange, CheckDigitRule>();
        if (ruleNameMap != null) {
            for (Map.Entry<IntRange, String> entry : ruleNameMap.entrySet()) {
                CheckDigitRule rule = factory.getRule(entry.getValue());
                if (rule != null) { result.put(entry.getKey(), rule); }
            }
        }
        return result;
    }


    /**
     * Entries from the second map replace resolved entries with an equal range and are added after
     * them. The first map is modified in place, which is acceptable only because it is freshly
     * built by resolveRules.
     */
    private static Map<IntRange, CheckDigitRule> mergeRules(Map<IntRange, CheckDigitRule> map, 
            Map<IntRange, CheckDigitRule> anotherMap) {
        if (anotherMap == null) { return map; }
        map.putAll(anotherMap);
        return map;
    }


    /**
     * Ranges are expressed in total length, check digit included. A 15-digit number with a check
     * digit length of 1 is therefore looked up as 16. A null or empty number fails with an
     * IllegalArgumentException.
     */
    @Override
    public CheckDigitRule switchForCreation(final String numberWithoutCheckDigit) throws CheckDigitValidationException {
        Validate.notEmpty(numberWithoutCheckDigit);
        return ruleForLength(numberWithoutCheckDigit.length() + this.checkDigitLength);
    }

    
    /**
     * The number already includes its check digit, so its own length is used.
     */
    @Override
    public CheckDigitRule switchForValidation(final String numberWithCheckDigit) throws CheckDigitValidationException {
        Validate.notEmpty(numberWithCheckDigit);
        return ruleForLength(numberWithCheckDigit.length());
    }
    
    
    /**
     * Ranges are tried in insertion order, then the default rule. Only when neither applies is a
     * validation exception with the configured return code thrown.
     */
    private CheckDigitRule ruleForLength(final int length) throws CheckDigitValidationException {
        for (Map.Entry<IntRange, CheckDigitRule> entry : this.lengthRuleMap.entrySet()) {
            if (entry.getKey().containsInteger(length)) {
                return entry.getValue();
            }
        }

        if (this.defaultRule != null) {
            return this.defaultRule;
        }

        throw new CheckDigitValidationException(this.validationExceptionReturnCode);
    }


    /**
     * A builder class for constructing LengthBasedSwitchingStrategy.
     *
     */
    public static class Builder {


        private final CheckDigitRuleFactory ruleFactory;
        /**
         * The default of 1 applies unless overridden. A negative value is rejected only when build
         * is called.
         */
        private int checkDigitLength = 1;
        private final Map<IntRange, CheckDigitRule> lengthRuleMap = new LinkedHashMap<IntRange, CheckDigitRule>();
        private CheckDigitRule defaultRule;
        private CheckDigitReturnCode validationExceptionReturnCode = CheckDigitReturnCode.ROUTINE_SPECIAL_FAILED;


        /**
         * Constructs an instance of LengthBasedSwitchingStrategy.Builder.
         * @param factory A check digit rule factory, required to resolve rule names to actual rules.
         */
        public Builder(CheckDigitRuleFactory factory) {
            this.ruleFactory = factory;
        }


        /**
         * Set the check digit length of the processed numbers.
         * @param checkDigitLength The check digit length.
         * @return This instance of Builder.
         */
        public Builder checkDigitLength(int checkDigitLength) {
            this.checkDigitLength = checkDigitLength;
            return this;
        }


        /**
         * Maps a range of numbers lengths to a rule.
         * @param range A range of lengths.
         * @param rule The rule mapped to the range.
         * @return This instance of Builder.
         */
        public Builder mapLengthsToRule(IntRange range, CheckDigitRule rule) {
            // Re-mapping an equal range replaces its rule but keeps the range's original position
            // in the search order.
            this.lengthRuleMap.put(range, rule);
            return this;
        }


        /**
         * Maps a range of numbers lengths to the name of a rule.
         * @param range A range of lengths.
         * @param ruleName The name of a rule mapped to the range. A name that cannot be resolved is skipped.
         * @return This instance of Builder.
         */
        public Builder mapLengthsToRule(IntRange range, String ruleName) {
            CheckDigitRule rule = this.ruleFactory.getRule(ruleName);
            return rule == null ? this : mapLengthsToRule(range, rule);
        }


        /**
         * Maps a range of numbers lengths to a rule.
         * @param range A range of lengths expressed as an inclusive range of two numbers, e.g. "7..23".
         * @param rule The rule mapped to the range.
         * @return This instance of Builder.
         */
        public Builder mapLengthsToRule(String range, CheckDigitRule rule) {
            return mapLengthsToRule(parseIntRange(range), rule);
        }


        /**
         * Maps a range of numbers lengths to the name of a rule.
         * @param range A range of lengths.
         * @param ruleName The name of a rule mapped to the range.
         * @return This instance of Builder.
         */
        public Builder mapLengthsToRule(String range, String ruleName) {
            return mapLengthsToRule(parseIntRange(range), ruleName);
        }


        /**
         * Maps a specific number length to a rule.
         * @param length A length.
         * @param rule The rule mapped to the range.
         * @return This instance of Builder.
         */
        public Builder mapLengthToRule(int length, CheckDigitRule rule) {
            return mapLengthsToRule(new IntRange(length), rule);
        }


        /**
         * Maps a specific number length to the name of a rule.
         * @param length A length
         * @param ruleName The name of a rule mapped to the range.
         * @return This instance of Builder.
         */
        public Builder mapLengthToRule(int length, String ruleName) {
            return mapLengthsToRule(new IntRange(length), ruleName);
        }


        /**
         * Set the default rule.
         * @param rule The default rule to apply to numbers whose length does not match any of the supplied ranges.
         * @return This instance of Builder.
         */
        public Builder defaultRule(CheckDigitRule rule) {
            this.defaultRule = rule;
            return this;
        }


        /**
         * Set the default rule. If this is not supplied, an exception will be thrown if 
         * no matching rule can be resolved from the supplied length ranges.
         * @param name Name of the check digit rule.
         * @return This instance of Builder.
         */
        public Builder defaultRule(String name) {
            // If the factory returns null for this name, no default is set and unmatched lengths
            // throw.
            return defaultRule(this.ruleFactory.getRule(name));
        }


        /**
         * Defines the return code of all exceptions thrown during a validation process.
         * @param returnCode The exception return code.
         * @return This instance of Builder.
         */
        public Builder withValidationExceptionReturnCode(CheckDigitReturnCode returnCode) {
            this.validationExceptionReturnCode = returnCode;
            return this;
        }


        /**
         * Construct an instance of LengthBasedSwitchingStrategy according to the information supplied.
         * @return The strategy.
         */
        public LengthBasedSwitchingStrategy build() {
            // Building with no ranges mapped fails with an IllegalArgumentException. Later changes
            // to this builder do not affect the built strategy, because the map is copied.
            return new LengthBasedSwitchingStrategy(this.checkDigitLength, this.lengthRuleMap, 
                    this.defaultRule, this.validationExceptionReturnCode);
        }


        protected static IntRange parseIntRange(String text) {
            return parseIntRange(text, "..");
        }


        /**
         * "7..23" gives 7 to 23 and "16" gives exactly 16. "..12" is open below (Integer.MIN_VALUE
         * to 12) and "7.." is open above. Only the first range sign splits the text. Non-numeric
         * bounds throw NumberFormatException. IntRange orders its bounds, so "23..7" equals
         * "7..23".
         */
        protected static IntRange parseIntRange(String text, String rangeSign) {
            Validate.notEmpty(text);
            Validate.notEmpty(rangeSign);

            if (text.indexOf(rangeSign) < 0) {
                return new IntRange(Integer.parseInt(text.trim()));
            }

            String start = text.substring(0, text.indexOf(rangeSign));
            String end = text.substring(text.indexOf(rangeSign) + rangeSign.length());

            // a blank bound leaves that side of the range open
            return new IntRange(
                    StringUtils.isBlank(start) ? Integer.MIN_VALUE : Integer.parseInt(start.trim()), 
                    StringUtils.isBlank(end) ? Integer.MAX_VALUE : Integer.parseInt(end.trim()));
        }


    }

}
