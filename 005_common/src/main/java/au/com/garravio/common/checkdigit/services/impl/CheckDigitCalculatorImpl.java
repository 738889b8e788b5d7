/*
 * Calculates and validates check digits in two ways: by rule name, using rules fetched from a
 * CheckDigitRuleFactory, or by a CheckDigitRuleParameters set, which is wrapped in a new
 * StandardParameterizedCheckDigitRule on each call. Named operations go through lookupRule, which
 * turns an unknown name into an IllegalArgumentException. Date-aware validation first asks
 * isCheckDigitRuleAvailable, using the current time when the date is null, and reports a rule that
 * is unknown or not effective as UNKNOWN_CHECK_DIGIT_RULE. The only state is the factory, fixed at
 * construction; the map constructor wraps the given rules in a private sorted-map factory.
 */
package au.com.garravio.common.checkdigit.services.impl;

import au.com.garravio.common.checkdigit.CheckDigitReturnCode;
import au.com.garravio.common.checkdigit.CheckDigitRuleDefinition;
import au.com.garravio.common.checkdigit.CheckDigitRuleParameters;
import au.com.garravio.common.checkdigit.MixAndMatchParameterValue;
import au.com.garravio.common.checkdigit.model.CheckDigitRule;
import au.com.garravio.common.checkdigit.model.CheckDigitRuleFactory;
import au.com.garravio.common.checkdigit.model.CheckDigitRuleSpecification;
import au.com.garravio.common.checkdigit.model.StandardParameterizedCheckDigitRule;
import au.com.garravio.common.checkdigit.model.ValidationContext;
import au.com.garravio.common.checkdigit.util.ExceptionTranslator;
import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.services.checkdigit.CheckDigitCalculationResult;
import au.com.garravio.common.services.checkdigit.CheckDigitCalculator;
import au.com.garravio.common.services.checkdigit.CheckDigitValidationException;
import au.com.garravio.common.services.checkdigit.CheckDigitValidationParametersException;
import au.com.garravio.common.services.checkdigit.IllegalCheckDigitParametersException;
import au.com.garravio.common.services.checkdigit.UnacceptableLengthException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

/**
 * Implementation of {@link CheckDigitCalculator}.
 */
public class CheckDigitCalculatorImpl implements CheckDigitCalculator{

    /**
     * Only the two ValidationContext methods write to this trace, and only at debug level.
     */
    private static final Trace log = Trace.getTrace(CheckDigitCalculatorImpl.class);

    /**
     * Factory for producing check digit rule models.
     */
    private final CheckDigitRuleFactory ruleFactory;

    /**
     * Constructor for CheckDigitCalculatorImpl
     * @param aRuleFactory the factory for producing different rules.
     */
    public CheckDigitCalculatorImpl(CheckDigitRuleFactory aRuleFactory) {
        // Failing fast here with IllegalArgumentException means every later lookup can dereference
        // the factory without a null check.
        Validate.notNull(aRuleFactory);
        this.ruleFactory = aRuleFactory;
    }

    /**
     * Constructor for a calculator that knows only the given rules, by name.
     * @param aRules the rules; the calculator keeps its own sorted copy of the map.
     */
    public CheckDigitCalculatorImpl(Map<String, CheckDigitRule> aRules) {
        // The private factory copies the map into a TreeMap, so later changes to aRules do not
        // reach this calculator, and rule names come back in ascending order.
        this(new MapCheckDigitRuleFactory(aRules));
    }

