/*
 * Builds one of each composite rule over the factory's named rules (chained, split, switched by
 * length or by prefix, delegating, prefix-checking, and prefix, suffix and position checking) and
 * checks what each creates, that it validates its own output, and the return code it rejects with.
 * The rules are instance fields built once per test instance and passed to the tests by the data
 * providers. Two further tests check that a custom rule finds custom rules by name and that the
 * split strategy merges two parts.
 */
package au.com.garravio.common.checkdigit.model;

import au.com.garravio.common.checkdigit.CheckDigitReturnCode;
import au.com.garravio.common.checkdigit.model.PositionBasedSplitStrategy.SplitPosition;
import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.services.checkdigit.CheckDigitCalculationResult;
import au.com.garravio.common.services.checkdigit.CheckDigitCalculatorFactory;
import au.com.garravio.common.services.checkdigit.CheckDigitValidationException;

import org.testng.Assert;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

/**
 * Composite rules built by callers over the factory's rules: W01M010F2 (Luhn), W10M011F1 (mod 11,
 * weights 1..20 from the left) and the custom NOCD (no check digit, lengths 6..10).
 */
public class CompositeCheckDigitRulesTests {

    private static final Trace sTrace = Trace.getTrace(CompositeCheckDigitRulesTests.class);

    /**
     * The factory is the one the calculator factory hands out, so the composites use the same
     * catalogue as callers.
     */
    private final CheckDigitRuleFactory mFactory = new CheckDigitCalculatorFactory().getCheckDigitRuleFactory();

    private final CheckDigitRule mLuhn = mFactory.getRule("W01M010F2");

    private final CheckDigitRule mMod11 = mFactory.getRule("W10M011F1");

    /**
     * NOCD is tried first, then Luhn, and the whole chain has one check digit.
     */
    private final CheckDigitRule mChain = new ChainedCheckDigitRule.Builder(mFactory).name("CHAIN").checkDigitLength(1)
        .appendRule("NOCD").appendRule("W01M010F2").build();

    private final PositionBasedSplitStrategy mSplitStrategy = new PositionBasedSplitStrategy(new SplitPosition(4), new SplitPosition(6));

    /**
     * Two check digits, one for each part: the first from Luhn, the second from mod 11.
     */
    private final CheckDigitRule mSplit = new SplitCheckDigitRule.Builder(mFactory).name("SPLIT").checkDigitLength(2)
        .splitOn(mSplitStrategy).appendRule("W01M010F2").appendRule("W10M011F1").build();

    /**
     * Only lengths 2 to 5 map to Luhn, and there is no default rule, so any other length fails
     * with LENGTH_NOT_VALID; "1234567" (length 7) is rejected that way below.
     */
    private final CheckDigitRule mByLength = new SwitchingCheckDigitRule.Builder().name("BYLENGTH").checkDigitLength(1)
        .switchOn(new LengthBasedSwitchingStrategy.Builder(mFactory).mapLengthsToRule("2..5", "W01M010F2")
                  .withValidationExceptionReturnCode(CheckDigitReturnCode.LENGTH_NOT_VALID).build()).build();

    /**
     * Numbers starting with 9 use Luhn; all others fall to the mod 11 default, so "12345" gets 1
     * (weights 1 to 5 give 55, 55 mod 11 = 0, 11 cut to 1).
     */
    private final CheckDigitRule mByPrefix = new SwitchingCheckDigitRule.Builder().name("BYPREFIX").checkDigitLength(1)
        .switchOn(new PrefixBasedSwitchingStrategy.Builder(mFactory).mapPrefixToRule("9", "W01M010F2").defaultRule(mMod11).build())
        .build();

    /**
     * Delegates straight to Luhn with no length list: "100" gives 1008 (1 doubled is 2, and 10 - 2
     * = 8).
     */
    private final CheckDigitRule mDelegating = new DelegatingCheckDigitRule("DELEGATING", mLuhn, (NumberValidLengths) null, null, 1);

