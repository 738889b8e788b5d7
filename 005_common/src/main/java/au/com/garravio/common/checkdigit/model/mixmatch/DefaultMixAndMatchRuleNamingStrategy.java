package au.com.garravio.common.checkdigit.model.mixmatch;

import au.com.garravio.common.logging.Trace;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

/**
 * This default implementation assumes an instance of mix-and-match rule is named in the form
 * of {@code WxxMmmmFy} optionally followed by a scheme code,
 * where aspects of <tt>xx</tt>, <tt>mmm</tt> and <tt>y</tt> are some preassigned codes for
 * respective elements of the {@link MixAndMatchRuleParameters}.
 * In general, it's deriving from the code of the weights,
 * {@link MixAndMatchModulus#getCode() code of modulus},
 * {@link MixAndMatchFlag#getCode() code of flag} and
 * {@link MixAndMatchCheckDigitTranslationScheme#getCode() code of the scheme}.
 */
public class DefaultMixAndMatchRuleNamingStrategy implements MixAndMatchRuleNamingStrategy {
	private static final Trace trace = Trace.getTrace(DefaultMixAndMatchRuleNamingStrategy.class);

	/**
	 * This pattern fits a mix-and-match rule name, with
	 * group 1 presenting the code of the weights,
	 * group 2 presenting the code of the modulus,
	 * group 3 presenting the code of the flag, and group 4 presenting the
	 * optional code of the scheme (empty if not specified).
	 */
    private final Pattern ruleNamePattern = Pattern.compile("W([0-9]{2})M([0-9]{3})F([0-9A-Z])([0-9A-Z]{0,1})");

    @Override
	public MixAndMatchRuleParameterCodes getCodes(final String aName) {
    	Validate.notEmpty(aName);
    	// Upper-casing first lets lower-case names such as "w10m011f1" match, since the pattern
    	// only accepts upper-case letters. matches() needs the whole name to fit, so any extra
    	// text gives null.
    	final Matcher matcher = this.ruleNamePattern.matcher(aName.toUpperCase());
    	if (matcher.matches()) {
        	// Group 4 may match nothing. trimToNull turns that empty string into a null scheme
        	// code. Example: "W10M011F1" gives codes "10", "011", "1" and null.
        	return new MixAndMatchRuleParameterCodes(matcher.group(1), matcher.group(2),
        			matcher.group(3), StringUtils.trimToNull(matcher.group(4)));
    	}
    	// Any name that does not fit the pattern, including a longer scheme suffix, gives null
    	// rather than an exception.
    	return null;
	}

    /**
     * Derives the name from the codes of {@code aParameters}.
     * @return {@inheritDoc}
     */
	@Override
	public String getName(final MixAndMatchRuleParameters aParameters) {
		Validate.notNull(aParameters);
		final StringBuilder result =
				new StringBuilder("W")
					.append(aParameters.getWeights().getCode())
					.append('M')
					.append(aParameters.getModulus().getCode())
					.append('F')
					.append(aParameters.getFlag().getCode());
		// The scheme code is appended only when a scheme is set. getCodes reads such a name back
		// only if the codes are 2 digits, 3 digits, 1 character and at most 1 character.
		if (aParameters.getScheme() != null) {
			result.append(aParameters.getScheme().getCode());
		}
		return result.toString();
	}

}
