/*
 * Each row gives an object, an object that must equal it and have the same hash code, and a third
 * that must not equal it. The equal partner differs in fields such as the weights list, the
 * numbers, the builder class and the dates, which shows those fields do not take part in equality.
 * The helper methods fix every field but the code, so the first and third objects of a row differ
 * only by code.
 */
package au.com.garravio.common.checkdigit.model.mixmatch;

import au.com.garravio.common.checkdigit.CheckDigitRuleWeights;
import au.com.garravio.common.checkdigit.CheckDigitTranslations;
import au.com.garravio.common.checkdigit.PerDigitWeightedProductProcessOption;
import au.com.garravio.common.checkdigit.model.CustomCheckDigitRuleSpecification;
import au.com.garravio.common.checkdigit.model.NoCheckDigitRuleBuilder;
import au.com.garravio.common.checkdigit.model.StandInCheckDigitRuleBuilder;
import au.com.garravio.common.logging.Trace;

import java.util.Arrays;
import java.util.Date;
import java.util.Properties;
import java.util.regex.Pattern;

import org.testng.Assert;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

/**
 * Identity of the rule catalogue's model objects: equal by code (or name, or pattern), with
 * matching hash codes, and unequal otherwise.
 */
public class MixAndMatchEqualityTests {

    private static final Trace sTrace = Trace.getTrace(MixAndMatchEqualityTests.class);

    private static MixAndMatchWeights weights(String aCode) {
        // The weights and the null last argument are the same for every call, so only the code
        // varies.
        return new MixAndMatchWeights(aCode, new CheckDigitRuleWeights(Arrays.asList(1, 2, 3)), null);
    }

    private static MixAndMatchModulus modulus(String aCode) {
        return new MixAndMatchModulus(aCode, 11, 11, 1, null);
    }

    private static MixAndMatchFlag flag(String aCode) {
        return new MixAndMatchFlag(aCode, true, PerDigitWeightedProductProcessOption.KEEP_RESULT, false, null);
    }

    @DataProvider
    public Object[][] equalPairsAndAnOther() {
        // The codes and names are stored trimmed (and names upper-cased), so " 10" and "10" are
        // distinct strings with equal content.
        return new Object[][] {
            { weights(" 10"), new MixAndMatchWeights("10", new CheckDigitRuleWeights(Arrays.asList(7)), 2, false, new Date()), weights("01") },
            { modulus(" 011"), new MixAndMatchModulus("011", 10, null, 2, null), modulus("010") },
            { flag(" 1"), new MixAndMatchFlag("1", false, PerDigitWeightedProductProcessOption.ADD_RIGHTMOST_TWO_DIGITS, true, null), flag("2") },
            { new CustomCheckDigitRuleSpecification(" nocd", NoCheckDigitRuleBuilder.class, new Properties(), null),
              new CustomCheckDigitRuleSpecification("NOCD", StandInCheckDigitRuleBuilder.class, new Properties(), new Date()),
              new CustomCheckDigitRuleSpecification("OTHER", NoCheckDigitRuleBuilder.class, new Properties(), null) },
            { new DeprecatedMixAndMatchRuleSpecification("A", null, Pattern.compile("MOD11V01"), "W10M011F1A"),
              new DeprecatedMixAndMatchRuleSpecification("B", "B", Pattern.compile("MOD11V01"), "W10M011F1"),
              new DeprecatedMixAndMatchRuleSpecification("A", null, Pattern.compile("MOD10V01"), "W10M011F1A") },
            { new MixAndMatchRuleParameters(weights(" 10"), modulus("011"), flag("1"), null),
              new MixAndMatchRuleParameters(weights("10"), modulus(" 011"), flag(" 1"), null),
              new MixAndMatchRuleParameters(weights("10"), modulus("011"), flag("1"),
                  new MixAndMatchCheckDigitTranslationScheme(11, "A", new CheckDigitTranslations(), null)) },
        };
    }

    @Test(dataProvider = "equalPairsAndAnOther")
    public void equalByIdentityWithMatchingHashCodes(Object anObject, Object anEqual, Object anOther) {
        // The order matters: equality first, then the hash codes of the equal pair, then
        // inequality with the third.
        Assert.assertEquals(anObject, anEqual);
        Assert.assertEquals(anObject.hashCode(), anEqual.hashCode());
        Assert.assertNotEquals(anObject, anOther);
    }
}
