package au.com.garravio.common.checkdigit.model;

import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.util.ranges.IntRanges;

import java.util.Arrays;

import org.apache.commons.lang.Validate;
import org.apache.commons.lang.math.IntRange;

/**
  * The NumberValidLengths class defines valid digit lengths of a number; 
  * this is independent of whether a check digit is applied or not and whether the 
  * check digit is appended to form the final number.
  *
  */
public class NumberValidLengths {


    private static final Trace logger = Trace.getTrace(NumberValidLengths.class);
    private final IntRanges validRanges;


    /**
     * Constructs an instance of NumberValidLengths.
     * @param validRanges At least one valid range of the number of digits.
     */
    public NumberValidLengths(IntRanges validRanges) {
        Validate.notNull(validRanges);
        // Empty range sets are rejected as well as null ones, so min and max below always have a
        // value.
        Validate.isTrue(!validRanges.isEmpty(), "At least one valid range must be provided.");
        // Lengths of 0 and 1 are never valid. The smallest accepted minimum is 2.
        Validate.isTrue(validRanges.min() > 1, "Min length must be greater than or equal to 2.");
        // The ranges are copied so that later changes by the caller cannot alter the valid
        // lengths.
        this.validRanges = new IntRanges(validRanges);
    }


    /**
     * Constructs an instance of NumberValidLengths.
     * @param validRanges At least one valid range of the number of digits.
     */
    public NumberValidLengths(IntRange... validRanges) {
        this(new IntRanges(Arrays.asList(validRanges)));
    }


    /**
     * Constructs an instance of NumberValidLengths. An exception will be thrown if 
     * the min is greater than the max.
     * @param min The min number of digits. This must be greater than 1.
     * @param max The max number of digits. This must be greater than or equal to min.
     */
    public NumberValidLengths(int min, int max) {
        this(new IntRange[] {validRange(min, max)});
    }


    /**
     * Constructs an instance of NumberValidLengths.
     * @param onlyLength The only valid length. This must be greater than 1.
     */
    public NumberValidLengths(int onlyLength) {
        // For example, 16 becomes the single range 16..16.
        this(onlyLength, onlyLength);
    }


    private static IntRange validRange(int min, int max) {
        // This check runs before IntRange is built because IntRange would silently swap reversed
        // bounds. Without it, (23, 7) would be accepted as 7..23 instead of failing.
        Validate.isTrue(min <= max, "Max length must be greater than or equal to min length");
        return new IntRange(min, max);
    }


    /**
     * Constructs an instance of NumberValidLengths.
     * @param validRangesText Ranges of valid lengths expressed as a list of ranges, parsed with the 
     *  default delimiter and range sign of IntRanges.
     */
    public NumberValidLengths(String validRangesText) {
        // An unparseable text fails in the parser, and a parsed result is then held to the same
        // rules as the IntRanges constructor.
        this(IntRanges.parseIntRanges(validRangesText));
    }
    

    /**
     * Constructs an instance of NumberValidLengths.
     * @param validRangesText Ranges of valid lengths expressed as ranges, separated 
     *  by delimiter. The range sign is provided as rangeSign. 
     * @param delimiter Delimiter used to separate between ranges, if any.
     * @param rangeSign The sign used in a specific range.
     */
    public NumberValidLengths(String validRangesText, String delimiter, String rangeSign) {
        this(IntRanges.parseIntRanges(validRangesText, delimiter, rangeSign));
    }


    /**
     * Returns the least of all the lengths supported by this number scheme.
     * @return The least of all the supported lengths.
     */
    public int min() {
        return this.validRanges.min();
    }


    /**
     * Returns the largest of all the lengths supported by this number scheme.
     * @return The largest of all the supported lengths.
     */
    public int max() {
        return this.validRanges.max();
    }


    /**
     * Returns whether the given length is valid according to the ranges provided.
     * @param len A length.
     * @return true if the length is valid.
     */
    public boolean contains(int len) {
        return this.validRanges.contains(len);
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) { return true; }

        if (! (obj instanceof NumberValidLengths)) {
            return false;
        } else {
            // Two instances are equal exactly when their range sets are equal. hashCode below
            // follows the same ranges.
            return this.validRanges.equals(((NumberValidLengths) obj).validRanges);
        }
    }


    @Override
    public int hashCode() {
        return this.validRanges.hashCode();
    }


    @Override
    public String toString() {
        return this.validRanges.toString();
    }


}
