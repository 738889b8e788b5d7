/*
 * Converts deprecated mix-and-match rule specifications into built-in rule specifications, and
 * converts weights, modulus, flag and translation-scheme models into parameter values that pair
 * the model's code with a readable description. Each single-item convert returns null for null
 * input. Each list method returns a new list in input order, which is empty for null or empty
 * input. The describe helpers build the descriptions and return an empty string when the data they
 * need is missing. Formatting calls hold the lock on this instance, so concurrent describe calls
 * on one assembler format one at a time.
 */
package au.com.garravio.common.checkdigit.assembler.impl;

import au.com.garravio.common.checkdigit.CheckDigitTranslation;
import au.com.garravio.common.checkdigit.MixAndMatchParameterValue;
import au.com.garravio.common.checkdigit.assembler.MixAndMatchRuleCatalogAssembler;
import au.com.garravio.common.checkdigit.model.CheckDigitRuleSpecification;
import au.com.garravio.common.checkdigit.model.mixmatch.DeprecatedMixAndMatchRuleSpecification;
import au.com.garravio.common.checkdigit.model.mixmatch.MixAndMatchCheckDigitTranslationScheme;
import au.com.garravio.common.checkdigit.model.mixmatch.MixAndMatchFlag;
import au.com.garravio.common.checkdigit.model.mixmatch.MixAndMatchModulus;
import au.com.garravio.common.checkdigit.model.mixmatch.MixAndMatchWeights;
import au.com.garravio.common.logging.Trace;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * <p>
 * Assembler to convert deprecated mix-match rule specifications and mix-match parameter models.
 * </p>
 * 
 * 
 */
public class MixAndMatchRuleCatalogAssemblerImpl implements MixAndMatchRuleCatalogAssembler {
	private final static Trace trace = Trace.getTrace(MixAndMatchRuleCatalogAssemblerImpl.class);

	/**
	 * Converts a deprecated mix-match rule specification to a built-in rule specification
	 * 
	 * @param aDeprecatedRule
	 *            the deprecated rule specification
	 * @return the converted rule specification
	 */
	public CheckDigitRuleSpecification convert(DeprecatedMixAndMatchRuleSpecification aDeprecatedRule) {
		if (aDeprecatedRule == null)
			return null;

		// The name, name format, pattern and recommended name format are copied across, and the
		// third and fourth constructor arguments are passed as null, so the result carries no
		// values for them.
		return new CheckDigitRuleSpecification(aDeprecatedRule.getDeprecatedName(), aDeprecatedRule
				.getDeprecatedNameFormat(), null, null, aDeprecatedRule.getDeprecatedPattern(), aDeprecatedRule.getRecommendedNameFormat());
	}

	/**
	 * From list of deprecated rule specifications to a list of built-in rule specifications
	 * 
	 * @param aDeprecatedList
	 *            the list of deprecated rule specifications
	 * @return the list of built-in rule specifications
	 */
	public List<CheckDigitRuleSpecification> convert(List<DeprecatedMixAndMatchRuleSpecification> aDeprecatedList) {
		List<CheckDigitRuleSpecification> specs = new ArrayList();
		if (aDeprecatedList == null || aDeprecatedList.size() == 0)
			return specs;

		for (DeprecatedMixAndMatchRuleSpecification eachDepre : aDeprecatedList) {
			// A null element yields a null entry rather than being skipped, so the output always
			// has the same size and order as the input; the other list methods below behave the
			// same way.
			specs.add(convert(eachDepre));
		}
		return specs;
	}

	public MixAndMatchParameterValue convert(MixAndMatchWeights aWeights) {
		if (aWeights == null)
			return null;

		// A model with no weights container gets an empty description but still keeps its code.
		String desc = aWeights.getWeights() == null ? "" : describeWeights(aWeights);

		MixAndMatchParameterValue v = new MixAndMatchParameterValue();
		v.setCode(aWeights.getCode());
		v.setDescription(desc);
		return v;
	}

	public MixAndMatchParameterValue convert(MixAndMatchModulus aModulus) {
		if (aModulus == null)
			return null;

		MixAndMatchParameterValue v = new MixAndMatchParameterValue();
		v.setCode(aModulus.getCode());
		v.setDescription(describeModulus(aModulus));
		return v;
	}

	public MixAndMatchParameterValue convert(MixAndMatchFlag aFlag) {
		if (aFlag == null)
			return null;

		MixAndMatchParameterValue v = new MixAndMatchParameterValue();
		v.setCode(aFlag.getCode());
		v.setDescription(describeFlag(aFlag));
		return v;
	}

	public MixAndMatchParameterValue convert(MixAndMatchCheckDigitTranslationScheme aSuffix) {
		if (aSuffix == null)
			return null;

		MixAndMatchParameterValue v = new MixAndMatchParameterValue();
		v.setCode(aSuffix.getCode());
		v.setDescription(describeTranslations(aSuffix));
		return v;
	}

