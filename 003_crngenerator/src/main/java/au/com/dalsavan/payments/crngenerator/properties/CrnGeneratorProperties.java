/*
 * Reads two bundled property resources into one shared table and hands out individual settings
 * through getters. The constructor must run first: it fills the static table that every getter
 * reads. Each getter then parses and caches its own value. The biller code list comes from file
 * names in a profile directory on disk, not from the table.
 */
package au.com.dalsavan.payments.crngenerator.properties;

import au.com.dalsavan.payments.crngenerator.constants.CrnGeneratorConstants;
import au.com.garravio.common.logging.Trace;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * The Properties table is static, so all instances share it. Each new instance reloads both
 * resources and replaces the table for every earlier instance too. The cached fields below belong
 * to each instance.
 */
public class CrnGeneratorProperties {
	/** Trace logger. */
    private static final Trace sTrace = Trace.getTrace(CrnGeneratorProperties.class);

	// Key Names
	// General Properties
	public static final String PROPERTY_APP_DATA_DIR = "appDataDirectory";
	public static final String PROPERTY_PROFILE_DIR = "profileDirectory";
	public static final String PROPERTY_MINIMUM_CRN_LENGTH = "minimumCrnLength";
	public static final String PROPERTY_MAXIMUM_CRN_LENGTH = "maximumCrnLength";
	public static final String PROPERTY_DEFAULT_CRN_LENGTH = "defaultCrnLength";
	public static final String PROPERTY_DEFAULT_NUMBER_TO_CREATE = "defaultNumberToCreate";
	public static final String PROPERTY_MINIMUM_NUMBER_TO_CREATE = "minimumNumberToCreate";
	public static final String PROPERTY_MAXIMUM_NUMBER_TO_CREATE = "maximumNumberToCreate";
	public static final String PROPERTY_BILLER_CODE_LIST = "billerCodeList";

	// Help File Properties
	public static final String PROPERTY_HELP_FILE_LOCATION = "helpFileLocation";
	public static final String PROPERTY_SINGLE_HELP_FILE = "createSingleHelpFile";
	public static final String PROPERTY_BATCH_HELP_FILE = "batchCrnFromFileHelpFile";
	public static final String PROPERTY_MULTIPLE_HELP_FILE = "createMultipleHelpFile";
	public static final String PROPERTY_HOME_PAGE_HELP_FILE = "homePageHelpFile";
	public static final String PROPERTY_GENERAL_HELP_FILE = "generalHelpFile";
	
	// Licence File Properties
	public static final String PROPERTY_LICENCE_LOCATION = "licenceLocation";
	public static final String PROPERTY_LICENCE_FILE = "licenceFile";
	
	// Mod Properties
	public static final String PROPERTY_MOD_RULE = "modRule";
	
	// Application Version
	public static final String PROPERTY_APPLICATION_VERSION = "applicationVersion";
	
	// Properties
	private static Properties mProperties;
	
