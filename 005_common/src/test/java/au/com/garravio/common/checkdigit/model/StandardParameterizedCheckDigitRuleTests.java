/*
 * Tests StandardParameterizedCheckDigitRule by building named rules once, before any test, from
 * weight tables, a modulus and remainder-subtraction settings, then looking them up by name. Each
 * test either calls create and compares the check digit and joined number, or calls validate,
 * where returning normally means the number passed and a CheckDigitValidationException means it
 * failed. A data provider feeds rule-name and number pairs into a parameterised validation test.
 */
package au.com.garravio.common.checkdigit.model;

import au.com.garravio.common.checkdigit.CheckDigitRuleWeights;
import au.com.garravio.common.checkdigit.PerDigitWeightedProductProcessOption;
import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.services.checkdigit.CheckDigitCalculationResult;
import au.com.garravio.common.services.checkdigit.CheckDigitRuleParameters;
import au.com.garravio.common.services.checkdigit.CheckDigitValidationException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.testng.AssertJUnit;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

@Test
public class StandardParameterizedCheckDigitRuleTests
{
	private final static Trace sTrace = Trace.getTrace( StandardParameterizedCheckDigitRuleTests.class );

	/**
	 * Keyed by rule name and filled by setUpRules, which TestNG runs before the tests; a name
	 * never put here makes get return null, so the test fails with a NullPointerException.
	 */
	private Map<String, CheckDigitRule> rules = new HashMap<String, CheckDigitRule>();

	@BeforeClass
	public void setUpRules()
	{
		// With weights right-aligned, "123454" sums 1*6+2*5+3*4+4*3+5*2 = 50. 50 mod 9 is 5, and 9
		// - 5 gives 4.
		rules.put( "MOD09V01", new StandardParameterizedCheckDigitRule( new CheckDigitRuleParameters( new int[] { 21, 20, 19, 18,
				17, 16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2 }, false,
				CheckDigitRuleParameters.WeightCalculationResultProcessOption.NO_OP, 9,
				new CheckDigitRuleParameters.RemainderSubtractionOption( 9, false ), 1 ) ) );
		// "123451" sums 1*11+2*7+3*5+4*3+5*2 = 62. 62 mod 9 is 8, and 9 - 8 gives 1.
		rules.put( "MOD09V02", new StandardParameterizedCheckDigitRule( new CheckDigitRuleParameters( new int[] { 13, 11, 7, 5, 3,
				2, 1, 13, 11, 7, 5, 3, 2, 1, 13, 11, 7, 5, 3, 2 }, false,
				CheckDigitRuleParameters.WeightCalculationResultProcessOption.NO_OP, 9,
				new CheckDigitRuleParameters.RemainderSubtractionOption( 9, true ), 1 ) ) );
		// Alternating 1 and 2 weights, right-aligned: "123455" gives 1*2, 2*1, 3*2, 4*1 and 5*2 =
		// 10, which folds to 1+0 = 1, so the sum is 2+2+6+4+1 = 15; 15 mod 10 is 5, and 10 - 5
		// gives 5.
		rules.put( "MOD10V01", new StandardParameterizedCheckDigitRule( new CheckDigitRuleParameters( new int[] { 1, 2, 1, 2, 1,
				2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2 }, false,
				CheckDigitRuleParameters.WeightCalculationResultProcessOption.ADD_TWO_RIGHTMOST_DIGITS, 10,
				new CheckDigitRuleParameters.RemainderSubtractionOption( 10, true ), 1 ) ) );

		// Weights are left-aligned with no subtraction, so the check digit is the weighted sum mod
		// 10, e.g. "884": 8*1+8*2 = 24, giving 4.
		rules.put( "MOD10V05", new StandardParameterizedCheckDigitRule( new CheckDigitRuleParameters( new int[] { 1, 2, 3, 4, 5,
				6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20 }, true,
				CheckDigitRuleParameters.WeightCalculationResultProcessOption.NO_OP, 10, null, 1 ) ) );
	}

	@Test
	final void testCreate()
	{
		// The expected result holds the trimmed input, its check digit, both joined, and the input
		// length.
		AssertJUnit.assertEquals( new CheckDigitCalculationResult( "561057600000003", "4", "5610576000000034", 15 ),
				rules.get( "MOD10V01" ).create( "561057600000003" ) );
	}

	@Test
	final void testValidate() throws CheckDigitValidationException
	{
		// Passes as long as validate returns without throwing.
		rules.get( "MOD10V01" ).validate( "4564712000000026" );
	}

	/**
	 * Passes only if validate throws CheckDigitValidationException; returning normally fails the
	 * test.
	 */
	@Test( expectedExceptions = CheckDigitValidationException.class )
	final void testValidateFailure() throws CheckDigitValidationException
	{
		// This is the valid number from testValidate with the last digit changed.
		rules.get( "MOD10V01" ).validate( "4564712000000027" );
	}

	/**
	 * The fully qualified CheckDigitRuleParameters is a different class from the imported one,
	 * taking a weight list and a per-digit product option instead of an int array.
	 */
	@Test
	final void testLeadingNullWeightBeforePowersOfTwo() throws Exception
	{
		// Right to left, "12" sums 1*4+2*2 = 8, and 8 mod 11 is 8.
		CheckDigitRule rule = new StandardParameterizedCheckDigitRule( new au.com.garravio.common.checkdigit.CheckDigitRuleParameters( 1,
				false, PerDigitWeightedProductProcessOption.KEEP_RESULT, new CheckDigitRuleWeights( Arrays.asList( null, 64, 32, 16, 8, 4, 2 ) ),
				11 ) );
		// The joined number is the input "12" followed by its check digit 8.
		AssertJUnit.assertEquals( "128", rule.create( "12" ).getNumberWithCheckDigit() );
	}

	@DataProvider
	final Object[][] validNumbers()
	{
		// Leading zeroes still take a weight, so "0013" computes 0*1+0*2+1*3 = 3.
		return new Object[][] { { "MOD09V01", "123454" }, { "MOD09V02", "123451" }, { "MOD10V01", "123455" },
				{ "MOD10V01", "4564712000000026" }, { "MOD10V05", "123455" }, { "MOD10V05", "11" }, { "MOD10V05", "012" },
				{ "MOD10V05", "0013" }, { "MOD10V05", "88" }, { "MOD10V05", "884" }, { "MOD10V05", "8888" },
				{ "MOD10V05", "88880" }, { "MOD10V05", "888880" }, { "MOD10V05", "8888888" }, { "MOD10V05", "88888884" } };
	}

	/**
	 * Runs once per row of validNumbers, receiving a rule name and a number that already ends in
	 * its check digit.
	 */
	@Test( dataProvider = "validNumbers" )
	final void testValidate( String ruleName, String num ) throws CheckDigitValidationException
	{
		rules.get( ruleName ).validate( num );
	}
}
