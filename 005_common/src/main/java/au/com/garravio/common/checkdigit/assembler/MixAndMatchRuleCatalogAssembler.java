package au.com.garravio.common.checkdigit.assembler;

import au.com.garravio.common.checkdigit.MixAndMatchParameterValue;
import au.com.garravio.common.checkdigit.model.CheckDigitRuleSpecification;
import au.com.garravio.common.checkdigit.model.mixmatch.DeprecatedMixAndMatchRuleSpecification;
import au.com.garravio.common.checkdigit.model.mixmatch.MixAndMatchCheckDigitTranslationScheme;
import au.com.garravio.common.checkdigit.model.mixmatch.MixAndMatchFlag;
import au.com.garravio.common.checkdigit.model.mixmatch.MixAndMatchModulus;
import au.com.garravio.common.checkdigit.model.mixmatch.MixAndMatchWeights;

import java.util.List;

/**
 * <p>
 * Assembler to convert various MixAndMatchXX model objects, including deprecated mix-match rule specifications, to different presentation
 * models.
 * </p>
 * 
 * <p>
 * <strong>Thread Safety: </strong> All the implementations must be thread safe. But how to realize that depends on different implementations.
 * </p>
 * 
 */
public interface MixAndMatchRuleCatalogAssembler {
	/**
	 * Converts a deprecated mix-match rule specification to a built-in rule specification.
	 * 
	 * @param aDeprecatedRule
	 *            the deprecated mix-match rule specification
	 * @return the built-in rule specification
	 */
	CheckDigitRuleSpecification convert(DeprecatedMixAndMatchRuleSpecification aDeprecatedRule);

	/**
	 * A list of deprecated mix-match rule specifications is converted to a list of built-in rule specifications.
	 * 
	 * @param aMixMatchRuleList
	 *            the list of deprecated mix-match rule specifications
	 * @return the list of built-in rule specifications
	 */
	List<CheckDigitRuleSpecification> convert(List<DeprecatedMixAndMatchRuleSpecification> aMixMatchRuleList);

	/**
	 * Converts the parameter model MixAndMatchWeights to a kind of parameter value object
	 * 
	 * @param aWeights
	 *            the parameter model MixAndMatchWeights
	 * @return the parameter value object from aWeights
	 */
	MixAndMatchParameterValue convert(MixAndMatchWeights aWeights);

	/**
	 * Converts the parameter model MixAndMatchModulus to a kind of parameter value object
	 * 
	 * @param aModulus
	 *            the parameter model MixAndMatchModulus
	 * @return the parameter value object from aModulus
	 */
	MixAndMatchParameterValue convert(MixAndMatchModulus aModulus);

	/**
	 * Converts the parameter model MixAndMatchFlag to a kind of parameter value object
	 * 
	 * @param aFlag
	 *            the parameter model MixAndMatchFlag
	 * @return the parameter value object from aFlag
	 */
	MixAndMatchParameterValue convert(MixAndMatchFlag aFlag);

	/**
	 * Converts the parameter model MixAndMatchCheckDigitTranslationScheme to a kind of parameter value object
	 * 
	 * @param aSuffix
	 *            the parameter model MixAndMatchCheckDigitTranslationScheme
	 * @return the parameter value object from aSuffix
	 */
	MixAndMatchParameterValue convert(MixAndMatchCheckDigitTranslationScheme aSuffix);

	/**
	 * Converts a list of MixAndMatchWeights to a list of MixAndMatchParameterValue objects
	 * 
	 * @param aWeightList
	 *            the list of MixAndMatchWeights object
	 * @return the list of converted MixAndMatchParameterValue objects
	 */
	List<MixAndMatchParameterValue> convertWeights(List<MixAndMatchWeights> aWeightList);

	/**
	 * Converts a list of MixAndMatchModulus to a list of MixAndMatchParameterValue objects
	 * 
	 * @param aModulusList
	 *            the list of MixAndMatchModulus objects
	 * @return the list of converted MixAndMatchParameterValue objects
	 */
	List<MixAndMatchParameterValue> convertModuli(List<MixAndMatchModulus> aModulusList);

	/**
	 * Converts a list of MixAndMatchFlag to a list of MixAndMatchParameterValue objects
	 * 
	 * @param aFlagList
	 *            the list of MixAndMatchFlag objects
	 * @return the list of converted MixAndMatchParameterValue objects
	 */
	List<MixAndMatchParameterValue> convertFlags(List<MixAndMatchFlag> aFlagList);

	/**
	 * Converts a list of MixAndMatchCheckDigitTranslationScheme to a list of MixAndMatchParameterValue objects
	 * 
	 * @param aSuffixList
	 *            the list of MixAndMatchCheckDigitTranslationScheme objects
	 * @return the list of converted MixAndMatchParameterValue objects
	 */
	List<MixAndMatchParameterValue> convertSuffixes(List<MixAndMatchCheckDigitTranslationScheme> aSuffixList);
}
