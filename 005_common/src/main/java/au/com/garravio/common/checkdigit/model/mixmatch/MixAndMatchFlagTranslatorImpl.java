package au.com.garravio.common.checkdigit.model.mixmatch;

import au.com.garravio.common.logging.Trace;

/**
 * Default implementation of {@link MixAndMatchFlagTranslator}.
 */
public class MixAndMatchFlagTranslatorImpl implements MixAndMatchFlagTranslator {
    private static final Trace trace = Trace.getTrace(MixAndMatchFlagTranslatorImpl.class);
    private static final String specialWeightsCode = "19";

    /**
     * {@inheritDoc}
     * For the special weights {@code 19} the flag is copied with start-left turned off.
     *
     */
    @Override
    public MixAndMatchFlag translate(final String aWeightsCode, final MixAndMatchFlag anInitialFlag) {
        // This is an exact string comparison: a null code or "019" takes the no-change branch. A
        // null flag throws NullPointerException only for the special code and is otherwise
        // returned as null.
        if (specialWeightsCode.equals(aWeightsCode)) {
            // Special weights, same flag but not starting from the left
            return new MixAndMatchFlag(
                    anInitialFlag.getCode(),
                    false, //not leftstart
                    anInitialFlag.getAddDigitsOption(),
                    anInitialFlag.getZeroKept(),
                    anInitialFlag.getEffectiveDate());
        } else {
            return  anInitialFlag; //no change
        }
    }
}
