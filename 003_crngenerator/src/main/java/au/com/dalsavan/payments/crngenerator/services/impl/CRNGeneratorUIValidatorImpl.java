package au.com.dalsavan.payments.crngenerator.services.impl;

import au.com.dalsavan.payments.crngenerator.constants.CrnGeneratorConstants;
import au.com.dalsavan.payments.crngenerator.model.CrnProfile;
import au.com.dalsavan.payments.crngenerator.properties.CrnGeneratorProperties;
import au.com.dalsavan.payments.crngenerator.services.CRNGeneratorUIValidator;
import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.services.checkdigit.CheckDigitCalculator;
import au.com.garravio.common.services.checkdigit.CheckDigitValidationException;
import au.com.garravio.common.services.checkdigit.CheckDigitValidationParametersException;
import au.com.garravio.common.util.ResourceBundleUtil;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * CRN Generator UI specific validator.
 */
public class CRNGeneratorUIValidatorImpl implements CRNGeneratorUIValidator {

	private static final Trace sTrace = Trace.getTrace(CRNGeneratorUIValidatorImpl.class);

	/** Message bundle */
	private static final String MESSAGE_BUNDLE =
			"au.com.dalsavan.payments.crngenerator.properties.Messages";

	/** Property of check digit, for the calculation */
	private static final int CHECK_DIGIT_SIZE = 1;
	
	private CrnGeneratorProperties mProperties;
	
	/**
	 * Creates a new instance.
	 * 
	 */
	public CRNGeneratorUIValidatorImpl(CrnGeneratorProperties aProperties) {
		mProperties = aProperties;
	}

	/**
	 * Validates that the parameters  are valid.
	 * 
	 * @param aNumber
	 *            The next number to be generated for this billercode.
	 * @return an array of error messages. If the array is empty, no errors. The
	 *         messages do not contain line breaks.
	 */
	public String[] validateSingleCRNForm(String aNumber) {
		List<String> lErrorMessages = new ArrayList<String>();
		// Messages are resolved in the JVM default locale.
		Locale lLocale = Locale.getDefault();
		
		// Only blank input is rejected here; any other text passes.
		if (StringUtils.isBlank(aNumber)) {
			lErrorMessages.add(ResourceBundleUtil.getProperty(MESSAGE_BUNDLE,
					"blank-required-field", lLocale, new Object[] { "Number" }));
		}
		String[] lErrorArray = new String[lErrorMessages.size()];
		
		return lErrorMessages.toArray(lErrorArray);
	}

	/**
	 * Validates that the parameters  are valid.
	 * 
	 * @param anInputFilename
	 *            The name of the file name, containing BPAY Reference numbers.
	 * 
	 * @return an array of error messages. If the array is empty, no errors. The
	 *         messages do not contain line breaks.
	 */
	public String[] validateCRNFromFileForm(String anInputFilename, String anOutputFilename) {
		List<String> lErrorMessages = new ArrayList<String>();
		Locale lLocale = Locale.getDefault();

		// A null input name skips this comparison. Matching is exact string equality, so two
		// spellings of one path are not caught.
		if (anInputFilename != null && anInputFilename.equals(anOutputFilename)) {
			lErrorMessages.add(ResourceBundleUtil.getProperty(MESSAGE_BUNDLE,
					"input-and-output-same-file", lLocale, new Object[] { }));
		}
		// Both file checks still run after a same-file message, so the user sees every problem at
		// once.
		checkInputFile(anInputFilename, lErrorMessages, lLocale);
		checkOutputFile(anOutputFilename, lErrorMessages, lLocale);

		String[] lErrorArray = new String[lErrorMessages.size()];
		
		return lErrorMessages.toArray(lErrorArray);
	}

