/*
 * Integration tests that run a real CheckDigitCalculatorImpl against two rules defined in code,
 * covering rule lookup, validation, single and batch generation, and listing rule names. A fresh
 * calculator is built before every test, so no test depends on state another one leaves behind.
 * Unknown-rule cases show that validation and generation fail with different exception types.
 */
package au.com.garravio.common.checkdigit.services.impl;

import au.com.garravio.common.checkdigit.model.CheckDigitRule;
import au.com.garravio.common.checkdigit.model.StandardParameterizedCheckDigitRule;
import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.services.checkdigit.CheckDigitCalculationResult;
import au.com.garravio.common.services.checkdigit.CheckDigitCalculator;
import au.com.garravio.common.services.checkdigit.CheckDigitRuleParameters;
import au.com.garravio.common.services.checkdigit.CheckDigitValidationException;
import au.com.garravio.common.services.checkdigit.CheckDigitValidationParametersException;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.testng.AssertJUnit;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class CheckDigitCalculatorImplIntegrationTests {
	
	/** trace for the class. */
	private static final Trace  sTrace = Trace.getTrace(CheckDigitCalculatorImplIntegrationTests.class);
	
	private CheckDigitCalculator mCheckDigitCalculator;
	
	@BeforeMethod
	public void instantiateCheckDigitCalculator() {
		Map<String, CheckDigitRule> rules = new HashMap<String, CheckDigitRule>();
		// MOD10V01 uses alternating weights 1,2 across 20 positions with start-left false, adds
		// the two rightmost digits of the result, divides by 10, subtracts from 10 with zero kept,
		// and gives one check digit.
		rules.put("MOD10V01", 
				  new StandardParameterizedCheckDigitRule(
						  new CheckDigitRuleParameters(
								new int[]{1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2},
								false, 
								CheckDigitRuleParameters.WeightCalculationResultProcessOption.ADD_TWO_RIGHTMOST_DIGITS, 
								10,
								new CheckDigitRuleParameters.RemainderSubtractionOption(10, true), 
								1)));
		// MOD10V05 uses weights 1 to 20 with start-left true, no result processing, divisor 10, no
		// subtraction option and one check digit.
		rules.put("MOD10V05", 
				  new StandardParameterizedCheckDigitRule(
						  new CheckDigitRuleParameters(
								new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20},
								true, 
								CheckDigitRuleParameters.WeightCalculationResultProcessOption.NO_OP, 
								10,
								null, 
								1)));
		// The map keys become the rule names that later tests look up and list.
		mCheckDigitCalculator = new CheckDigitCalculatorImpl(rules);
	}
	
	private CheckDigitCalculator getCheckDigitCalculator() {
		return mCheckDigitCalculator;
	}

	@Test
	public final void isCheckDigitRuleAvailable_true() {
		AssertJUnit.assertTrue(getCheckDigitCalculator().isCheckDigitRuleAvailable("MOD10V01", null));
	}
	
	@Test
	public final void isCheckDigitRuleAvailable_false() {
		// MOD10V02 is never registered, so the lookup must report false.
		AssertJUnit.assertFalse(getCheckDigitCalculator().isCheckDigitRuleAvailable("MOD10V02", null));
	}
	
	@Test
	public final void validate_OK() throws CheckDigitValidationException, CheckDigitValidationParametersException {
		// The string concatenation gives "1008", the number 100 followed by the check digit 8 that
		// the rule should accept.
		getCheckDigitCalculator().validateCheckDigit("MOD10V01", "100" + 8, null);
	}
	
	@Test(expectedExceptions = { CheckDigitValidationException.class })
	public final void validate_FAIL() throws CheckDigitValidationException, CheckDigitValidationParametersException {
		// The same number with 7 instead of 8 must be rejected.
		getCheckDigitCalculator().validateCheckDigit("MOD10V01", "100" + 7, null);
	}
	
	@Test(expectedExceptions = { CheckDigitValidationException.class })
	public final void validate_ruleNotFound() throws CheckDigitValidationException, CheckDigitValidationParametersException {
		// An unknown rule fails with the unknown-rule return code before any digit checking, so
		// the number's validity does not matter.
		getCheckDigitCalculator().validateCheckDigit("MOD10V02", "100" + 7, null);
	}
	
	@Test
	public final void generate() throws CheckDigitValidationParametersException {
		// The expected result holds the input, the check digit as text, the input with the digit
		// appended, and the digit as an int; it matches 1×1+2×2+3×3+4×4+5×5 = 55, and 55 mod 10 =
		// 5.
		AssertJUnit.assertEquals(new CheckDigitCalculationResult("12345", "5", "123455", 5),
				     getCheckDigitCalculator().generateCheckDigit("MOD10V05", "12345"));
	}
	
	/**
	 * An unknown rule during generation must throw IllegalArgumentException, unlike validation,
	 * which throws CheckDigitValidationException.
	 */
	@Test(expectedExceptions = { IllegalArgumentException.class })
	public final void generate_ruleNotFound() throws CheckDigitValidationParametersException {
		getCheckDigitCalculator().generateCheckDigit("MOD10V02", "100" + 7);
	}

	@Test
	public final void generateList() {
		// Results are expected in input order; for "1" the weighted sum is 1×1 = 1, giving check
		// digit "1" and "11".
		AssertJUnit.assertEquals(Arrays.asList(
						new CheckDigitCalculationResult("12345", "5", "123455", 5),
				     	new CheckDigitCalculationResult("1", "1", "11", 1)),
				     		getCheckDigitCalculator().generateCheckDigits("MOD10V05", Arrays.asList("12345", "1")));
	}

	@Test
	public final void getCheckDigitRuleNames() {
		// Order is not assumed, but the size check means a duplicated name in the result fails
		// even though the two sets would still be equal.
		String[] expected = {"MOD10V01", "MOD10V05"};
		Collection<String> actual = getCheckDigitCalculator().getCheckDigitRuleNames();
		
		AssertJUnit.assertEquals(expected.length, actual.size());
		AssertJUnit.assertEquals(new HashSet<String>(Arrays.asList(expected)), new HashSet<String>(actual));
	}

}
