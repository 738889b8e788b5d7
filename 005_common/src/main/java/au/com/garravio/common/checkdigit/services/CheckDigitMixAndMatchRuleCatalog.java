package au.com.garravio.common.checkdigit.services;

import au.com.garravio.common.checkdigit.MixAndMatchParameterValue;

import java.util.List;

/**
 * A service to allow retrieval of descriptions of the modified sum check digit parameters.
 */
public interface CheckDigitMixAndMatchRuleCatalog
{

	/**
	 * List all the weight parameters that can be chosen
	 * @return
	 */
	List<MixAndMatchParameterValue> listAllWeights();

	/**
	 * List all the moduli that can be chosen
	 * @return
	 */
	List<MixAndMatchParameterValue> listAllModuli();

	/**
	 * List all the flags that can be chosen
	 * @return
	 */
	List<MixAndMatchParameterValue> listAllFlags();

	/**
	 * List all the translation schemes.
	 * 
	 * @param aValueOfDivideBy The divide by value.
	 * @return
	 */
	List<MixAndMatchParameterValue> listAllTranslationSchemes(Integer aValueOfDivideBy);

}
