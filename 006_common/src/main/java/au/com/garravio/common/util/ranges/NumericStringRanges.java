package au.com.garravio.common.util.ranges;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

/**
 * Set of NumericStringRange values in insertion order; equal ranges, judged by length and bounds,
 * are stored once.
 */
public class NumericStringRanges extends LinkedHashSet<NumericStringRange> {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructs an instance of numeric string ranges initialized with the
	 * numeric string ranges from a given collection.
	 * 
	 * @param aSource
	 *            a collection of objects to add.
	 */
	public NumericStringRanges(Collection<? extends NumericStringRange> aSource) {
		super(aSource);
	}

	/**
	 * Parses the given specification string into a set of numeric string
	 * ranges.
	 * 
	 * @param aText
	 *            string containing list of comma separated numeric string
	 *            ranges.
	 * @return an instance of {@link NumericStringRanges} containing ranges.
	 */
	public static NumericStringRanges parseNumericStringRanges(String aText) {
		return parseNumericStringRanges(aText, ",", "..");
	}

	/**
	 * Parses the given specification string into a set of numeric string
	 * ranges.
	 * 
	 * @param aText
	 *            string containing list of delimited numeric string ranges.
	 * @param aDelimeter
	 *            regular expression used to separate the single range
	 *            specifications.
	 * @param aRangeSign
	 *            string used to indicate a range in single range
	 *            specification.
	 * @return an instance of {@link NumericStringRanges} containing ranges.
	 */
	public static NumericStringRanges parseNumericStringRanges(final String aText, final String aDelimeter,
			final String aRangeSign) {

		// Null or blank text gives an empty set.
		String source = StringUtils.trimToEmpty(aText);
		Validate.notEmpty(aDelimeter);
		Set<NumericStringRange> result = new LinkedHashSet<NumericStringRange>();
		// The delimiter is a regular expression; blank pieces such as those from "01,,02" are
		// skipped below.
		String[] ranges = source.split(aDelimeter);
		for (String range : ranges) {
			if (StringUtils.isNotBlank(range)) {
				// Pieces are passed untrimmed; the constructors trim each bound, so " 04..05"
				// parses.
				result.add(NumericStringRange.parseNumericStringRange(range, aRangeSign));
			}
		}

		return new NumericStringRanges(result);
	}

	/**
	 * Checks if this set of ranges contains at least one range that contains
	 * the prefix of the given string.
	 * 
	 * @param aString
	 *            a string to check.
	 * @return true if one or more of the ranges in this set contains the
	 *         prefix of aString; false in all other cases including those
	 *         instances of {@link NumericStringRanges} where set of ranges is
	 *         empty or contains null item.
	 */
	public boolean containsPrefixOf(String aString) {
		for (NumericStringRange it : this) {
			// One matching range is enough. Ranges of different lengths each test their own number
			// of characters, so "4" and "0400..0499" can both apply to one string.
			if (it != null && it.containsPrefixOf(aString)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Checks if this set of ranges contains at least one range that contains
	 * the suffix of the given string.
	 * 
	 * @param aString
	 *            a string to check.
	 * @return true if one or more of the ranges in this set contains the
	 *         suffix of aString; false in all other cases including those
	 *         instances of {@link NumericStringRanges} where set of ranges is
	 *         empty or contains null item.
	 */
	public boolean containsSuffixOf(String aString) {
		for (NumericStringRange it : this) {
			if (it != null && it.containsSuffixOf(aString)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns Maximum length of the ranges in this set.
	 * 
	 * @return Maximum length of the ranges in this set, or 0 if this set is
	 *         empty.
	 */
	public int getMaximumLength() {
		int result = 0;

		for (NumericStringRange it : this) {
			// Starts at 0, so an empty set gives 0; null entries add MIN_VALUE and never raise the
			// result.
			result = Math.max(result, (it == null) ? Integer.MIN_VALUE : it.getLength());
		}

		return result;
	}

}
