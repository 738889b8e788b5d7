/*
 * Holds error identifiers as string constants, plus the dotted name of a message bundle; the class
 * only groups values and cannot be instantiated. Each constant's value is a short hyphenated
 * token. Anything that matches on these tokens depends on the exact value text, not on the field
 * name, so renaming a field is harmless but editing a value is not.
 */
package au.com.dalsavan.payments.crngenerator.constants;

public class CrnGeneratorErrorConstants
{
	/**
	 * Private and empty so no instance can be made; every member is static.
	 */
	private CrnGeneratorErrorConstants()
	{}

	/**
	 * Given in dotted package form rather than as a file path.
	 */
	public static final String MESSAGE_BUNDLE = "au.com.dalsavan.payments.crngenerator.properties.Messages";
	/**
	 * All token values in this list differ from one another, so a new error needs a new token that
	 * is not already used.
	 */
	public static final String ERROR_INVALID_NUMBER_LENGTH = "invalid-number-length";
	public static final String ERROR_INVALID_CRN_LENGTH = "invalid-crn-length";
	public static final String ERROR_INVALID_NUMERIC_STRING = "invalid-numeric-string";
	public static final String ERROR_INVALID_NON_BLANK_NUMERIC_STRING = "invalid-non-blank-numeric-string";
	public static final String ERROR_MISSING_INPUT_FILE = "missing-input-file";
	public static final String ERROR_CANNOT_READ_INPUT_FILE = "cannont-read-input-file";
	public static final String ERROR_CANNOT_WRITE_OUTPUT_FILE = "cannont-write-input-file";
	public static final String ERROR_INPUT_NOT_FILE = "input-not-file";
	public static final String ERROR_OUTPUT_NOT_FILE = "output-not-file";
	public static final String ERROR_MINIMUM_AMOUNT = "minimum-amount";
	public static final String ERROR_MAXIMUM_AMOUNT = "maximum-amount";
	public static final String ERROR_MINIMUM_CRN_LENGTH = "minimum-crn-length";
	public static final String ERROR_MAXIMUM_CRN_LENGTH = "maximum-crn-length";
	public static final String ERROR_BLANK_INPUT_FILE_NAME = "blank-input-filename";
	public static final String ERROR_BLANK_OUTPUT_FILE_NAME = "blank-output-filename";
	public static final String ERROR_MAXIMUM_CRN_PREFIX = "maximum-crn-prefix";
	public static final String ERROR_INCORRECT_START_CRN_LENGTH = "incorrect-start-crn-length";
	public static final String ERROR_INCORRECT_START_CRN_PREFIX = "incorrect-start-crn-prefix";
	public static final String ERROR_INVALID_START_CRN = "invalid-start-crn";
	public static final String ERROR_INVALID_BILLER_CODE = "invalid-biller-code";
	public static final String ERROR_INVALID_BILLER_CODE_LENGTH = "invalid-biller-code-length";
	public static final String ERROR_ZERO_NUMBER_STRING = "zero-number-string";
	/**
	 * A generic token, separate from the specific ones around it.
	 */
	public static final String ERROR_UNKNOWN = "unknown-error";
	public static final String ERROR_BLANK_REQUIRED_FIELD = "blank-required-field";
	public static final String ERROR_PREFIX_ROLLOVER = "prefix-rollover";
	public static final String ERROR_GENERATED_NUMBER_EXCEED_LIMIT = "generated-number-exceed-limit";
	public static final String ERROR_INPUT_AND_OUTPUT_SAME_FILE = "input-and-output-same-file";
}