	/**
	 * Per-instance caches, filled on the first getter call. A null field means either not yet read
	 * or the key is absent, so an absent key is looked up again on every call.
	 */
	private String mAppDataDirectory;
	private String mProfileDirectory;
	private Integer mMinimumCrnLength;
	private Integer mMaximumCrnLength;
	private Integer mDefaultCrnLength;
	private Integer mDefaultNumberToCreate;
	private Integer mMinimumNumberToCreate;
	private Integer mMaximumNumberToCreate;
	private SortedSet<String> mBillerCodeSet;
	private String mHelpFileLocation;
	private String mCreateSingleHelpFile;
	private String mBatchCrnFromFileHelpFile;
	private String mCreateMultipleHelpFile;
	private String mHomePageHelpFile;
	private String mGeneralHelpFile;
	private String mLicenceLocation;
	private String mLicenceFile;
	private String mModRule;
	private String mApplicationVersion;
	
	
	/**
	 * Constructor that loads the property file.
	 */
	public CrnGeneratorProperties() {
		// Create Input Stream
		InputStream lInput;
        Properties lProp;
		// Both loads share one try block. If the first resource fails, the second is never read.
		// If getResourceAsStream finds no resource it returns null, and Properties.load then
		// throws a NullPointerException, which the generic catch below handles.
		try {
			lInput =
				ClassLoader.getSystemClassLoader().getResourceAsStream(
					"au/com/dalsavan/payments/crngenerator/properties/CrnGenerator.properties");
			
			// Create and load properties
			mProperties = new Properties();
			// The table is assigned before loading. If loading fails, the getters still see an
			// empty or partly filled table rather than the previous one.
			mProperties.load(lInput);
			lInput.close();
			
			// Create and load properties
			lProp = new Properties();
			lInput = 
				ClassLoader.getSystemClassLoader().getResourceAsStream(
					"au/com/dalsavan/payments/crngenerator/properties/CheckDigitRule.properties");		

			// These keys are merged in afterwards with putAll. Any key that appears in both
			// resources takes its value from this second one.
			lProp.load(lInput);
			lInput.close();
			
			// Copy into mProperties
			mProperties.putAll(lProp);
			
		} catch (FileNotFoundException fne) {
			// Failures are logged and swallowed, so construction always succeeds. Missing settings
			// only show up later, as null from the String getters or as exceptions from the
			// Integer getters.
			sTrace.error("The file could not be found.", fne);
		} catch (IOException ioe) {
            sTrace.error("An IOException has occurred.", ioe);
        } catch (Exception e) {
        	System.out.println(e.getMessage());
        } 
	}
	
	/**
	 * Used by the earlier getters only. The later getters call mProperties.getProperty directly,
	 * with the same effect.
	 */
	private String getProperty(String aProperty) {
		return mProperties.getProperty(aProperty);
	}
	
	public String getAppDataDirectory() {
		if (mAppDataDirectory == null) {
			mAppDataDirectory = getProperty(PROPERTY_APP_DATA_DIR);
		}
		
		return mAppDataDirectory;
	}

	public String getProfileDirectory() {
		if (mProfileDirectory == null) {
			mProfileDirectory = getProperty(PROPERTY_PROFILE_DIR);
		}
		
		return mProfileDirectory;
	}

	public Integer getMinimumCrnLength() {
		if (mMinimumCrnLength == null) {
			String value = getProperty(PROPERTY_MINIMUM_CRN_LENGTH);
			// new Integer throws NumberFormatException when the key is missing (null) or the value
			// is not a decimal integer. For example, "12" gives 12, while " 12" fails. Nothing is
			// cached until parsing succeeds, so a failing call fails again on every call.
			mMinimumCrnLength = new Integer(value);
		}
		
		return mMinimumCrnLength;
	}

	public Integer getMaximumCrnLength() {
		if (mMaximumCrnLength == null) {
			String value = getProperty(PROPERTY_MAXIMUM_CRN_LENGTH);
			mMaximumCrnLength = new Integer(value);
		}
		
		return mMaximumCrnLength;
	}

	public Integer getDefaultCrnLength() {
		if (mDefaultCrnLength == null) {
			String value = getProperty(PROPERTY_DEFAULT_CRN_LENGTH);
			mDefaultCrnLength = new Integer(value);
		}
		
		return mDefaultCrnLength;
	}

	public Integer getDefaultNumberToCreate() {
		if (mDefaultNumberToCreate == null) {
			String value = getProperty(PROPERTY_DEFAULT_NUMBER_TO_CREATE);
			mDefaultNumberToCreate = new Integer(value);
		}
		
		return mDefaultNumberToCreate;
	}

	public SortedSet<String> getBillerCodeList() {
		// The set is rebuilt on every call and never served from the cache, so it reflects the
		// directory's current contents.
		mBillerCodeSet = new TreeSet<String>();
		
		File file = new File(CrnGeneratorConstants.CRN_GENERATOR_PROFILE_DIR);
		if (!file.exists()) {
			// This creates the directory, and any missing parents, on first use, so the list is
			// then empty rather than absent.
			file.mkdirs();
		}
		// The directory named by CrnGeneratorConstants.CRN_GENERATOR_PROFILE_DIR is listed, not
		// the profileDirectory property.
		File[] files = file.listFiles();
		for (File listFile : files) {
			// Grab the file name, without the extension
			String fileName = listFile.getName();
			// The last four characters are dropped, which assumes a dot plus a three-letter
			// extension. For example, "1234.txt" becomes "1234", but "1234.json" becomes "1234."
			// instead. A name shorter than four characters throws StringIndexOutOfBoundsException.
			String billerCode = fileName.substring(0, fileName.length() - 4);
			// TreeSet keeps the codes in ascending string order and merges duplicates. "0123.txt"
			// and "0123.csv" both yield one entry, "0123", which sorts before "123".
			mBillerCodeSet.add(billerCode);
		}			
	
		return mBillerCodeSet;
	}

