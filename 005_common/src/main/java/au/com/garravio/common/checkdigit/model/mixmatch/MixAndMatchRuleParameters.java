package au.com.garravio.common.checkdigit.model.mixmatch;

import au.com.garravio.common.checkdigit.CheckDigitReturnCode;
import au.com.garravio.common.checkdigit.CheckDigitRuleParameters;
import au.com.garravio.common.checkdigit.RemainderSubtractionOption;
import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.services.checkdigit.IllegalCheckDigitParametersException;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.Validate;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.apache.commons.lang.time.DateUtils;

/**
 * The parameters defining the specific check digit rule parameters.
 * <p/>
 * To create a MixAndMatchRuleParameters object, the consistency of the parameters must be validated:
 * <ul>
 * <li>
 * When the flag requests start left, the weights must allow start left.
 * </li>
 * <li>
 * When a MixAndMatchCheckDigitTranslationScheme object is provided, its dividedBy value needs to match
 * the dividedBy value on MixAndMatchModulus object.
 * </li>
 * </ul>
 *
 */
public class MixAndMatchRuleParameters {
    private static final Trace logger = Trace.getTrace(MixAndMatchRuleParameters.class);

    private final MixAndMatchWeights weights;
    private final MixAndMatchModulus modulus;
    private final MixAndMatchFlag flag;
    private final MixAndMatchCheckDigitTranslationScheme scheme;

    /**
     * Constructor.
     *
     * @param aWeights the weights
     * @param aModulus the modulus
     * @param aFlag    the flag
     * @param aScheme  the translation scheme
     * @throws IllegalArgumentException               if any argument(s) is/are invalid
     * @throws IllegalCheckDigitParametersException   if the specified arguments are valid but they are
     *                                                         invalid in combination.
     */
    public MixAndMatchRuleParameters(MixAndMatchWeights aWeights, MixAndMatchModulus aModulus, MixAndMatchFlag aFlag, MixAndMatchCheckDigitTranslationScheme aScheme) {
        // Null checks come first because validate dereferences weights, modulus and flag; only the
        // scheme may be null.
        Validate.notNull(aWeights);
        Validate.notNull(aModulus);
        Validate.notNull(aFlag);
        // The combination is checked before any field is assigned, so a rejected combination never
        // yields an object.
        validate(aWeights, aModulus, aFlag, aScheme);
        weights = aWeights;
        modulus = aModulus;
        flag = aFlag;
        scheme = aScheme;
    }

    private void validate(MixAndMatchWeights aWeights, MixAndMatchModulus aModulus, MixAndMatchFlag aFlag, MixAndMatchCheckDigitTranslationScheme aScheme) {
        // The weights only restrict left starts; a flag that starts from the right accepts any
        // weights.
        if (aFlag.isStartLeft()) {
            if (!aWeights.isStartLeftAllowed()) {
                throw new IllegalCheckDigitParametersException(CheckDigitReturnCode.WEIGHT_VALUE_INVALID,
                        "Start left is not allowed by the specified weights: " + describeParameters(aWeights, aModulus, aFlag, aScheme) + ".", "weights");
            }
        }
        // A null scheme means no translation, so there is no divisor to compare; otherwise both
        // divisors must be equal.
        if ((aScheme != null) && (aScheme.getDividedBy() != aModulus.getDividedBy())) {
            throw new IllegalCheckDigitParametersException(CheckDigitReturnCode.DIVIDED_BY_VALUE_INVALID,
                    "Divided By does not match the specified suffix: " + describeParameters(aWeights, aModulus, aFlag, aScheme) + ".", "dividedBy");
        }
    }

    private String describeParameters(MixAndMatchWeights aWeights, MixAndMatchModulus aModulus, MixAndMatchFlag aFlag,
                                      MixAndMatchCheckDigitTranslationScheme aScheme) {
        // LinkedHashMap keeps the order Weights, Modulus, Flag, Suffix in the error text.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("Weights", aWeights);
        map.put("Modulus", aModulus);
        map.put("Flag", aFlag);
        map.put("Suffix", aScheme);
        return map.toString();
    }

    /**
     * Getter of weights.
     *
     * @return
     */
    public MixAndMatchWeights getWeights() {
        return weights;
    }

    /**
     * Getter of modulus.
     *
     * @return
     */
    public MixAndMatchModulus getModulus() {
        return modulus;
    }