    /**
     * The number must start within 45 to 46; "471008" is outside that and fails with
     * FIXED_DIGITS_NOT_VALID.
     */
    private final CheckDigitRule mPrefix = new PrefixValidatingCheckDigitRule.Builder().name("PREFIX").rule(mLuhn)
        .startsWith("45..46").withValidationExceptionReturnCode(CheckDigitReturnCode.FIXED_DIGITS_NOT_VALID).checkDigitLength(1).build();

    /**
     * Builder names are used as they stand; the suffix is 2 digits long and position 2 must hold
     * '1'.
     */
    private final CheckDigitRule mPrefixSuffix = new PrefixSuffixPositionValidatingCheckDigitRule.Builder().lenghtSuffix(2).position(2)
        .positionValue('1').name("PREFIXSUFFIX").rule(mLuhn).startsWith("45")
        .withValidationExceptionReturnCode(CheckDigitReturnCode.FIXED_DIGITS_NOT_VALID).checkDigitLength(1).build();

    @DataProvider
    public Object[][] creations() {
        return new Object[][] {
            // NOCD refuses length 3, so the chain falls through to Luhn
            { mChain, "123", "1230" },
            // "123" by Luhn, then "12345" by mod 11
            { mSplit, "12312345", "1230123451" },
            { mByLength, "123", "1230" },
            // no prefix 9: the default mod 11 rule
            { mByPrefix, "12345", "123451" },
            { mDelegating, "100", "1008" },
            // prefix 45 stripped, Luhn on "100"
            { mPrefix, "45100", "451008" },
            // position 2 is '1', prefix 45 and suffix 99 stripped, Luhn on "100", check digit before the suffix
            { mPrefixSuffix, "4510099", "45100899" },
        };
    }

    @Test(dataProvider = "creations")
    public void compositeRulesCreateAndValidate(CheckDigitRule aRule, String aNumber, String anExpected) throws Exception {
        // validate throws on a bad number, so creating and then validating checks that the two
        // agree.
        Assert.assertEquals(aRule.create(aNumber).getNumberWithCheckDigit(), anExpected);
        aRule.validate(anExpected);
    }

    @DataProvider
    public Object[][] failures() {
        return new Object[][] {
            // neither NOCD (length) nor Luhn (check digit) accepts it
            { mChain, "1231", CheckDigitReturnCode.ROUTINE_SPECIAL_FAILED },
            // the second part fails mod 11
            { mSplit, "1230123452", CheckDigitReturnCode.DID_NOT_CHECK_DIGIT },
            // no length mapped and no default
            { mByLength, "1234567", CheckDigitReturnCode.LENGTH_NOT_VALID },
            { mPrefix, "471008", CheckDigitReturnCode.FIXED_DIGITS_NOT_VALID },
            // prefix fine, position 2 is '2'
            { mPrefixSuffix, "45200899", CheckDigitReturnCode.FIXED_DIGITS_NOT_VALID },
        };
    }

    @Test(dataProvider = "failures")
    public void compositeRulesRejectWithTheirReturnCodes(final CheckDigitRule aRule, final String aNumber, CheckDigitReturnCode anExpected) {
        // expectThrows returns the exception, whose return code must match the row.
        Assert.assertEquals(Assert.expectThrows(CheckDigitValidationException.class, () -> aRule.validate(aNumber)).getReturnCode(), anExpected);
    }

    @Test
    public void customRulesLookUpCustomRulesByName() {
        // NOCD is a custom rule, unknown to the mix-and-match factory
        Assert.assertNotNull(((AbstractCheckDigitRule) mFactory.getRule("NOCD")).getRule("NOCD"));
    }

    @Test
    public void positionSplitMergesTwoParts() {
        // The merged result holds the joined input, both check digits and their places: in
        // "1230123451" the 0 is at index 3 and the 1 at index 9.
        CheckDigitCalculationResult merged = mSplitStrategy.merge(
            new CheckDigitCalculationResult[] { mLuhn.create("123"), mMod11.create("12345") });
        Assert.assertEquals(merged, new CheckDigitCalculationResult("12312345", new String[] { "0", "1" }, "1230123451", new int[] { 3, 9 }));
    }
}
