/*
 * Holds the settings for a parameterized weighted check digit rule: the weights, a start-left
 * flag, the option for processing the weighted result, the divisor, an optional remainder
 * subtraction and the check digit length. The public constructor checks every argument before it
 * stores anything, so an instance built that way always holds valid values. The class has no
 * setters. The weights are copied when the object is built and again on every read, so no caller
 * can share the stored array.
 */
package au.com.garravio.common.services.checkdigit;

import au.com.garravio.common.logging.Trace;

import java.io.Serializable;

/**
 * Defines a set of parameters required by parameterized check digit rule.
 * 
 * Note: if subtract from value is less than divided by value an IllegalArgumentException is
 * thrown.
 */
public class CheckDigitRuleParameters implements Serializable {
	private static final long serialVersionUID = 1L;

	/** trace for the class. */
	private static final Trace  sTrace = Trace.getTrace(CheckDigitRuleParameters.class);
	
	/**
	 * Private copy of the caller's weights, at least one element long once the public constructor
	 * has run.
	 */
	private int[] mWeights;
	
	private boolean mStartLeft;

	/**
	 * Choices for processing the weighted calculation result, each tagged with the one-letter code
	 * that getCode returns.
	 */
	public enum WeightCalculationResultProcessOption {
		NO_OP("N"),
		ADD_TWO_RIGHTMOST_DIGITS("Y"),
		REPEATEDLY_ADD_TWO_RIGHTMOST_DIGITS_UNTIL_SINGLE_DIGIT("R"),
		RIGHTMOST_DIGIT("T");
		
		private String mCode;
		WeightCalculationResultProcessOption(String aCode) {
			mCode = aCode;
		}
		
		public String getCode() {
			return mCode;
		}
	};
	
	/**
	 * Required; the public constructor rejects null.
	 */
	private WeightCalculationResultProcessOption mWeightCalculationResultProcessOption;
	
	/** Value to divide weight sum calculation result; must be greater than zero. */
	private int mDividedBy;
	
	/**
	 * Optional; the public constructor accepts null here, as the MOD10V05 test rule does.
	 */
	private RemainderSubtractionOption mRemainderSubtractionOption;
	
	 /**
	  * Pairs a value to subtract from with a keep-zero flag; only the public constructor enforces
	  * that the value is at least 1.
	  */
	 public static class RemainderSubtractionOption implements Serializable {
		private static final long serialVersionUID = 1L;
		
		private int mValueToSubtractFrom = 0;
		private boolean mZeroKept = false;

		/**
		 * Skips validation and leaves the defaults 0 and false; only subclasses and code in the
		 * same package can call it.
		 */
		protected RemainderSubtractionOption() {
		}
		public RemainderSubtractionOption(int aSubtractFromValue,
				  						  boolean aKeepZero) {
			this();
			if (aSubtractFromValue < 1) {
				throw new IllegalArgumentException("The value to subtract from must be greater than zero.");
			}
			mValueToSubtractFrom = aSubtractFromValue;
			mZeroKept = aKeepZero;
		}
		public int getValueToSubtractFrom() {
			return mValueToSubtractFrom;
		}
		public boolean isZeroKept() {
			return mZeroKept;
		}				  
		
	}

	/** Number of digits in check digit. */
	private int mCheckDigitLength;
	
	/**
	 * Leaves every field null, zero or false with no checks, so an object built this way does not
	 * meet the rules the public constructor enforces.
	 */
	protected CheckDigitRuleParameters() {
	}
	
	/**
	 * Checks run in order (weights, result option, divisor, subtraction, length) and the first
	 * failure throws IllegalArgumentException; for example, subtract-from 10 with divided-by 10
	 * passes, but 9 with 10 throws.
	 */
	public CheckDigitRuleParameters(int[] aWeights,
									boolean aStartLeft,
			   						WeightCalculationResultProcessOption aResultProcessOption,
		    						int aDividedBy,
			  						RemainderSubtractionOption aSubtractionOption,
			  						int aCheckDigitLength) {
		this();
		if ((aWeights == null) ||
		    (aWeights.length < 1)) {
			throw new IllegalArgumentException("Weights are not provided.");
		}
		if (aResultProcessOption == null) {
			throw new IllegalArgumentException("Weight calculation result process instruction is not provided.");
		}
		
		if (aDividedBy < 1) {
			throw new IllegalArgumentException("The Divided-by value must be greater than zero.");
		}
		// The null test comes first, so a missing subtraction option skips the comparison with the
		// divisor.
		if ((aSubtractionOption != null) && (aSubtractionOption.getValueToSubtractFrom() < aDividedBy)) {
			throw new IllegalArgumentException("The value to subtract from must not be less than the value of divided by.");
		}
		if (aCheckDigitLength < 1) {
			throw new IllegalArgumentException("The check digit length must be greater than zero.");
		}
	 
		// Copying means a later change to the caller's array cannot change this rule's weights.
		mWeights = copy(aWeights);
		mStartLeft = aStartLeft;
		mWeightCalculationResultProcessOption = aResultProcessOption;
		
		mDividedBy = aDividedBy;
		mRemainderSubtractionOption = aSubtractionOption;
		mCheckDigitLength = aCheckDigitLength;
	}
	
	/**
	 * Copies element by element into a new array of the same length; the source must not be null.
	 */
	private int[] copy(int[] source) {
		int[] result = new int[source.length];
		for (int i = 0; i < source.length; i ++) {
			result[i] = source[i];
		}
		return result;
	}
	
	/**
	 * Returns a new copy on each call, so changes a caller makes do not reach the stored weights.
	 */
	public int[] getWeights() {
		return copy(mWeights);
	}
	
	public boolean isStartLeft() {
		return mStartLeft;
	}
	
	public WeightCalculationResultProcessOption getWeightCalculationResultProcessOption() {
		return mWeightCalculationResultProcessOption;
	}
	
	public int getDividedBy() {
		return mDividedBy;
	}
	
	public RemainderSubtractionOption getRemainderSubtractionOption() {
		return mRemainderSubtractionOption;
	}
	
	public int getCheckDigitLength() {
		return mCheckDigitLength;
	}
	
}
