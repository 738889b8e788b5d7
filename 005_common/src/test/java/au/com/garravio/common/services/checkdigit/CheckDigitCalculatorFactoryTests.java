/*
 * Drives the check digit calculator and rule catalogue as a caller gets them from
 * CheckDigitCalculatorFactory. It covers rules by name with their effective dates, details of
 * rules by name, ad-hoc parameters, the failure return codes, rule caching, and the catalogue's
 * lists of weights, moduli, flags and translation schemes. The calculator comes from the factory
 * field, and the failure table is a list of calls handed to returnCodeOf, which reads the return
 * code from whichever of the two exception types is thrown.
 */
package au.com.garravio.common.services.checkdigit;

import au.com.garravio.common.checkdigit.CheckDigitReturnCode;
import au.com.garravio.common.checkdigit.CheckDigitRuleParameters;
import au.com.garravio.common.checkdigit.CheckDigitRuleWeights;
import au.com.garravio.common.checkdigit.MixAndMatchParameterValue;
import au.com.garravio.common.checkdigit.PerDigitWeightedProductProcessOption;
import au.com.garravio.common.checkdigit.RemainderSubtractionOption;
import au.com.garravio.common.checkdigit.assembler.impl.MixAndMatchRuleCatalogAssemblerImpl;
import au.com.garravio.common.checkdigit.model.CheckDigitRuleFactory;
import au.com.garravio.common.checkdigit.model.mixmatch.MixAndMatchFlag;
import au.com.garravio.common.checkdigit.services.CheckDigitMixAndMatchRuleCatalog;
import au.com.garravio.common.checkdigit.util.DateUtil;
import au.com.garravio.common.logging.Trace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateUtils;
import org.testng.Assert;
import org.testng.Assert.ThrowingRunnable;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

/**
 * The calculator and catalogue as a caller gets them from {@link CheckDigitCalculatorFactory}, over
 * the rule catalogue shipped in the RepositoryConfig bundle and the .data files.
 */
public class CheckDigitCalculatorFactoryTests {

    private static final Trace sTrace = Trace.getTrace(CheckDigitCalculatorFactoryTests.class);

    private final CheckDigitCalculatorFactory mFactory = new CheckDigitCalculatorFactory();

    private final CheckDigitCalculator mCalculator = mFactory.getCheckDigitCalculator();

    /**
     * Parses the yyyy-MM-dd dates used for effective dates.
     */
    private static Date date(String aText) {
        return DateUtil.getDate("yyyy-MM-dd", aText);
    }

    /** Ad-hoc parameters processed from the left; a null weight marks the end of the valid lengths. */
    private static CheckDigitRuleParameters params(int aCdLen, PerDigitWeightedProductProcessOption anOption,
                                                   int aDivideBy, Integer aSubtractFrom, Integer... aWeights) {
        // With no subtract-from value the remainder subtraction option is null.
        return new CheckDigitRuleParameters(aCdLen, true, anOption, new CheckDigitRuleWeights(Arrays.asList(aWeights)), aDivideBy)
            .withRemainderSubtractionOption(aSubtractFrom == null ? null : new RemainderSubtractionOption(false, aSubtractFrom));
    }

    /**
     * Any other throwable fails the test, and so does a call that returns normally, so each
     * failure row must throw one of the two exception types.
     */
    private static CheckDigitReturnCode returnCodeOf(ThrowingRunnable aCall) {
        try {
            aCall.run();
        } catch (CheckDigitValidationException e) {
            return e.getReturnCode();
        } catch (CheckDigitValidationParametersException e) {
            return e.getReturnCode();
        } catch (Throwable t) {
            throw new AssertionError("Unexpected " + t, t);
        }
        throw new AssertionError("No exception");
    }

    @Test
    public void listsTheShippedCustomRules() {
        // Only the custom rule NOCD is listed; rule names such as W10M011F1 do not appear.
        Assert.assertEquals(new ArrayList<String>(mCalculator.getCheckDigitRuleNames()), Arrays.asList("NOCD"));
    }

    @DataProvider
    public Object[][] rules() {
        return new Object[][] {
            // custom rule without check digit, effective 2010-07-01
            { "NOCD", "1234567", "1234567", "2010-07-01" },
            // weights 1..20 from the left, 55 mod 11 = 0, 11 - 0 = 11 cut to 1; modulus 011 dated 2012-07-01
            { "W10M011F1", "12345", "123451", "2012-07-01" },
            // deprecated name for W10M011F1A, whose scheme A translates 11 to 0
            { "MOD11V01", "12345", "123450", "2012-07-01" },
            // Luhn, no effective date
            { "W01M010F2", "100", "1008", null },
        };
    }

