/*
 * Supplies mix and match check digit rule parameters (weights, moduli, flags and translation
 * schemes) read from four CSV data resources on the classpath. Each resource is parsed on first
 * use by its row mapper, one line at a time, skipping blank and '#' lines. The result is kept in a
 * static map that all instances share, guarded by the class lock. getParameters combines one entry
 * from each map, passes the flag through the flag translator and picks the scheme under the
 * modulus's divisor. getParametersByInstanceName first turns a rule name into codes through the
 * naming strategy, falling back to a deprecated specification's recommended name.
 */
package au.com.garravio.common.checkdigit.model.mixmatch.file;

import au.com.garravio.common.checkdigit.CheckDigitRuleWeights;
import au.com.garravio.common.checkdigit.CheckDigitTranslation;
import au.com.garravio.common.checkdigit.CheckDigitTranslations;
import au.com.garravio.common.checkdigit.PerDigitWeightedProductProcessOption;
import au.com.garravio.common.checkdigit.model.mixmatch.DeprecatedMixAndMatchRuleSpecification;
import au.com.garravio.common.checkdigit.model.mixmatch.DeprecatedMixAndMatchRuleSpecificationRepository;
import au.com.garravio.common.checkdigit.model.mixmatch.MixAndMatchCheckDigitTranslationScheme;
import au.com.garravio.common.checkdigit.model.mixmatch.MixAndMatchFlag;
import au.com.garravio.common.checkdigit.model.mixmatch.MixAndMatchFlagTranslator;
import au.com.garravio.common.checkdigit.model.mixmatch.MixAndMatchModulus;
import au.com.garravio.common.checkdigit.model.mixmatch.MixAndMatchRuleNamingStrategy;
import au.com.garravio.common.checkdigit.model.mixmatch.MixAndMatchRuleParameters;
import au.com.garravio.common.checkdigit.model.mixmatch.MixAndMatchRuleParametersRepository;
import au.com.garravio.common.checkdigit.model.mixmatch.MixAndMatchWeights;
import au.com.garravio.common.checkdigit.util.DateUtil;
import au.com.garravio.common.checkdigit.util.RowMapper;
import au.com.garravio.common.logging.Trace;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.commons.lang.text.StrTokenizer;

/**
 * File based implementation of {@link MixAndMatchRuleParametersRepository}.  Reads the required data from
 * a number of linear files in comma separated variables format (CSV) files.
 *
 */
public class FileMixAndMatchRuleParametersRepository implements MixAndMatchRuleParametersRepository {

    /**
     * Logger shared by all instances; records read failures before they are rethrown and close
     * failures, which are swallowed.
     */
    private static final Trace trace = Trace.getTrace(FileMixAndMatchRuleParametersRepository.class);

    /**
     * Turns an instance name into weights, modulus, flag and scheme codes; it is consulted a
     * second time when a name needs the deprecated fallback.
     */
    private MixAndMatchRuleNamingStrategy namingStrategy;
    /**
     * Supplies deprecated specifications by name prefix; used only when the naming strategy cannot
     * resolve a name.
     */
    private DeprecatedMixAndMatchRuleSpecificationRepository deprecatedSpecificationRepository;
    /**
     * Adjusts a found flag according to the weights code before the parameters are built.
     */
    private MixAndMatchFlagTranslator flagTranslator;

    /**
     * Pattern handed to DateUtil for the effective-date column of all four data files.
     */
    private static final String dateFormat = "yyyy-MM-dd";
    /**
     * Rows starting with this character, with no leading space, are skipped by every mapper.
     */
    private static final String commentPrefix = "#";
    /**
     * The resource names are relative, so Class.getResourceAsStream looks for them in the package
     * directory of the runtime class.
     */
    private static final String weightsFileName = "MIXMATCH_WEIGHTS.data";
    private static final String modulusFileName = "MIXMATCH_MODULUS.data";
    private static final String flagFileName = "MIXMATCH_FLAG.data";
    private static final String suffixFileName = "MIXMATCH_SUFFIX.data";

