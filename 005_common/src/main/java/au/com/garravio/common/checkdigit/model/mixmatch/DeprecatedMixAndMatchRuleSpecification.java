package au.com.garravio.common.checkdigit.model.mixmatch;

import au.com.garravio.common.logging.Trace;

import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * A {@code DeprecatedMixAndMatchRuleSpecification} is intended to describe a deprecated rule of
 * a mix-and-match type,
 * which points to the recommended name format to use to replace the deprecated rule name.
 * <br>Brief: {@code DEPRECATED} {@code --------------------->} {@code RECOMMEND}
 * <br>Detail:
 * <ul><li>{@code deprecatedName} - original name of the deprecated rule.</li>
 * <li>{@code deprecatedNameFormat} - name format of the deprecated rule.</li>
 * <li>{@code deprecatedPattern} - pattern used to detect a deprecated rule name and perform matching.
 * </li>
 * <li>{@code recommendedNameFormat} - {@link MessageFormat} pattern of the recommended rule name,
 * filled from the groups of the {@link Matcher} based on the
 * {@link #deprecatedPattern}, and from {@link #defaultArguments} where a group is missing or empty.</li>
 * <li>{@code defaultArguments} - strings to be used as default parameters
 * when formatting the new rule name with {@link #recommendedNameFormat}.</li>
 * </ul>
 */
public class DeprecatedMixAndMatchRuleSpecification {
	private static final Trace trace = Trace.getTrace(DeprecatedMixAndMatchRuleSpecification.class);
    /** The name of this deprecated rule */
    private final String deprecatedName;
    /** Name format of the deprecated rule */
    private final String deprecatedNameFormat;
    /** compiled pattern used to match this deprecated rule name */
    private final Pattern deprecatedPattern;
    /**
     * A name format of the recommended rule
     * (with {@link MessageFormat} place holders filled from matcher groups, also some values from defaults)
     */
    private final String recommendedNameFormat;
    /**
     * Default arguments used to format {@link #recommendedNameFormat}; index 0 is always null,
     * the supplied defaults start from index 1.
     */
    private final String defaultArguments[];

	/**
	 * Constructs an instance.
	 * @param aDeprecatedName {@link #deprecatedName}
	 * @param aDeprecatedNameFormat {@link #deprecatedNameFormat}
	 * @param aDeprecatedPattern {@link #deprecatedPattern}
	 * @param aRecommendedNameFormat {@link #recommendedNameFormat}
	 * @param aDefaultArguments {@link #defaultArguments}
	 */
	public DeprecatedMixAndMatchRuleSpecification(final String aDeprecatedName,
			final String aDeprecatedNameFormat,
			final Pattern aDeprecatedPattern,
			final String aRecommendedNameFormat,
			final String... aDefaultArguments) {
        // The name and pattern are required. The recommended format must contain non-blank text.
        // deprecatedNameFormat may be null.
        Validate.notNull(aDeprecatedName);
        Validate.notNull(aDeprecatedPattern);
        Validate.notEmpty(StringUtils.trimToNull(aRecommendedNameFormat));
        this.deprecatedName = aDeprecatedName;
        this.deprecatedNameFormat = aDeprecatedNameFormat;
        this.deprecatedPattern = aDeprecatedPattern;
        this.recommendedNameFormat = aRecommendedNameFormat.trim();
        // The leading null lines defaults up with matcher group numbers: defaultArguments[i] is
        // the default for group i, and slot 0 belongs to the whole name. Example: defaults ("A",
        // "B") are stored as [null, "A", "B"].
        this.defaultArguments = (String[]) ArrayUtils.addAll(new String[] {null} , aDefaultArguments);
	}

	/**
	 * @return {@link #deprecatedName}
	 */
	public String getDeprecatedName() {
		return this.deprecatedName;
	}

	/**
	 * @return {@link #deprecatedNameFormat}
	 */
	public String getDeprecatedNameFormat() {
		return this.deprecatedNameFormat;
	}

	/**
	 * @return {@link #deprecatedPattern}
	 */
	public Pattern getDeprecatedPattern() {
		return this.deprecatedPattern;
	}

	/**
	 * @return {@link #recommendedNameFormat}
	 */
	public String getRecommendedNameFormat() {
		return this.recommendedNameFormat;
	}

	/**
	 * @return a copy of {@link #defaultArguments}
	 */
	public String[] getDefaultArguments() {
		// The copy includes the leading null slot, so the caller's supplied defaults start at
		// index 1.
		return (String[]) ArrayUtils.clone(this.defaultArguments);
	}

	private Matcher createMatcher(final String aRuleName) {
		// A null or blank name is rejected with IllegalArgumentException. The name is trimmed and
		// upper-cased before matching, so deprecated patterns must be written for upper-case
		// input.
		Validate.notEmpty(StringUtils.trimToNull(aRuleName));
		return this.deprecatedPattern.matcher(aRuleName.trim().toUpperCase());
	}

	/**
	 * Checks if this deprecated rule specification can recommend another name for a deprecated rule.
	 * @param aRuleName the name of the rule to convert if it can
	 * @return true for yes
	 */
	public boolean canRecommend(final String aRuleName) {
		Validate.notEmpty(StringUtils.trimToNull(aRuleName));
		return createMatcher(aRuleName).matches();
	}

	/**
	 * Recommends a name for a rule name being detected by {@link #getDeprecatedPattern()}.
	 * Simply retrieves values from the {@link Matcher}'s groups,
	 * adds to string arguments and eventually calls {@link MessageFormat}.
	 * Note the {@link MessageFormat} won't consume any parameter that has no matched place
	 * holder {@code {0}} or more.
	 * @param aRuleName the name of the rule to convert
	 * @return a recommended name , or null if it's not deprecated.
	 */
	public String getRecommendedName(final String aRuleName) {
		final Matcher matcher = createMatcher(aRuleName);
		if (!matcher.matches()) {
			return null;
		}
		// groupCount excludes group 0, so the arguments need one extra slot for the whole match.
		final int groupCount = matcher.groupCount();
		/** Note: all groups of the matcher shall be used, while arg[0](as is) is reserved for the
		 * original name; and if it has less numbers of groups than defaults,
		 * defaults will be used instead.
		 * Note: violating this rule makes MessageFormat not consume some parameters,
		 * making the first placeholder to be filled by the 2nd parameter etc.
		 */
		final int defArgCount = this.defaultArguments.length;
		// The array covers every group plus slot 0, or every default, whichever is longer.
		// Example: 2 groups and 3 supplied defaults (4 slots) give length 4, and slot 3 comes from
		// the defaults only.
		final Object arguments[] = new Object[Math.max(groupCount +1, defArgCount)];
		arguments[0] = aRuleName.trim().toUpperCase();
		for (int i = 0; i < arguments.length; i++) {
			// Slots within the group count take the matched group, which is null for a group that
			// did not take part. Slots beyond it take the default at the same index.
			String arg = i <= groupCount ? matcher.group(i) : this.defaultArguments[i];
			// An empty or unmatched group falls back to the default of the same index, if there is
			// one. If no default exists it stays empty or null, and MessageFormat writes a null
			// argument as the text "null".
			if (StringUtils.isEmpty(arg) && i < defaultArguments.length) {
				arg = this.defaultArguments[i];
			}
			arguments[i] = arg;
		}
		
		String recommendedRuleName = null;
		synchronized (this) {
			// MessageFormat treats single quotes in the format as escapes, so a literal apostrophe
			// in a recommended name must be written as two.
			recommendedRuleName = MessageFormat.format(this.recommendedNameFormat, arguments);
		}

		return recommendedRuleName;
	}

	@Override
	public int hashCode() {
		return this.deprecatedPattern.pattern().hashCode();
	}

	@Override
	public boolean equals(final Object anObj) {
		if (this == anObj) {
			return true;
		}
		if (anObj == null || !(anObj instanceof DeprecatedMixAndMatchRuleSpecification)) {
			return false;
		}
		final DeprecatedMixAndMatchRuleSpecification other = (DeprecatedMixAndMatchRuleSpecification) anObj;
		// Equality rests only on the pattern's source text. The name, formats and defaults do not
		// take part.
		return StringUtils.equals(this.deprecatedPattern.pattern(), other.deprecatedPattern.pattern());
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
	}

}
