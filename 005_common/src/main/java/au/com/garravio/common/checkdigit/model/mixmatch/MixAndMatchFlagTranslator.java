package au.com.garravio.common.checkdigit.model.mixmatch;

/**
 * Defines the translation of a {@link MixAndMatchFlag} depending on the code of the weights
 * it is combined with.
 * <p>
 * Returns either the original flag or a different one for the given weights.
 */
public interface MixAndMatchFlagTranslator {
    /**
     * 
     * @param aWeightsCode the code of the weights
     * @param anInitialFlag the flag to translate
     * @return translated {@link MixAndMatchFlag}
     */
    MixAndMatchFlag translate(String aWeightsCode, MixAndMatchFlag anInitialFlag);
}