    /**
     * Constructor.
     *
     * @param aNamingStrategy naming strategy to use to convert code names to a naming convention.
     * @param aDeprecatedMixAndMatchRuleSpecificationRepository deprecated mix and match rule repository.
     * @param aMixAndMatchFlagTranslator translates {@link MixAndMatchFlag} for rules where special flags are required.
     */
    public FileMixAndMatchRuleParametersRepository(MixAndMatchRuleNamingStrategy aNamingStrategy,
												   DeprecatedMixAndMatchRuleSpecificationRepository aDeprecatedMixAndMatchRuleSpecificationRepository,
												   MixAndMatchFlagTranslator aMixAndMatchFlagTranslator) {
        // Collaborators are stored without null checks, so a null one fails only when a call first
        // needs it.
        namingStrategy = aNamingStrategy;
        deprecatedSpecificationRepository = aDeprecatedMixAndMatchRuleSpecificationRepository;
        flagTranslator = aMixAndMatchFlagTranslator;
    }


    // <interface>

	public List<MixAndMatchFlag> findAllFlags() {
		// Copies the cached values into a new list in file order, so changes to the list do not
		// reach the cache; the first call loads the flag file.
		return new ArrayList(getFlags().values());
	}

	public List<MixAndMatchModulus> findAllModuli() {
		return new ArrayList(getModuli().values());
	}

	public List<MixAndMatchCheckDigitTranslationScheme> findAllTranslationSchemesByDivideBy(int aDivideBy) {
		// Schemes are grouped under the divisor's decimal text, so 11 becomes "11".
		String key = String.valueOf(aDivideBy);
        Map<String, MixAndMatchCheckDigitTranslationScheme> secondMap = getTranslationSchemes().get(key);
        // An unknown divisor gives an empty list rather than null.
        if (null==secondMap || secondMap.size()==0) return Collections.emptyList();

        return new ArrayList(secondMap.values());
	}

	public List<MixAndMatchWeights> findAllWeights() {
		return new ArrayList(getWeights().values());
	}

	/**
	 * Lookup is by exact, case-sensitive code; an unknown code gives null.
	 */
	public MixAndMatchFlag findFlagByCode(String aCode) {
		return getFlags().get(aCode);
	}

	public MixAndMatchModulus findModulusByCode(String aCode) {
		return getModuli().get(aCode);
	}

	public MixAndMatchCheckDigitTranslationScheme findTranslationSchemeByDivideByAndCode(int aDivideBy, String aCode) {
		String key = String.valueOf(aDivideBy);
        Map<String, MixAndMatchCheckDigitTranslationScheme> secondMap = getTranslationSchemes().get(key);
        // Unlike the list variant, this returns null when no scheme uses the divisor.
        if (null==secondMap || secondMap.size()==0) return null;

        // Inner keys put the divisor before the code, matching readTranslationSchemes: divisor 11
        // and code "A" give the key "11A".
        String secondKey = aDivideBy+aCode;
        return secondMap.get(secondKey);
	}

	public MixAndMatchWeights findWeightsByCode(String aCode) {
		return getWeights().get(aCode);
	}

