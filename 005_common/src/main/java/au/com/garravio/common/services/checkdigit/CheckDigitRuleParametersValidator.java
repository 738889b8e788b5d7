package au.com.garravio.common.services.checkdigit;

import au.com.garravio.common.logging.Trace;

import java.io.Serializable;

/**
 * Represents the parameters of a check digit rule for Mod 10 / Mod 11 check digit calculation.
 *
 * @see  CheckDigitCalculator
 */
public class CheckDigitRuleParametersValidator
      implements Serializable
{
    /** Serial version UID */
    private static final long serialVersionUID = 1L;

    /** Trace object */
    private static final Trace trace = Trace.getTrace(CheckDigitRuleParametersValidator.class);

    /**
     * The weights (which is constant or repeating randomly) in an array to be used for
     * calculation of the check digit.
     */
    private int[] weights;

    /**
     * Whether the first weight is multiplied by the first digit from left of the number
     * or from the right.
     * <p>
     * If <code>true</code>
     * <pre>
     *   total = weights[0]*num[0] + weights[1]*num[1] + ...
     * </pre>
     * </p>
     * <p>
     * If <code>false</code>
     * <pre>
     *   total = weights[0]*num[N] + weights[1]*num[N-1] + ...
     * </pre>
     * </p>
     */
    private boolean startLeft;

    /**
     * The option for processing the calculation result.
     */
    private WeightCalculationResultProcessOption weightCalculationResultProcessOption;

    /**
     * The base of the numeration system.
     */
    private int dividedBy;

    /**
     * The option specifying the value to be subtracted from the remainder
     * (calculated by some value divided by <em>dividedBy</em>).
     *
     * <p>
     * For example, the Mod 11 check digit is calculated by
     * <pre>
     * checkDigit = 11 - (total % 11)
     * </pre>
     * </p>
     */
    private RemainderSubtractionOption remainderSubtractionOption;

    /**
     * The length of the check digit (after padding) to be generated.
     */
    private int checkDigitLength;

    /**
     * Constructs an empty instance.
     */
    protected CheckDigitRuleParametersValidator()
    {
    }

    /**
     * Constructs an instance from the specified parameters.
     *
     * @param aWeights                          The series of weights to be assigned to (say MOD 11
     *                                          or 10).
     * @param aFromLeft                         The direction from which the series of weights
     *                                          assigned to the digits of the number (assign from left to
     *                                          right if <code>true</code> and
     *                                          in the opposite direction if <code>false</code>).
     * @param aResultProcessOption              The instruction on how to process the result of the
     *                                          multiplication of the weights with the digits and accumulating.
     * @param aDivideBy                         The base of the numeration system.
     *                                          This is used in step 4 of the calculation
     *                                          (Divide the Accumulated Weighted values by Divisor from the RuleParameters).
     * @param aRemainderSubtractionOption       The option specifying whether the remainder needs to be
     *                                          subtracted from some value.
     * @param aCheckDigitLength                 The length of the check digit.
     *
     * @throws IllegalArgumentException         if
     *          <ul>
     *              <li>If weights are not provided or is empty;
     *              <li>If the calculation result process instruction is not provided;
     *              <li>If <em>aDivideBy</em> is less than 1;
     *              <li>If <em>aRemainderSubtractionOption</em> is provided and its value to subtract from
     *                  is less than <em>aDivideBy</em>;
     *              <li>If length of the check digit is not positive;
     *          </ul>
     */
    public CheckDigitRuleParametersValidator(int[] aWeights,
                                             boolean aFromLeft,
                                             WeightCalculationResultProcessOption aResultProcessOption,
                                             int aDivideBy,
                                             RemainderSubtractionOption aRemainderSubtractionOption,
                                             int aCheckDigitLength)
    {
        this();

        // Null and empty weights are both rejected. Individual weight values are not
        // range-checked, so zero or negative weights pass.
        if (aWeights == null || aWeights.length < 1) {
            throw new IllegalArgumentException("Weights are not provided.");
        }

        if (aResultProcessOption == null) {
            throw new IllegalArgumentException("Weight calculation result process instruction is not provided.");
        }

        // A divisor of at least 1 keeps the remainder step from dividing by zero. A divisor of 1
        // is accepted even though every remainder is then 0.
        if (aDivideBy < 1) {
            throw new IllegalArgumentException("The Divided-by value must be greater than zero.");
        }

        // Null means no subtraction. Otherwise the value must be at least dividedBy, because the
        // remainder runs from 0 to dividedBy - 1. With both set to 11, 11 - (0..10) gives 1..11,
        // never negative for a non-negative total. For a total of 34: 34 % 11 = 1 and 11 - 1 = 10.
        if (aRemainderSubtractionOption != null &&
            aRemainderSubtractionOption.getValueToSubtractFrom() < aDivideBy) {
            throw new IllegalArgumentException("The value to subtract from must not be less than the value of divided by.");
        }

        if (aCheckDigitLength < 1) {
            throw new IllegalArgumentException("The check digit length must be greater than zero.");
        }

        // Copied so later changes to the caller's array cannot alter this rule.
        this.weights = copyArray(aWeights);
        this.startLeft = aFromLeft;
        this.weightCalculationResultProcessOption = aResultProcessOption;
        this.dividedBy = aDivideBy;
        this.remainderSubtractionOption = aRemainderSubtractionOption;
        this.checkDigitLength = aCheckDigitLength;
    }

    /**
     * Element-by-element copy. The input must be non-null, which the public constructor guarantees
     * for weights but the protected empty constructor does not.
     */
    private int[] copyArray(int[] aTargetArray)
    {
        int[] result = new int[aTargetArray.length];
        for (int i = 0; i < aTargetArray.length; i++) {
            result[i] = aTargetArray[i];
        }

        return result;
    }

    /**
     * Returns the weights.
     */
    public int[] getWeights()
    {
        // Returns a fresh copy on every call, so callers cannot change the stored weights.
        return copyArray(this.weights);
    }

    /**
     * Indicates whether the first weight is multiplied by the first digit from left of the number
     * or in the opposite direction.
     * <p>
     * If <code>true</code> (multiplication starts from left of a number)
     * <pre>
     *   total = weights[0]*num[0] + weights[1]*num[1] + ...
     * </pre>
     * </p>
     * <p>
     * If <code>false</code> (multiplication starts from right of a number)
     * <pre>
     *   total = weights[0]*num[N] + weights[1]*num[N-1] + ...
     * </pre>
     * </p>
     */
    public boolean isStartLeft()
    {
        return startLeft;
    }

    /**
     * Returns the option for processing the intermediate calculation result.
     *
     *<p>
     * Actual calculation starts after processing
     * </p>
     */
    public WeightCalculationResultProcessOption getWeightCalculationResultProcessOption()
    {
        // Never null for instances made by the public constructor.
        return weightCalculationResultProcessOption;
    }

    /**
     * Returns DividedBy.
     */
    public int getDividedBy()
    {
        return dividedBy;
    }

    /**
     * Returns the option representing the value to be subtracted from.
     */
    public RemainderSubtractionOption getRemainderSubtractionOption()
    {
        // Null when no remainder subtraction was given; check before calling
        // getValueToSubtractFrom.
        return remainderSubtractionOption;
    }

    /**
     * Returns the length of the check digit.
     */
    public int getCheckDigitLength()
    {
        return checkDigitLength;
    }

    /**
     * Represents an operation to be done to the result of the weight calculation.
     * 
     *<p>
     * This operation applies when the result of the weight calculation is found by
     * the multiplication of weight and digits followed by accumulating the multiplication
     * results.
     * </p>
     *<p>
     * For example, when the check digit algorithm is <em>Mod 10</em>, each number
     * is multiplied by an alternating 2,1 pattern, starting with 2 and then 
     * the resulting product is added together. This value is used as in the next step.
     * </p>
     * <p>
     * The following are the values of this option with corresponding instructions during calculation
     * to be done on the result of the weight calculation. The examples in the
     * following use a weight calculation result of 34 (before any processing).
     * <table border="1" cellpadding="3" cellspacing="0">
     *     <tr>
     *         <th>Value</th>
     *         <th>Instruction</th>
     *         <th>Example</th>
     *     <tr>
     *         <td>N</td>
     *         <td>No operation</td>
     *         <td>The result of the weight calculation (= 34) is treated as such; The calculation
     *             continues with this value.</td>
     *     </tr>
     *     <tr>
     *         <td>Y</td>
     *         <td>The two digits at right of the result will be added. This is a step in
     *             check digit algorithm calculation:
     *             <ul>
     *                 <li>The result (that accumulates all digit multiplication calculations) must
     *                     be reduced to a single digit by adding the two digits to the right together;
     *                 <li>In case where only a single digit is resulted, no such addition follows and the
     *                     calculation continues with this single digit.
     *             </ul>
     *         </td>
     *         <td>3 + 4 = 7
     *         </td>
     *     </tr>
     *     <tr>
     *         <td>R</td>
     *         <td>This is an extension to <code>Y</code>:
     *             <ul>
     *                 <li>If the result is a one digit number, that single digit number is used;
     *                 <li>Otherwise (result is a multiple-digit number), the two right-most digit numbers
     *                     of this number will be added together. This new number is  
     *                     then applied the same test for a one digit number as just described.
     *             </ul>
     *         </td>
     *         <td>3 + 4 = 7 (same as <code>Y</code> for this example)
     *         </td>
     *     </tr>
     *     <tr>
     *         <td>T</td>
     *         <td>Take the right-most digit of the number.</td>
     *         <td>4
     *         </td>
     *     </tr>
     * </table>
     * </p>
     */
    public enum WeightCalculationResultProcessOption
    {
        /** No operation */
        NO_OP("N"),

        /** Add two rightmost digits of the result of multiplying all digits. */
        ADD_TWO_RIGHTMOST_DIGITS("Y"),

        /**
         * Add repeatedly the two rightmost digits until a single-digit result is obtained.
         *
         */
        REPEATEDLY_ADD_TWO_RIGHTMOST_DIGITS_UNTIL_SINGLE_DIGIT("R"),

        /**
         * Takes the right-most digit of the result of the weight calculation and then continues with this result.
         *
         */
        RIGHTMOST_DIGIT("T");

        /** The value from the specification */
        private String code;

        /**
         * Constructs an instance of the enumeration from the
         * specified <em>aCode</em>.
         */
        private WeightCalculationResultProcessOption(String aCode)
        {
            // Codes are the single letters N, Y, R and T from the specification and differ from
            // the constant names. For R with a total of 99: 9 + 9 = 18, then 1 + 8 = 9.
            this.code = aCode;
        }

        /**
         * Returns the code represented by this element.
         */
        public String getCode()
        {
            // Map specification codes through this value. valueOf expects the constant name, so
            // valueOf("N") throws IllegalArgumentException instead of returning NO_OP.
            return code;
        }
    }

    /**
     * Represents an option for specifying whether to process the remainder after
     * the final result that accumulates the total of the digits after multiplying
     * with weights.
     */
    public static class RemainderSubtractionOption
                     implements Serializable
    {
        /** Serial version UID */
        private static final long serialVersionUID = 1L;

        /** The value to subtract from */
        private int valueToSubtractFrom = 0;

        /** Whether to keep the zero remainder */
        private boolean keepZero = false;

        /**
         * Constructs an empty instance.
         */
        protected RemainderSubtractionOption()
        {
        }

        /**
         * Constructs an instance from the specified parameters.
         *
         * @param aValueToSubtractFrom          The value to subtract from.
         * @param aKeepZero                     Whether to keep the zero if the remainder after division
         *                                      is zero.
         *
         * @throws IllegalArgumentException     If <em>aValueToSubtractFrom</em> is less than 1.
         */
        public RemainderSubtractionOption(int aValueToSubtractFrom,
                                          boolean aKeepZero)
        {
            this();

            // Only positivity is checked here; the outer constructor also requires this value to
            // be at least dividedBy.
            if (aValueToSubtractFrom < 1) {
                throw new IllegalArgumentException("The value to subtract from must be greater than zero.");
            }

            // The defaults of 0 and false remain only in instances made by the protected empty
            // constructor.
            this.valueToSubtractFrom = aValueToSubtractFrom;
            this.keepZero = aKeepZero;
        }

        /**
         * Returns the value to subtract from.
         */
        public int getValueToSubtractFrom()
        {
            return valueToSubtractFrom;
        }

        /**
         * Indicates whether to keep the zero remainder.
         */
        public boolean isZeroKept()
        {
            return keepZero;
        }
    }
}
