package au.com.dalsavan.payments.crngenerator.services;

import au.com.dalsavan.payments.crngenerator.model.CrnProfile;
import au.com.garravio.common.services.checkdigit.CheckDigitCalculator;

/**
 * CRN Generator UI specific validator.
 */
public interface CRNGeneratorUIValidator {

	/** The minimum length of the biller code. */
	public static final Integer MINIMUM_BILLER_CODE_LENGTH = 2;
	
	/** The maximum length of the biller code. */
	public static final Integer MAXIMUM_BILLER_CODE_LENGTH = 10;
	
	/**
	 * Validates that the parameters  are valid.
	 * 
	 * @param aNumber
	 *            The next number to be generated for this billercode.
	 * @return an array of error messages. If the array is empty, no errors. The
	 *         messages do not contain line breaks.
	 */
	public String[] validateSingleCRNForm(String aNumber);

	/**
	 * Validates that the parameters  are valid.
	 * 
	 * @param anInputFilename
	 *            The name of the file name, containing BPAY Reference numbers.
	 * 
	 * @param anOutputFilename
	 * The name of the file name, to which BPAY Reference numbers should be saved.
	 * 
	 * @return an array of error messages. If the array is empty, no errors. The
	 *         messages do not contain line breaks.
	 */
	public String[] validateCRNFromFileForm(String anInputFilename, String anOutputFilename);

	/**
	 * Validates that the parameters  are valid.
	 * 
	 * @param aProfile	The Crn Profile to be validated.
	 * @param aNextStartNumber  The next number to be generated.
	 * @param aCheckDigitCalculator The CheckDigitCalculator
	 * @param aRuleName The name of the rule used to create the BPAY Reference Numbers.
	 * 
	 * @return an array of error messages. If the array is empty, no errors. The
	 *         messages do not contain line breaks.
	 */
	public String[] validateMultipleCRNForm(CrnProfile aProfile, String aNextStartNumber, CheckDigitCalculator aCheckDigitCalculator,
			String aRuleName);
}
