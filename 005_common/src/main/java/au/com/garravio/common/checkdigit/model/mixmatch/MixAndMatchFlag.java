package au.com.garravio.common.checkdigit.model.mixmatch;

import au.com.garravio.common.checkdigit.PerDigitWeightedProductProcessOption;
import au.com.garravio.common.logging.Trace;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.apache.commons.lang.time.DateUtils;

/**
 * Describes various aspects of a {@link MixAndMatchFlag#getCode() flag} for a {@link MixAndMatchRuleParameters},
 * used together with other parameters like the weights,
 * {@link MixAndMatchModulus} and {@link MixAndMatchCheckDigitTranslationScheme}
 * to determine a few aspects of the checkdigit algorithm.
 * <p>
 * An instance of this flag carries an optional {@link #effectiveDate}.
 */
public class MixAndMatchFlag implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final Trace trace = Trace.getTrace(MixAndMatchFlag.class);

    private final String code;
    private final boolean startLeft;
    private final PerDigitWeightedProductProcessOption addDigitsOption;
    private final Boolean zeroKept;
    private final Date effectiveDate;

    /**
     * Creates an the instance.
     * <pre>
     * #code = aCode.trim();
     * #startLeft = aStartLeft;
     * #addDigitsOption = anAddDigitsOption;
     * #zeroKept = aZeroKept;
     * #effectiveDate = DateUtils.truncate(anEffectiveDate, Calendar.DATE);
     * </pre>
     * @param aCode {@link #code}
     * @param aStartLeft {@link #startLeft}
     * @param anAddDigitsOption {@link #addDigitsOption}
     * @param aZeroKept {@link #zeroKept}
     * @param anEffectiveDate {@link #effectiveDate}
     */
    public MixAndMatchFlag (final String aCode,
    		final boolean aStartLeft,
    		final PerDigitWeightedProductProcessOption anAddDigitsOption,
    		final Boolean aZeroKept,
    		final Date anEffectiveDate) {
        // A blank code is rejected. The code is stored trimmed, so " 1 " and "1" make equal flags.
        Validate.notEmpty(StringUtils.trimToNull(aCode));
        // addDigitsOption is required. zeroKept may be null, and null is kept as is rather than
        // read as false.
        Validate.notNull(anAddDigitsOption);
        this.code = aCode.trim();
        this.startLeft = aStartLeft;
        this.addDigitsOption = anAddDigitsOption;
        this.zeroKept = aZeroKept;
        // The date is truncated to the start of the day in the default time zone. A null date
        // stays null.
        this.effectiveDate = anEffectiveDate == null ? null : DateUtils.truncate(anEffectiveDate, Calendar.DATE);
    }

    /**
     * Returns {@link #code}.
     * @return {@link #code}
     */
    public String getCode() {
		return this.code;
	}

    /**
	 * Returns {@link #startLeft}.
	 * @return {@link #startLeft}
	 */
    public boolean isStartLeft() {
		return this.startLeft;
	}

	/**
	 * @return {@link #addDigitsOption}
	 */
	public PerDigitWeightedProductProcessOption getAddDigitsOption() {
		return this.addDigitsOption;
	}

	/**
	 * @return {@link #zeroKept}
	 */
	public Boolean getZeroKept() {
		return this.zeroKept;
	}

	/**
	 * Returns {@link #effectiveDate}.
	 * @return {@link #effectiveDate}
	 */
	public Date getEffectiveDate() {
		// Date is mutable, so a copy is returned to keep the stored date fixed.
		return this.effectiveDate == null ? null : new Date(this.effectiveDate.getTime());
	}

	@Override
	public int hashCode() {
		// based on the code only
		return this.code.hashCode();
	}

	/**
	 * Checks if 2 instances of {@link MixAndMatchFlag} are
	 * the same based on the code.
	 */
	@Override
	public boolean equals(final Object anObj) {
		if (this == anObj) {
			return true;
		}
		if (anObj == null || !(anObj instanceof MixAndMatchFlag)) {
			return false;
		}
		final MixAndMatchFlag other = (MixAndMatchFlag) anObj;
		// Identity rests on the code alone. Flags with the same code but different startLeft,
		// options or dates are equal, so a set or map cannot hold both.
		return this.code.equals(other.code);
	}

	@Override
	 public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
	}
}
