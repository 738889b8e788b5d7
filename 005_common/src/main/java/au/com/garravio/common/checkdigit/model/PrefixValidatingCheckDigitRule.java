package au.com.garravio.common.checkdigit.model;

import au.com.garravio.common.checkdigit.CheckDigitReturnCode;
import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.services.checkdigit.CheckDigitCalculationResult;
import au.com.garravio.common.services.checkdigit.CheckDigitValidationException;
import au.com.garravio.common.util.ranges.NumericStringRange;
import au.com.garravio.common.util.ranges.NumericStringRanges;

import java.util.Date;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

/**
 * An extension to the auto-check digit rule that validates and checks for a
 * continous range of digits at the beginning of a (de)sanitised number. If
 * validated, the digits can be parsed over to an underlying check/gen rule
 * using the actual digit portion, or done over with the prefix inclusive.
 *
 */
public class PrefixValidatingCheckDigitRule extends DelegatingCheckDigitRule {
    private static final Trace trace = Trace.getTrace(PrefixValidatingCheckDigitRule.class);

    /** the key in the config file for the prefix rule/range */
    public static final String STARTS_WITH_KEY = "startsWith";

    /**
     * The key in the config file for weather the prefix needs to be stripped
     * before calling.
     */
    public static final String EXCLUDING_PREFIX = "excludingPrefix";

    /** The prefix ranges the number must start with. */
    protected final NumericStringRanges mStartsWith;
    /**
     * Whether the validated numbers are excludes or not when handing over to
     * the aRule's check digit creation/validation
     */
    protected final boolean mExcludingPrefix;
    /** A prefix, suffix or position matching pattern return code. */
    protected CheckDigitReturnCode mValidationExceptionReturnCode = CheckDigitReturnCode.ROUTINE_SPECIAL_FAILED;

    /**
     * @param aName             name of the rule.
     * @param aRule             the rule to be wrapped around.
     * @param aValidLengths     a valid lengths parser.
     * @param aStartsWith       a continous range of number to be validated.
     * @param anExcudingPrefix  whether the validated numbers are excludes or not when handing over to the aRule's
     *                          check digit creation/validation.
     * @param anEffectiveDate   the date this rule take effect.
     * @param aCheckDigitLength the checkDigit's length.
     */
    public PrefixValidatingCheckDigitRule(String aName, CheckDigitRule aRule,
                                          NumberValidLengths aValidLengths, NumericStringRanges aStartsWith,
                                          boolean anExcudingPrefix, Date anEffectiveDate, int aCheckDigitLength) {
        super(aName, aRule, aValidLengths, anEffectiveDate, aCheckDigitLength);
        // A null range set is rejected. Every number must then match at least one range, or
        // transform fails.
        Validate.notNull(aStartsWith);
        mStartsWith = aStartsWith;
        mExcludingPrefix = anExcudingPrefix;
    }

    /**
     * @param aName                          name of the rule.
     * @param aRule                          the rule to be wrapped around.
     * @param aValidLengths                  a valid lengths parser.
     * @param aStartsWith                    a continous range of number to be validated.
     * @param anExcudingPrefix               whether the validated numbers are excludes or not when handing over to the aRule's
     *                                       check digit creation/validation.
     * @param anEffectiveDate                the date this rule take effect.
     * @param aValidationExceptionReturnCode the return code to use when a validation exception is caught by this rule.
     * @param aCheckDigitLength              the checkDigit's length
     */
    public PrefixValidatingCheckDigitRule(String aName, CheckDigitRule aRule,
                                          NumberValidLengths aValidLengths, NumericStringRanges aStartsWith,
                                          boolean anExcudingPrefix, Date anEffectiveDate,
                                          CheckDigitReturnCode aValidationExceptionReturnCode, int aCheckDigitLength) {
        this(aName, aRule, aValidLengths, aStartsWith, anExcudingPrefix, anEffectiveDate, aCheckDigitLength);
        // Assigned after this(...), so the given code replaces the ROUTINE_SPECIAL_FAILED default.
        mValidationExceptionReturnCode = aValidationExceptionReturnCode;
    }

    /**
     * @param aName             name of the rule.
     * @param aRule             the rule to be wrapped around.
     * @param aProps            the additional properties used by this rule.
     * @param anEffectiveDate   the date this rule take effect.
     * @param aCheckDigitLength the checkDigit's length.
     */
    public PrefixValidatingCheckDigitRule(String aName, CheckDigitRule aRule,
                                          Properties aProps, Date anEffectiveDate, int aCheckDigitLength) {
        // super receives aProps before the two keys below are read.
        super(aName, aRule, aProps, anEffectiveDate, aCheckDigitLength);
        String value = aProps.getProperty(STARTS_WITH_KEY);
        // Both keys are removed from the caller's Properties, so the object passed in is changed
        // by construction.
        aProps.remove(STARTS_WITH_KEY);
        // startsWith is required. A missing or empty value throws IllegalArgumentException.
        Validate.notEmpty(value);
        mStartsWith = NumericStringRanges.parseNumericStringRanges(value);
        value = aProps.getProperty(EXCLUDING_PREFIX);
        aProps.remove(EXCLUDING_PREFIX);
        // A missing or blank excludingPrefix defaults to true, the same as the Builder. Any value
        // other than "true", in any letter case, parses as false.
        if (StringUtils.isBlank(value)) {
            mExcludingPrefix = true;
        } else {
            mExcludingPrefix = Boolean.parseBoolean(value);
        }
    }

    /**
     * {@inheritDoc}<br/>
     * Validate the aSanitisedNumber.
     */
    @Override
    protected String beforeCreation(String aSanitisedNumberWithoutCheckDigit) throws CheckDigitValidationException {
        // Creation and validation apply the same range check and stripping through transform,
        // which subclasses override.
        return transform(aSanitisedNumberWithoutCheckDigit);
    }

