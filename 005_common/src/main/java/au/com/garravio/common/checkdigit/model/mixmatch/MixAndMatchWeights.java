/*
 * Holds one named set of check-digit weights, the longest length it allows, whether weighting may
 * start from the left, and an optional effective date truncated to the start of the day. The
 * constructor checks its input and copies the weights into a private array. getWeights wraps that
 * array in an unmodifiable view, and getEffectiveDate returns a new Date on each call. Equality
 * and hashing rest on the trimmed code alone.
 */
package au.com.garravio.common.checkdigit.model.mixmatch;

import au.com.garravio.common.checkdigit.CheckDigitRuleWeights;
import au.com.garravio.common.logging.Trace;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.apache.commons.lang.time.DateUtils;

/**
 * Mix And Match Weights parameters.
 * <p/>
 * To create a MixAndMatchWeights object, the specified maxLengthAllowed must be more than one.
 *
 */
public class MixAndMatchWeights implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final Trace logger = Trace.getTrace(MixAndMatchWeights.class);

    private final String code;
    private final Integer[] weightValues;
    private final int maxLengthAllowed;
    private final boolean startLeftAllowed;
    private final Date effectiveDate;

    public MixAndMatchWeights(String aCode, CheckDigitRuleWeights aWeights, int aMaxLenAllowed, boolean aStartLeftAllowed, Date anEffectiveDate) {
        // trimToNull turns a blank code into null, so notEmpty rejects null, empty and
        // whitespace-only codes with IllegalArgumentException; the trimmed form is stored, e.g. "
        // W1 " becomes "W1".
        Validate.notEmpty(StringUtils.trimToNull(aCode));
        Validate.notNull(aWeights);
        Validate.notEmpty(aWeights.getWeights());
        // A maximum length of 0 or 1 is rejected; 2 is the smallest accepted value.
        Validate.isTrue(aMaxLenAllowed > 1);
        checkArguments(aWeights, aMaxLenAllowed, aStartLeftAllowed);
        code = aCode.trim();
        weightValues = toIntegerArray(aWeights.getWeights());
        maxLengthAllowed = aMaxLenAllowed;
        startLeftAllowed = aStartLeftAllowed;
        // Truncation makes any two times on the same day equal; null stays null, meaning these
        // weights add no effective date to a rule.
        effectiveDate = anEffectiveDate == null ? null : DateUtils.truncate(anEffectiveDate, Calendar.DATE);
    }

    private void checkArguments(CheckDigitRuleWeights aWeights, int aMaxLenAllowed, boolean aStartLeftAllowed) {
        // No combined consistency checks are applied to the arguments.
    }

    /**
     * Convenience form with a maximum length of 20 and start-left allowed.
     */
    public MixAndMatchWeights(String aCode, CheckDigitRuleWeights aWeights, Date anEffectiveDate) {
        this(aCode, aWeights, 20, true, anEffectiveDate);
    }
    
    /**
     * toArray fills a new array, so later changes to the caller's list do not reach these weights.
     */
    private Integer[] toIntegerArray(List<Integer> aList) {
        return aList.toArray(new Integer[aList.size()]);
    }

    /**
     * Arrays.asList is a fixed-size view over the array and the unmodifiable wrapper also blocks
     * set, so the stored array cannot be changed through the returned list.
     */
    private List<Integer> toList(Integer[] anInts) {
        return Collections.unmodifiableList(Arrays.asList(anInts));
    }

    public String getCode() {
        return code;
    }

    public CheckDigitRuleWeights getWeights() {
        return new CheckDigitRuleWeights(toList(weightValues));
    }

    public int getMaxLengthAllowed() {
        return maxLengthAllowed;
    }

    public boolean isStartLeftAllowed() {
        return startLeftAllowed;
    }

    public Date getEffectiveDate() {
        return effectiveDate == null ? null : new Date(effectiveDate.getTime());
    }

    @Override
    public int hashCode() {
        // Hashes only the code, matching equals; code is never null after construction.
        return code.hashCode();
    }

    /**
     * The two objects are equal if and only if
     * <ul>
     * <li>
     * aObject is not null, and
     * </li>
     * <li>
     * aObject is an instance of MixAndMatchWeights, or its subclass, and
     * </li>
     * <li>
     * the two objects have the same code.
     * </li>
     * </ul>
     */
    @Override
    public boolean equals(Object anObj) {
        if (this == anObj) {
            return true;
        }
        if (anObj == null || !(anObj instanceof MixAndMatchWeights)) {
            return false;
        }
        MixAndMatchWeights other = (MixAndMatchWeights)anObj;
        // Weights with the same code are equal even when their values, maximum length or dates
        // differ.
        return code.equals(other.code);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
}
