/*
 * Holds shared constant values: the directory paths under the user's home where profile data is
 * kept, length bounds for numbers and CRNs, a zero, an empty string and a prompt text.
 */
package au.com.dalsavan.payments.crngenerator.constants;

import au.com.garravio.common.logging.Trace;

public class CrnGeneratorConstants
{
	private static final Trace sTrace = Trace.getTrace( CrnGeneratorConstants.class );

	/**
	 * Built once, when the class loads, from system properties. With home "/home/u" and separator
	 * "/", the profile directory below resolves to "/home/u/Application Data/<tool
	 * dir>/profiles/". Each level ends in a separator, so a file name can be appended directly.
	 */
	public static final String SYSTEM_APPLICATION_DATA_DIR = System.getProperty("user.home") +
	                                    System.getProperty("file.separator") +
	                                    "Application Data" +
	                                    System.getProperty("file.separator");
	public static final String CRN_GENERATOR_DIR = SYSTEM_APPLICATION_DATA_DIR +
	                                    "BPAY CRN Generator Tool" +
	                                    System.getProperty("file.separator");
	public static final String CRN_GENERATOR_PROFILE_DIR = CRN_GENERATOR_DIR +
	                                    "profiles" +
	                                    System.getProperty("file.separator");
	public static final String EMPTY_STRING = "";

	/**
	 * Bounds are boxed Integers. Each CRN bound is one above the matching number bound: 1 to 19
	 * for numbers versus 2 to 20 for CRNs.
	 */
	public static final Integer MINIMUM_NUMBER_LENGTH = 1;
	public static final Integer MAXIMUM_NUMBER_LENGTH = 19;
	public static final Integer MINIMUM_CRN_LENGTH = 2;
	public static final Integer MAXIMUM_CRN_LENGTH = 20;
	
	public static final int ZERO = 0;
	
	public static final String DEFAULT_BILLER_CODE_MESSAGE =  " Leave blank, enter or select a Biller Code.";
	
}
