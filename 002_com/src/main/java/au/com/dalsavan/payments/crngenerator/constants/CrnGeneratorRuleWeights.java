package au.com.dalsavan.payments.crngenerator.constants;

/**
 * Weights of the check digit rules of {@link au.com.dalsavan.payments.crngenerator.services.CrnGeneratorRules}.
 */
public class CrnGeneratorRuleWeights
{
	/** 1 and 2 alternating, for the 20 digits of the longest number. */
	public static final int[] MOD10V01_WEIGHTS = { 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2 };

	/** 1 to 20. */
	public static final int[] MOD10V05_WEIGHTS = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20 };
}