    @Test(dataProvider = "rules")
    public void generatesAndValidatesByNameFromTheEffectiveDate(final String aRule, String aNumber, final String anExpected,
                                                                 String anEffectiveDate) throws Exception {
        Assert.assertEquals(mCalculator.generateCheckDigit(aRule, aNumber).getNumberWithCheckDigit(), anExpected);
        // A null date validates without a date check; otherwise validating on the effective date
        // passes and a day before it gives UNKNOWN_CHECK_DIGIT_RULE, as if the rule did not exist.
        final Date effective = anEffectiveDate == null ? null : date(anEffectiveDate);
        mCalculator.validateCheckDigit(aRule, anExpected, effective);
        if (effective != null) {
            Assert.assertEquals(returnCodeOf(() -> mCalculator.validateCheckDigit(aRule, anExpected, DateUtils.addDays(effective, -1))),
                                CheckDigitReturnCode.UNKNOWN_CHECK_DIGIT_RULE);
        }
    }

    @Test
    public void describesRulesByName() throws Exception {
        Assert.assertTrue(mCalculator.isCheckDigitRuleNameDeprecated("MOD11V01"));
        Assert.assertFalse(mCalculator.isCheckDigitRuleNameDeprecated("W10M011F1"));
        Assert.assertEquals(mCalculator.getRecommendedCheckDigitRuleName("MOD11V01"), "W10M011F1A");
        Assert.assertEquals(mCalculator.getCheckDigitRuleEffectiveDate("W10M011F1"), date("2012-07-01"));
        Assert.assertEquals(mCalculator.getCheckDigitRuleEffectiveDate("NOCD"), date("2010-07-01"));
        // NOCD has no check digit, while mod 11 adds one.
        Assert.assertEquals(mCalculator.getCheckDigitLength("NOCD"), 0);
        Assert.assertEquals(mCalculator.getCheckDigitLength("W10M011F1"), 1);
        // NOCD accepts lengths 6 and 10; with 11 in the list, the exception reports 11 as the
        // length it does not accept.
        mCalculator.validateAcceptableLengths("NOCD", new int[] { 6, 10 });
        Assert.assertEquals(Assert.expectThrows(UnacceptableLengthException.class,
            () -> mCalculator.validateAcceptableLengths("NOCD", new int[] { 6, 11 })).getUnacceptableLength(), 11);
    }

    @Test
    public void generatesAndValidatesWithAdHocParameters() throws Exception {
        // Weights 7..1 from the left; the trailing null weight caps lengths at 8. 84 mod 11 = 7, 11 - 7 = 4.
        final CheckDigitRuleParameters params = params(1, PerDigitWeightedProductProcessOption.KEEP_RESULT, 11, 11,
                                                       7, 6, 5, 4, 3, 2, 1, null);
        mCalculator.validateParameters(params);
        // 1234567 times 7654321 gives 7+12+15+16+15+12+7 = 84, which yields check digit 4.
        Assert.assertEquals(mCalculator.generateCheckDigit(params, "1234567").getNumberWithCheckDigit(), "12345674");
        mCalculator.validateCheckDigit(params, "12345674");
        // Lengths 2 and 8 are accepted; 9 is past the 8 allowed by the trailing null weight.
        mCalculator.validateAcceptableLengths(params, new int[] { 2, 8 });
        Assert.expectThrows(UnacceptableLengthException.class, () -> mCalculator.validateAcceptableLengths(params, new int[] { 9 }));
    }

    @DataProvider
    public Object[][] failures() {
        PerDigitWeightedProductProcessOption keep = PerDigitWeightedProductProcessOption.KEEP_RESULT;
        // Each row wraps one failing call with the return code it must give; generation and
        // validation by name, validation with parameters, and validateParameters are all covered.
        return new Object[][] {
            { (ThrowingRunnable) () -> mCalculator.validateCheckDigit("W99M011F1", "123451", null), CheckDigitReturnCode.UNKNOWN_CHECK_DIGIT_RULE },
            { (ThrowingRunnable) () -> mCalculator.validateCheckDigit("W10M011F1", "123452", null), CheckDigitReturnCode.DID_NOT_CHECK_DIGIT },
            { (ThrowingRunnable) () -> mCalculator.validateCheckDigit("NOCD", "12345", null), CheckDigitReturnCode.LENGTH_NOT_VALID },
            // flag 1 starts left, which weights 01 do not allow
            { (ThrowingRunnable) () -> mCalculator.generateCheckDigit("W01M010F1", "100"), CheckDigitReturnCode.WEIGHT_VALUE_INVALID },
            // 1*1 + 2*2 = 5, so "125" is the valid number
            { (ThrowingRunnable) () -> mCalculator.validateCheckDigit(params(1, keep, 10, null, 1, 2), "124"), CheckDigitReturnCode.DID_NOT_CHECK_DIGIT },
            { (ThrowingRunnable) () -> mCalculator.validateParameters(params(0, keep, 10, null, 1, 2)), CheckDigitReturnCode.CHECK_DIGIT_LENGTH_INVALID },
            { (ThrowingRunnable) () -> mCalculator.validateParameters(params(1, null, 10, null, 1, 2)), CheckDigitReturnCode.UNKNOWN_CHECK_DIGIT_RULE },
            { (ThrowingRunnable) () -> mCalculator.validateParameters(params(1, keep, 10, null, 1, -2)), CheckDigitReturnCode.WEIGHT_VALUE_INVALID },
            { (ThrowingRunnable) () -> mCalculator.validateParameters(params(1, keep, 0, null, 1, 2)), CheckDigitReturnCode.DIVIDED_BY_VALUE_INVALID },
            { (ThrowingRunnable) () -> mCalculator.validateParameters(params(1, keep, 11, 9, 1, 2)), CheckDigitReturnCode.SUBTRACT_FROM_VALUE_INVALID },
        };
    }