    /**
     * {@inheritDoc}
     *
     * @param aWeightsCode required weights code.
     * @param aModulusCode required modulus code.
     * @param aFlagCode required flag code.
     * @param aSchemeCode optional scheme code.
     * @return the parameters, or null if any of the given codes cannot be found.
     */
    public MixAndMatchRuleParameters getParameters(String aWeightsCode, String aModulusCode, String aFlagCode, String aSchemeCode) {
    	// Null or empty codes raise IllegalArgumentException instead of returning null;
    	// whitespace-only codes pass these checks.
    	Validate.notEmpty(aWeightsCode);
    	Validate.notEmpty(aModulusCode);
    	Validate.notEmpty(aFlagCode);
    	
    	// Lookups run in the order weights, modulus, flag. The first miss returns null, so later
    	// files may not be read at all on that call.
    	MixAndMatchWeights weights = findWeightsByCode(aWeightsCode);
    	if (null==weights) return null;
    	
    	MixAndMatchModulus modulus = findModulusByCode(aModulusCode);
    	if (null==modulus) return null;
    	
    	MixAndMatchFlag flag = findFlagByCode(aFlagCode);
    	
    	if (null==flag) return null;
    	// The translator gets the weights code along with the cached flag, and its result, not the
    	// cached flag, goes into the parameters.
    	flag = flagTranslator.translate(aWeightsCode, flag);

    	// A null, empty or whitespace scheme code means the rule has no translation scheme, which
    	// is not an error.
    	if (StringUtils.isBlank(aSchemeCode)) return new MixAndMatchRuleParameters(weights, modulus, flag, null);
    	
    	// The scheme is searched only under this modulus's divisor, so a scheme code defined for
    	// another divisor counts as missing and the whole result is null.
    	MixAndMatchCheckDigitTranslationScheme translationScheme = findTranslationSchemeByDivideByAndCode(modulus.getDividedBy(), aSchemeCode);
    	if (null == translationScheme) return null;
    	
		return new MixAndMatchRuleParameters(weights, modulus, flag, translationScheme);
    }


    /**
     * {@inheritDoc}
     * <br/>
     *
     * @param aName the instance name.
     * @return the parameters.
     */
    public MixAndMatchRuleParameters getParametersByInstanceName(String aName) {
        // Null codes mean neither the current naming nor any deprecated specification recognised
        // the name.
        MixAndMatchRuleNamingStrategy.MixAndMatchRuleParameterCodes codes = resolveCodes(aName);
        
        return (null==codes)
                ? null
                : getParameters(
                        codes.getWeightsCode(), 
                        codes.getModulusCode(),
                        codes.getFlagCode(),
                        codes.getCheckDigitTranslationSchemeCode()
                        );
    }


    // </interface>





// PRIVATE


    private final RowMapper<MixAndMatchWeights> weightsMapper = new WeightsMapper();
    private final RowMapper<MixAndMatchModulus> modulusMapper = new ModulusMapper();
    private final RowMapper<MixAndMatchFlag> flagMapper = new FlagMapper();
    private final RowMapper<MixAndMatchSuffix> suffixMapper = new SuffixMapper();


    // lazy cache

	private static Map<String, MixAndMatchWeights> weightsCache;
	private static Map<String, MixAndMatchModulus> modulusCache;
	private static Map<String, MixAndMatchFlag> flagCache;
	private static Map<String, Map<String, MixAndMatchCheckDigitTranslationScheme>> translationSchemeCache;


	/**
	 * Loads lazily under the class lock, so concurrent first callers read the file once. If
	 * reading throws, the cache stays null and the next call tries again.
	 */
	private Map<String, MixAndMatchWeights> getWeights() {
		synchronized (FileMixAndMatchRuleParametersRepository.class) {
			if (null==weightsCache) weightsCache = readWeights();
			return weightsCache;
		}
	}

	private Map<String, MixAndMatchWeights> readWeights() {
		// LinkedHashMap keeps file order; a repeated code replaces the earlier value but keeps the
		// earlier position.
		Map<String, MixAndMatchWeights> params = new LinkedHashMap();

        InputStream is = getClass().getResourceAsStream(weightsFileName);
        // A missing resource fails at once with an unchecked exception, and nothing is cached.
        if (null == is) throw new RuntimeException("Unable to open file: ");

        BufferedReader reader = null;
        try {
            // No charset is given, so bytes are decoded with the platform default charset.
            reader = new BufferedReader(new InputStreamReader(is));

            String s = null;
            while ((s = reader.readLine()) != null) {
                // The mapper returns null for blank and comment lines, and those lines are
                // skipped.
                MixAndMatchWeights weights = weightsMapper.mapFrom(s);
				if (null != weights) params.put(weights.getCode(), weights);
            }
        } catch (IOException e) {
            String msg = "Could not read deprecated mix and match rule data file: " + e.getMessage();
            trace.error(msg, e);
            // Read failures are logged and rethrown unchecked, so every find method can surface a
            // RuntimeException.
            throw new RuntimeException(msg, e);
        } finally {
            // Closing the reader also closes the resource stream. A close failure is only logged,
            // so the data already read is still returned.
            if (reader != null) try {
                reader.close();
            } catch (IOException e) {
                String msg = "Could not close deprecated mix and match rule data file: " + e.getMessage();
                trace.error(msg, e);
            }
        }

		return params;
	}