    /**
     * Getter of flag.
     *
     * @return
     */
    public MixAndMatchFlag getFlag() {
        return flag;
    }

    /**
     * Getter of translation scheme.
     * <p/>
     * May be null if the rule does no check digit translation.
     *
     * @return
     */
    public MixAndMatchCheckDigitTranslationScheme getScheme() {
        return scheme;
    }

    /**
     * Gets the effective date.
     * <p/>
     * If any of the constituent parameters has an effective date, then the rule is effective from the latest of them.
     * If none of the constituent parameters has an effective date, then the rule has no effective date,
     * and is effective for any checking digit inquiry.
     *
     * @return the effective date. The specific time is always set to 00:00, i.e. the start of the morning
     */
    public Date getEffectiveDate() {
        // Takes the latest of up to four dates, ignoring nulls. For example, weights dated 1 March
        // and flag dated 10 March, with the rest null, give 10 March.
        Date effectiveDate = latestDate(
                latestDate(getWeights().getEffectiveDate(), getModulus().getEffectiveDate()),
                latestDate(getFlag().getEffectiveDate(), scheme == null ? null : scheme.getEffectiveDate())
        );
        // Truncation drops the time of day so that effectiveness is decided by calendar day only.
        return effectiveDate == null ? null : DateUtils.truncate(effectiveDate, Calendar.DATE);
    }

    // Gets the latest, i.e. after, of the two dates provided
    private Date latestDate(Date aDate, Date anotherDate) {
        // A null means "no date" rather than "earliest", so the other date wins; if both are null
        // the result is null. Equal dates return anotherDate, which has the same value.
        return aDate == null ? anotherDate : (anotherDate == null ? aDate : (aDate.after(anotherDate) ? aDate : anotherDate));
    }
    
    /**
     * Whether the rule is effective on the date specified.
     *
     * @param aDate the date
     * @return
     */
    public boolean isEffectiveOn(Date aDate) {
        Validate.notNull(aDate);
        Date eDate = getEffectiveDate();
        // Both sides are at midnight, so the rule is effective on its own effective day. For
        // example, effective 10 March and checked at 15:00 on 10 March gives 10 March, which is
        // not after, so the result is true.
        return eDate == null ? true : !eDate.after(DateUtils.truncate(aDate, Calendar.DATE));
    }
    
    /**
     * Gets the check digit parameters for the check digit calculation.
     *
     * @return
     */
    public CheckDigitRuleParameters getCheckDigitRuleParameters() {
        // A new parameters object is built on each call from the current weights, modulus, flag
        // and scheme.
        return new CheckDigitRuleParameters()
                .withCheckDigitLength(getModulus().getCheckDigitLength())
                .withStartLeft(getFlag().isStartLeft())
                .withAddDigitsOption(getFlag().getAddDigitsOption())
                .withWeights(getWeights().getWeights())
                .withDividedBy(getModulus().getDividedBy())
                .withRemainderSubtractionOption(
                        // If subtractFrom is null, then there is no subtraction option.
                        getModulus().getSubtractFrom() == null ? null : new RemainderSubtractionOption(getFlag().getZeroKept(), getModulus().getSubtractFrom()))
                .withCheckDigitTranslations(getScheme() == null ? null : getScheme().getTranslations());
    }
    
    @Override
    public int hashCode() {
        // The reflection builder skips the static logger, so the hash covers the four instance
        // fields that equals compares.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    /**
     * The two objects are equal if and only if
     * <ul>
     * <li>
     * aObject is not null, and
     * </li>
     * <li>
     * aObject is an instance of MixAndMatchRuleParameters, or its subclass, and
     * </li>
     * <li>
     * the weights, modulus, flag and scheme parameters are equal for both objects.
     * </li>
     * </ul>
     */
    @Override
    public boolean equals(Object anObj) {
        if (this == anObj) {
            return true;
        }
        if (anObj == null || !(anObj instanceof MixAndMatchRuleParameters)) {
            return false;
        }
        MixAndMatchRuleParameters other = (MixAndMatchRuleParameters)anObj;
        return new EqualsBuilder().append(new Object[] {getWeights(), getModulus(), getFlag(), getScheme()},
                new Object[] {other.getWeights(), other.getModulus(), other.getFlag(), other.getScheme()}).isEquals();
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
}
