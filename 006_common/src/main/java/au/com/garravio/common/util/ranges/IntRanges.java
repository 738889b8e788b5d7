package au.com.garravio.common.util.ranges;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.commons.lang.math.IntRange;

/**
 * Set of IntRange values kept in insertion order, with equal ranges stored once.
 */
public class IntRanges extends LinkedHashSet<IntRange> {

	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor. Initializes an empty set of integer ranges.
	 */
	public IntRanges() {
	}

	/**
	 * Constructs an instance of integer ranges initialized with the integer
	 * ranges from a given collection.
	 * 
	 * @param aSource
	 *            a collection of objects to add.
	 */
	public IntRanges(Collection<? extends IntRange> aSource) {
		super(aSource);
	}

	/**
	 * Parses the given specification string into a set of integer ranges.
	 * 
	 * @param aText
	 *            string containing list of comma separated integer ranges.
	 * @return an instance of {@link IntRanges} containing ranges.
	 */
	public static IntRanges parseIntRanges(String aText) {
		return parseIntRanges(aText, ",", "..");
	}

	/**
	 * Parses the given specification string into a set of integer ranges.
	 * 
	 * @param aText
	 *            string containing list of delimited integer ranges.
	 * @param aDelimeter
	 *            regular expression used to separate the single range
	 *            specifications.
	 * @param aRangeSign
	 *            string used to indicate a range in single range
	 *            specification.
	 * @return an instance of {@link IntRanges} containing ranges.
	 */
	public static IntRanges parseIntRanges(final String aText, final String aDelimeter, final String aRangeSign) {

		// Null or blank text gives an empty set rather than an error.
		String source = StringUtils.trimToEmpty(aText);
		Validate.notEmpty(aDelimeter);
		Set<IntRange> result = new LinkedHashSet<IntRange>();
		// The delimiter is a regular expression, so characters such as "|" or "." need escaping.
		// Example: "1..3, 7, 10.." split on "," gives "1..3", " 7" and " 10..".
		String[] ranges = source.split(aDelimeter);
		for (String range : ranges) {
			// Blank pieces, as in "1,,2" or after a trailing comma, are skipped.
			if (StringUtils.isNotBlank(range)) {
				result.add(parseIntRange(range, aRangeSign));
			}
		}

		return new IntRanges(result);
	}

	/**
	 * Parses the given specification string into an integer range.
	 * 
	 * @param aText
	 *            string containing integer range.
	 * @param aRangeSign
	 *            string used to indicate a range in given range specification.
	 * @return an instance of {@link IntRange}.
	 */
	protected static IntRange parseIntRange(final String aText, final String aRangeSign) {
		Validate.notEmpty(aText);
		Validate.notEmpty(aRangeSign);

		// With no range sign the text is a single number; a non-numeric piece throws
		// NumberFormatException.
		if (aText.indexOf(aRangeSign) < 0) {
			return new IntRange(Integer.parseInt(aText.trim()));
		}

		// Only the first range sign splits the text, so in "1..2..3" the end part is "2..3", which
		// fails to parse.
		String start = aText.substring(0, aText.indexOf(aRangeSign));
		String end = aText.substring(aText.indexOf(aRangeSign) + aRangeSign.length());
		// An empty side leaves that end open: "..5" gives MIN_VALUE..5 and "10.." gives
		// 10..MAX_VALUE. IntRange orders its bounds, so "5..1" is the same as 1..5.
		return new IntRange(StringUtils.isBlank(start) ? Integer.MIN_VALUE : Integer.parseInt(start.trim()),
				StringUtils.isBlank(end) ? Integer.MAX_VALUE : Integer.parseInt(end.trim()));
	}

	/**
	 * Checks if this set of integer ranges contains the given number.
	 * 
	 * @param aNum
	 *            a number to check.
	 * @return true if one or more of the ranges in this set contains given
	 *         number; false in all other cases including those instances of
	 *         {@link IntRanges} where set of ranges is empty or contains null
	 *         item.
	 */
	public boolean contains(int aNum) {
		for (IntRange it : this) {
			// Null entries are skipped and never match.
			if (it != null && it.containsInteger(aNum)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns a minimum integer value that belongs to one of the ranges in this
	 * set.
	 * 
	 * @return minimum integer value that belongs to one of the ranges in this
	 *         set.
	 * @throws IllegalStateException
	 *             if this set is empty.
	 */
	public int min() {
		checkNotEmpty();
		// Starts at MAX_VALUE so the first range lowers it; null entries add MAX_VALUE, so a set
		// of only nulls returns MAX_VALUE.
		int result = Integer.MAX_VALUE;

		for (IntRange it : this) {
			result = Math.min(result, (it == null) ? Integer.MAX_VALUE : it.getMinimumInteger());
		}

		return result;
	}

	/**
	 * Returns a maximum integer value that belongs to one of the ranges in this
	 * set.
	 * 
	 * @return maximum integer value that belongs to one of the ranges in this
	 *         set.
	 * @throws IllegalStateException
	 *             if this set is empty.
	 */
	public int max() {
		checkNotEmpty();
		// Starts at MIN_VALUE so the first range raises it; null entries add MIN_VALUE, so a set
		// of only nulls returns MIN_VALUE.
		int result = Integer.MIN_VALUE;

		for (IntRange it : this) {
			result = Math.max(result, (it == null) ? Integer.MIN_VALUE : it.getMaximumInteger());
		}

		return result;
	}

	private void checkNotEmpty() {
		if (this.isEmpty()) {
			throw new IllegalStateException("Empty collection of int ranges.");
		}
	}
}