    @Test(dataProvider = "failures")
    public void rejectsUnknownRulesBadNumbersAndBadParameters(ThrowingRunnable aCall, CheckDigitReturnCode anExpected) {
        Assert.assertEquals(returnCodeOf(aCall), anExpected);
    }

    @Test
    public void generationReportsUnknownRulesAndBadNumbers() throws Exception {
        // Generating with an unknown name throws IllegalArgumentException rather than giving a
        // return code, while a number with a letter or a space comes back in the result's return
        // code.
        Assert.expectThrows(IllegalArgumentException.class, () -> mCalculator.generateCheckDigit("NOSUCH", "123"));
        Assert.assertFalse(mCalculator.isCheckDigitRuleAvailable("NOSUCH", null));
        Assert.assertEquals(mCalculator.generateCheckDigit("W10M011F1", "12a45").getReturnCode(), CheckDigitReturnCode.NOT_NUMERIC);
        Assert.assertEquals(mCalculator.generateCheckDigit("W10M011F1", "12 45").getReturnCode(),
                            CheckDigitReturnCode.EXTRANEOUS_DATA_CONTAINED_IN_NUMBER);
    }

    @Test
    public void cachesRulesByName() {
        CheckDigitRuleFactory ruleFactory = mFactory.getCheckDigitRuleFactory();
        // Asking twice for one name gives the same rule instance.
        Assert.assertSame(ruleFactory.getRule("W10M011F1"), ruleFactory.getRule("W10M011F1"));
    }

    /**
     * Joins each value as code=description, each closed by ';', so an empty list gives "".
     */
    static String describe(List<MixAndMatchParameterValue> aValues) {
        StringBuilder result = new StringBuilder();
        for (MixAndMatchParameterValue value : aValues) {
            result.append(value.getCode()).append('=').append(value.getDescription()).append(';');
        }
        return result.toString();
    }

    @Test
    public void catalogueListsWeightsModuliFlagsAndTranslationSchemes() {
        CheckDigitMixAndMatchRuleCatalog catalog = mFactory.getCheckDigitMixAndMatchRuleCatalog();
        // Weights 01 alternate 1 and 2 over 20 places; weights 10 run 1 to 20.
        Assert.assertEquals(describe(catalog.listAllWeights()),
                            "01=1,2,1,2,1,2,1,2,1,2,1,2,1,2,1,2,1,2,1,2;10=1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20;");
        Assert.assertEquals(describe(catalog.listAllModuli()), "010=Divide By: 10, Subtract From: 10, CD Length: 1;"
                            + "011=Divide By: 11, Subtract From: 11, CD Length: 1;100=Divide By: 10, Subtract From: 0, CD Length: 1;");
        Assert.assertEquals(describe(catalog.listAllFlags()),
                            "1=Start Left: Y, Add Digits: N, Keep Zero: N;2=Start Left: N, Add Digits: Y, Keep Zero: Y;");
        Assert.assertEquals(describe(catalog.listAllTranslationSchemes(11)), "A=10->1, 11->0;");
        // With a null modulus no translation schemes are listed.
        Assert.assertEquals(describe(catalog.listAllTranslationSchemes(null)), "");
        // a flag without its zero-kept value has an empty description
        Assert.assertEquals(describe(new MixAndMatchRuleCatalogAssemblerImpl().convertFlags(Arrays.asList(
            new MixAndMatchFlag("3", true, PerDigitWeightedProductProcessOption.KEEP_RESULT, null, null)))), "3=;");
    }
}