	/**
	 * Validates that the parameters  are valid.
	 * 
	 * @param aRuleName The name of the rule used to validate the start number.
	 * @return an array of error messages. If the array is empty, no errors. The
	 *         messages do not contain line breaks.
	 */
	public String[] validateMultipleCRNForm(CrnProfile aProfile, String aNextStartNumber,
			CheckDigitCalculator aCheckDigitCalculator, String aRuleName) {
		// Every check runs and appends its own messages, so the returned array lists all problems
		// in this order: biller code, amount, CRN length, prefix, start number, output file, next
		// start number. The biller code always uses rule MOD10V01, not aRuleName.
		List<String> lErrorMessages = new ArrayList<String>();
		Locale lLocale = Locale.getDefault();
		
		// Check Biller Code is a valid MOD10V01 Check digit
		checkBillerCode(aProfile.getBillerCode(), aCheckDigitCalculator, "MOD10V01", lErrorMessages, lLocale);
				
		// Check Amount to Generate is within acceptable range
		checkAmoutToGenerate(aProfile.getAmountToGenerate(),
				mProperties.getMinimumNumberToCreate(),
				mProperties.getMaximumNumberToCreate(),
				lErrorMessages, lLocale);

		// Check the CRN length is within acceptable range
		checkCRNLength(aProfile.getCrnLength(),
				mProperties.getMinimumCrnLength(),
				mProperties.getMaximumCrnLength(),
				lErrorMessages, lLocale);
		
		// Check the BPAY Reference Prefix - needs to be checked with the Amount
		// to create and the length of the CRN
		checkNumberPrefix(aProfile.getCrnPrefix(), aProfile.getStartNumber(),
				aNextStartNumber,
				aProfile.getCrnLength(),
				aProfile.getAmountToGenerate(),
				lErrorMessages, lLocale);
		
		// Check start number is a valid length and not greater than the limit
		// based on the selected BPAY Reference Number length
		checkStartNumber(aProfile.getStartNumber(), aProfile.getCrnLength(),
				aProfile.getCrnPrefix(),
				aCheckDigitCalculator, aRuleName,
				lErrorMessages, lLocale);
		
		// Check ouput file to ensure it is not a directory or invalid name
		checkOutputFile(aProfile.getOutputFilename(), lErrorMessages, lLocale);
		
		// Lastly, check that the next number to generate does not exceed the
		// maximum length based on the BPAY Reference Number length
		checkNextStartNumber(aNextStartNumber, aProfile.getCrnLength(), lErrorMessages, lLocale);
		
		String[] lErrorArray = new String[lErrorMessages.size()];
		
		return lErrorMessages.toArray(lErrorArray);
	}

	/**
	 * Checks that the inpu file is valid.
	 * 
	 * @param anInputFilename
	 *            The name of the file to be checked.
	 * @param anErrorMessages
	 *            The error messages list.
	 * @param aLocale
	 *            The locale required for the validation.
	 */
	private void checkInputFile(String anInputFilename,
			List<String> anErrorMessages, Locale aLocale) {
		File lInputFile = new File(anInputFilename);
		if (StringUtils.isBlank(anInputFilename)) {
			anErrorMessages.add(ResourceBundleUtil.getProperty(MESSAGE_BUNDLE,
					"blank-input-filename", aLocale, new Object[] { }));
		} else if (!lInputFile.canRead()) {
			// Readability is tested before isFile, so a missing path reports that it cannot be
			// read rather than that it is not a file.
			anErrorMessages.add(ResourceBundleUtil.getProperty(MESSAGE_BUNDLE,
					"cannont-read-input-file", aLocale, new Object[] { lInputFile.getAbsoluteFile() }));
		} else if (!lInputFile.isFile()) {
			anErrorMessages.add(ResourceBundleUtil.getProperty(MESSAGE_BUNDLE,
					"input-not-file", aLocale, new Object[] { lInputFile.getAbsoluteFile() }));
		}
	}