	public String getHelpFileLocation() {
		if (mHelpFileLocation == null) {
			mHelpFileLocation = mProperties.getProperty(PROPERTY_HELP_FILE_LOCATION);
		}
		
		return mHelpFileLocation;
	}

	public String getCreateSingleHelpFile() {
		if (mCreateSingleHelpFile == null) {
			mCreateSingleHelpFile = mProperties.getProperty(PROPERTY_SINGLE_HELP_FILE);
		}
		
		return mCreateSingleHelpFile;
	}

	public String getBatchCrnFromFileHelpFile() {
		if (mBatchCrnFromFileHelpFile == null) {
			mBatchCrnFromFileHelpFile = mProperties.getProperty(PROPERTY_BATCH_HELP_FILE);
		}
		
		return mBatchCrnFromFileHelpFile;
	}

	public String getCreateMultipleHelpFile() {
		if (mCreateMultipleHelpFile == null) {
			mCreateMultipleHelpFile = mProperties.getProperty(PROPERTY_MULTIPLE_HELP_FILE);
		}
		
		return mCreateMultipleHelpFile;
	}
	
	/**
	 * Like the other number getters, this one parses on first use and throws NumberFormatException
	 * for a missing or non-numeric value.
	 */
	public Integer getMinimumNumberToCreate() {
		if (mMinimumNumberToCreate == null) {
			String value = mProperties.getProperty(PROPERTY_MINIMUM_NUMBER_TO_CREATE);
			mMinimumNumberToCreate = new Integer(value);
		}
		
		return mMinimumNumberToCreate;
	}

	public Integer getMaximumNumberToCreate() {
		if (mMaximumNumberToCreate == null) {
			String value = mProperties.getProperty(PROPERTY_MAXIMUM_NUMBER_TO_CREATE);
			mMaximumNumberToCreate = new Integer(value);
		}
		
		return mMaximumNumberToCreate;
	}

	public String getHomePageHelpFile() {
		if (mHomePageHelpFile == null) {
			mHomePageHelpFile = mProperties.getProperty(PROPERTY_HOME_PAGE_HELP_FILE);
		}
		
		return mHomePageHelpFile;
	}

	public String getGeneralHelpFile() {
		if (mGeneralHelpFile == null) {
			mGeneralHelpFile = mProperties.getProperty(PROPERTY_GENERAL_HELP_FILE);
		}
		
		return mGeneralHelpFile;
	}

	public String getLicenceLocation() {
		if (mLicenceLocation == null) {
			mLicenceLocation = mProperties.getProperty(PROPERTY_LICENCE_LOCATION);
		}
		
		return mLicenceLocation;
	}

	public String getLicenceFile() {
		if (mLicenceFile == null) {
			mLicenceFile = mProperties.getProperty(PROPERTY_LICENCE_FILE);
		}
		
		return mLicenceFile;
	}

	/**
	 * This returns the raw text stored under modRule. Because CheckDigitRule.properties is merged
	 * last, a modRule key in that resource overrides one in CrnGenerator.properties.
	 */
	public String getModRule() {
		if (mModRule == null) {
			mModRule = mProperties.getProperty(PROPERTY_MOD_RULE);
		}
		
		return mModRule;
	}

	/**
	 * This returns null when neither resource defines applicationVersion, and it re-reads the
	 * table on each such call.
	 */
	public String getApplicationVersion() {
		if (mApplicationVersion == null) {
			mApplicationVersion = mProperties.getProperty(PROPERTY_APPLICATION_VERSION);
		}
		
		return mApplicationVersion;
	}
}