    /**
     * Looks up the rule with the given name.
     * @throws IllegalArgumentException if no such rule is known
     */
    private CheckDigitRule lookupRule(String aRuleName) {
        // The factory signals an unknown name by returning null, and this method turns that into
        // an exception so callers never receive a null rule.
        CheckDigitRule rule = ruleFactory.getRule(aRuleName);

        if ( rule == null ) {
            throw new IllegalArgumentException("Check Digit Rule ["+aRuleName+"] not recognized.");
        }

        return rule;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isCheckDigitRuleAvailable(String aCheckDigitRuleName, Date aDate) {
        CheckDigitRule rule = ruleFactory.getRule(aCheckDigitRuleName);

        // Examples: an unknown name gives false; a known rule with a null date gives true whatever
        // its effective date; otherwise the rule decides whether it is effective on aDate.
        return rule == null ? false : aDate == null ? true : rule.isEffectiveOn(aDate);
    }

    /**
     * {@inheritDoc}
     */
    public CheckDigitCalculationResult generateCheckDigit(String aCheckDigitRuleName, String aNumberWithNoCheckDigit)
            throws CheckDigitValidationParametersException {
        try {
            // An unknown name surfaces as IllegalArgumentException from lookupRule and is not
            // translated; only the rule's parameter exception is converted.
            return lookupRule(aCheckDigitRuleName).create(aNumberWithNoCheckDigit);
        } catch (IllegalCheckDigitParametersException e) {
            // The translated exception is thrown here, so callers see
            // CheckDigitValidationParametersException rather than
            // IllegalCheckDigitParametersException.
            throw translateException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    public CheckDigitCalculationResult generateCheckDigit(String aCheckDigitRuleName, long anAddToTotal, String aNumberWithNoCheckDigit)
            throws CheckDigitValidationParametersException {
        try {
            return lookupRule(aCheckDigitRuleName).create(anAddToTotal, aNumberWithNoCheckDigit);
        } catch (IllegalCheckDigitParametersException e) {
            throw translateException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    public List<CheckDigitCalculationResult> generateCheckDigits(String aCheckDigitRuleName, List<String> aListOfNumbersWithNoCheckDigit) {
        // A null list is rejected. An empty list yields an empty result, but only after the rule
        // name has been looked up, so an unknown name still throws.
        if ( aListOfNumbersWithNoCheckDigit == null ) {
            throw new IllegalArgumentException("List of numbers for check digit generation is not provided.");
        }

        // The list is pre-sized and filled in input order, so result i always belongs to input
        // number i.
        List<CheckDigitCalculationResult> results = new ArrayList<CheckDigitCalculationResult>(aListOfNumbersWithNoCheckDigit.size());
        CheckDigitRule rule = lookupRule(aCheckDigitRuleName);

        for ( String aNumberWithNoCheckDigit: aListOfNumbersWithNoCheckDigit) {
            // Each number is passed to the rule unchanged; nothing here trims or filters it.
            results.add(rule.create(aNumberWithNoCheckDigit));
        }

        return results;
    }

    /**
     * {@inheritDoc}
     */
    public List<CheckDigitCalculationResult> generateCheckDigits(String aCheckDigitRuleName, long anAddToTotal,
            List<String> aListOfNumbersWithNoCheckDigit) {
        if ( aListOfNumbersWithNoCheckDigit == null ) {
            throw new IllegalArgumentException("List of numbers for check digit generation is not provided.");
        }

        // The list matches the input in size and order, with one result per number.
        List<CheckDigitCalculationResult> results = new ArrayList<CheckDigitCalculationResult>(aListOfNumbersWithNoCheckDigit.size());
        CheckDigitRule rule = lookupRule(aCheckDigitRuleName);

        for ( String aNumberWithNoCheckDigit: aListOfNumbersWithNoCheckDigit) {
            // The same anAddToTotal is added for every number in the batch.
            results.add(rule.create(anAddToTotal, aNumberWithNoCheckDigit));
        }

        return results;
    }

    /**
     * {@inheritDoc}
     */
    public Collection<String> getCheckDigitRuleNames() {
        // make it immutable.
        return Collections.<String> unmodifiableCollection(ruleFactory.listRuleNames());
    }

    /**
     * {@inheritDoc}
     */
    public boolean isParameterizedCheckDigitRuleSupported() {
        // This implementation always supports parameterized rules; the methods below that take
        // CheckDigitRuleParameters depend on that.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public void validateCheckDigit(CheckDigitRuleParameters aSetOfParameters, String aNumberForValidation)
            throws CheckDigitValidationParametersException, CheckDigitValidationException {
        // No rule is cached. Each call builds a parameterized rule from the supplied parameters
        // and validates the number with it.
        new StandardParameterizedCheckDigitRule(aSetOfParameters).validate(aNumberForValidation);
    }

    /**
     * {@inheritDoc}
     */
    public void validateCheckDigit(CheckDigitRuleParameters aSetOfParameters, long anAddToTotal, String aNumberForValidation)
            throws CheckDigitValidationParametersException, CheckDigitValidationException {
        // Same as the plain form, but the rule validates with anAddToTotal added to its total.
        new StandardParameterizedCheckDigitRule(aSetOfParameters).validate(anAddToTotal, aNumberForValidation);
    }

    /**
     * {@inheritDoc}
     */
    public CheckDigitCalculationResult generateCheckDigit(CheckDigitRuleParameters aSetOfParameters, String aNumberWithNoCheckDigit)
            throws CheckDigitValidationParametersException {
        // Errors from the rule are not translated here; they propagate as the rule throws them.
        return new StandardParameterizedCheckDigitRule(aSetOfParameters).create(aNumberWithNoCheckDigit);
    }

    /**
     * {@inheritDoc}
     */
    public CheckDigitCalculationResult generateCheckDigit(CheckDigitRuleParameters aSetOfParameters, long anAddToTotal,
            String aNumberWithNoCheckDigit) throws CheckDigitValidationParametersException {
        // The rule built here exists only for this call.
        return new StandardParameterizedCheckDigitRule(aSetOfParameters).create(anAddToTotal, aNumberWithNoCheckDigit);
    }

    /**
     * {@inheritDoc}
     */
    public List<CheckDigitCalculationResult> generateCheckDigits(CheckDigitRuleParameters aSetOfParameters,
            List<String> aListOfNumbersWithNoCheckDigit) throws CheckDigitValidationParametersException {
        if ( aListOfNumbersWithNoCheckDigit == null ) {
            throw new IllegalArgumentException("List of numbers for check digit generation is not provided.");
        }

        List<CheckDigitCalculationResult> results = new ArrayList<CheckDigitCalculationResult>(aListOfNumbersWithNoCheckDigit.size());
        // One rule is built for the whole batch and then applied to each number in turn.
        CheckDigitRule rule = new StandardParameterizedCheckDigitRule(aSetOfParameters);

        for ( String aNumberWithNoCheckDigit: aListOfNumbersWithNoCheckDigit) {
            results.add(rule.create(aNumberWithNoCheckDigit));
        }

        return results;
    }

    /**
     * {@inheritDoc}
     */
    public List<CheckDigitCalculationResult> generateCheckDigits(CheckDigitRuleParameters aSetOfParameters, long anAddToTotal,
                                                                 List<String> aListOfNumbersWithNoCheckDigit)
            throws CheckDigitValidationParametersException {
        if ( aListOfNumbersWithNoCheckDigit == null ) {
            throw new IllegalArgumentException("List of numbers for check digit generation is not provided.");
        }

        List<CheckDigitCalculationResult> results = new ArrayList<CheckDigitCalculationResult>(aListOfNumbersWithNoCheckDigit.size());
        // One rule serves every number, and the same anAddToTotal is applied to each.
        CheckDigitRule rule = new StandardParameterizedCheckDigitRule(aSetOfParameters);

        for ( String aNumberWithNoCheckDigit: aListOfNumbersWithNoCheckDigit) {
            results.add(rule.create(anAddToTotal, aNumberWithNoCheckDigit));
        }

        return results;
    }

    /**
     * {@inheritDoc}
     */
    public Date getCheckDigitRuleEffectiveDate(String aCheckDigitRuleName) {
        // lookupRule has already rejected an unknown name, so this always reads the date of a real
        // rule.
        CheckDigitRule rule = lookupRule(aCheckDigitRuleName);
        Validate.notNull(rule);

        return rule.getEffectiveDate();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isCheckDigitRuleEffecitveOn(String aCheckDigitRuleName, Date aDate) {
        CheckDigitRule rule = lookupRule(aCheckDigitRuleName);
        Validate.notNull(rule);

        // The date is passed to the rule as given, with no replacement for null, unlike
        // validateCheckDigit.
        return rule.isEffectiveOn(aDate);
    }

    /**
     * {@inheritDoc}
     */
    public String getRecommendedCheckDigitRuleName(String aDeprecatedCheckDigitRuleName) {
        // The recommended name is the name of the rule the factory resolves to. When the factory
        // maps an old name to a rule under a new name, the new name is returned; otherwise the
        // input resolves to itself.
        CheckDigitRule rule = lookupRule(aDeprecatedCheckDigitRuleName);
        Validate.notNull(rule);

        return rule.getName();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isCheckDigitRuleNameDeprecated(String aCheckDigitRuleName) {
        CheckDigitRule rule = lookupRule(aCheckDigitRuleName);
        Validate.notNull(rule);

        // Deprecated means the requested name differs from the resolved rule's name after
        // trimming, ignoring case. "abc" resolving to a rule named "ABC" is not deprecated; "OLD1"
        // resolving to "NEW1" is. trimToEmpty lets a null name compare as "".
        return !StringUtils.equalsIgnoreCase(StringUtils.trimToEmpty(aCheckDigitRuleName), StringUtils.trimToEmpty(rule.getName()));
    }

    /**
     * {@inheritDoc}
     */
    public void validateCheckDigit(String aCheckDigitRuleName, String aNumberForValidation, Date aDate)
            throws CheckDigitValidationException, CheckDigitValidationParametersException {
        // The try also covers validateNumberWithRule, so parameter errors thrown by the rule
        // during validation are translated as well.
        try {
            // check if the rule is valid.
            if ( !isCheckDigitRuleAvailable(aCheckDigitRuleName, aDate == null ? new Date() : aDate)) {
                // An unknown rule and one not effective on the date (the current time when the
                // date is null) are both reported with this return code, not as
                // IllegalArgumentException.
                throw new CheckDigitValidationException(CheckDigitReturnCode.UNKNOWN_CHECK_DIGIT_RULE);
            }

            // The availability check has already confirmed the rule exists, so the second lookup
            // inside this call finds it.
            validateNumberWithRule(aCheckDigitRuleName, aNumberForValidation);
        } catch (IllegalCheckDigitParametersException e) {
            throw translateException(e);
        }
    }

    /**
     * Validates the number against the named rule.
     */
    private void validateNumberWithRule(String aCheckDigitRuleName, String aNumberForValidation)
                    throws CheckDigitValidationException {
        // Shared by the dated validateCheckDigit; it applies no date check of its own.
        CheckDigitRule rule = lookupRule(aCheckDigitRuleName);
        rule.validate(aNumberForValidation);
    }

    /**
     * {@inheritDoc}
     */
    public void validateCheckDigit(String aCheckDigitRuleName, long anAddToTotal, String aNumberForValidation, Date aDate)
        throws CheckDigitValidationException, CheckDigitValidationParametersException {
        try {
            // Same availability check as the overload without a total: a null date means the
            // current time.
            if ( !isCheckDigitRuleAvailable(aCheckDigitRuleName, aDate == null ? new Date() : aDate) ){
                throw new CheckDigitValidationException(CheckDigitReturnCode.UNKNOWN_CHECK_DIGIT_RULE);
            }

            // The total is passed on to the rule unchanged.
            validateNumberWithRule(aCheckDigitRuleName, anAddToTotal, aNumberForValidation);
        } catch (IllegalCheckDigitParametersException e) {
            throw translateException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    public int getCheckDigitLength(String aRuleName) {
        // Null or empty names are rejected with this message. The name is trimmed only here, so "
        // R1 " resolves as "R1", while the other methods look up names exactly as given.
        Validate.notEmpty(aRuleName,"Rule Name is not provided.");
        CheckDigitRule rule = lookupRule(aRuleName.trim());

        return rule.getCheckDigitLength();
    }

    /**
     * Validates the number against the named rule, adding the given value to the total.
     */
    private void validateNumberWithRule(String aCheckDigitRuleName, long anAddToTotal, String aNumberForValidation) throws CheckDigitValidationException {
        // Used only after the caller has confirmed the rule is available.
        CheckDigitRule rule = lookupRule(aCheckDigitRuleName);
        rule.validate(anAddToTotal, aNumberForValidation);
    }

    /**
     * {@inheritDoc}
     */
    public void validateParameters(CheckDigitRuleParameters aParams) throws CheckDigitValidationParametersException {
        // check legality of parameters
        StandardParameterizedCheckDigitRule.validateCheckDigitRuleParameters(aParams);
    }

    /**
     * {@inheritDoc}
     */
    public void validateAcceptableLengths(CheckDigitRuleParameters aParams, int[] aLengths) throws CheckDigitValidationParametersException,
            UnacceptableLengthException {
        // Builds a temporary parameterized rule so its lengths can be checked the same way as a
        // named rule's.
        CheckDigitRule rule = new StandardParameterizedCheckDigitRule(aParams);
        validateLengths(rule, aLengths);
    }

    /**
     * {@inheritDoc}
     */
    public void validateAcceptableLengths(String aCheckDigitName, int[] aLengths) throws UnacceptableLengthException {
        // An unknown name throws IllegalArgumentException here, before any length is checked.
        CheckDigitRule rule = lookupRule(aCheckDigitName);
        validateLengths(rule, aLengths);
    }

    /**
     * Validates if the rule lengths are acceptable
     * @param rule The rule to be tested
     * @param aLengths an array of numbers
     * @throws UnacceptableLengthException if one of the numbers are not entertained by the rules
     */
    private void validateLengths(CheckDigitRule rule, int[] aLengths) throws UnacceptableLengthException {
        Validate.notNull(rule);
        // A null or empty length array is rejected with IllegalArgumentException, so at least one
        // length is always checked.
        Validate.isTrue(!ArrayUtils.isEmpty(aLengths));

        // Lengths are checked in array order. The first unacceptable one throws, and any after it
        // are not examined.
        for ( int len : aLengths) {
            rule.validateLength(len);
        }
    }

    /**
     * Translates the exception to the designated exception
     * @param anIllegalCheckDigitParametersException
     * @return
     */
    private CheckDigitValidationParametersException translateException(IllegalCheckDigitParametersException anIllegalCheckDigitParametersException) {
        // All exception conversion goes through ExceptionTranslator, which keeps the mapping in
        // one place for every caller.
        return ExceptionTranslator.translate(anIllegalCheckDigitParametersException);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void validateCheckDigits(String aCheckDigitRuleName, String aNumberForValidation, ValidationContext aValidationContext) throws CheckDigitValidationException, CheckDigitValidationParametersException {

        // The guard stops the log strings being built when debug output is off.
        if (log.isDebugEnabled()) {
            log.debug("Check digits will be validated using the following parameters: ");
            log.debug("Check digit rule name: " + aCheckDigitRuleName);
            log.debug("iCRN with check digits: " + aNumberForValidation);
            log.debug("Payment information: " + aValidationContext);
        }

        // Unlike the dated validateCheckDigit, blank inputs and a null context are rejected up
        // front, and availability is always judged at the current time.
        Validate.notEmpty(aCheckDigitRuleName);
        Validate.notEmpty(aNumberForValidation);
        Validate.notNull(aValidationContext);

        // check if the rule is valid.
        if (!isCheckDigitRuleAvailable(aCheckDigitRuleName, new Date())) {
            if (log.isDebugEnabled()) {
                log.debug(aCheckDigitRuleName + " is not available!");
            }
            // Raised before lookupRule, so an unknown name is reported with this return code, not
            // as IllegalArgumentException.
            throw new CheckDigitValidationException(CheckDigitReturnCode.UNKNOWN_CHECK_DIGIT_RULE);
        }

        CheckDigitRule checkDigitRule = lookupRule(aCheckDigitRuleName);
        // The context goes to the rule along with the number, so the outcome can depend on the
        // payment information as well as the digits.
        checkDigitRule.validate(aNumberForValidation, aValidationContext);

        if (log.isDebugEnabled()) {
            log.debug("The number " + aNumberForValidation + " is valid.");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CheckDigitCalculationResult generateCheckDigits(String aCheckDigitRuleName, String aCrnWithNoCd, ValidationContext aValidationContext) {
        // Assigned from the rule's create result; the debug block below reads fields from it.
        CheckDigitCalculationResult checkDigitCalculationResult = null;
        // These checks run before the rule lookup, so blank input fails with
        // IllegalArgumentException without touching the factory.
        Validate.notEmpty(aCheckDigitRuleName);
        Validate.notEmpty(aCrnWithNoCd);
        Validate.notNull(aValidationContext);

        if (log.isDebugEnabled()) {
            log.debug("Check digits will be generated using the following parameters: ");
            log.debug("Check digit rule name: " + aCheckDigitRuleName);
            log.debug("CRN with no check digit: " + aCrnWithNoCd);
            log.debug("Payment information: " + aValidationContext);
        }

        // Lookup the rule
        CheckDigitRule checkDigitRule = lookupRule(aCheckDigitRuleName);

        // Call create on the rule
        checkDigitCalculationResult = checkDigitRule.create(aCrnWithNoCd, aValidationContext);

        // Every field of the result is logged, but only when debug output is on.
        if (log.isDebugEnabled()) {
            log.debug("Generation of check digits completed");
            log.debug("The number " + aCrnWithNoCd + " is valid.");
            log.debug("Number with check digit: " + checkDigitCalculationResult.getNumberWithCheckDigit());
            log.debug("Number without check digit: " + checkDigitCalculationResult.getNumberWithoutCheckDigit());
            log.debug("Check digit: " + checkDigitCalculationResult.getCheckDigit());
            log.debug("Number of check digits: " + checkDigitCalculationResult.getNumberOfCheckDigits());
            log.debug("Return code of check digit generation: " + checkDigitCalculationResult.getReturnCode());
        }

        return checkDigitCalculationResult;
    }
	
    /**
     * A {@link CheckDigitRuleFactory} over a fixed map of rules, with no custom rule definitions
     * and no mix-and-match catalogue.
     */
    private static class MapCheckDigitRuleFactory implements CheckDigitRuleFactory {
        /**
         * Keys are kept in natural string order, so names are listed sorted and lookups are
         * case-sensitive.
         */
        private final SortedMap<String, CheckDigitRule> rules;

        MapCheckDigitRuleFactory(Map<String, CheckDigitRule> aRules) {
            rules = new TreeMap<String, CheckDigitRule>(aRules);
        }

        public CheckDigitRule getRule(String aName) {
            // A null name returns null directly, because a natural-order TreeMap throws
            // NullPointerException for a null key. lookupRule then reports it as unrecognized.
            return aName == null ? null : rules.get(aName);
        }

        public CheckDigitRuleSpecification getRuleSpecification(String aName) {
            // No specifications are held for map-backed rules, so this always returns null.
            return null;
        }

        public Collection<String> listRuleNames() {
            // Returns the live key set of the private copy; getCheckDigitRuleNames wraps it as
            // unmodifiable before it leaves the calculator.
            return rules.keySet();
        }

        public Collection<CheckDigitRuleDefinition> listAllCustomRules() {
            // A map-backed factory has no custom definitions or mix-and-match choices, so this and
            // the four listers below all return empty lists.
            return Collections.emptyList();
        }

        public Collection<MixAndMatchParameterValue> listAllWeights() {
            return Collections.emptyList();
        }

        public Collection<MixAndMatchParameterValue> listAllModuli() {
            return Collections.emptyList();
        }

        public Collection<MixAndMatchParameterValue> listAllFlags() {
            return Collections.emptyList();
        }

        public Collection<MixAndMatchParameterValue> listAllTranslationSchemes(Integer aValueOfDivideBy) {
            return Collections.emptyList();
        }
    }
}
