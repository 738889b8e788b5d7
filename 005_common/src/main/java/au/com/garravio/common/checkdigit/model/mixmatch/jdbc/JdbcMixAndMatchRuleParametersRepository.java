/*
 * Reads mix-and-match check digit rule parts from five tables through Spring's SimpleJdbcTemplate,
 * and turns each row into a model object with one of the nested row mappers. getParameters looks
 * up weights, modulus and flag by code, passes the flag through the flag translator, and can add a
 * translation scheme found under the modulus's divisor. Any missing part makes the whole result
 * null. getParametersByInstanceName first turns a rule name into those codes with the naming
 * strategy, and falls back to deprecated specifications found by name prefix. toTranslationSchemes
 * folds suffix rows into schemes.
 */
package au.com.garravio.common.checkdigit.model.mixmatch.jdbc;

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
import au.com.garravio.common.logging.Trace;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.simple.ParameterizedRowMapper;
import org.springframework.jdbc.core.simple.SimpleJdbcDaoSupport;

/**
 * Repository for mix-and-match rule parameters.
 * 
 */
public class JdbcMixAndMatchRuleParametersRepository extends SimpleJdbcDaoSupport
              implements
                DeprecatedMixAndMatchRuleSpecificationRepository,
                MixAndMatchRuleParametersRepository {

    private static final Trace log = Trace.getTrace(JdbcMixAndMatchRuleParametersRepository.class);
    
    private static final String DEPRECATED_TABLE = "MIXMATCH_DEPRECATED";
    private static final String WEIGHTS_TABLE = "MIXMATCH_WEIGHTS";
    private static final String MODULUS_TABLE = "MIXMATCH_MODULUS";
    private static final String FLAG_TABLE = "MIXMATCH_FLAG";
    private static final String SUFFIX_TABLE = "MIXMATCH_SUFFIX";
    private static final String FIND_ALL_DEPRECATED_SQL =
                    "SELECT * FROM " + DEPRECATED_TABLE + " ORDER BY OLD_PATTERN ASC";
    private static final String FIND_ALL_WEIGHTS_SQL =
                    "SELECT * FROM " + WEIGHTS_TABLE + " ORDER BY CODE ASC";
    private static final String FIND_ALL_MODULUS_SQL =
                    "SELECT * FROM " + MODULUS_TABLE + " ORDER BY CODE ASC";
    private static final String FIND_ALL_FLAG_SQL =
                    "SELECT * FROM " + FLAG_TABLE + " ORDER BY CODE ASC";
    /**
     * Rows come back for a single divisor, sorted by CODE and then TRANSLATE_FROM.
     * toTranslationSchemes needs the rows of one code to be adjacent. The second sort key keeps
     * each scheme's translations in ascending source-digit order.
     */
    private static final String FIND_SUFFIXES_BY_DIVIDE_BY_SQL = "SELECT * FROM "
                    + SUFFIX_TABLE + " WHERE DIVIDE_BY = ? ORDER BY CODE ASC, TRANSLATE_FROM ASC";
    /**
     * The caller binds a pattern with a trailing percent sign, so this matches every row whose
     * upper-cased OLD_PATTERN starts with the prefix. The ORDER BY fixes the order in which
     * candidates are tried; for prefix "AB", rows "AB1" and "AB2" are tested in that order.
     */
    private static final String FIND_DEPRECATED_BY_PREFIX_SQL = "SELECT * FROM "
                    + DEPRECATED_TABLE + " WHERE UPPER(OLD_PATTERN) LIKE ? ORDER BY OLD_PATTERN ASC";
    /**
     * CODE is matched exactly as bound, with no upper-casing, unlike the flag and suffix lookups.
     */
    private static final String FIND_WEIGHTS_BY_CODE_SQL =
                    "SELECT * FROM " + WEIGHTS_TABLE + " WHERE CODE = ?";
    private static final String FIND_MODULUS_BY_CODE_SQL =
                    "SELECT * FROM " + MODULUS_TABLE + " WHERE CODE = ?";
    /**
     * The parameter is compared with the upper-cased column. findFlagByCode upper-cases the code it
     * receives, so the match ignores case.
     */
    private static final String FIND_FLAG_BY_CODE_SQL =
                    "SELECT * FROM " + FLAG_TABLE + " WHERE UPPER(CODE) = ?";
    /**
     * The code is compared with the upper-cased column. findTranslationSchemeByDivideByAndCode
     * upper-cases the code it receives, so the match ignores case.
     */
    private static final String FIND_SUFFIX_BY_DIVIDE_BY_AND_CODE_SQL =
                    "SELECT * FROM " + SUFFIX_TABLE + " WHERE DIVIDE_BY = ? AND UPPER(CODE) = ? ORDER BY TRANSLATE_FROM ASC";

    /**
     * The mappers hold no state, so one instance of each serves every query of this repository.
     */
    private final ParameterizedRowMapper<DeprecatedMixAndMatchRuleSpecification> deprecatedRowMapper =
                    new JdbcDeprecatedMixAndMatchRuleSpecificationMapper();
    private final ParameterizedRowMapper<MixAndMatchWeights> weightsRowMapper =
                    new JdbcMixAndMatchWeightsMapper();
    private final ParameterizedRowMapper<MixAndMatchModulus> modulusRowMapper =
                    new JdbcMixAndMatchModulusMapper();
    private final ParameterizedRowMapper<MixAndMatchFlag> flagRowMapper =
                    new JdbcMixAndMatchFlagMapper();
    private final ParameterizedRowMapper<MixAndMatchSuffix> suffixRowMapper =
                    new JdbcMixAndMatchSuffixMapper();

    /**
     * Required. It is set by setNamingStrategy, which rejects null, and checked again by initDao.
     * It parses both names given by callers and names recommended by deprecated specifications.
     */
    private MixAndMatchRuleNamingStrategy namingStrategy;
    /**
     * getParameters calls this for every flag it finds, so it must be set before that method runs.
     */
    private MixAndMatchFlagTranslator flagTranslator;

    /**
     * Set the naming strategy to use.
     * 
     * @param aNamingStrategy
     *                The naming strategy to use.
     */
    public void setNamingStrategy(final MixAndMatchRuleNamingStrategy aNamingStrategy) {
        // Throws IllegalArgumentException before assigning, so on failure the current strategy
        // stays in place.
        Validate.notNull(aNamingStrategy);
        namingStrategy = aNamingStrategy;
    }

    /**
     * Set the translator for flag values.
     * 
     * @param aMixAndMatchFlagTranslator
     *                The flag translator.
     */
    public void setMixAndMatchFlagTranslator(final MixAndMatchFlagTranslator aMixAndMatchFlagTranslator) {
        flagTranslator = aMixAndMatchFlagTranslator;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initDao() throws Exception {
        // Spring's DaoSupport calls initDao from afterPropertiesSet after checking the data
        // source. The check below therefore runs only when afterPropertiesSet is invoked, for
        // example by a Spring container. The factories set the strategy through the setter
        // instead.
        super.initDao();
        Validate.notNull(namingStrategy, "Mix-and-match rule naming strategy is required.");
    }

    /**
     * {@inheritDoc}
     */
    public MixAndMatchRuleParameters getParameters(final String aWeightsCode, final String aModulusCode,
                    final String aFlagCode, final String aSchemCode) {
        // Check arguments
        Validate.notEmpty(aWeightsCode);
        // Like the weights code, the modulus and flag codes must be non-empty or
        // IllegalArgumentException is thrown. The scheme code is not checked because a blank one
        // means no scheme.
        Validate.notEmpty(aModulusCode);
        Validate.notEmpty(aFlagCode);

        // Get weights
        final MixAndMatchWeights weights = findWeightsByCode(aWeightsCode);
        // Each lookup returns null when no row matches, and the method stops at the first missing
        // part, so later tables are not queried. More than one matching row makes uniqueResult
        // throw IncorrectResultSizeDataAccessException instead.
        if (weights == null) {
            return null;
        }

        // Get modulus
        final MixAndMatchModulus modulus = findModulusByCode(aModulusCode);
        if (modulus == null) {
            return null;
        }

        // Get flag
        final MixAndMatchFlag flag = findFlagByCode(aFlagCode);
        if (flag == null) {
            return null;
        }
        // The flag is translated using the weights code, so one stored flag can give different
        // results for different weights. The untranslated flag is never returned.
        final MixAndMatchFlag translatedFlag = flagTranslator.translate(aWeightsCode, flag);

        // Build result
        if (StringUtils.isBlank(aSchemCode)) {
            // A null, empty or whitespace-only scheme code gives parameters with a null scheme
            // rather than a null result.
            return new MixAndMatchRuleParameters(weights, modulus, translatedFlag, null);
        }
        // get scheme if necessary
        final MixAndMatchCheckDigitTranslationScheme scheme =
                        findTranslationSchemeByDivideByAndCode(modulus.getDividedBy(), aSchemCode);
        // The scheme is looked up under the modulus's divisor. Example: the modulus divides by 11,
        // but scheme "X" is stored only with DIVIDE_BY 10. The scheme then counts as missing, and
        // the whole result is null even though the weights, modulus and flag exist.
        if (scheme == null) {
            return null;
        }
        return new MixAndMatchRuleParameters(weights, modulus, translatedFlag, scheme);
    }

    /**
     * {@inheritDoc}
     */
    public MixAndMatchRuleParameters getParametersByInstanceName(final String aName) {
        
        // resolveCodes tries the name as a current name first and only then as a deprecated one.
        final MixAndMatchRuleNamingStrategy.MixAndMatchRuleParameterCodes codes = resolveCodes(aName);

        // Null codes mean the name is neither current nor recommended by a deprecated
        // specification. Otherwise the four codes go through getParameters, so its argument checks
        // and null results apply as well.
        return codes == null ? null : getParameters(codes.getWeightsCode(), codes.getModulusCode(),
                        codes.getFlagCode(), codes.getCheckDigitTranslationSchemeCode());
    }

    /**
     * Resolve the rule codes from a name. The name can be a current or deprecated name.
     * 
     * @param aName
     *                The name.
     * @return The codes or {@code null} if no codes match.
     */
    private MixAndMatchRuleNamingStrategy.MixAndMatchRuleParameterCodes resolveCodes(final String aName) {

        // Only a null result from the strategy leads to the database query for deprecated
        // specifications, so current names cost no query.
        MixAndMatchRuleNamingStrategy.MixAndMatchRuleParameterCodes codes = namingStrategy.getCodes(aName);

        return codes != null ? codes : resolveCodesFromDeprecatedSpecification(aName);
    }

    /**
     * Resolve the rule codes from a name using any deprecated name specifications.
     * 
     * @param aName
     *                A possibly deprecated name.
     * @return The rule codes or {@code null} if the name is not deprecated or is invalid.
     */
    private MixAndMatchRuleNamingStrategy.MixAndMatchRuleParameterCodes resolveCodesFromDeprecatedSpecification(final String aName) {

        final DeprecatedMixAndMatchRuleSpecification deprecatedSpec = findDeprecatedSpecification(aName);

        // The recommended name is parsed by the same strategy. If it is not a valid current name,
        // the result is still null, and no second round through deprecated specifications is made.
        return deprecatedSpec == null ? null : namingStrategy.getCodes(deprecatedSpec.getRecommendedName(aName));
    }

    /**
     * Find a deprecated specification that can recommend another name for the given deprecated name.
     * 
     * @param aName
     *                The deprecated name.
     * @return The deprecated specification that can recommend another name.
     */
    private DeprecatedMixAndMatchRuleSpecification findDeprecatedSpecification(final String aName) {
        // Trimming first means " ab " and "ab" find the same candidates. A null name becomes
        // empty, and findDeprecatedRuleSpecificationsByNamePrefix rejects an empty prefix with
        // IllegalArgumentException.
        final String name = StringUtils.trimToEmpty(aName);
        // At most the first eight characters go to the database as a prefix; for example,
        // "ABCDEFGHIJ" queries "ABCDEFGH%". The full trimmed name is then tested against each
        // candidate in memory.
        final List<DeprecatedMixAndMatchRuleSpecification> candidates =
                        findDeprecatedRuleSpecificationsByNamePrefix(
                                        name.length() <= 8 ? name : name.substring(0, 8));
        return findRecommendingSpecification(name, candidates);
    }

    /**
     * Find a specification that can recommend another name for the given deprecated name.
     * 
     * @param aName
     *                The deprecated name.
     * @param aCandidateSpecifications
     *                The specifications to search.
     * @return The deprecated specification that can recommend another name.
     */
    private DeprecatedMixAndMatchRuleSpecification findRecommendingSpecification(final String aName,
                    final List<DeprecatedMixAndMatchRuleSpecification> aCandidateSpecifications) {
        // The first candidate in query order that can recommend the name wins, even if later ones
        // could as well. An empty list yields null.
        for (final DeprecatedMixAndMatchRuleSpecification candidate : aCandidateSpecifications) {
            if (candidate.canRecommend(aName)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public List<DeprecatedMixAndMatchRuleSpecification> findAllDeprecatedRuleSpecifications() {
        // The null argument array runs the statement with no bind parameters.
        return getSimpleJdbcTemplate().query(FIND_ALL_DEPRECATED_SQL, deprecatedRowMapper,
                        (Object[]) null);
    }

    /**
     * {@inheritDoc}
     */
    public List<DeprecatedMixAndMatchRuleSpecification> findDeprecatedRuleSpecificationsByNamePrefix(
                    final String aNamePrefix) {
        // Null or empty throws IllegalArgumentException. A prefix of only spaces passes this check
        // but trims to nothing, so the pattern becomes "%" and matches every row.
        Validate.notEmpty(aNamePrefix);
        // Trimming and upper-casing pair with UPPER(OLD_PATTERN) in the SQL, so "ab " becomes
        // "AB%".
        return getSimpleJdbcTemplate().query(FIND_DEPRECATED_BY_PREFIX_SQL, deprecatedRowMapper,
                        new Object[] { aNamePrefix.trim().toUpperCase() + "%" });
    }

    /**
     * {@inheritDoc}
     */
    public List<MixAndMatchFlag> findAllFlags() {
        return getSimpleJdbcTemplate().query(FIND_ALL_FLAG_SQL, flagRowMapper, (Object[]) null);
    }

    /**
     * {@inheritDoc}
     */
    public List<MixAndMatchModulus> findAllModuli() {
        return getSimpleJdbcTemplate().query(FIND_ALL_MODULUS_SQL, modulusRowMapper,
                        (Object[]) null);
    }

    /**
     * {@inheritDoc}
     */
    public List<MixAndMatchCheckDigitTranslationScheme>
                    findAllTranslationSchemesByDivideBy(final int aDivideBy) {
        // The SQL filters by divisor; toTranslationSchemes then groups the rows into one scheme
        // per code.
        return toTranslationSchemes(getSimpleJdbcTemplate().query(FIND_SUFFIXES_BY_DIVIDE_BY_SQL,
                        suffixRowMapper, new Object[] { aDivideBy }));
    }

    /**
     * {@inheritDoc}
     */
    public List<MixAndMatchWeights> findAllWeights() {
        return getSimpleJdbcTemplate().query(FIND_ALL_WEIGHTS_SQL, weightsRowMapper, (Object[]) null);
    }

    /**
     * {@inheritDoc}
     */
    public MixAndMatchFlag findFlagByCode(final String aCode) {
        // Upper-casing pairs with UPPER(CODE) in the SQL. If both "a" and "A" were stored, looking
        // up either would match two rows, and uniqueResult would throw.
        return (MixAndMatchFlag) DataAccessUtils.uniqueResult(getSimpleJdbcTemplate().query(FIND_FLAG_BY_CODE_SQL,
                        flagRowMapper, new Object[] { StringUtils.upperCase(aCode) }));
    }

    /**
     * {@inheritDoc}
     */
    public MixAndMatchModulus findModulusByCode(final String aCode) {
        // The code is bound unchanged, so the match follows the database's own comparison rules
        // for CODE.
        return (MixAndMatchModulus) DataAccessUtils.uniqueResult(getSimpleJdbcTemplate().query(FIND_MODULUS_BY_CODE_SQL,
                        modulusRowMapper, new Object[] { aCode }));
    }

    /**
     * {@inheritDoc}
     */
    public MixAndMatchCheckDigitTranslationScheme findTranslationSchemeByDivideByAndCode(
                    final int aDivideBy, final String aCode) {
        // Grouping happens before the uniqueness check. All matching rows share one divisor and
        // one code ignoring case, so they fold into a single scheme, and uniqueResult sees one
        // element or none.
        return (MixAndMatchCheckDigitTranslationScheme) DataAccessUtils.uniqueResult(toTranslationSchemes(getSimpleJdbcTemplate().query(
                        FIND_SUFFIX_BY_DIVIDE_BY_AND_CODE_SQL, suffixRowMapper,
                        new Object[] { aDivideBy, StringUtils.upperCase(aCode) })));
    }

    /**
     * {@inheritDoc}
     */
    public MixAndMatchWeights findWeightsByCode(final String aCode) {
        return (MixAndMatchWeights) DataAccessUtils.uniqueResult(getSimpleJdbcTemplate().query(FIND_WEIGHTS_BY_CODE_SQL,
                        weightsRowMapper, new Object[] { aCode }));
    }

    /**
     * Assemble rows of {@link MixAndMatchSuffix} into {@link MixAndMatchCheckDigitTranslationScheme}.
     * 
     * @param aSource
     *                The list of rows that constitute the scheme.
     * @return A list of {@link MixAndMatchCheckDigitTranslationScheme}.
     */
    private List<MixAndMatchCheckDigitTranslationScheme>
                    toTranslationSchemes(final List<MixAndMatchSuffix> aSource) {
        // Preconditions
        if (aSource == null) {
            // Null in gives null out; an empty list gives an empty result.
            return null;
        }

        final List<MixAndMatchCheckDigitTranslationScheme> result =
                        new ArrayList<MixAndMatchCheckDigitTranslationScheme>();

        // Values from previous row.
        int previousDivideBy = 0;
        // A zero divisor and a null code mean no scheme is open. Every suffix has a divisor above
        // 1, and equalsIgnoreCase(null) is false, so the first row always opens a scheme.
        String previousCode = null;
        // One list is reused for every scheme. It is copied when a scheme closes and then cleared,
        // so closed schemes never see later translations.
        List<CheckDigitTranslation> translations = new ArrayList<CheckDigitTranslation>();
        Date effectiveDate = null;

        // Process source, one row at a time.
        for (final MixAndMatchSuffix suffix : aSource) {
            // A new scheme starts whenever the divisor or the code differs from the previous row,
            // with codes compared ignoring case. The rows of one scheme must therefore be
            // adjacent, which the ORDER BY clauses provide.
            if ((suffix.getDivideBy() != previousDivideBy)
                            || (!suffix.getCode().equalsIgnoreCase(previousCode))) {
                // Example: the rows (11,"A",0→5), (11,"a",1→null) and (11,"B",0→3) give two
                // schemes. The first is 11/"A" with 0→5; the second row adds no translation. The
                // second scheme is 11/"B" with 0→3.
                if (previousDivideBy > 0) {
                    // Close out the scheme
                    result.add(new MixAndMatchCheckDigitTranslationScheme(previousDivideBy, previousCode,
                                    new CheckDigitTranslations().withTranslations(new ArrayList<CheckDigitTranslation>(
                                                    translations)), effectiveDate));
                }

                // Reset values
                previousDivideBy = suffix.getDivideBy();
                // The scheme keeps the code spelling of its first row.
                previousCode = suffix.getCode();
                translations.clear();
                // The date is reset so the new scheme does not inherit the previous one's date.
                // ObjectUtils.max below ignores nulls, so each scheme ends with the latest
                // non-null date of its rows, or null if every row has none.
                effectiveDate = null;
            }
            // If the suffix row specifies a translation, always add the translation regardless of the
            // above.
            if (suffix.getTranslateTo() != null) {
                // A row with a null TRANSLATE_TO still opens or continues a scheme and counts
                // toward its date, but adds no translation. A scheme can therefore have an empty
                // translation list.
                translations.add(new CheckDigitTranslation().withTranslateFrom(suffix.getTranslateFrom())
                                .withTranslateTo(suffix.getTranslateTo()));
            }
            // We want the most up-to-date date for the scheme.
            effectiveDate = (Date) ObjectUtils.max(effectiveDate, suffix.getEffectiveDate());
        }

        // Close the final scheme.
        if (previousDivideBy > 0) {
            // Inside the loop a scheme closes only when the next one starts, so the last open
            // scheme is added here. With no rows, previousDivideBy is still 0 and nothing is
            // added.
            result.add(new MixAndMatchCheckDigitTranslationScheme(previousDivideBy, previousCode,
                            new CheckDigitTranslations().withTranslations(new ArrayList<CheckDigitTranslation>(
                                            translations)), effectiveDate));
        }

        return result;
    }

    /**
     * Private class used internally to hold column values for the SUFFIX table.
     */
    private static class MixAndMatchSuffix {
        private final int divideBy;
        private final String code;
        private final int translateFrom;
        /**
         * Null means the row defines no translation.
         */
        private final Integer translateTo;
        private final Date effectiveDate;

        private MixAndMatchSuffix(final int aDivideBy, final String aCode, final int aFrom,
                        final Integer aTo, final Date anEffective) {
            Validate.notEmpty(StringUtils.trimToNull(aCode));
            // A blank code, a divisor of 1 or less, or a negative source digit throws
            // IllegalArgumentException. Thrown inside the suffix row mapper, it aborts the whole
            // query.
            Validate.isTrue(aDivideBy > 1);
            Validate.isTrue(aFrom >= 0);

            divideBy = aDivideBy;
            // The code is stored trimmed, so " A " groups with "A".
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

    /**
     * JDBC mapper for processing rows to create instances of
     * {@link DeprecatedMixAndMatchRuleSpecification}.
     */
    private static class JdbcDeprecatedMixAndMatchRuleSpecificationMapper
                  implements
                    ParameterizedRowMapper<DeprecatedMixAndMatchRuleSpecification> {

        private static final String OLD_NAME_COLUMN = "OLD_NAME";
        private static final String OLD_NAME_FORMAT_COLUMN = "OLD_NAME_FORMAT";
        private static final String OLD_PATTERN_COLUMN = "OLD_PATTERN";
        private static final String NEW_PATTERN_COLUMN = "NEW_PATTERN";
        private static final String DEFAULT_ARGS_COLUMN = "DEFAULT_ARGS";

        /**
         * {@inheritDoc}
         */
        public DeprecatedMixAndMatchRuleSpecification mapRow(final ResultSet anRs, final int anRowNum)
                        throws SQLException {
            final String argsText = anRs.getString(DEFAULT_ARGS_COLUMN);
            // wasNull reports on the getString just made. SQL NULL gives null arguments; otherwise
            // the text is split at each comma and the whitespace after it, so "a, b,c" becomes
            // ["a","b","c"].
            final String[] args = anRs.wasNull() ? null : argsText.split(",\\s*");

            // OLD_PATTERN is compiled here, so an invalid regular expression throws
            // PatternSyntaxException during mapping and fails the query.
            return new DeprecatedMixAndMatchRuleSpecification(anRs.getString(OLD_NAME_COLUMN),
                            anRs.getString(OLD_NAME_FORMAT_COLUMN), Pattern.compile(anRs
                                            .getString(OLD_PATTERN_COLUMN)), anRs
                                            .getString(NEW_PATTERN_COLUMN), args);
        }
    }

    /**
     * JDBC mapper for processing rows to create instances of {@link MixAndMatchWeights}.
     */
    private static class JdbcMixAndMatchWeightsMapper implements
                    ParameterizedRowMapper<MixAndMatchWeights> {

        private static final String CODE_COLUMN = "CODE";
        private static final String WEIGHTS_VALUES_COLUMN = "WEIGHTS_VALUES";
        private static final String MAX_LENGTH_COLUMN = "MAX_LENGTH";
        private static final String START_LEFT_ALLOWED_COLUMN = "START_LEFT_ALLOWED";
        private static final String EFFECTIVE_DATE_COLUMN = "EFFECTIVE_DATE";

        /**
         * {@inheritDoc}
         */
        public MixAndMatchWeights mapRow(final ResultSet anRs, final int anRowNum) throws SQLException {
            List<Integer> weights = parseWeights(anRs.getString(WEIGHTS_VALUES_COLUMN));
            // getInt returns 0 for SQL NULL, so wasNull is needed to tell a missing maximum from
            // zero. A missing maximum defaults to the number of weights, blank entries included.
            int maxLength = anRs.getInt(MAX_LENGTH_COLUMN);
            if (anRs.wasNull()) {
                maxLength = weights.size();
            }
            // Only "Y", in any case, is true; any other non-null value is false, and a NULL column
            // defaults to true.
            boolean startLeftAllowed =
                            StringUtils.equalsIgnoreCase("Y", anRs.getString(START_LEFT_ALLOWED_COLUMN));
            if (anRs.wasNull()) {
                startLeftAllowed = true;
            }
            return new MixAndMatchWeights(anRs.getString(CODE_COLUMN), new CheckDigitRuleWeights(weights),
                            maxLength, startLeftAllowed, anRs.getDate(EFFECTIVE_DATE_COLUMN));
        }

        /**
         * Null text gives null. Each comma-separated entry is trimmed and parsed, and a blank
         * entry keeps its place as a null weight, so "3, ,7" gives [3, null, 7]. String.split
         * drops trailing empty entries, so "3,7," gives [3, 7]. A non-numeric entry throws
         * NumberFormatException.
         */
        private List<Integer> parseWeights(final String aText) {
            if (aText == null) {
                return null;
            }
            final String[] weightTexts = aText.split(",");
            final List<Integer> result = new ArrayList<Integer>(weightTexts.length);
            for (final String element : weightTexts) {
                if (StringUtils.isBlank(element)) {
                    result.add(null);
                } else {
                    result.add(Integer.valueOf(element.trim()));
                }
            }
            return result;
        }
    }

    /**
     * JDBC mapper for processing rows to create instances of {@link MixAndMatchModulus}.
     */
    private static class JdbcMixAndMatchModulusMapper implements
                    ParameterizedRowMapper<MixAndMatchModulus> {

        private static final String CODE_COLUMN = "CODE";
        private static final String DIVIDE_BY_COLUMN = "DIVIDE_BY";
        private static final String SUBTRACT_FROM_COLUMN = "SUBTRACT_FROM";
        private static final String CD_LENGTH_COLUMN = "CD_LENGTH";
        private static final String EFFECTIVE_DATE_COLUMN = "EFFECTIVE_DATE";

        /**
         * {@inheritDoc}
         */
        public MixAndMatchModulus mapRow(final ResultSet anRs, final int anRowNum) throws SQLException {
            // Without the wasNull check, a NULL SUBTRACT_FROM would become 0 instead of null.
            Integer subtractFrom = anRs.getInt(SUBTRACT_FROM_COLUMN);
            if (anRs.wasNull()) {
                subtractFrom = null;
            }
            return new MixAndMatchModulus(anRs.getString(CODE_COLUMN),
                            anRs.getInt(DIVIDE_BY_COLUMN), subtractFrom, anRs.getInt(CD_LENGTH_COLUMN),
                            anRs.getDate(EFFECTIVE_DATE_COLUMN));
        }
    }

    /**
     * JDBC mapper for processing rows to create instances of {@link MixAndMatchFlag}.
     */
    private static class JdbcMixAndMatchFlagMapper implements
                    ParameterizedRowMapper<MixAndMatchFlag> {

        private static final String CODE_COLUMN = "CODE";
        private static final String START_LEFT_COLUMN = "START_LEFT";
        private static final String ADD_DIGITS_COLUMN = "ADD_DIGITS";
        private static final String KEEP_ZERO_COLUMN = "KEEP_ZERO";
        private static final String EFFECTIVE_DATE_COLUMN = "EFFECTIVE_DATE";

        /**
         * {@inheritDoc}
         */
        public MixAndMatchFlag mapRow(final ResultSet anRs, final int anRowNum) throws SQLException {
            // START_LEFT and KEEP_ZERO are true only for "Y" in any case, so NULL counts as false
            // here. By contrast, a NULL START_LEFT_ALLOWED in the weights mapper counts as true.
            return new MixAndMatchFlag(anRs.getString(CODE_COLUMN),
                            StringUtils.equalsIgnoreCase("Y", anRs.getString(START_LEFT_COLUMN)),
                            PerDigitWeightedProductProcessOption.fromValue(anRs.getString(ADD_DIGITS_COLUMN)),
                            StringUtils.equalsIgnoreCase("Y", anRs.getString(KEEP_ZERO_COLUMN)),
                            anRs.getDate(EFFECTIVE_DATE_COLUMN));
        }
    }

    /**
     * JDBC mapper for processing rows to create instances of {@link MixAndMatchSuffix}.
     */
    private static class JdbcMixAndMatchSuffixMapper implements
                    ParameterizedRowMapper<MixAndMatchSuffix> {

        private static final String DIVIDE_BY_COLUMN = "DIVIDE_BY";
        private static final String CODE_COLUMN = "CODE";
        private static final String TRANSLATE_FROM_COLUMN = "TRANSLATE_FROM";
        private static final String TRANSLATE_TO_COLUMN = "TRANSLATE_TO";
        private static final String EFFECTIVE_DATE_COLUMN = "EFFECTIVE_DATE";

        /**
         * {@inheritDoc}
         */
        public MixAndMatchSuffix mapRow(final ResultSet anRs, final int anRowNum) throws SQLException {
            // A NULL TRANSLATE_TO becomes null rather than 0, so toTranslationSchemes adds no
            // translation for that row.
            Integer translateTo = anRs.getInt(TRANSLATE_TO_COLUMN);
            if (anRs.wasNull()) {
                translateTo = null;
            }
            // The MixAndMatchSuffix constructor checks apply here, so one invalid row fails the
            // whole query.
            return new MixAndMatchSuffix(anRs.getInt(DIVIDE_BY_COLUMN), anRs.getString(CODE_COLUMN),
                            anRs.getInt(TRANSLATE_FROM_COLUMN), translateTo,
                            anRs.getDate(EFFECTIVE_DATE_COLUMN));
        }
    }
}
