/*
 * Supplies custom check digit rule specifications read from a classpath data file next to this
 * class. The first lookup through either public method parses the whole file under a class-wide
 * lock and caches the result in a static map shared by every instance, so later lookups do not
 * read the file again. The nested mapper turns each non-blank, non-comment line into a
 * specification. It reads the line as CSV, resolves the builder class, parses the parameter text
 * into Properties and parses the effective date.
 */
package au.com.garravio.common.checkdigit.model.file;

import au.com.garravio.common.checkdigit.model.CheckDigitRuleBuilder;
import au.com.garravio.common.checkdigit.model.CustomCheckDigitRuleSpecification;
import au.com.garravio.common.checkdigit.model.CustomCheckDigitRuleSpecificationRepository;
import au.com.garravio.common.checkdigit.util.DateUtil;
import au.com.garravio.common.checkdigit.util.RowMapper;
import au.com.garravio.common.logging.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.text.StrTokenizer;

public class FileCustomCheckDigitRuleSpecificationRepository implements CustomCheckDigitRuleSpecificationRepository {
	
	private static final Trace logger = Trace.getTrace(FileCustomCheckDigitRuleSpecificationRepository.class);

	// This corresponds to the date format in the data file
	private static final String dateFormat = "yyyy-MM-dd";

	/**
	 * Resolved by getResourceAsStream relative to this class's package, so the file must sit in
	 * the same package directory on the classpath.
	 */
	private static final String dataFileName = "CHECK_DIGIT_RULE.data";
	
	/*
	 * (non-Javadoc)
	 * @see au.com.garravio.common.checkdigit.model.CustomCheckDigitRuleSpecificationRepository#findAll()
	 */
	public List<CustomCheckDigitRuleSpecification> findAll() {
		// Returns a fresh list in file order, so callers can change it without touching the cache.
		return new ArrayList<CustomCheckDigitRuleSpecification>(getSpecificationMap().values());
	}

	/*
	 * (non-Javadoc)
	 * @see au.com.garravio.common.checkdigit.model.CustomCheckDigitRuleSpecificationRepository#getSpecificationByName(java.lang.String)
	 */
	public CustomCheckDigitRuleSpecification getSpecificationByName(String aName) {
		// Lookup is by exact, case-sensitive standard name; an unknown name gives null.
		return getSpecificationMap().get(aName);
	}

	private static CustomCheckDigitRuleSpecificationMapper mapper = new CustomCheckDigitRuleSpecificationMapper(); 
	/**
	 * Stays null until a load succeeds; if loading throws, the next call tries again.
	 */
	private static Map<String, CustomCheckDigitRuleSpecification> specifications;
	
	private Map<String, CustomCheckDigitRuleSpecification> getSpecificationMap() {
		// Locking on the class rather than the instance matches the static cache, so concurrent
		// first calls from different instances load the file only once.
		synchronized (FileCustomCheckDigitRuleSpecificationRepository.class) {
			if (specifications == null) {
				specifications = loadSpecificationMap(); 
			}
			return specifications;
		}
	}
	
	private Map<String, CustomCheckDigitRuleSpecification> loadSpecificationMap() {
		
		Map<String, CustomCheckDigitRuleSpecification> customs = new LinkedHashMap<String, CustomCheckDigitRuleSpecification>();
		
		InputStream is = getClass().getResourceAsStream(dataFileName);
		
		if (is == null) {
			throw new RuntimeException("Unable to open file: ");
		}
		
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(is));
			String line = null;
        	while ( ( line = reader.readLine() ) != null) {
        		CustomCheckDigitRuleSpecification spec = mapper.parseRow(line);
        		if (spec != null) {
        			// A later row with the same standard name replaces the earlier value but keeps
        			// the earlier row's position in the map.
        			customs.put(spec.getStandardName(), spec); 
        		}
            }

		} catch (IOException e) {
			String msg = "Could not read custom check digit rule data file: " + e.getMessage();
			logger.error(msg, e);
			throw new RuntimeException(msg, e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					// log only
					String msg = "Could not close custom check digit rule data file: " + e.getMessage();
					logger.error(msg, e);
				}
			}
		}
		
		return customs;
	}

	private static class CustomCheckDigitRuleSpecificationMapper implements RowMapper {

		private static String commentPrefix = "#";
		
		@SuppressWarnings("unchecked")
		public CustomCheckDigitRuleSpecification parseRow(String aRowString) {

			// Only lines whose very first character is # are comments; a line with whitespace
			// before the # is parsed as data.
			if (StringUtils.isBlank(aRowString) || aRowString.startsWith(commentPrefix)) {
				return null;
			}
			
			StrTokenizer st = StrTokenizer.getCSVInstance(aRowString);

			if (!st.hasNext()) {
				return null;
			}

			String[] tokens = st.getTokenArray();
			
			// Rows must carry at least four CSV fields in this order: name, builder class name,
			// parameter text, and effective date in yyyy-MM-dd form. A field containing commas has
			// to be double-quoted.
			String name = tokens[0];
			String implClass = tokens[1];
			String paramProp = tokens[2];
			String effDate = tokens[3];

			Class<CheckDigitRuleBuilder> theImplClass = null;
			try {
				// Only the class's existence is checked here; the generic cast is unchecked, so
				// the class's type is not verified.
				theImplClass = (Class<CheckDigitRuleBuilder>) Class.forName(implClass);
			} catch (ClassNotFoundException e) {
				String msg = "Could not find the class, " + implClass;
				logger.error(msg, e);
				throw new RuntimeException(msg, e);
			}

			Properties theParamProp = parseParams(paramProp);
			
			Date theEffDate = DateUtil.getDate(dateFormat, effDate);

			return new CustomCheckDigitRuleSpecification(name, theImplClass, theParamProp, theEffDate); 
		}
		
	    private Properties parseParams(String aParams) {
	        
	    	Properties props = new Properties();
	        
	        try {
	            if (StringUtils.isNotBlank(aParams)) {
    	            InputStream in = new BufferedInputStream(new ByteArrayInputStream(aParams.getBytes()));
    	            // Text beginning with <?xml is read as the Properties XML format, and anything
    	            // else as key=value text. Blank text yields empty Properties.
    	            if (aParams.startsWith("<?xml")) {
    	                props.loadFromXML(in);
    	            } else {
    	                props.load(in);
    	            }
    	        }
        		
        		return props;
        		
	        } catch (IOException ioe) {
                logger.error("Could not load properties:" + ioe.getMessage(), ioe);
                throw new RuntimeException(ioe);
            }
        }

		/**
		 * Satisfies RowMapper by delegating to parseRow, so skipped lines map to null.
		 */
		public Object mapFrom(String aRowString) {
			return parseRow(aRowString);
		}
	}
}
