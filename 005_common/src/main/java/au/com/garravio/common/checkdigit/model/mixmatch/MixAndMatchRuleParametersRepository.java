/*
 * Declares the lookups for mix-and-match rule parameters and their parts. Weights, moduli and
 * flags are found by code, and translation schemes by dividedBy and code. Each kind also has a
 * list-all method, and getParameters builds a whole rule from four codes.
 */
package au.com.garravio.common.checkdigit.model.mixmatch;

import java.util.List;

/**
 * Interface defining the repository of Mix and Match rule parameters.
 *
 */
public interface MixAndMatchRuleParametersRepository {
	MixAndMatchRuleParameters getParametersByInstanceName(String instanceName);

    MixAndMatchRuleParameters getParameters(String weightsCode, String modulusCode, String flagCode, String suffixCode);
    
    MixAndMatchWeights findWeightsByCode(String code);

    List<MixAndMatchWeights> findAllWeights();

    MixAndMatchModulus findModulusByCode(String code);

    List<MixAndMatchModulus> findAllModuli();

    MixAndMatchFlag findFlagByCode(String code);
    
    List<MixAndMatchFlag> findAllFlags();
    
    /**
     * Schemes are keyed by dividedBy as well as code, because a rule only accepts a scheme whose
     * dividedBy equals its modulus's.
     */
    MixAndMatchCheckDigitTranslationScheme findTranslationSchemeByDivideByAndCode(int dividedBy, String code);

    List<MixAndMatchCheckDigitTranslationScheme> findAllTranslationSchemesByDivideBy(int dividedBy);
}