	/**
	 * Same lazy, lock-guarded loading as getWeights, but for the modulus file.
	 */
	private Map<String, MixAndMatchModulus> getModuli() {
		synchronized (FileMixAndMatchRuleParametersRepository.class) {
			if (null==modulusCache) modulusCache = readModuli();
			return modulusCache;
		}
	}

	private Map<String, MixAndMatchModulus> readModuli() {

		Map<String, MixAndMatchModulus> params = new LinkedHashMap();

        InputStream is = getClass().getResourceAsStream(modulusFileName);
        if (null == is) throw new RuntimeException("Unable to open file: ");

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is));

            String s = null;
            while ((s = reader.readLine()) != null) {
                MixAndMatchModulus modulus = modulusMapper.mapFrom(s);
				if (null != modulus) params.put(modulus.getCode(), modulus);
            }
        } catch (IOException e) {
            String msg = "Could not read mix and match modulus data file: " + e.getMessage();
            trace.error(msg, e);
            throw new RuntimeException(msg, e);
        } finally {
            if (reader != null) try {
                reader.close();
            } catch (IOException e) {
                String msg = "Could not close mix and match modulus data file: " + e.getMessage();
                trace.error(msg, e);
            }
        }

		return params;
	}


	/**
	 * Same lazy, lock-guarded loading as getWeights, but for the flag file.
	 */
	private Map<String, MixAndMatchFlag> getFlags() {
		synchronized (FileMixAndMatchRuleParametersRepository.class) {
			if (null==flagCache) flagCache = readFlags();
			return flagCache;
		}
	}

	private Map<String, MixAndMatchFlag> readFlags() {

		Map<String, MixAndMatchFlag> params = new LinkedHashMap();

        InputStream is = getClass().getResourceAsStream(flagFileName);
        if (null == is) throw new RuntimeException("Unable to open file: ");

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is));

            String s = null;
            while ((s = reader.readLine()) != null) {
                MixAndMatchFlag flag = flagMapper.mapFrom(s);
				if (null != flag) params.put(flag.getCode(), flag);
            }
        } catch (IOException e) {
            String msg = "Could not read mix and match flag data file: " + e.getMessage();
            trace.error(msg, e);
            throw new RuntimeException(msg, e);
        } finally {
            if (reader != null) try {
                reader.close();
            } catch (IOException e) {
                String msg = "Could not close mix and match flag data file: " + e.getMessage();
                trace.error(msg, e);
            }
        }

		return params;
	}


	/**
	 * Built in one pass from the suffix file on first use; buildSchemes decides how rows group
	 * into schemes.
	 */
	private Map<String, Map<String, MixAndMatchCheckDigitTranslationScheme>> getTranslationSchemes() {
		synchronized (FileMixAndMatchRuleParametersRepository.class) {
			if (null==translationSchemeCache) translationSchemeCache = readTranslationSchemes();
			return translationSchemeCache;
		}
	}

	private Map<String, Map<String, MixAndMatchCheckDigitTranslationScheme>> readTranslationSchemes() {

		// read into a flat list of suffixes

		List<MixAndMatchSuffix> suffixes = new LinkedList();

        InputStream is = getClass().getResourceAsStream(suffixFileName);
        if (null == is) throw new RuntimeException("Unable to open file: ");

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is));

            String s = null;
            while ((s = reader.readLine()) != null) {
                MixAndMatchSuffix suffix = suffixMapper.mapFrom(s);
				// Suffixes stay in a list in file order because buildSchemes groups consecutive
				// rows.
				if (null != suffix) suffixes.add(suffix);
            }
        } catch (IOException e) {
            String msg = "Could not read mix and match suffix data file: " + e.getMessage();
            trace.error(msg, e);
            throw new RuntimeException(msg, e);
        } finally {
            if (reader != null) try {
                reader.close();
            } catch (IOException e) {
                String msg = "Could not close mix and match suffix data file: " + e.getMessage();
                trace.error(msg, e);
            }
        }

		// rebuild into more convenient structure

		Map<String, Map<String, MixAndMatchCheckDigitTranslationScheme>> theMap = new HashMap();

		// buildSchemes starts a new scheme only when the divisor or code changes, so each scheme's
		// rows must sit together in the file.
		List<MixAndMatchCheckDigitTranslationScheme> schemes = buildSchemes(suffixes);
		for (MixAndMatchCheckDigitTranslationScheme scheme : schemes) {
			String firstKey = String.valueOf(scheme.getDividedBy());

			Map<String, MixAndMatchCheckDigitTranslationScheme> secondMap = theMap.get(firstKey);
			// The outer map gets an inner map the first time a divisor is seen; inner maps keep
			// buildSchemes order.
			if (null==secondMap) {
				secondMap = new LinkedHashMap();
				theMap.put(String.valueOf(scheme.getDividedBy()), secondMap);
			}

			// Keys are case-sensitive. A later scheme with the same divisor and code, such as one
			// from non-adjacent rows, replaces the earlier one here.
			String key = scheme.getDividedBy() + scheme.getCode();
			secondMap.put(key, scheme);
		}

		return theMap;
	}


    private MixAndMatchRuleNamingStrategy.MixAndMatchRuleParameterCodes resolveCodes(String aName) {
        // The current naming scheme is tried first; only a null result triggers the deprecated
        // lookup.
        MixAndMatchRuleNamingStrategy.MixAndMatchRuleParameterCodes codes = namingStrategy.getCodes(aName);
        return null!=codes ? codes : resolveDeprecatedCodes(aName);
    }

    private MixAndMatchRuleNamingStrategy.MixAndMatchRuleParameterCodes resolveDeprecatedCodes(String aName) {
        DeprecatedMixAndMatchRuleSpecification deprecatedSpec = findDeprecatedSpecification(aName);

        // The deprecated specification rewrites the name into its recommended form, which the same
        // naming strategy parses again and may still reject with null.
        return null==deprecatedSpec
                ? null
                : namingStrategy.getCodes(deprecatedSpec.getRecommendedName(aName));
    }

    private DeprecatedMixAndMatchRuleSpecification findDeprecatedSpecification(String aName) {
        // Null becomes empty here, but the prefix check later throws IllegalArgumentException for
        // a null, empty or all-space name.
        String name = StringUtils.trimToEmpty(aName);

        // Candidates are fetched by at most the first eight characters: "ABCDEFGHIJ" uses
        // "ABCDEFGH", while "ABC" is used whole.
        List<DeprecatedMixAndMatchRuleSpecification> candidates = findDeprecatedSpecificationsByPrefix(name.length() <= 8 ? name : name.substring(0, 8));

        return findRecommendingSpecification(name, candidates);
    }

    private DeprecatedMixAndMatchRuleSpecification findRecommendingSpecification(String name, List<DeprecatedMixAndMatchRuleSpecification> candidates) {
        // The first candidate, in repository order, that accepts the full trimmed name wins.
        for (DeprecatedMixAndMatchRuleSpecification candidate : candidates) {
            if (candidate.canRecommend(name)) return candidate;
        }
        return null;
    }

    private List<DeprecatedMixAndMatchRuleSpecification> findDeprecatedSpecificationsByPrefix(String aNamePrefix) {
        Validate.notEmpty(aNamePrefix);
        return deprecatedSpecificationRepository.findDeprecatedRuleSpecificationsByNamePrefix(aNamePrefix);
    }

