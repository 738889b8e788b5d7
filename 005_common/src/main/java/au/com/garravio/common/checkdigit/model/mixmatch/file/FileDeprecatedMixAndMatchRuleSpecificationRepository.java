/*
 * Serves deprecated mix-and-match rule specifications read from a CSV resource on the classpath.
 * The first call to either finder, from any instance, loads the whole resource under a class-wide
 * lock into a static map keyed by deprecated name in file order. Later calls reuse that map and do
 * not reread the file. Each line goes through the nested mapper, which skips blank and comment
 * lines and turns the rest into one specification.
 */
package au.com.garravio.common.checkdigit.model.mixmatch.file;

import au.com.garravio.common.checkdigit.model.mixmatch.DeprecatedMixAndMatchRuleSpecification;
import au.com.garravio.common.checkdigit.model.mixmatch.DeprecatedMixAndMatchRuleSpecificationRepository;
import au.com.garravio.common.checkdigit.util.RowMapper;
import au.com.garravio.common.checkdigit.util.StringUtil;
import au.com.garravio.common.logging.Trace;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.commons.lang.text.StrTokenizer;

public class FileDeprecatedMixAndMatchRuleSpecificationRepository implements
        DeprecatedMixAndMatchRuleSpecificationRepository {

    private static final Trace logger = Trace
            .getTrace(FileDeprecatedMixAndMatchRuleSpecificationRepository.class);

    public FileDeprecatedMixAndMatchRuleSpecificationRepository() {
        super();
    }

    @Override
    public List<DeprecatedMixAndMatchRuleSpecification> findAllDeprecatedRuleSpecifications() {
        // Returns a new list, so callers can change it without touching the cache; the order
        // follows the file.
        return new ArrayList<>(getSpecificationMap().values());
    }

    @Override
    public List<DeprecatedMixAndMatchRuleSpecification> findDeprecatedRuleSpecificationsByNamePrefix(String aNamePrefix) {
        // A null or empty prefix throws IllegalArgumentException.
        Validate.notEmpty(aNamePrefix, "Name prefix is not provided.");
        List<DeprecatedMixAndMatchRuleSpecification> theList = new ArrayList<>();
        Collection<DeprecatedMixAndMatchRuleSpecification> values = getSpecificationMap().values();
        Iterator<DeprecatedMixAndMatchRuleSpecification> itr = values.iterator();
        while (itr.hasNext()) {
            DeprecatedMixAndMatchRuleSpecification spec = itr.next();
            // Matches against the source text of the compiled deprecated pattern, not the
            // deprecated name used as the map key.
            if (StringUtil.startsWith(spec.getDeprecatedPattern().toString(), aNamePrefix, true)) {
                theList.add(spec);
            }
        }
        return theList;
    }

    /**
     * The row mapper to map a row in the data file to a DeprecatedMixAndMatchRuleSpecification object.
     */
    private final RowMapper<DeprecatedMixAndMatchRuleSpecification> specificationMapper = new DeprecatedMixAndMatchRuleSpecificationMapper();

    private static Map<String, DeprecatedMixAndMatchRuleSpecification> cache;
    private static final String DATA_RESOURCE_NAME = "MIXMATCH_DEPRECATED.data";

    /**
     * Gets the map of specification objects.
     * <p/>
     * The specifications are read from the data file only the first time that the data is accessed.
     *
     * @return
     */
    private Map<String, DeprecatedMixAndMatchRuleSpecification> getSpecificationMap() {
        // The lock is on the class object, not the instance, because the cache is static and
        // shared by every instance; without it two threads could both read the file.
        synchronized (FileDeprecatedMixAndMatchRuleSpecificationRepository.class) {
            if (cache == null) {
                // If reading throws, cache stays null and the next call tries again.
                cache = readSpecifications();
            }
            return cache;
        }
    }

    private Map<String, DeprecatedMixAndMatchRuleSpecification> readSpecifications() {
        Map<String, DeprecatedMixAndMatchRuleSpecification> specifications = new LinkedHashMap<>();
        // A relative resource name resolves against this class's package, so the data file must
        // sit beside the class.
        InputStream is = this.getClass().getResourceAsStream(DATA_RESOURCE_NAME);
        if (is == null) {
            throw new RuntimeException("Unable to open file: ");
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            String s = null;
            while ((s = reader.readLine()) != null) {
                DeprecatedMixAndMatchRuleSpecification spec = specificationMapper.mapFrom(s);
                if (spec != null) {
                    // A later line with the same deprecated name replaces the earlier
                    // specification but keeps the earlier position in the LinkedHashMap.
                    specifications.put(spec.getDeprecatedName(), spec);
                }
            }
        }
        catch (IOException e) {
            String msg = "Could not read deprecated mix and match rule data file: " + e.getMessage();
            logger.error(msg, e);
            // Rethrown unchecked, so the cache is left unset.
            throw new RuntimeException(msg, e);
        }
        finally {
            // Closing the reader also closes the underlying stream; a close failure is only
            // logged, so data already read is still returned.
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (IOException e) {
                    String msg = "Could not close deprecated mix and match rule data file: " + e.getMessage();
                    logger.error(msg, e);
                }
            }
        }
        return specifications;
    }

    private static class DeprecatedMixAndMatchRuleSpecificationMapper implements RowMapper {

        private static final String COMMENT_PREFIX = "#";

        /**
         * Parses the string and constructs a DeprecatedMixAndMatchRuleSpecification object.
         *
         */
        public DeprecatedMixAndMatchRuleSpecification parseRow(String aRowString) {
            // A line counts as a comment only when # is its very first character; an indented #
            // line is parsed.
            if (StringUtils.isBlank(aRowString) || (aRowString.startsWith(COMMENT_PREFIX))) {
                return null;
            }
            // CSV tokenising lets a quoted field hold commas, which the default-args field needs
            // because it is split on commas below.
            StrTokenizer st = StrTokenizer.getCSVInstance(aRowString);
            if (!st.hasNext()) {
                return null;
            }
            // A parsed line must have at least five fields, read in order as oldPattern,
            // newPattern, default args, oldName and oldNameFormat; with fewer, the array access
            // throws and the load fails.
            String[] tokens = st.getTokenArray();
            String oldPattern = tokens[0];
            String newPattern = tokens[1];
            String defaultArgsStr = tokens[2];
            // Splits on a comma plus optional whitespace, e.g. "A, B,C" gives A, B and C; a blank
            // field gives null, not an empty array.
            String[] defaultArgs = StringUtils.isBlank(defaultArgsStr) ? null : defaultArgsStr.split(",\\s*");
            String oldName = tokens[3];
            String oldNameFormat = tokens[4];
            // Compiling here makes a malformed pattern fail the whole load with
            // PatternSyntaxException.
            final Pattern theOldPattern = Pattern.compile(oldPattern);
            return new DeprecatedMixAndMatchRuleSpecification(oldName, oldNameFormat, theOldPattern, newPattern, defaultArgs);
        }

        /**
         * Delegates to parseRow; null results mark skipped lines, which readSpecifications
         * ignores.
         */
        public Object mapFrom(String rowString) {
            return parseRow(rowString);
        }
    }
}
