package au.com.garravio.common.checkdigit.model;

import au.com.garravio.common.checkdigit.CheckDigitReturnCode;
import au.com.garravio.common.services.checkdigit.CheckDigitCalculationResult;
import au.com.garravio.common.services.checkdigit.CheckDigitValidationException;
import au.com.garravio.common.util.ranges.NumericStringRanges;

import java.util.Date;

import org.apache.commons.lang.Validate;

/**
 * A prefix validating check digit rule that additionally checks the character
 * at a fixed position and can strip a suffix of a given length before the
 * check digit is created or validated. On creation the check digit is placed
 * in front of the suffix.
 */
public class PrefixSuffixPositionValidatingCheckDigitRule extends
		PrefixValidatingCheckDigitRule {

	/**
	 * the key in the config file for the length of need to be removed Suffix
	 * numbers
	 */
	public static final String LENGHT_SUFFIX_KEY = "lenghtSuffix";

	/**
	 * The key in the config file for whether the Suffix numbers need to be
	 * removed before the check digit creation/validation.
	 */
	public static final String EXCLUDING_SUFFIX = "excludingSuffix";

	/** the length of need to be removed Suffix numbers */
	protected final int mLenghtSuffix;

	/**
	 * Whether the Suffix numbers need to be removed before the check digit
	 * creation/validation.
	 */
	protected final boolean mExcludingSuffix;

	/** The zero-based position of the character to check. */
	protected final int mPosition;

	/** The character expected at mPosition. */
	protected final char mPositionValue;

	/**
	 * @param aName
	 *            name of the rule.
	 * @param aRule
	 *            the rule to be wrapped around.
	 * @param aValidLengths
	 *            a valid lengths parser.
	 * @param aStartsWith
	 *            a continous range of number to be validated.
	 * @param anExcudingPrefix
	 *            whether the validated numbers are excludes or not when handing over to the aRule's
	 *            check digit creation/validation.
	 * @param anEffectiveDate
	 *            the date this rule take effect.
	 * @param aCheckDigitLength
	 *            the checkDigit's length
	 * @param aLenghtSuffix is the length you want to remove number at the last, or use it remove last number part.
	 * @param anExcludingSuffix whether the last numbers are excludes or not after removal Suffix .
	 * @param aPosition the number postion, you need to check number at postion.
	 * 			Notice: is begin with ZERO(0) ,not begin with One(1).
	 * @param aPositionValue A position matching pattern value.
	 * 			If the character at the position does not match,
	 * 			a validation exception is thrown.
	 */
	public PrefixSuffixPositionValidatingCheckDigitRule(String aName,
			CheckDigitRule aRule, NumberValidLengths aValidLengths,
			NumericStringRanges aStartsWith, boolean anExcudingPrefix,
			Date anEffectiveDate, int aCheckDigitLength, int aLenghtSuffix,
			boolean anExcludingSuffix, int aPosition, char aPositionValue) {
		super(aName, aRule, aValidLengths, aStartsWith, anExcudingPrefix,
				anEffectiveDate, aCheckDigitLength);

		Validate.notNull(aLenghtSuffix);
		mLenghtSuffix = aLenghtSuffix;
		mExcludingSuffix = anExcludingSuffix;
		mPosition = aPosition;
		mPositionValue = aPositionValue;

	}

	/**
	 * @param aName
	 *            name of the rule.
	 * @param aRule
	 *            the rule to be wrapped around.
	 * @param aValidLengths
	 *            a valid lengths parser.
	 * @param aStartsWith
	 *            a continous range of number to be validated.
	 * @param anExcudingPrefix
	 *            whether the validated numbers are excludes or not when handing
	 *            over to the aRule's check digit creation/validation.
	 * @param anEffectiveDate
	 *            the date this rule take effect.
	 * @param aValidationExceptionReturnCode
	 *            the return code to use when a validation exception is caught
	 *            by this rule.
	 * @param aCheckDigitLength
	 *            the checkDigit's length
	 * @param aLenghtSuffix is the length you want to remove number at the last, or use it remove last number part.
	 * @param anExcludingSuffix whether the last numbers are excludes or not after removal Suffix .
	 * @param aPosition the number postion, you need to check number at postion.
	 * 			Notice: is begin with ZERO(0) ,not begin with One(1).
	 * @param aPositionValue A position matching pattern value.
	 * 			If the character at the position does not match,
	 * 			a validation exception is thrown.
	 */
	public PrefixSuffixPositionValidatingCheckDigitRule(String aName,
			CheckDigitRule aRule, NumberValidLengths aValidLengths,
			NumericStringRanges aStartsWith, boolean anExcudingPrefix,
			Date anEffectiveDate,
			CheckDigitReturnCode aValidationExceptionReturnCode,
			int aCheckDigitLength,int aLenghtSuffix,
			boolean anExcludingSuffix, int aPosition, char aPositionValue) {
		this(aName, aRule, aValidLengths, aStartsWith, anExcudingPrefix,
				anEffectiveDate, aCheckDigitLength, aLenghtSuffix,
				anExcludingSuffix, aPosition, aPositionValue);
		// Assigned after delegating, so a supplied code replaces the default held by the parent's
		// field.
		mValidationExceptionReturnCode = aValidationExceptionReturnCode;

	}

	/**
	 * {@inheritDoc} <br/>
	 * Validate the postion of aSanitisedNumber and removal last numbers.
	 * 
	 */
	@Override
	protected String transform(String aSanitisedNumber)
			throws CheckDigitValidationException {

		// The position counts from the start of the full sanitised number, prefix included and
		// before any stripping. The number must be longer than mPosition. A mismatch fails with
		// the configured return code.
		if (aSanitisedNumber.charAt(mPosition) != mPositionValue) {
			throw new CheckDigitValidationException(
					mValidationExceptionReturnCode);
		}

		String numberWithoutPrefix = super.transform(aSanitisedNumber);

		// The suffix is cut after the prefix has been handled. Example: "4512345678" with prefix
		// "45" excluded and suffix length 2 gives "123456". What remains after the prefix must
		// hold at least mLenghtSuffix characters.
		if (mExcludingSuffix) {
			return numberWithoutPrefix.substring(0, numberWithoutPrefix
					.length()
					- mLenghtSuffix);
		}

		return numberWithoutPrefix;
	}

	/**
	 * {@inheritDoc} <br/>
	 * Inserts the created check digit in front of the suffix.
	 * 
	 */
	@Override
	protected CheckDigitCalculationResult afterCreation(
			String aSanitisedNumberWithoutCheckDigit,
			CheckDigitCalculationResult aDelegateResult)
			throws CheckDigitValidationException {
		
		// This replaces the parent's prefix reassembly and works on the sanitised number with its
		// prefix still in place. The check digit goes in front of the last mLenghtSuffix
		// characters whether or not the suffix was excluded. Example: "12345678", suffix length 2
		// and check digit "9" give "123456978" with position 6. With suffix length 0 the digit is
		// appended, and its position equals the number's length.
		String firstPart = aSanitisedNumberWithoutCheckDigit.substring(0,
				aSanitisedNumberWithoutCheckDigit.length() - mLenghtSuffix);
		String lastPart = aSanitisedNumberWithoutCheckDigit.substring(
				aSanitisedNumberWithoutCheckDigit.length() - mLenghtSuffix);

		String result = firstPart + aDelegateResult.getCheckDigit()
				+ lastPart;

		return new CheckDigitCalculationResult(
				aSanitisedNumberWithoutCheckDigit,
				aDelegateResult.getCheckDigit(), result, firstPart.length());

	}

	/**
	 * Builder for building the rule.
	 */
	public static class Builder extends PrefixValidatingCheckDigitRule.Builder {

		protected int mlenghtSuffix;
		protected int mPosition;
		protected char mPositionValue;
		/**
		 * Defaults are: suffix excluded, suffix length 0 (nothing stripped) and position 0.
		 * positionValue must be set, since the char default matches no digit character.
		 */
		protected boolean mExcludingSuffix = true;

		/**
		 * @return a built instance.
		 */
		@Override
		public PrefixSuffixPositionValidatingCheckDigitRule build() {
			return new PrefixSuffixPositionValidatingCheckDigitRule(mName,
					mCheckDigitRule, mValidLengths, mStartsWith,
					mExcludingPrefix, mEffectiveDate,
					mValidationExceptionReturnCode, mCheckDigitLength,
					mlenghtSuffix, mExcludingSuffix, mPosition, mPositionValue);
		}

		public PrefixSuffixPositionValidatingCheckDigitRule.Builder lenghtSuffix(
				int alenghtSuffix) {

			mlenghtSuffix = alenghtSuffix;
			return this;
		}

		public PrefixSuffixPositionValidatingCheckDigitRule.Builder excludesSuffix(
				boolean anExcludingSuffix) {

			mExcludingSuffix = anExcludingSuffix;
			return this;
		}

		public PrefixSuffixPositionValidatingCheckDigitRule.Builder position(
				int aPosition) {

			mPosition = aPosition;
			return this;
		}

		public PrefixSuffixPositionValidatingCheckDigitRule.Builder positionValue(
				char aPositionValue) {
			mPositionValue = aPositionValue;
			return this;
		}
	}
}