	/**
	 * Checks that the ouput file is valid.
	 * 
	 * @param anOutputFilename
	 *            The name of the file to be checked.
	 * @param anErrorMessages
	 *            The error messages list.
	 * @param aLocale
	 *            The locale required for the validation.
	 */
	private void checkOutputFile(String anOutputFilename,
			List<String> anErrorMessages, Locale aLocale) {
		File lOutputFile = new File(anOutputFilename);
		if (StringUtils.isBlank(anOutputFilename)) {
			anErrorMessages.add(ResourceBundleUtil.getProperty(MESSAGE_BUNDLE,
					"blank-output-filename", aLocale, new Object[] { }));
		} else if (lOutputFile.exists() && !lOutputFile.isFile()) {
			// An output path that does not exist yet passes. Only an existing non-file, or an
			// existing file that cannot be written, adds a message.
			anErrorMessages.add(ResourceBundleUtil.getProperty(MESSAGE_BUNDLE,
					"output-not-file", aLocale, new Object[] { lOutputFile.getAbsoluteFile() }));
		} else if (lOutputFile.exists() && !lOutputFile.canWrite()) {
			anErrorMessages.add(ResourceBundleUtil.getProperty(MESSAGE_BUNDLE,
					"cannont-write-input-file", aLocale, new Object[] { lOutputFile.getAbsoluteFile() }));
		}
	}

	/**
	 * Checks the amount to generate falls between the minimum and maximum allowed values.
	 * 
	 * @param anAmount The amount to generate
	 * @param aMinimum The minimum amount allowed
	 * @param aMaximum The maximum amount allowed
	 * @param anErrorMessages list with any error messages
	 * @param aLocale The current locale
	 */
	private void checkAmoutToGenerate(Integer anAmount, Integer aMinimum,
			Integer aMaximum, List<String> anErrorMessages, Locale aLocale) {
		// The bounds are inclusive, and at most one of the two messages is added.
		if (anAmount.intValue() < aMinimum.intValue()) {
			anErrorMessages.add(ResourceBundleUtil.getProperty(MESSAGE_BUNDLE,
					"minimum-amount", aLocale,
					new Object[] { anAmount, aMinimum }));
		} else if (anAmount.intValue() > aMaximum.intValue()) {
			anErrorMessages.add(ResourceBundleUtil.getProperty(MESSAGE_BUNDLE,
					"maximum-amount", aLocale,
					new Object[] { anAmount, aMaximum }));
		} 
	}
	
	/**
	 * Checks the CRN length falls between the minimum and maximum allowed values.
	 * 
	 * @param aLength The CRN Length
	 * @param aMinimum The minimum length allowed
	 * @param aMaximum The maximum length allowed
	 * @param anErrorMessages list with any error messages
	 * @param aLocale The current locale
	 */
	private void checkCRNLength(Integer aLength, Integer aMinimum,
			Integer aMaximum, List<String> anErrorMessages, Locale aLocale) {
		// The bounds are inclusive; a length equal to the minimum or maximum passes.
		if (aLength.intValue() < aMinimum.intValue()) {
			anErrorMessages.add(ResourceBundleUtil.getProperty(MESSAGE_BUNDLE,
					"minimum-crn-length", aLocale,
					new Object[] { aLength, aMinimum }));
		} else if (aLength.intValue() > aMaximum.intValue()) {
			anErrorMessages.add(ResourceBundleUtil.getProperty(MESSAGE_BUNDLE,
					"maximum-crn-length", aLocale,
					new Object[] { aLength, aMaximum }));
		} 
	}
	
