package au.com.garravio.common.services.checkdigit;

import au.com.garravio.common.checkdigit.model.jdbc.JdbcDataSourceProvider;
import au.com.garravio.common.checkdigit.services.CheckDigitMixAndMatchRuleCatalog;
import au.com.garravio.common.logging.Trace;

import java.sql.Date;
import java.util.Arrays;
import java.util.Locale;

import net.sf.ehcache.CacheManager;

import org.springframework.jdbc.core.JdbcTemplate;
import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

import static au.com.garravio.common.services.checkdigit.CheckDigitCalculatorFactoryTests.describe;

/**
 * The calculator and catalog of {@link CheckDigitCalculatorFactory} reading their rules from the
 * H2 database of the JdbcDataSourceConfig bundle, filled from the shipped schema and JdbcRows.sql.
 * The factories are built while the default locale is "jdbc", so RepositoryConfig_jdbc names the
 * Jdbc* repository factories; the rule cache of CacheProxy is cleared before and after.
 */
public class JdbcCheckDigitCalculatorFactoryTests {

    /** trace for the class. */
    private static final Trace sTrace = Trace.getTrace(JdbcCheckDigitCalculatorFactoryTests.class);

    private static final Date LATER = Date.valueOf("2999-01-01");

    private CheckDigitCalculator mCalculator;

    private CheckDigitMixAndMatchRuleCatalog mCatalog;

    @BeforeClass
    public void createDatabaseAndCalculator() {
        JdbcTemplate jdbc = new JdbcTemplate(new JdbcDataSourceProvider().getDataSource());
        jdbc.execute("RUNSCRIPT FROM 'classpath:/au/com/garravio/common/checkdigit/model/jdbc/schema.sql'");
        jdbc.execute("RUNSCRIPT FROM 'classpath:/au/com/garravio/common/services/checkdigit/JdbcRows.sql'");
        CacheManager.create().clearAll();
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("jdbc"));
        try {
            CheckDigitCalculatorFactory factory = new CheckDigitCalculatorFactory();
            mCalculator = factory.getCheckDigitCalculator();
            mCatalog = factory.getCheckDigitMixAndMatchRuleCatalog();
        } finally {
            Locale.setDefault(locale);
        }
    }

    @AfterClass
    public void clearRuleCache() {
        CacheManager.create().clearAll();
    }

    @DataProvider
    public Object[][] rules() {
        // name, number, number with check digit, number failing validation
        return new Object[][] {
            {"NOCD", "123456", "123456", "1234567"},
            {"W01M010F1", "12345", "123455", "123456"},
            {"MOD10V01", "12345", "123459", "123455"},
        };
    }

    @Test(dataProvider = "rules")
    public void generatesAndValidatesByCustomMixAndMatchAndDeprecatedName(String aName, String aNumber,
                    String aNumberWithCheckDigit, String aWrongNumber) throws Exception {
        Assert.assertEquals(mCalculator.generateCheckDigit(aName, aNumber).getNumberWithCheckDigit(),
                        aNumberWithCheckDigit);
        mCalculator.validateCheckDigit(aName, aNumberWithCheckDigit, null);
        Assert.expectThrows(CheckDigitValidationException.class,
                        () -> mCalculator.validateCheckDigit(aName, aWrongNumber, null));
    }

    @Test
    public void catalogListsValues() {
        Assert.assertEquals(describe(mCatalog.listAllWeights()), "01=1,2,3,4,5;19=1,2,3,4,5;");
        Assert.assertEquals(describe(mCatalog.listAllModuli()),
                        "010=Divide By: 10, Subtract From: 10, CD Length: 1;"
                        + "011=Divide By: 11, Subtract From: 0, CD Length: 1;");
        Assert.assertEquals(describe(mCatalog.listAllFlags()),
                        "1=Start Left: N, Add Digits: N, Keep Zero: N;L=Start Left: Y, Add Digits: N, Keep Zero: N;"
                        + "b=Start Left: N, Add Digits: N, Keep Zero: N;");
        Assert.assertEquals(describe(mCatalog.listAllTranslationSchemes(10)), "Z=;a=5->9;");
        Assert.assertEquals(mCalculator.getCheckDigitRuleNames(), Arrays.asList("LATER", "NOCD"));
    }

    @DataProvider
    public Object[][] jdbcRules() {
        return new Object[][] {
            // RULE_NAME, flag CODE and suffix CODE are compared upper-cased
            {" nocd ", "123456", "123456"},
            {"w01m010fb", "12345", "123455"},
            {"W01M010F1A", "12345", "123459"},
            // NULL SUBTRACT_FROM: the remainder is the check digit (60 mod 11)
            {"W01M011F1", "12346", "123465"},
            // NULL START_LEFT_ALLOWED allows start left; weights 19 turn start left off
            {"W01M010FL", "123", "1236"},
            {"W19M010FL", "123", "1234"},
        };
    }

    @Test(dataProvider = "jdbcRules")
    public void generatesFromJdbcColumns(String aName, String aNumber, String aNumberWithCheckDigit)
                    throws Exception {
        Assert.assertEquals(mCalculator.generateCheckDigit(aName, aNumber).getNumberWithCheckDigit(),
                        aNumberWithCheckDigit);
    }

    @DataProvider
    public Object[][] deprecatedNames() {
        // the first 8 characters of the name are matched with LIKE against OLD_PATTERN
        return new Object[][] {
            {"oldrule1a", "W01M010F1A"},
            {"OLDRULE1", "W01M010F1"},
            {"MOD10V01", "W01M010F1A"},
            {"OLDRULE1AB", null},
        };
    }

    @Test(dataProvider = "deprecatedNames")
    public void recommendsByDeprecatedPattern(String aName, String aRecommendedName) {
        Assert.assertEquals(mCalculator.isCheckDigitRuleAvailable(aName, null), aRecommendedName != null);
        if (aRecommendedName != null) {
            Assert.assertTrue(mCalculator.isCheckDigitRuleNameDeprecated(aName));
            Assert.assertEquals(mCalculator.getRecommendedCheckDigitRuleName(aName), aRecommendedName);
        }
    }

    @Test
    public void readsEffectiveDates() {
        // LATER has NULL RULE_PARAMS; scheme Z is one row with NULL TRANSLATE_TO
        for (String name : new String[] {"LATER", "W01M010F1Z"}) {
            Assert.assertFalse(mCalculator.isCheckDigitRuleAvailable(name, new java.util.Date()), name);
            Assert.assertTrue(mCalculator.isCheckDigitRuleAvailable(name, LATER), name);
        }
    }
}
