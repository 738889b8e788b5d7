package au.com.garravio.common.checkdigit.assembler.impl;

import au.com.garravio.common.checkdigit.CheckDigitRuleDefinition;
import au.com.garravio.common.checkdigit.assembler.CheckDigitRuleCatalogAssembler;
import au.com.garravio.common.checkdigit.model.CheckDigitRuleSpecification;
import au.com.garravio.common.checkdigit.model.CustomCheckDigitRuleSpecification;
import au.com.garravio.common.logging.Trace;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * <p>
 * The implementation of the assembler to convert the low level rule specifications to higher level definitions.
 * </p>
 * 
 * 
 */
public class CheckDigitRuleCatalogAssemblerImpl implements CheckDigitRuleCatalogAssembler {
	private final static Trace trace = Trace.getTrace(CheckDigitRuleCatalogAssemblerImpl.class);

	/**
	 * Converts a rule specification to a rule definition
	 * 
	 * @param aSpec
	 *            the original rule specification for the built-in rule
	 * @return the rule definition which includes recommended rule name, etc.
	 */
	public CheckDigitRuleDefinition convert(CheckDigitRuleSpecification aSpec) {
		if (aSpec == null) {
			return null;
		}

		CheckDigitRuleDefinition def = new CheckDigitRuleDefinition();
		def.setRuleName(aSpec.getName());
		def.setEffectiveDate(aSpec.getEffectiveDate());
		String recomNameFormat = aSpec.getRecommendedNameFormat();
		// A blank or null format leaves the recommended rule name unset rather than formatting an
		// empty pattern.
		if (StringUtils.isNotBlank(recomNameFormat)) {
			synchronized (this) {
				// Placeholders {0} to {2} are filled with empty strings and any higher index stays
				// in the text as written, so "AB{0}-{1}" gives "AB-". Single quotes are
				// MessageFormat quoting characters and are dropped, and a malformed format throws
				// IllegalArgumentException.
				String recomName = MessageFormat.format(recomNameFormat, "", "", "");
				def.setRecommendedRuleName(recomName);
			}
		}
		return def;
	}

	/**
	 * Converts a list of rule specifications to a list of rule definitions
	 * 
	 * @param aSpecs
	 *            the list of original rule specifications
	 * @return the list of rule definitions
	 */
	public List<CheckDigitRuleDefinition> convert(List<CheckDigitRuleSpecification> aSpecs) {
		// Never returns null; a null or empty input gives a new empty list.
		List<CheckDigitRuleDefinition> defs = new ArrayList();
		if (isNullOrEmpty(aSpecs))
			return defs;

		for (CheckDigitRuleSpecification eachSpec : aSpecs) {
			// A null element becomes a null entry, so the output keeps the input's size and order.
			defs.add(convert(eachSpec));
		}
		return defs;
	}

	/**
	 * Converts a custom rule specification to a rule definition
	 * 
	 * @param aCustomSpecification
	 *            the original custom rule specification
	 * @return the rule definition with the rule name and effective date
	 */
	public CheckDigitRuleDefinition convertCustom(CustomCheckDigitRuleSpecification aCustomSpecification) {
		if (aCustomSpecification == null)
			return null;

		CheckDigitRuleDefinition def = new CheckDigitRuleDefinition();
		// Custom definitions take the standard name and never get a recommended rule name.
		def.setRuleName(aCustomSpecification.getStandardName());
		def.setEffectiveDate(aCustomSpecification.getEffectiveDate());
		return def;
	}

	/**
	 * Converts a list of custom rule specifications to a list of rule definitions
	 * 
	 * @param aCustomSpecs
	 *            the list of original custom rule specifications
	 * @return the list of rule definitions
	 */
	public List<CheckDigitRuleDefinition> convertCustom(List<CustomCheckDigitRuleSpecification> aCustomSpecs) {
		List<CheckDigitRuleDefinition> defs = new ArrayList();
		if (isNullOrEmpty(aCustomSpecs))
			return defs;

		for (CustomCheckDigitRuleSpecification eachSpec : aCustomSpecs) {
			defs.add(convertCustom(eachSpec));
		}

		return defs;
	}

	private boolean isNullOrEmpty(Collection<?> aCollection) {
		return aCollection == null || aCollection.size() == 0;
	}
}