    /**
     * {@inheritDoc}<br/>
     * Builds the number with check digit based on the current prefix rule
     * settings.
     */
    @Override
    protected CheckDigitCalculationResult afterCreation(
            String aSanitisedNumberWithoutCheckDigit,
            CheckDigitCalculationResult aDelegateResult) throws CheckDigitValidationException {
        // When the prefix was not stripped, the delegate already saw the whole number, so its
        // result is returned unchanged.
        if (!mExcludingPrefix) {
            return aDelegateResult;
        }
        // The prefix length is the difference between this input and what the delegate saw.
        // Example: for "4512345" with prefix "45" excluded, the delegate sees "12345" and returns
        // "123456" with its check digit at 5, giving "45123456" with position 7.
        int prefixLength = aSanitisedNumberWithoutCheckDigit.length()
                - aDelegateResult.getNumberWithoutCheckDigit().length();
        return new CheckDigitCalculationResult(
                aSanitisedNumberWithoutCheckDigit,
                aDelegateResult.getCheckDigit(),
                aSanitisedNumberWithoutCheckDigit.substring(0, prefixLength)
                        + aDelegateResult.getNumberWithCheckDigit(),
                aDelegateResult.getCheckDigitPosition() + prefixLength);
    }

    /**
     * {@inheritDoc}<br/>
     * Validate the aSanitisedNumberForValidation.
     */
    @Override
    protected String beforeValidation(String aSanitisedNumberForValidation) throws CheckDigitValidationException {
        return transform(aSanitisedNumberForValidation);
    }

    /**
     * Transform and validate the aSanitisedNumber.
     *
     * @param aSanitisedNumber the number to be transformed.
     * @return the transformed number.
     * @throws CheckDigitValidationException if the transformation fails.
     */
    protected String transform(String aSanitisedNumber)
            throws CheckDigitValidationException {
        // Ranges are tried in mStartsWith's iteration order, and the first whose prefix matches
        // wins. When stripping, range.getLength() leading characters are dropped.
        for (NumericStringRange range : mStartsWith) {
            if (range.containsPrefixOf(aSanitisedNumber)) {
                return mExcludingPrefix ? aSanitisedNumber.substring(range
                        .getLength()) : aSanitisedNumber;
            }
        }
        // If no range matches, both creation and validation fail with the configured return code.
        throw new CheckDigitValidationException(mValidationExceptionReturnCode);
    }

    /**
     * Builder for building the rule.
     */
    public static class Builder {
        protected String mName;
        protected CheckDigitRule mCheckDigitRule;
        protected NumberValidLengths mValidLengths;
        protected NumericStringRanges mStartsWith;
        /**
         * Defaults to true, matching the Properties constructor.
         */
        protected boolean mExcludingPrefix = true;
        protected Date mEffectiveDate;
        protected CheckDigitReturnCode mValidationExceptionReturnCode = CheckDigitReturnCode.ROUTINE_SPECIAL_FAILED;
        /**
         * Stays 0 unless checkDigitLength is called.
         */
        protected int mCheckDigitLength;

        /**
         * @param aName name of the rule.
         * @return this.
         */
        public Builder name(String aName) {
            this.mName = aName;
            return this;
        }

        public Builder checkDigitLength(int aCheckDigitLength) {
            this.mCheckDigitLength = aCheckDigitLength;
            return this;
        }

        /**
         * @param aRule the rule to be wrapped around.
         * @return this.
         */
        public Builder rule(CheckDigitRule aRule) {
            this.mCheckDigitRule = aRule;
            return this;
        }

        /**
         * @param aValidLengths a valid lengths parser.
         * @return this.
         */
        public Builder validLengths(int aValidLengths) {
            this.mValidLengths = new NumberValidLengths(aValidLengths);
            return this;
        }

        /**
         * @param aValidLengths a valid lengths parser.
         * @return this.
         */
        public Builder validLengths(String aValidLengths) {
            this.mValidLengths = new NumberValidLengths(aValidLengths);
            return this;
        }

        /**
         * A continous range of number to be validated.
         *
         * @param aText the text interpreted as the text.
         * @return this.
         */
        public Builder startsWith(String aText) {
            this.mStartsWith = NumericStringRanges.parseNumericStringRanges(aText);
            return this;
        }

        /**
         * @param anExcludingPrefix whether the validated numbers are excludes or not when handing over to the aRule's check
         *                          digit creation/validation.
         * @return this.
         */
        public Builder excludesPrefix(boolean anExcludingPrefix) {
            this.mExcludingPrefix = anExcludingPrefix;
            return this;
        }

        /**
         * @param aDate the date this rule take effect.
         * @return this.
         */
        public Builder effectiveSince(Date aDate) {
            this.mEffectiveDate = aDate;
            return this;
        }

        /**
         * @param aValidationExceptionReturnCode the return code to use when a validation exception is caught by this
         *                                       rule.
         * @return this.
         */
        public Builder withValidationExceptionReturnCode(
                CheckDigitReturnCode aValidationExceptionReturnCode) {
            this.mValidationExceptionReturnCode = aValidationExceptionReturnCode;
            return this;
        }

        /**
         * @return a built instance.
         */
        public PrefixValidatingCheckDigitRule build() {
            // If startsWith was never called, mStartsWith is null, which the constructor rejects.
            return new PrefixValidatingCheckDigitRule(mName, mCheckDigitRule,
                    mValidLengths, mStartsWith, mExcludingPrefix, mEffectiveDate,
                    mValidationExceptionReturnCode, mCheckDigitLength);
        }
    }
}
