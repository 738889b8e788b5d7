/*
 * Tests the CRN generator services. These are the two sequence iterators that supply numbers
 * without check digit, the batch generator that turns each number into a CRN or an error code for
 * a handler, and the profile service that stores profiles as files. The shared calculator maps
 * each rule name to its parameters, and params builds the input for IncrementalSequenceGenerator.
 */
package au.com.dalsavan.payments.crngenerator.services.impl;

import au.com.dalsavan.payments.crngenerator.constants.CrnGeneratorConstants;
import au.com.dalsavan.payments.crngenerator.constants.CrnGeneratorRuleWeights;
import au.com.dalsavan.payments.crngenerator.exception.CRNPrefixRolloverException;
import au.com.dalsavan.payments.crngenerator.model.CrnProfile;
import au.com.dalsavan.payments.crngenerator.model.GenerationParams;
import au.com.dalsavan.payments.crngenerator.services.BatchCrnGenerator;
import au.com.dalsavan.payments.crngenerator.services.CrnGeneratorException;
import au.com.dalsavan.payments.crngenerator.services.CrnGeneratorRules;
import au.com.dalsavan.payments.crnvalidator.services.impl.DefaultCrnValidator;
import au.com.garravio.common.checkdigit.model.CheckDigitRule;
import au.com.garravio.common.checkdigit.model.StandardParameterizedCheckDigitRule;
import au.com.garravio.common.checkdigit.services.impl.CheckDigitCalculatorImpl;
import au.com.garravio.common.services.checkdigit.CheckDigitCalculator;
import au.com.garravio.common.services.checkdigit.CheckDigitRuleParameters;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;

/**
 * The generator services the CRN Creation Tool rests on: sequence generators, batch generator
 * and profile store.
 */
public class CrnGeneratorServicesTests {

    /**
     * The calculator CRNGeneratorUI builds: MOD10V01 and MOD10V05 with the tool's weights.
     */
    static CheckDigitCalculator createCalculator() {
        // Keys are the enum constant names, the same strings the tests pass as rule names.
        Map<String, CheckDigitRule> rules = new HashMap<String, CheckDigitRule>();
        // MOD10V01 uses the alternating 1 and 2 weights with ADD_TWO_RIGHTMOST_DIGITS, modulus 10
        // and a RemainderSubtractionOption of 10; the test below expects it to turn 1234 into
        // 12344.
        rules.put(CrnGeneratorRules.MOD10V01.toString(), new StandardParameterizedCheckDigitRule(
                new CheckDigitRuleParameters(CrnGeneratorRuleWeights.MOD10V01_WEIGHTS, false,
                        CheckDigitRuleParameters.WeightCalculationResultProcessOption.ADD_TWO_RIGHTMOST_DIGITS, 10,
                        new CheckDigitRuleParameters.RemainderSubtractionOption(10, true), 1)));
        // MOD10V05 uses weights 1 to 20 with NO_OP and no remainder subtraction; for 12345 the
        // tests expect check digit 5.
        rules.put(CrnGeneratorRules.MOD10V05.toString(), new StandardParameterizedCheckDigitRule(
                new CheckDigitRuleParameters(CrnGeneratorRuleWeights.MOD10V05_WEIGHTS, true,
                        CheckDigitRuleParameters.WeightCalculationResultProcessOption.NO_OP, 10, null, 1)));
        return new CheckDigitCalculatorImpl(rules);
    }

    private static GenerationParams params(String aStart, int anAmount, String aPrefix) {
        GenerationParams params = new GenerationParams();
        params.setStartCRN(aStart);
        params.setNumberToGenerate(anAmount);
        params.setCRNPrefix(aPrefix);
        // The CRN length is the start width plus one, for the single appended check digit.
        params.setCRNLength(aStart.length() + 1);
        return params;
    }

    private static List<String> drain(java.util.Iterator<String> anIterator) {
        List<String> result = new ArrayList<String>();
        while (anIterator.hasNext()) {
            result.add(anIterator.next());
        }
        return result;
    }

    @Test
    public void incrementalSequenceCountsOnKeepingTheStartWidth() throws Exception {
        // A blank prefix skips the rollover check. The width stays four, so 99 plus 1 prints as
        // 0100 with its leading zero kept.
        assertEquals(drain(new IncrementalSequenceGenerator(params("0098", 3, ""), 1)),
                Arrays.asList("0098", "0099", "0100"));
    }