	/**
	 * Checks the start number when multiple BPAY Reference Numbers are created.
	 * 
	 * @param aStartNumber The Start Number
	 * @param aCRNLength	The CRN number length
	 * @param aNumberPrefix The CRN prefix
	 * @param aCheckDigitCalculator CheckDigitCalculator instance
	 * @param aRuleName	The Name of the process for generating the check digit
	 * @param anErrorMessages List containing any error messages
	 * @param aLocale The current locale
	 */
	private void checkStartNumber(String aStartNumber, Integer aCRNLength,
			String aNumberPrefix,
			CheckDigitCalculator aCheckDigitCalculator, String aRuleName,
			List<String> anErrorMessages, Locale aLocale) {
		if (!StringUtils.isBlank(aStartNumber)) {
			if (!StringUtils.isNumeric(aStartNumber)) {
				anErrorMessages.add(ResourceBundleUtil.getProperty(MESSAGE_BUNDLE,
						"invalid-numeric-string", aLocale,
						new Object[] { "Start Number" }));
			} else if (aStartNumber.length() < CrnGeneratorConstants.MINIMUM_NUMBER_LENGTH.intValue() ||
					aStartNumber.length() > CrnGeneratorConstants.MAXIMUM_NUMBER_LENGTH.intValue()) {
				anErrorMessages.add(ResourceBundleUtil.getProperty(MESSAGE_BUNDLE,
						"invalid-number-length", aLocale,
						new Object[] { CrnGeneratorConstants.MINIMUM_NUMBER_LENGTH,
						CrnGeneratorConstants.MAXIMUM_NUMBER_LENGTH }));
			} else {
				// The exact length is enforced only when the CRN length lies strictly between the
				// constants' bounds. For example, CRN length 10 needs a 9-digit start number
				// because one digit is the check digit. At either bound, any length in the allowed
				// number range passes.
				if (aCRNLength.intValue() > CrnGeneratorConstants.MINIMUM_CRN_LENGTH.intValue() &&
						aCRNLength.intValue() < CrnGeneratorConstants.MAXIMUM_CRN_LENGTH.intValue() &&
						aStartNumber.length() != (aCRNLength.intValue() - CHECK_DIGIT_SIZE)) {
					anErrorMessages.add(ResourceBundleUtil.getProperty(MESSAGE_BUNDLE,
							"incorrect-start-crn-length", aLocale,
							new Object[] { aCRNLength.intValue() - CHECK_DIGIT_SIZE }));
				} else if (new BigInteger(aStartNumber).equals(BigInteger.ZERO)) {
					anErrorMessages.add(ResourceBundleUtil.getProperty(MESSAGE_BUNDLE,
							"zero-number-string", aLocale,
							new Object[] { "Start Number" }));
				} else if (!StringUtils.isBlank(aNumberPrefix)) {
                    String startCrnPrefix = StringUtils.left(aStartNumber, aNumberPrefix.length());
                    
                    // If the start number prefix is numeric and is not the same as the CRN prefix - show a warning.
                    if (StringUtils.isNumeric(startCrnPrefix) && StringUtils.isNumeric(aNumberPrefix) && !aNumberPrefix.equals(startCrnPrefix)) {
                        // Only a numeric prefix and a numeric start number are compared. With
                        // prefix 12, start number 129999 passes and 139999 adds a message.
                        anErrorMessages.add(ResourceBundleUtil.getProperty(MESSAGE_BUNDLE,
                                "incorrect-start-crn-prefix", aLocale, new Object[] {aNumberPrefix}));
                    }
				}
			}
		} else {
			anErrorMessages.add(ResourceBundleUtil.getProperty(MESSAGE_BUNDLE,
					"invalid-non-blank-numeric-string", aLocale,
					new Object[] { "Start Number" }));
		}
	}
	
	/**
	 * Checks a valid biller code was entered and the check digit is correct.
	 * @param aBillerCode The biller code to check
	 * @param aCheckDigitCalculator	A Check Digit Calculator/Validator
	 * @param aRuleName	The name of the process used for generating the check digit
	 * @param anErrorMessages -	a List containg any error messages
	 * @param aLocale - A Locale instance
	 */
	private void checkBillerCode(String aBillerCode,
			CheckDigitCalculator aCheckDigitCalculator, String aRuleName,
			List<String> anErrorMessages, Locale aLocale) {
		// The selection field's placeholder text counts as no biller code. A biller code is
		// optional, so this case adds no message.
		if (StringUtils.isBlank(aBillerCode) || CrnGeneratorConstants.DEFAULT_BILLER_CODE_MESSAGE.equals(aBillerCode)) {
			// Ignore, as it is optional
		} else if (StringUtils.isBlank(aBillerCode) || !StringUtils.isNumeric(aBillerCode)) {
			anErrorMessages.add(ResourceBundleUtil.getProperty(MESSAGE_BUNDLE,
					"invalid-biller-code", aLocale,
					new Object[] {}));
		} else if (aBillerCode.length() < MINIMUM_BILLER_CODE_LENGTH.intValue() ||
				aBillerCode.length() > MAXIMUM_BILLER_CODE_LENGTH.intValue()) {
			anErrorMessages.add(ResourceBundleUtil.getProperty(MESSAGE_BUNDLE,
					"invalid-biller-code-length", aLocale,
					new Object[] { MINIMUM_BILLER_CODE_LENGTH, MAXIMUM_BILLER_CODE_LENGTH }));
		} else {
			try {
				// Only 2 to 10 digit numeric codes reach here. A failed check digit uses the same
				// message key as a non-numeric code, with the rule name as argument.
				aCheckDigitCalculator.validateCheckDigit(aRuleName, aBillerCode, null);
			} catch (CheckDigitValidationException | CheckDigitValidationParametersException e) {
				anErrorMessages.add(ResourceBundleUtil.getProperty(MESSAGE_BUNDLE,
					"invalid-biller-code", aLocale,
					new Object[] { aRuleName }));
			}
		}

	}
	
