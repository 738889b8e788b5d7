package au.com.garravio.common.checkdigit.model.mixmatch;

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
 * Describes various aspects of a {@link MixAndMatchModulus#getCode() modulus code} for a specific {@link MixAndMatchRuleParameters}, used together with other parameters like the weights, {@link MixAndMatchFlag} and {@link MixAndMatchCheckDigitTranslationScheme} to determine a few aspects of the checkdigit algorithm.
 * <p>
 * An instance of this modulus carries an optional {@link #effectiveDate}.
 */
public class MixAndMatchModulus implements Serializable {
    private static final long serialVersionUID = 1L;
    @SuppressWarnings("unused") private static final Trace trace = Trace.getTrace(MixAndMatchModulus.class);

    private final String code;
    private final int dividedBy;
    private final Integer subtractFrom;
    private final int checkDigitLength;
    private final Date effectiveDate;

    /**
     * Creates an instance.
     *
     * @param aCode {@link #code}
     * @param aDividedBy {@link #dividedBy}
     * @param aSubtractFrom {@link #subtractFrom}
     * @param aCdLen {@link #checkDigitLength}
     * @param anEffectiveDate {@link #effectiveDate}
     */
    public MixAndMatchModulus (final String aCode,
    		final int aDividedBy,
    		final Integer aSubtractFrom,
    		final int aCdLen,
    		final Date anEffectiveDate) {
        // The code must be non-blank, dividedBy at least 2, subtractFrom either null or at least
        // 2, and the check digit length at least 1.
        Validate.notEmpty(StringUtils.trimToNull(aCode));
        Validate.isTrue(aDividedBy > 1);
        Validate.isTrue(aSubtractFrom == null || aSubtractFrom > 1);
        Validate.isTrue(aCdLen > 0);
        // The code is stored trimmed, so " 011" and "011" make equal moduli.
        this.code = aCode.trim();
        this.dividedBy = aDividedBy;
        this.subtractFrom = aSubtractFrom;
        this.checkDigitLength = aCdLen;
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
     * Returns {@link #dividedBy}.
     * @return {@link #dividedBy}
     */
    public int getDividedBy() {
        return this.dividedBy;
    }

    /**
     * Returns {@link #subtractFrom}.
     * @return {@link #subtractFrom}
     */
    public Integer getSubtractFrom() {
        return this.subtractFrom;
    }

    /**
     * Returns {@link #checkDigitLength}.
     * @return {@link #checkDigitLength}
     */
    public int getCheckDigitLength() {
        return this.checkDigitLength;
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
	 * Checks if 2 instances of {@link MixAndMatchModulus} are the same based on the code.
	 */
	@Override
	public boolean equals(final Object anObj) {
		if (this == anObj) {
			return true;
		}
		if (anObj == null || !(anObj instanceof MixAndMatchModulus)) {
			return false;
		}
		final MixAndMatchModulus other = (MixAndMatchModulus) anObj;
		// Identity rests on the code alone. Moduli with the same code but different dividedBy,
		// subtractFrom, length or date are equal.
		return this.code.equals(other.code);
	}

	@Override
	 public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
	}


}
