package au.com.garravio.common.services.checkdigit;

import au.com.garravio.common.checkdigit.CheckDigitReturnCode;
import au.com.garravio.common.logging.Trace;

import java.io.Serializable;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Represents the result of calculating the check digit(s).
 *
 * @see  CheckDigitCalculator
 */
public class CheckDigitCalculationResult
    implements Serializable
{
    /** Serial version UID */
    private static final long serialVersionUID = 1L;

    /** Trace object */
    private static final Trace trace = Trace.getTrace(CheckDigitCalculationResult.class);

    /**
     * The number that was in the {@link CheckDigitCalculator#generateCheckDigit()}
     * or a sub-string of the original number in {@link CheckDigitCalculator#generateCheckDigits()}.
     * <p>
     * This is the same as the original number if the calculation did not generate any
     * error.
     */
    private String numberWithoutCheckDigit;

    /** The generated check digit(s) */
    private String[] checkDigits;

    /**
     * The original number with check digit appended at the generated/calculated position.
     * <p>
     * This is set when the calculation did not result in an error.
     */
    private String numberWithCheckDigit;

    /** The position of the generated/calculated check digit */
    private int[] checkDigitPositions;

    /** The return code of the calculation */
    private CheckDigitReturnCode returnCode;

    /**
     * Constructs an empty instance.
     */
    protected CheckDigitCalculationResult()
    {
    }

    /**
     * Constructs a result for successfully calculating the check digit of some number.
     * <p>
     * The number passed into the {@link CheckDigitCalculator#generateCheckDigit()} was
     * valid.
     * </p>
     * @param aNumberWithoutCheckDigit      The number that was passed into
     *                                      {@link CheckDigitCalculator#generateCheckDigit()}.
     * @param aCheckDigit                   The generated check digit.
     * @param aNumberWithCheckDigit         The original number with the calculated/generated
     *                                      check digit appended at the calculated/generated position.
     * @param aCheckDigitPosition           The calculated/generated position of the check digit.
     *
     * @throws IllegalArgumentException if:
     *         <ul>
     *             <li>The number is not provided; or
     *             <li>The generated check digit is not provided; or
     *             <li>The number with generated check digit is not provided; or
     *             <li>The generated check digit position is not provided;
     *         </ul>
     */
    public CheckDigitCalculationResult(String aNumberWithoutCheckDigit,
                                       String aCheckDigit,
                                       String aNumberWithCheckDigit,
                                       int aCheckDigitPosition)
    {
        // Wraps the single digit and position in one-element arrays, so the array constructor's
        // checks apply and getCheckDigit and getCheckDigitPosition return them without throwing.
        this(aNumberWithoutCheckDigit,
             new String[]{aCheckDigit},
             aNumberWithCheckDigit,
             new int[]{aCheckDigitPosition});
    }

    /**
     * Constructs a result for successfully calculating the check digit of some number.
     * <p>
     * The number passed into the {@link CheckDigitCalculator#generateCheckDigit()} was
     * valid.
     * </p>
     * @param aNumberWithoutCheckDigit      The number that was passed into
     *                                      {@link CheckDigitCalculator#generateCheckDigit()}.
     * @param aCheckDigits                  The generated check digits.
     * @param aNumberWithCheckDigit         The original number with the calculated/generated
     *                                      check digit appended at the calculated/generated position.
     * @param aCheckDigitPositions          The calculated/generated positions of the check digit.
     *
     * @throws IllegalArgumentException if:
     *         <ul>
     *             <li>The number is not provided; or
     *             <li>The generated check digit(s) is not provided; or
     *             <li>The number with generated check digit(s) is not provided; or
     *             <li>The generated check digit position(s) is not provided; or
     *             <li>The number of check digits differ from the number of positions;
     *         </ul>
     */
    public CheckDigitCalculationResult(String aNumberWithoutCheckDigit,
                                       String[] aCheckDigits,
                                       String aNumberWithCheckDigit,
                                       int[] aCheckDigitPositions)
    {
        this();

        // Trimming first makes a blank string fail the same way as null; StringUtils.trim(null) is
        // null, which notEmpty rejects.
        Validate.notEmpty(StringUtils.trim(aNumberWithoutCheckDigit),
                          "The number without check digit is not provided.");
        // Rejects only a null or zero-length array; null elements inside it are accepted.
        Validate.notEmpty(aCheckDigits,
                          "The check digits are not provided.");
        Validate.notEmpty(StringUtils.trim(aNumberWithCheckDigit),
                          "The number with check digit is not provided.");
        // Validate has no notEmpty for int[], so ArrayUtils.isEmpty covers both null and length
        // zero.
        Validate.isTrue( !ArrayUtils.isEmpty(aCheckDigitPositions),
                         "The check digit positions are not provided.");
        // Digits and positions are paired by index, e.g. checkDigits[1] belongs at
        // checkDigitPositions[1].
        Validate.isTrue(aCheckDigits.length == aCheckDigitPositions.length,
                        "The number of check digits not equal to number of positions.");

        // Strings are stored trimmed and both arrays are copied, so later changes to the caller's
        // arrays cannot alter this result or its equals and hashCode.
        this.numberWithoutCheckDigit = aNumberWithoutCheckDigit.trim();
        this.checkDigits = new String[aCheckDigits.length];
        System.arraycopy(aCheckDigits, 0, checkDigits, 0, aCheckDigits.length);
        this.numberWithCheckDigit = aNumberWithCheckDigit.trim();
        this.checkDigitPositions = new int[aCheckDigitPositions.length];
        System.arraycopy(aCheckDigitPositions, 0, checkDigitPositions, 0, aCheckDigitPositions.length);
        // This is the only place a result gets OK; every other path leaves an error code or null.
        this.returnCode = CheckDigitReturnCode.OK;
    }

    /**
     * Constructs a result for an error during calculation of the check digit of <em>aNumberWithoutCheckDigit</em>.
     *
     * @param aNumberWithoutCheckDigit              The number that was passed into
     *                                              {@link CheckDigitCalculator#generateCheckDigit(au.com.garravio.common.checkdigit.CheckDigitRuleParameters, java.lang.String)}.
     * @param aReturnCode                           An error return code.
     *
     * @throws IllegalArgumentException    If the return code is not provided or equals to
     *                                     {@link CheckDigitReturnCode#OK}.
     */
    public CheckDigitCalculationResult(String aNumberWithoutCheckDigit,
                                       CheckDigitReturnCode aReturnCode)
    {
        this();

        // The return code is checked before the number is touched. A null number then fails with
        // NullPointerException from trim() rather than IllegalArgumentException.
        if (aReturnCode == null) {
            throw new IllegalArgumentException("Return code not provided.");
        }
        if (aReturnCode.equals(CheckDigitReturnCode.OK)) {
            throw new IllegalArgumentException("OK is an error return code.");
        }
        // Error results leave the digits, positions and number with check digit null, which the
        // getters report as 0, null and -1.
        this.numberWithoutCheckDigit = aNumberWithoutCheckDigit.trim();
        this.returnCode = aReturnCode;
    }

    /**
     * Returns <code>true</code> if the calculation returned no error and then this result
     * is a good result; Otherwise <code>false</code>.
     */
    public boolean isGoodResult()
    {
        // Written as OK.equals(...) so a null return code, left by the protected empty
        // constructor, reads as not good instead of throwing.
        return CheckDigitReturnCode.OK.equals(returnCode);
    }

    /**
     * Returns the number without the calculated check digit
     */
    public String getNumberWithoutCheckDigit()
    {
        return numberWithoutCheckDigit;
    }

    /**
     * Returns the number of the generated check digits.
     * <p>
     * This is <code>0</code> if there is no generated check digit.
     * </p>
     */
    public int getNumberOfCheckDigits()
    {
        return (checkDigits == null) ? 0 : checkDigits.length;
    }

    /**
     * Returns the generated check digit.
     * <p>
     * This should return <code>null</code> if there is no generated check digit.
     * </p>
     *
     * @throws IllegalStateException If there are more than one generated check digits.
     */
    public String getCheckDigit()
    {
        if (checkDigits != null && checkDigits.length > 1) {
            throw new IllegalStateException("More than one check digit is found.");
        }

        // Non-null checkDigits always has at least one element because the constructor rejects
        // empty arrays, so index 0 is present.
        return (checkDigits == null) ? null : checkDigits[0];
    }

    /**
     * Returns the generated check digits.
     * <p>
     * This should return <code>null</code> if there is no generated check digit.
     * </p>
     */
    public String[] getCheckDigits()
    {
        if (checkDigits == null) {
            return null;
        }

        // Returns a copy so callers cannot change the stored digits.
        String[] result = new String[checkDigits.length];
        System.arraycopy(checkDigits, 0, result, 0, checkDigits.length);
        return result;
    }

    /**
     * Returns the number with the calculated check digit appended at the calculated position.
     */
    public String getNumberWithCheckDigit()
    {
        return numberWithCheckDigit;
    }

    /**
     * Returns the position of the generated check digit.
     * <p>
     * THis should return -1 if there is no generated check digit.
     * </p>
     *
     * @throws IllegalStateException If there are more than one generated check digits.
     */
    public int getCheckDigitPosition()
    {
        if (checkDigitPositions != null && checkDigitPositions.length > 1) {
            throw new IllegalStateException("More than one check digit is found.");
        }

        // Same rule as getCheckDigit: positions are never an empty array, and -1 marks an error
        // result.
        return (checkDigitPositions == null) ? -1 : checkDigitPositions[0];
    }

    /**
     * Returns the positions of the generated check digits.
     * <p>
     * This should return <code>null</code> if there is no generated check digit.
     * </p>
     */
    public int[] getCheckDigitPositions()
    {
        if (checkDigitPositions == null) {
            return null;
        }

        int[] result = new int[checkDigitPositions.length];
        System.arraycopy(checkDigitPositions, 0, result, 0, checkDigitPositions.length);
        return result;
    }

    /**
     * Returns the return code.
     * <p>
     * This is returned by {@link CheckDigitCalculator#generateCheckDigit()}.
     * </p>
     */
    public CheckDigitReturnCode getReturnCode()
    {
        return returnCode;
    }

    /**
     * Over-ridden to implement value equality.
     */
    @Override
    public int hashCode()
    {
        // Uses all non-static, non-transient fields by reflection, with arrays compared element by
        // element. A new field therefore joins both equals and hashCode automatically.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    /**
     * Over-ridden to implement value equality.
     */
    @Override
    public boolean equals(Object obj)
    {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    /**
     * Over-ridden to implement meaningful string representation.
     */
    @Override
    public String toString()
    {
        // Prints every field, including both full numbers.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
}