    @DataProvider
    public Object[][] prefixRollovers() {
        // With prefix 55 and two numbers, the last one is the start plus 1. 559999998 becomes
        // 559999999, still under the prefix, while 559999999 becomes 560000000, which leaves it
        // and makes the constructor throw.
        return new Object[][] {
            { "559999998", 2, false },
            { "559999999", 2, true },
        };
    }

    @Test(dataProvider = "prefixRollovers")
    public void incrementalSequenceRaisesWhenTheLastNumberLeavesThePrefix(String aStart, int anAmount,
            boolean aRaises) {
        try {
            new IncrementalSequenceGenerator(params(aStart, anAmount, "55"), 1);
            // Reached only when no exception was thrown, so the row must not expect one; a caught
            // exception must match a row marked true.
            assertTrue(!aRaises, "no rollover raised");
        } catch (CRNPrefixRolloverException ex) {
            assertTrue(aRaises, ex.getMessage());
        }
    }

    @Test
    public void textFileSequenceGivesEveryLine() throws Exception {
        // Empty and non-digit lines are kept as they are. The final newline adds no empty entry,
        // since readLine returns null at the end of the text.
        assertEquals(drain(new TextFileSequenceGenerator(new StringReader("12345\n\n12A\n"))),
                Arrays.asList("12345", "", "12A"));
    }

    @Test
    public void batchGeneratorHandsEachNumberToTheHandlerWithTheCalculatorOrValidatorCode() {
        final List<String> events = new ArrayList<String>();
        // Each callback appends a string, so the list records both the order of the calls and, for
        // each number, either its CRN or the return code of its failure.
        new DefaultBatchCrnGenerator(createCalculator(), new DefaultCrnValidator()).generateCrns("MOD10V05",
                Arrays.asList("12345", "12A", "000", "12345678901234567890").iterator(),
                new BatchCrnGenerator.CrnGeneratorResultHandler() {
                    public void start() {
                        events.add("start");
                    }

                    public void processResult(String aNumber, String aCheckDigit, String aCrn, int aPosition) {
                        events.add(aNumber + "+" + aCheckDigit + "=" + aCrn);
                    }

                    public void processErrorResult(String aNumber, CrnGeneratorException anException) {
                        events.add(aNumber + ":" + anException.getCheckDigitErrorReturnCode());
                    }

                    public void end() {
                        events.add("end");
                    }
                });
        // N from the calculator; Z and L (21 digits) from the CRN validator
        assertEquals(events, Arrays.asList("start", "12345+5=123455", "12A:N", "000:Z", "12345678901234567890:L",
                "end"));
    }

    @Test
    public void generatorUsesTheNamedRule() throws Exception {
        DefaultBatchCrnGenerator generator = new DefaultBatchCrnGenerator(createCalculator(), new DefaultCrnValidator());
        // The same calculator gives different check digits depending on the rule name, so the name
        // selects the rule.
        assertEquals(generator.generateCrn("MOD10V01", "1234"), "12344");
        assertEquals(generator.generateCrn("MOD10V05", "12345"), "123455");
    }

    @Test
    public void profileIsSavedUnderItsBillerCodeAndLoadedBack() {
        // The program's start-up (CrnGeneratorProperties.getBillerCodeList) makes the profiles folder.
        new File(CrnGeneratorConstants.CRN_GENERATOR_PROFILE_DIR).mkdirs();
        CrnProfileServiceImpl service = new CrnProfileServiceImpl();
        CrnProfile profile = new CrnProfile("2001", 12, 50, "10000000001", null, "out.txt");
        service.save(profile);

        // The profile file is named by the biller code plus .xml, and an unknown code loads as
        // null.
        assertTrue(new File(CrnGeneratorConstants.CRN_GENERATOR_PROFILE_DIR, "2001.xml").isFile());
        assertEquals(service.getProfile("2001"), profile);
        assertNull(service.getProfile("2002"));

        // Saving and loading close the profile file
        int openFiles = new File("/proc/self/fd").list().length;
        service.save(profile);
        service.getProfile("2001");
        assertEquals(new File("/proc/self/fd").list().length, openFiles);
    }
}
