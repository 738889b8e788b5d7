/*
 * Chooses a check digit rule for a number by testing its prefix against ranges in insertion order.
 * The first range that matches wins. With no match it uses the default rule, or throws if there is
 * none. Creation and validation use this same lookup. The range map can be passed in directly, or
 * built from rule names resolved through a factory and then topped up from an explicit map. The
 * Builder collects the same map and default step by step.
 */
package au.com.garravio.common.checkdigit.model;

import au.com.garravio.common.checkdigit.CheckDigitReturnCode;
import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.services.checkdigit.CheckDigitValidationException;
import au.com.garravio.common.util.ranges.NumericStringRange;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

/**
 * Implementation that applies a series of prefixes mapped to different check digit rules.
 *
 */
public class PrefixBasedSwitchingStrategy implements SwitchingStrategy {
	/**
	 * Insertion order decides which rule wins when ranges overlap.
	 */
	private final Map<NumericStringRange, CheckDigitRule> prefixRules;
	private final CheckDigitRule defaultRule;
	
	private static final Trace trace = Trace.getTrace(PrefixBasedSwitchingStrategy.class);
	
	public PrefixBasedSwitchingStrategy(Map<NumericStringRange, CheckDigitRule> aPrefixRuleMap, CheckDigitRule aDefault) {
		// A null or empty map throws IllegalArgumentException. With the factory constructor this
		// happens when no name resolves and no explicit map adds entries.
		Validate.notEmpty(aPrefixRuleMap);
		this.prefixRules = new LinkedHashMap<NumericStringRange, CheckDigitRule>(aPrefixRuleMap);
		// May be null; findRule then throws for numbers that no range matches.
		this.defaultRule = aDefault;
	}

	public PrefixBasedSwitchingStrategy(CheckDigitRuleFactory aFactory, Map<String, String> aPrefixRuleNameMap, Map<NumericStringRange, CheckDigitRule> aPrefixRuleMap, String aDefaultRuleName) {
		// Explicit map entries are applied after the named ones, so they replace named entries
		// with equal keys.
		this(mergeRules(buildPrefixRules(aFactory, aPrefixRuleNameMap), aPrefixRuleMap), loadDefaultRule(aFactory, aDefaultRuleName));
	}
	
	/**
	 * Returns an empty map when the factory or the name map is null. Names for which the factory
	 * returns null are skipped without error.
	 */
	private static Map<NumericStringRange, CheckDigitRule> buildPrefixRules(CheckDigitRuleFactory aFactory, Map<String, String> aPrefixRuleNameMap) {
		Map<NumericStringRange, CheckDigitRule> result = new LinkedHashMap<NumericStringRange, CheckDigitRule>();
		if(aPrefixRuleNameMap != null && aFactory != null) {
			for(Map.Entry<String, String> entry : aPrefixRuleNameMap.entrySet()) {
				CheckDigitRule rule = aFactory.getRule(entry.getValue());
				if(rule != null) {
					result.put(NumericStringRange.parseNumericStringRange(entry.getKey()), rule);
				}
			}
		}
		return result;
	}
	
	private static CheckDigitRule loadDefaultRule(CheckDigitRuleFactory aFactory, String aName) {
		// A null factory or a blank name leaves the strategy without a default.
		if(aFactory != null && !StringUtils.isBlank(aName)) {
			return aFactory.getRule(aName);
		}
		return null;
	}
	
	private static Map<NumericStringRange, CheckDigitRule> mergeRules(Map<NumericStringRange, CheckDigitRule> aMap, Map<NumericStringRange, CheckDigitRule> anotherMap) {
		if(anotherMap != null) {
			// Keys already present keep their place in the order and take the new rule. New keys
			// are added at the end.
			aMap.putAll(anotherMap);
		}
		return aMap;
	}
	
	@Override
	public CheckDigitRule switchForCreation(String aNumberWithoutCheckDigit) throws CheckDigitValidationException {
		return findRule(aNumberWithoutCheckDigit);
	}

	@Override
	public CheckDigitRule switchForValidation(String aNumberWithCheckDigit)	throws CheckDigitValidationException {
		return findRule(aNumberWithCheckDigit);
	}
	
	private CheckDigitRule findRule(String aNumberWithoutCheckDigit) throws CheckDigitValidationException {
		for(Map.Entry<NumericStringRange, CheckDigitRule> entry : prefixRules.entrySet()) {
			if(entry.getKey().containsPrefixOf(aNumberWithoutCheckDigit)) {
				return entry.getValue();
			}
		}
		// No prefix matched: fall back to the default rule, or fail if there is none
		if(defaultRule != null) {
			return defaultRule;
		}
		throw new CheckDigitValidationException(CheckDigitReturnCode.ROUTINE_SPECIAL_FAILED);
	}
	
	public static class Builder {
		private final CheckDigitRuleFactory ruleFactory;
		/**
		 * Mapping the same range again replaces its rule but keeps its original place in the
		 * order.
		 */
		private final Map<NumericStringRange, CheckDigitRule> prefixRules = new LinkedHashMap<NumericStringRange, CheckDigitRule>();
		private CheckDigitRule fallbackRule;
		
		public Builder(CheckDigitRuleFactory aFactory) {
			this.ruleFactory = aFactory;
		}
		
		public Builder mapPrefixToRule(NumericStringRange aPrefixRange, CheckDigitRule aRule) {
			this.prefixRules.put(aPrefixRange, aRule);
			return this;
		}
		
		public Builder mapPrefixToRule(String aPrefix, CheckDigitRule aRule) {
			return mapPrefixToRule(NumericStringRange.parseNumericStringRange(aPrefix), aRule);
		}
		
		/**
		 * A name that the factory cannot resolve is skipped.
		 */
		public Builder mapPrefixToRule(String aPrefix, String aRuleName) {
			CheckDigitRule rule = ruleFactory.getRule(aRuleName);
			// A name the factory cannot resolve leaves the builder unchanged.
			return rule == null ? this : mapPrefixToRule(aPrefix, rule);
		}
		
		public Builder defaultRule(CheckDigitRule rule) {
			this.fallbackRule = rule;
			return this;
		}
		
		public Builder defaultRule(String aName) {
			// If the factory returns null for the name, the default is cleared.
			return defaultRule(ruleFactory.getRule(aName));
		}
		
		public PrefixBasedSwitchingStrategy build() {
			// The constructor copies the map, so later builder calls do not change an already
			// built strategy. Building with no mappings throws.
			return new PrefixBasedSwitchingStrategy(this.prefixRules, this.fallbackRule);
		}
	}
}
