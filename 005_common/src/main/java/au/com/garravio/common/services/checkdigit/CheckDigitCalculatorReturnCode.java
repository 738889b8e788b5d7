/*
 * Lists the outcomes a check digit calculation can report, each tied to a one-character code that
 * getReturnCode returns; OK uses a single space instead of a letter.
 */
package au.com.garravio.common.services.checkdigit;

/**
 * The return codes from the check digit calculation.
 */
public enum CheckDigitCalculatorReturnCode {
	OK							(" "),
	ADD_TO_TOTAL_NOT_NUMERIC	("A"),
	CHECK_DIGIT_LENGTH_INVALID  ("C"),
	DIVIDED_BY_VALUE_INVALID    ("D"),
	EXTRANEOUS_DATA_CONTAINED_IN_NUMBER("E"),
	LENGTH_NOT_VALID            ("L"),
	NOT_NUMERIC                 ("N"),
	SUBTRACT_FROM_VALUE_INVALID ("S"),
	UNKNOWN_CHECK_DIGIT_RULE	("U"),
	WEIGHT_VALUE_INVALID        ("W"),
	DID_NOT_CHECK_DIGIT			("X");

	/** Return code. */
	private String mReturnCode;
	
	CheckDigitCalculatorReturnCode(String aReturnCode) {
		mReturnCode = aReturnCode;
	}
	
	/**
	 * Returns the code set in the constructor, which is the only place the field is assigned.
	 */
	public String getReturnCode() {
		return mReturnCode;
	}

}