	public List<MixAndMatchParameterValue> convertWeights(List<MixAndMatchWeights> aWeightList) {
		List<MixAndMatchParameterValue> list = new ArrayList();
		if (aWeightList == null || aWeightList.size() == 0)
			return list;

		for (MixAndMatchWeights eachWeight : aWeightList) {
			list.add(convert(eachWeight));
		}
		return list;
	}

	public List<MixAndMatchParameterValue> convertModuli(List<MixAndMatchModulus> aModulusList) {
		List<MixAndMatchParameterValue> list = new ArrayList();
		if (aModulusList == null || aModulusList.size() == 0)
			return list;

		for (MixAndMatchModulus eachModulus : aModulusList) {
			list.add(convert(eachModulus));
		}
		return list;
	}

	public List<MixAndMatchParameterValue> convertFlags(List<MixAndMatchFlag> aFlagList) {
		List<MixAndMatchParameterValue> list = new ArrayList();
		if (aFlagList == null || aFlagList.size() == 0)
			return list;

		for (MixAndMatchFlag eachFlag : aFlagList) {
			list.add(convert(eachFlag));
		}
		return list;
	}

	public List<MixAndMatchParameterValue> convertSuffixes(List<MixAndMatchCheckDigitTranslationScheme> aSuffixList) {
		List<MixAndMatchParameterValue> list = new ArrayList();
		if (aSuffixList == null || aSuffixList.size() == 0)
			return list;

		for (MixAndMatchCheckDigitTranslationScheme eachSuffix : aSuffixList) {
			list.add(convert(eachSuffix));
		}
		return list;
	}

	/**
	 * Package-private, so code in the same package can call it directly.
	 */
	String describeWeights(MixAndMatchWeights aWeight) {
		if (aWeight == null || aWeight.getWeights() == null) {
			return "";
		}
		List<Integer> weights = aWeight.getWeights().getWeights();
		if (weights == null || weights.size() == 0) {
			return "";
		}

		StringBuffer sb = new StringBuffer();
		Iterator<Integer> itr = weights.iterator();
		// Appending the first value before the loop puts commas only between values, so weights 7,
		// 3, 1 give "7,3,1"; the size check above guarantees next() has an element here.
		sb.append(itr.next());
		while (itr.hasNext()) {
			sb.append(",").append(itr.next());
		}
		return sb.toString();
	}

	String describeModulus(MixAndMatchModulus aModulus) {
		if (aModulus == null) {
			return "";
		}
		String pattern = "Divide By: {0}, Subtract From: {1}, CD Length: {2}";
		String description = null;
		synchronized (this) {
			// A null subtract-from value is shown as 0, so divide-by 11, no subtract-from and
			// length 1 give "Divide By: 11, Subtract From: 0, CD Length: 1". Other null arguments
			// print as "null", and MessageFormat applies locale number formatting, so 1000 would
			// print as "1,000".
			description = MessageFormat.format(pattern, aModulus.getDividedBy(), aModulus.getSubtractFrom() == null ? 0 : aModulus.getSubtractFrom(),
					aModulus.getCheckDigitLength());
		}
		return description;
	}

	String describeFlag(MixAndMatchFlag aFlag) {
		// A flag without its add-digits option or zero-kept value gives an empty description too.
		if (aFlag == null || aFlag.getAddDigitsOption() == null || aFlag.getZeroKept() == null) {
			return "";
		}

		// Booleans are rendered as Y or N, so a right-start flag with zero kept shows "Start Left:
		// N, Add Digits: <option value>, Keep Zero: Y".
		String startLeft = aFlag.isStartLeft() ? "Y" : "N";
		String addDigits = aFlag.getAddDigitsOption().value();
		String keepZero = aFlag.getZeroKept().booleanValue() ? "Y" : "N";
		String pattern = "Start Left: {0}, Add Digits: {1}, Keep Zero: {2}";
		String description = null;
		synchronized (this) {
			description = MessageFormat.format(pattern, startLeft, addDigits, keepZero);
		}

		return description;
	}

	String describeTranslations(MixAndMatchCheckDigitTranslationScheme aSuffix) {
		if (aSuffix == null) {
			return "";
		}

		// Either a missing translation container or a missing or empty translation list leads to
		// an empty description.
		List<CheckDigitTranslation> trans = aSuffix.getTranslations() == null ? null : aSuffix.getTranslations().getTranslations();
		if (trans == null || trans.size() == 0) {
			return "";
		}

		String pattern = "{0}->{1}";
		List<String> names = new ArrayList();// hold all the translation descriptions
		for (CheckDigitTranslation eachTran : trans) {
			String formattedTranslation = null;
			synchronized (this) {
				// Each translation is rendered as from->to, so a mapping from A to B becomes
				// "A->B".
				formattedTranslation = MessageFormat.format(pattern, eachTran.getTranslateFrom(), eachTran.getTranslateTo());
			}
			names.add(formattedTranslation);
		}

		// Entries are joined in list order with a comma and a space, for example "A->B, C->D".
		return StringUtils.join(names, ", ");
	}
}
