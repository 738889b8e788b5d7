package au.com.garravio.common.util.ranges;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.math.LongRange;

/**
 * Range of digit strings of one fixed length. The length keeps leading zeros meaningful, so
 * "0400..0499" is tested against exactly four characters of the input.
 */
public class NumericStringRange implements Serializable {

	private static final long serialVersionUID = 1L;

	// field names excluded from reflective equals and hashCode
	private static final String[] excludeFields = new String[] { "mToString" };

	/**
	 * Number of digits in each bound; containsPrefixOf and containsSuffixOf compare exactly this
	 * many characters.
	 */
	private final int length;
	private final LongRange range;
	private final String mToString;

	/**
	 * Creates instance of {@link NumericStringRange} containing the single
	 * value of a given numeric string, keeping the length of the string.
	 * 
	 * @param aString
	 *            numeric string representation.
	 */
	public NumericStringRange(String aString) {
		String prefix = StringUtils.trimToEmpty(aString);
		Validate.notEmpty(prefix);
		Validate.isTrue(StringUtils.isNumeric(prefix));

		length = prefix.length();
		// Long.parseLong drops leading zeros and length keeps them: "007" gives the value 7 with
		// length 3.
		range = new LongRange(Long.parseLong(prefix));
		mToString = formatRange(prefix, prefix);
	}

	/**
	 * Creates instance of {@link NumericStringRange} from a given range
	 * expression.
	 * 
	 * @param aStart
	 *            numeric string representation of the beginning of the range
	 *            (inclusive).
	 * @param anEnd
	 *            numeric string representation of the end of the range
	 *            (inclusive).
	 */
	public NumericStringRange(String aStart, String anEnd) {
		String start = StringUtils.trimToEmpty(aStart);
		Validate.notEmpty(start);
		Validate.isTrue(StringUtils.isNumeric(start));

		String end = StringUtils.trimToEmpty(anEnd);
		Validate.notEmpty(end);
		Validate.isTrue(StringUtils.isNumeric(end));
		// Both bounds must have the same number of digits, so "1..10" is rejected and must be
		// written "01..10".
		Validate.isTrue(start.length() == end.length());

		length = start.length();
		// LongRange orders its bounds, so "20..10" covers the same values as "10..20".
		range = new LongRange(Long.parseLong(start), Long.parseLong(end));
		mToString = formatRange(start, end);
	}

	/**
	 * Parses the given specification string into a numeric string range.
	 * 
	 * @param aText
	 *            string containing numeric string range specification.
	 * @return instance of {@link NumericStringRange}.
	 */
	public static NumericStringRange parseNumericStringRange(String aText) {
		return parseNumericStringRange(aText, "..");
	}

	/**
	 * Parses the given specification string into a numeric string range.
	 * 
	 * @param aText
	 *            string containing numeric string range specification.
	 * @param aRangeSign
	 *            string used as indicator of a range in given specification.
	 * @return instance of {@link NumericStringRange}.
	 */
	public static NumericStringRange parseNumericStringRange(final String aText, final String aRangeSign) {
		// Unlike IntRanges, an empty side is not open: "..5" fails in the constructor. A null
		// range sign throws NullPointerException at indexOf.
		Validate.notEmpty(aText);

		if (aText.indexOf(aRangeSign) < 0) {
			return new NumericStringRange(aText);
		}

		return new NumericStringRange(aText.substring(0, aText.indexOf(aRangeSign)), aText.substring(aText
				.indexOf(aRangeSign) + aRangeSign.length()));
	}

	/**
	 * Formats start and end of the numeric string range into string
	 * representation of the range.
	 * 
	 * @param aStart
	 *            numeric string representation of the beginning of the range
	 *            (inclusive).
	 * @param anEnd
	 *            numeric string representation of the end of the range
	 *            (inclusive).
	 * @return string representation of the numeric string range.
	 */
	private String formatRange(String aStart, String anEnd) {
		return aStart + ".." + anEnd;
	}

	/**
	 * Checks if the leading characters of the given string, taken in the
	 * length (number of digits) of this {@link NumericStringRange}, form a
	 * number within this range.
	 * 
	 * @param aString
	 *            a string to check.
	 * @return true if the prefix of the given string is numeric and lies in
	 *         this range, false in all other cases, including empty strings or
	 *         those shorter than the length of the range.
	 */
	public boolean containsPrefixOf(String aString) {
		String num = StringUtils.trimToEmpty(aString);
		// Input shorter than the range never matches: length 4 against "123" gives false.
		if (num.length() < length) {
			return false;
		}

		// Example: range "0400..0499" and input "04551234" give prefix "0455", and 455 lies in
		// 400..499, so the result is true.
		String prefix = StringUtils.left(num, length);
		if (!StringUtils.isNumeric(prefix)) {
			return false;
		}
		return range.containsLong(Long.parseLong(prefix));
	}

	/**
	 * Checks if the trailing characters of the given string, taken in the
	 * length (number of digits) of this {@link NumericStringRange}, form a
	 * number within this range.
	 * 
	 * @param aString
	 *            a string to check.
	 * @return true if the suffix of the given string is numeric and lies in
	 *         this range, false in all other cases, including empty strings or
	 *         those shorter than the length of the range.
	 */
	public boolean containsSuffixOf(String aString) {
		String num = StringUtils.trimToEmpty(aString);
		if (num.length() < length) {
			return false;
		}

		// Example: range "0400..0499" and input "12340455" give suffix "0455", which is in range.
		String suffix = StringUtils.right(num, length);
		if (!StringUtils.isNumeric(suffix)) {
			return false;
		}

		return range.containsLong(Long.parseLong(suffix));
	}

	public int getLength() {
		return this.length;
	}

	/**
	 * Checks if this object represent the same range as a given one.
	 * 
	 * @param anObj
	 *            an object to check.
	 * @return true if given object is an instance of this class and its values
	 *         are equal to the values in this instance of the class and false
	 *         in all other cases, including null.
	 */
	@Override
	public boolean equals(Object anObj) {
		// Compares length and range only; mToString is left out of both equals and hashCode, so
		// the two stay consistent.
		return EqualsBuilder.reflectionEquals(this, anObj, excludeFields);
	}

	/**
	 * Calculates hash code for this object.
	 */
	@Override
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this, excludeFields);
	}

	@Override
	public String toString() {
		return mToString;
	}
}
