/*
 * Cuts a number into consecutive segments whose lengths come from an ordered list of positions,
 * and joins per-segment check digit results back into one result. For creation each segment uses
 * its length without check digits, and for validation its length with them. Merging expects one
 * good result per segment, in the same order as the positions. It shifts each segment's check
 * digit positions by the length of the number built so far, so the positions index into the joined
 * number.
 */
package au.com.garravio.common.checkdigit.model;

import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.services.checkdigit.CheckDigitCalculationResult;
import au.com.garravio.common.services.checkdigit.CheckDigitValidationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.Validate;

/**
 * Split strategy that applies the supplied position information
 *
 */
public class PositionBasedSplitStrategy implements SplitStrategy {
	private static final Trace trace = Trace.getTrace(PositionBasedSplitStrategy.class);
	
	/**
	 * Segment i is always cut and checked with the i-th entry; the list is a copy, so later
	 * changes to the caller's collection have no effect.
	 */
	private final List<SplitPosition> splitPositions;
	
	public PositionBasedSplitStrategy(Collection<SplitPosition> aPosColl) {
		// A null or empty collection makes Validate throw IllegalArgumentException.
		Validate.notEmpty(aPosColl);
		this.splitPositions = new ArrayList<SplitPosition>(aPosColl);
	}
	
	public PositionBasedSplitStrategy(SplitPosition...aPosArray) {
		// Calling with no arguments gives an empty list, which fails the check above.
		this(Arrays.asList(aPosArray));
	}
	
	@Override
	public String[] splitForCreation(String aNumWithoutCheckDigit) throws CheckDigitValidationException {
		return splitNumber(aNumWithoutCheckDigit, false);
	}
	
	@Override
	public String[] splitForValidation(String aNumWithCheckDigit) throws CheckDigitValidationException {
		return splitNumber(aNumWithCheckDigit, true);
	}
	
	/**
	 * Example: inclusive lengths 4 and 3 on "12345678" give "1234", "567" and a trailing extra
	 * segment "8". When the text left is shorter than the next length, the loop stops and that
	 * shorter text becomes the last segment. When nothing is left, no empty segment is added.
	 */
	private String[] splitNumber(String aNumWithoutCheckDigit, boolean anInclusiveLength) {
		String remainder = aNumWithoutCheckDigit;
		List<String> result = new ArrayList<String>(splitPositions.size());
		for(SplitPosition pos : splitPositions) {
			int len = pos.getLength(anInclusiveLength);
			if(remainder.length() < len) {
				break;
			}
			result.add(remainder.substring(0, len));
			remainder = remainder.substring(len);
		}
		if(remainder.length() > 0) {
			result.add(remainder);
		}
		return result.toArray(new String[result.size()]);
	}

	@Override
	public CheckDigitCalculationResult merge(CheckDigitCalculationResult[] aResults) {
		Validate.notEmpty(aResults);
		List<String> cds = new ArrayList<String>(aResults.length);
		List<Integer> poses = new ArrayList<Integer>(aResults.length);
		StringBuilder orig = new StringBuilder();
		StringBuilder num = new StringBuilder();
		// Example: if the first result's number with check digit is "1234" and the second result
		// has its digit at position 2, start is 4 and the merged position is 6.
		for(int i=0; i<aResults.length; i++) {
			Validate.notNull(aResults[i]);
			// A null or failed result throws IllegalArgumentException.
			Validate.isTrue(aResults[i].isGoodResult());
			int count = aResults[i].getNumberOfCheckDigits();
			String[] cd = aResults[i].getCheckDigits();
			int [] pos = aResults[i].getCheckDigitPositions();
			int start = num.length();
			for(int j=0; j<count; j++) {
				cds.add(cd[j]);
				poses.add(Integer.valueOf(start + pos[j]));
			}
			
			orig.append(aResults[i].getNumberWithoutCheckDigit());
			num.append(aResults[i].getNumberWithCheckDigit());
			// Each joined segment must be exactly that position's inclusive length. More results
			// than positions makes get(i) throw IndexOutOfBoundsException.
			Validate.isTrue(num.length() - start == splitPositions.get(i).getLength(true));
		}
		return new CheckDigitCalculationResult(orig.toString(), 
			cds.toArray(new String[cds.size()]),
			num.toString(), 
			ArrayUtils.toPrimitive(poses.toArray(new Integer[poses.size()])));
	}
	
	/**
	 * Describes one segment: its length with check digits, where the check digits sit within it,
	 * and how many characters they take.
	 */
	public static class SplitPosition {
		private final int inclusiveLength, checkDigitPosition, checkDigitLength;
		public SplitPosition(final int anInclLen) {
			// Example: 8 means a check digit of length 1 at position 7, and an exclusive length of
			// 7.
			this(anInclLen, anInclLen - 1, 1);
		}
		
		public SplitPosition(final int anInclLen, final int aCdPos, final int aCdLen) {
			Validate.isTrue(anInclLen > 0);
			// The position may equal the length, which places the check digit just after the
			// segment's other characters.
			Validate.isTrue(aCdPos >= 0 && aCdPos <= anInclLen);
			Validate.isTrue(aCdLen >= 0);
			this.inclusiveLength = anInclLen;
			this.checkDigitPosition = aCdPos;
			this.checkDigitLength = aCdLen;
		}
		
		public int getInclusiveLength() {
			return inclusiveLength;
		}
		
		public int getExclusiveLength() {
			return inclusiveLength - checkDigitLength;
		}
		
		public int getCheckDigitPosition() {
			return checkDigitPosition;
		}
		
		public int getCheckDigitLength() {
			return checkDigitLength;
		}
		
		public int getLength(boolean anInclusive) {
			return anInclusive ? getInclusiveLength() : getExclusiveLength();
		}
	}
}