// HELPERS

    private static class WeightsMapper implements RowMapper {

		/**
        * Parse the weights elements from a comma separated variables text line.
        * Blank lines and comment lines give a null result.
        *
        * @param aRowString the row string.
        * @return the mapped object.
        */
    	public MixAndMatchWeights parseWeights(String aRowString) {
			// The untrimmed row is tested, so a comment mark after leading spaces is not treated
			// as a comment.
			if (StringUtils.isBlank(aRowString) || aRowString.startsWith(commentPrefix)) return null;

			// CSV tokenizing honours quotes, so the weights column must be quoted to carry its own
			// commas.
			StrTokenizer st = StrTokenizer.getCSVInstance(aRowString);
			if (!st.hasNext()) return null;

			// Each row needs at least five columns: code, weights, maximum length, start-left flag
			// and effective date. Fewer throw ArrayIndexOutOfBoundsException out of the read loop.
			String[] tokens = st.getTokenArray();
			String code = tokens[0];
			String weights = tokens[1];
			String maxLength = tokens[2];
			String startLeftAllowed = tokens[3];
			String effectiveDate = tokens[4];

			List<Integer> theWeights = parseWeightList(weights);
			// A blank maximum length defaults to the number of weight entries, blanks included:
			// "2,,1" gives 3.
			int theMaxLength = StringUtils.isBlank(maxLength) ? theWeights.size() : Integer.valueOf(maxLength);
			// Only "Y" or "y" allows starting from the left; blank or any other text means false.
			boolean theStartLeftAllowed = StringUtils.equalsIgnoreCase("Y", startLeftAllowed);
			Date theEffectiveDate = DateUtil.getDate(dateFormat, effectiveDate);

        	return new MixAndMatchWeights(code, new CheckDigitRuleWeights(theWeights), theMaxLength, theStartLeftAllowed, theEffectiveDate);
		}

    
    	/**
         * Parse the comma separated weight list into a list of integer weights; blank entries become null.
         *
         * @param aText the comma separated weights text.
         * @return the list of weights.
         */
        private List<Integer> parseWeightList(String aText) {
        	if (null==aText) return null;
        	
            // String.split drops trailing empty entries, so "3,7," yields only two weights, while
            // inner blanks are kept as null placeholders.
            String[] weightTexts = aText.split(",");
            List<Integer> result = new ArrayList(weightTexts.length);
    
            for (String element: weightTexts) {
                if (StringUtils.isBlank(element)) {
                    result.add(null);
                } else {
                    // Entries are trimmed before parsing. Non-numeric text throws
                    // NumberFormatException, which escapes the read loop because only IOException
                    // is caught.
                    result.add(Integer.valueOf(element.trim()));
                }
            }
    
            return result;
        }

        /**
         * RowMapper entry point used by readWeights; a null result means the row is skipped.
         */
        public Object mapFrom(String aRowString) {
            return parseWeights(aRowString);
        }
    
    }


	private static class ModulusMapper implements RowMapper {
        /**
         * Parse the modulus elements from a comma separated variables text line.
         *
         * @param aRowString the comma separated variables text line.
         * @return the mapped object.
         */
        public MixAndMatchModulus parseModulus(String aRowString) {
			// Same blank and comment rule as the weights mapper.
			if (StringUtils.isBlank(aRowString) || aRowString.startsWith(commentPrefix)) return null;

			StrTokenizer st = StrTokenizer.getCSVInstance(aRowString);
			if (!st.hasNext()) return null;

			String[] tokens = st.getTokenArray();

            String code = tokens[0];
			String divideBy = tokens[1];
			String subtractFrom = tokens[2];
			String cdLength = tokens[3];
			String effectiveDate = tokens[4];

			// Divisor and check digit length are required integers; a blank subtract-from column
			// becomes null.
			int theDivideBy = Integer.parseInt(divideBy);
			Integer theSubtractFrom = StringUtils.isBlank(subtractFrom) ? null : Integer.valueOf(subtractFrom);
			int theCdLength = Integer.parseInt(cdLength);
			Date theEffectiveDate = DateUtil.getDate(dateFormat, effectiveDate);

            return new MixAndMatchModulus(code, theDivideBy, theSubtractFrom, theCdLength, theEffectiveDate);
        }

        public Object mapFrom(String aRowString) {
            return parseModulus(aRowString);
        }
	}


	private static class FlagMapper implements RowMapper {
        /**
         * Parse the flag elements from a comma separated variables text line.
         *
         * @param aRowString the comma separated variables text line.
         * @return the mapped object.
         */
        public MixAndMatchFlag parseFlag(String aRowString) {
            if (StringUtils.isBlank(aRowString) || aRowString.startsWith(commentPrefix)) return null;

			StrTokenizer st = StrTokenizer.getCSVInstance(aRowString);
			if (!st.hasNext()) return null;

			String[] tokens = st.getTokenArray();

			String code = tokens[0];
			String startLeft = tokens[1];
			String addDigits = tokens[2];
			String keepZero = tokens[3];
			String effectiveDate = tokens[4];

			// Start-left and keep-zero are true only for "Y" in either case. The add-digits text
			// goes unchanged to PerDigitWeightedProductProcessOption.fromValue.
			boolean theStartLeft = StringUtils.equalsIgnoreCase("Y", startLeft);
			PerDigitWeightedProductProcessOption theAddDigits = PerDigitWeightedProductProcessOption.fromValue(addDigits);
			boolean theKeepZero = StringUtils.equalsIgnoreCase("Y", keepZero);
			Date theEffectiveDate = DateUtil.getDate(dateFormat, effectiveDate);

            return new MixAndMatchFlag(code, theStartLeft, theAddDigits, theKeepZero, theEffectiveDate);
		}

        public Object mapFrom(String aRowString) {
            return parseFlag(aRowString);
        }
	}



	/**
	 * One suffix-file row: for a divisor and a scheme code, the value translateFrom maps to
	 * translateTo. buildSchemes folds runs of these rows into one scheme.
	 */
	private static class MixAndMatchSuffix {
		private final int divideBy;
		private final String code;
		private final int translateFrom;
		/**
		 * Null when the row's target column was blank. Such rows add no translation but still
		 * count towards the scheme's effective date.
		 */
		private final Integer translateTo;
		private final Date effectiveDate;

		private MixAndMatchSuffix(int aDivideBy, String aCode, int aFrom, Integer aTo, Date anEffective) {
			// The code must contain non-space text and is stored trimmed. The divisor must be
			// above 1, which buildSchemes relies on when it uses 0 to mean no open group.
			Validate.notEmpty(StringUtils.trimToNull(aCode));
			Validate.isTrue(aDivideBy > 1);
			Validate.isTrue(aFrom >= 0);

			divideBy = aDivideBy;
			code = aCode.trim();
			translateFrom = aFrom;
			translateTo = aTo;
			effectiveDate = anEffective;
		}

		public int getDivideBy() {
			return divideBy;
		}

		public String getCode() {
			return code;
		}

		public int getTranslateFrom() {
			return translateFrom;
		}

		public Integer getTranslateTo() {
			return translateTo;
		}

		public Date getEffectiveDate() {
			return effectiveDate;
		}

	}

	private static class SuffixMapper implements RowMapper {
        /**
         * Parse the simple elements from a comma separated variables text line.
         *
         * @param aRowString the comma separated variables text line.
         * @return the mapped object.
         */
        public MixAndMatchSuffix parseSuffix(String aRowString) {
            if (StringUtils.isBlank(aRowString) || aRowString.startsWith(commentPrefix)) return null;

			StrTokenizer st = StrTokenizer.getCSVInstance(aRowString);
			if (!st.hasNext()) return null;

			String[] tokens = st.getTokenArray();
			// The column order differs from the other files: divisor first, then code, source
			// value, target value and effective date.
			String divideBy = tokens[0];
			String code = tokens[1];
			String translateFrom = tokens[2];
			String translateTo = tokens[3];
			String effectiveDate = tokens[4];

			int theDivideBy = Integer.parseInt(divideBy);
			int theTranslateFrom = Integer.parseInt(translateFrom);
			// A blank target becomes null rather than failing; the divisor and source value are
			// required integers.
			Integer theTranslateTo = StringUtils.isBlank(translateTo) ? null : Integer.valueOf(translateTo);
			Date theEffectiveDate = DateUtil.getDate(dateFormat, effectiveDate);

            return new MixAndMatchSuffix(theDivideBy, code, theTranslateFrom, theTranslateTo, theEffectiveDate);
        }

        public Object mapFrom(String aRowString) {
            return parseSuffix(aRowString);
        }
	}


	/**
	 * Build a list of schema objects from suffixes.
	 * taking all the suffixes with the same base value and code and creates a scheme
	 * from this.
	 *
	 * @param aSource the parsed suffixes.
	 * @return a list of all parameter-required schemas.
	 */
	private List<MixAndMatchCheckDigitTranslationScheme> buildSchemes(List<MixAndMatchSuffix> aSource) {
		// Null input gives null, though readTranslationSchemes always passes a list.
		if (null==aSource) return null;

		List<MixAndMatchCheckDigitTranslationScheme> result = new LinkedList();

		// 0 marks no open group. Suffix divisors are always above 1, so the first row always opens
		// a group.
		int previousDivideBy = 0;
		String previousCode = null;
		List<CheckDigitTranslation> translations = new ArrayList();
        Date effectiveDate = null;

		for (MixAndMatchSuffix suffix : aSource) {
			// A group ends on any change of divisor or code, comparing codes while ignoring case.
			// Rows 11/A, 11/a, 11/B give two schemes, and the first keeps the name "A".
			if (suffix.getDivideBy() != previousDivideBy || !suffix.getCode().equalsIgnoreCase(previousCode)) {
				if (previousDivideBy > 0) {
					// new section, save it away

					result.add(new MixAndMatchCheckDigitTranslationScheme(previousDivideBy, previousCode, new CheckDigitTranslations().withTranslations(new ArrayList(translations)), effectiveDate));
				}

				previousDivideBy = suffix.getDivideBy();
				previousCode = suffix.getCode();
				// The list is reused across groups, so each saved scheme gets its own copy before
				// the list is cleared.
				translations.clear();
                effectiveDate = null;
			}

			// Rows with a blank target add no translation: the rows (11,A,10,0) and
			// (11,A,11,blank) give one translation, from 10 to 0.
			if (null != suffix.getTranslateTo()) {
				translations.add(new CheckDigitTranslation().withTranslateFrom(suffix.getTranslateFrom()).withTranslateTo(suffix.getTranslateTo()));
            }
            // ObjectUtils.max treats null as smallest, so a group's date is the latest non-null
            // row date, or null when every row's date is null.
            effectiveDate = (Date) ObjectUtils.max(effectiveDate, suffix.getEffectiveDate());
		}

		// build any remainder

		if (previousDivideBy > 0) {
			// The last group is never followed by a change, so it is saved here; an empty suffix
			// file yields an empty list.
			result.add(new MixAndMatchCheckDigitTranslationScheme(previousDivideBy, previousCode, new CheckDigitTranslations().withTranslations(new ArrayList(translations)), effectiveDate));
		}

		return result;
	}




} // end FileMixAndMatchRuleParametersRepository
