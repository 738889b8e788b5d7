package au.com.garravio.common.checkdigit.model.mixmatch;

import org.apache.commons.lang.Validate;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Defines a strategy to be used by {@link MixAndMatchRuleFactory} to name a rule
 * whose model is described in {@link MixAndMatchRuleParameters}.
 *
 * @see MixAndMatchRuleFactory#getRule(String)
 */
public interface MixAndMatchRuleNamingStrategy {

	/**
	 * Returns a name for a rule determined by {@link MixAndMatchRuleParameters}.
	 * @param aParameters the details of a rule
	 * @return the name of the rule
	 */
	String getName(MixAndMatchRuleParameters aParameters);

	/**
	 * Extracts code values from a givne rule name if it fits some pre-defined pattern.
	 * @param aName the name of the rule to parse
	 * @return {@link MixAndMatchRuleParameterCodes}, or null if it cannot fits the name
	 * in pattern
	 */
	MixAndMatchRuleParameterCodes getCodes(String aName);

	/**
	 * Holds the parameter codes of a mix-and-match rule.
	 */
	static class MixAndMatchRuleParameterCodes {
		/**
		 * The constructor is package-private, so only code in this package creates these code
		 * sets.
		 */
		private final String weightsCode;
		private final String modulusCode;
		private final String flagCode;
		private final String schemeCode;
		MixAndMatchRuleParameterCodes(final String aWeightsCode,
									  final String aModulusCode,
									  final String aFlagCode,
									  final String aSchemeCode) {
			// The weights, modulus and flag codes must be non-empty. The scheme code may be null,
			// meaning the name carries no scheme.
			Validate.notEmpty(aWeightsCode);
			Validate.notEmpty(aModulusCode);
			Validate.notEmpty(aFlagCode);
			this.weightsCode = aWeightsCode;
			this.modulusCode = aModulusCode;
			this.flagCode = aFlagCode;
			this.schemeCode = aSchemeCode;
		}
		/**
		 * @return {@link #weightsCode}
		 */
		public String getWeightsCode() {
			return this.weightsCode;
		}
		/**
		 * @return {@link #modulusCode}
		 */
		public String getModulusCode() {
			return this.modulusCode;
		}
		/**
		 * @return {@link #flagCode}
		 */
		public String getFlagCode() {
			return this.flagCode;
		}
		/**
		 * @return {@link #schemeCode}
		 */
		public String getCheckDigitTranslationSchemeCode() {
			return this.schemeCode;
		}
		@Override
		public int hashCode() {
			// The hash covers all four fields by reflection, matching equals.
			return HashCodeBuilder.reflectionHashCode(this);
		}
		@Override
		public boolean equals(final Object anObj) {
			// Two code sets are equal only when all four codes match, with a null scheme equal
			// only to a null scheme.
			return EqualsBuilder.reflectionEquals(this, anObj);
		}
		@Override
		public String toString() {
			return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
		}
	}

}