	/**
	 * Check the BPAY Reference Prefix against the required criteria.
	 * 
	 * @param aNumberPrefix	The Number Prefix
	 * @param aStartNumber The Start Number
	 * @param anErrorMessages	A List of any error messages
	 * @param aLocale	The Locale
	 */
	private void checkNumberPrefix(String aNumberPrefix, String aStartNumber,
			String aNextStartNumber,
			Integer aCRNLength,
			Integer aNumberToCreate,
			List<String> anErrorMessages, Locale aLocale) {
		// The rollover check runs only for a numeric prefix, a start number already at full length
		// (CRN length minus the check digit) and a known next start number. It also runs only when
		// the start number begins with the prefix.
		if (!StringUtils.isBlank(aNumberPrefix)) {
			if (!StringUtils.isNumeric(aNumberPrefix)) {
				anErrorMessages.add(ResourceBundleUtil.getProperty(MESSAGE_BUNDLE,
						"invalid-numeric-string", aLocale,
						new Object[] { "CRN Prefix" }));
			} else if (aStartNumber.length() == (aCRNLength - CHECK_DIGIT_SIZE) &&
					!StringUtils.isBlank(aNextStartNumber)) {
				// Check to ensure that the next-start-number and the prefix will not create problems
				String lStartNumberPrefix = StringUtils.left(aStartNumber, aNumberPrefix.length());
				// If prefix is not the same as the start then it is ok
				if (aNumberPrefix.equals(lStartNumberPrefix)) {
					// Get the substring for the next start number, based on the size of the prefix
					String lSubStringPrefix = aNextStartNumber.substring(0, aNumberPrefix.length());
					
					// There is an issue, find out how much is safe
					int lCount = 0;
					// Counts the leading digits the next start number still shares with the
					// prefix. Prefix "12", start "129990", next "130000": only "1" matches, so the
					// count is 1.
					for (int i = 0; ((i < lSubStringPrefix.length()) && (aNumberPrefix.charAt(i) == lSubStringPrefix.charAt(i))); i++) {
						lCount++;
					}
					int lAllowablePrefixSize = lCount; // The safe number
					
					// If fewer digits than the whole prefix still match, the batch has run past
					// the prefix, and the message reports the amount to create and the prefix.
					if (aNumberPrefix.length() > lAllowablePrefixSize) {
						anErrorMessages.add(ResourceBundleUtil.getProperty(MESSAGE_BUNDLE,
							"prefix-rollover", aLocale,
							new Object[] { aNumberToCreate, aNumberPrefix }));
					}
				}
			}
		}
	}
	
	/**
	 * Check the next start number generated from the series does not exceed the limits for the CRN length.
	 * 
	 * @param aNextStartNumber The Next Start Number after the multiple prefixes have been generated
	 * @param aCRNLength	The CRN length
	 * @param anErrorMessages	A List of any error messages
	 * @param aLocale	The Locale
	 */
	private void checkNextStartNumber(String aNextStartNumber,
			Integer aCRNLength,
			List<String> anErrorMessages, Locale aLocale) {
		// The next number must leave one digit for the check digit. With CRN length 8, "9999999"
		// passes and "10000000" adds a message.
		if (aNextStartNumber.length() >= aCRNLength) {
			anErrorMessages.add(ResourceBundleUtil.getProperty(MESSAGE_BUNDLE,
					"generated-number-exceed-limit", aLocale,
					new Object[] { aCRNLength }));
		}
	}
}
