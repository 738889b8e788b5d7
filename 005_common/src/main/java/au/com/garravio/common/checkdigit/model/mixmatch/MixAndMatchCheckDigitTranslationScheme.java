package au.com.garravio.common.checkdigit.model.mixmatch;

import au.com.garravio.common.checkdigit.CheckDigitTranslation;
import au.com.garravio.common.checkdigit.CheckDigitTranslations;
import au.com.garravio.common.logging.Trace;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.Validate;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.apache.commons.lang.time.DateUtils;

/**
 * Describes the behaviour of translation for a special {@link MixAndMatchModulus#getDividedBy() modulus} (divided by)
 * of a mix-and-match check digit.  Intended for those model factories that generate
 * rules whose model is described in terms of {@link MixAndMatchRuleParameters}
 * and whose naming strategy is determined by {@link MixAndMatchRuleNamingStrategy}.
 * <p>
 * It's possible to have different translations for different {@link #effectiveDate dates}.
 */
public class MixAndMatchCheckDigitTranslationScheme {
    private static final long serialVersionUID = 1L;
    private static final Trace trace = Trace.getTrace(MixAndMatchCheckDigitTranslationScheme.class);

	private final int dividedBy;
	private final String code;
	private final CheckDigitTranslations translations;
	private final Date effectiveDate;

	/**
	 * Creates an instance with 
	 * {@link #dividedBy}, {@link #code}, {@link #translations} and {@link #effectiveDate}
	 * @param aDividedBy The modulus {@code (divided by)} the translation scheme applies to
	 * @param aCode a short code to describe this translation scheme
	 * @param aTranslations the translations of this scheme, copied on construction
	 * @param anEffectiveDate The effective date of the scheme, truncated to the day; may be null
	 */
	public MixAndMatchCheckDigitTranslationScheme(final int aDividedBy, final String aCode,
			final CheckDigitTranslations aTranslations, final Date anEffectiveDate) {
		// dividedBy must be at least 2. The code must be non-empty but is kept as given, without
		// trimming. Both the translations holder and its list are required.
		Validate.isTrue(aDividedBy > 1);
		Validate.notEmpty(aCode);
		Validate.notNull(aTranslations);
		Validate.notNull(aTranslations.getTranslations());
		this.dividedBy = aDividedBy;
		this.code = aCode;
		// Each translation is rebuilt from its from/to values, so later changes to the caller's
		// objects do not reach this scheme.
		this.translations = copyTranslations(aTranslations);
		// Truncating to the start of the day in the default time zone makes schemes given
		// different times on the same day share one effective date. A null date stays null.
		this.effectiveDate = anEffectiveDate == null ? null : DateUtils.truncate(anEffectiveDate, Calendar.DATE);
	}

	private CheckDigitTranslations copyTranslations(final CheckDigitTranslations aSource) {
		// A null source gives null, and a holder without a list gives an empty holder. The
		// constructor already rules out both cases for the stored field.
		if (aSource == null) {
			return null;
		} else if (aSource.getTranslations() == null) {
			return new CheckDigitTranslations();
		}
		final List<CheckDigitTranslation> copies = new ArrayList<CheckDigitTranslation>(aSource.getTranslations().size());
		for(CheckDigitTranslation translation : aSource.getTranslations()) {
			copies.add(new CheckDigitTranslation()
				.withTranslateFrom(translation.getTranslateFrom())
				.withTranslateTo(translation.getTranslateTo())
			);
		}
		return new CheckDigitTranslations().withTranslations(copies);
	}

	/**
	 * @return {@link #dividedBy}
	 */
	public int getDividedBy() {
		return this.dividedBy;
	}

	/**
	 * @return {@link #code}
	 */
	public String getCode() {
		return this.code;
	}

	/**
	 * @return a copy of {@link #translations}
	 */
	public CheckDigitTranslations getTranslations() {
		// Every call returns a fresh copy, so editing the result never changes this scheme.
		return copyTranslations(this.translations);
	}

	/**
	 * @return {@link #effectiveDate}
	 */
	public Date getEffectiveDate() {
		// Date is mutable, so a copy is returned to keep the stored date fixed.
		return this.effectiveDate == null ? null : new Date(this.effectiveDate.getTime());
	}

    @Override
	public int hashCode() {
    	// The hash must use the same fields as equals: dividedBy and code only.
    	return new HashCodeBuilder().append(this.dividedBy).append(this.code).toHashCode();
	}

    /**
     * Two instances are the same iif they have the same:
     * <ul>
     *  <li>{@link #dividedBy}</li>
     *  <li>{@link #code}</li>
     *  </ul>
     */
    @Override
	public boolean equals(final Object anObj) {
		if (this == anObj) {
			return true;
		}
		if (anObj == null || !(anObj instanceof MixAndMatchCheckDigitTranslationScheme)) {
			return false;
		}
		final MixAndMatchCheckDigitTranslationScheme other = (MixAndMatchCheckDigitTranslationScheme) anObj;
		// Translations and the effective date are ignored, so two schemes with the same modulus
		// and code count as one in sets and maps even if their dates differ.
		return new EqualsBuilder()
			.append(this.dividedBy, other.dividedBy)
			.append(this.code, other.code)
			.isEquals();
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
	}
    
    
}
