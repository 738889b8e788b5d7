/*
 * Supplies custom check digit rule specifications from the CHECK_DIGIT_RULE table through Spring's
 * SimpleJdbcTemplate, so a data source must be set before either query runs. Each query maps every
 * row through the nested mapper, which builds a specification from the name, builder class,
 * parameter text and effective date columns. Nothing is cached, and each call queries the table
 * again.
 */
package au.com.garravio.common.checkdigit.model.jdbc;

import au.com.garravio.common.checkdigit.model.CustomCheckDigitRuleSpecification;
import au.com.garravio.common.checkdigit.model.CustomCheckDigitRuleSpecificationRepository;
import au.com.garravio.common.logging.Trace;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.simple.ParameterizedRowMapper;
import org.springframework.jdbc.core.simple.SimpleJdbcDaoSupport;

public class JdbcCustomCheckDigitRuleSpecificationRepository extends SimpleJdbcDaoSupport implements CustomCheckDigitRuleSpecificationRepository {

	private final static Trace logger = Trace.getTrace(JdbcCustomCheckDigitRuleSpecificationRepository.class);
	
	private final static String tableName = "CHECK_DIGIT_RULE";
	
	/**
	 * Sorted on the raw column value, while name lookups compare upper-cased values.
	 */
	private final static String findAllSql = "SELECT * FROM " + tableName + " ORDER BY RULE_NAME ASC";
	private final static String findByNameSql = "SELECT * FROM " + tableName + " WHERE UPPER(RULE_NAME) = ?";
	
	private final ParameterizedRowMapper<CustomCheckDigitRuleSpecification> rowMapper = new JdbcCheckDigitRuleSpecificationMapper();
	
	/*
	 * (non-Javadoc)
	 * @see au.com.garravio.common.checkdigit.model.CustomCheckDigitRuleSpecificationRepository#findAll()
	 */
	public List<CustomCheckDigitRuleSpecification> findAll() {
		// The null array passes no bind parameters.
		return getSimpleJdbcTemplate().query(findAllSql, rowMapper, (Object[]) null);
	}

	/*
	 * (non-Javadoc)
	 * @see au.com.garravio.common.checkdigit.model.CustomCheckDigitRuleSpecificationRepository#getSpecificationByName(java.lang.String)
	 */
	public CustomCheckDigitRuleSpecification getSpecificationByName(String aName) {
	    // trimToEmpty turns null into an empty string, so a null, empty or all-blank name is
	    // rejected with IllegalArgumentException before any query runs.
	    Validate.notEmpty(StringUtils.trimToEmpty(aName));
	    // Matching is case-insensitive: " abc " is trimmed and upper-cased to ABC, which matches a
	    // stored Abc. No match gives null, while two rows whose names differ only in case both
	    // match and make uniqueResult throw.
	    return (CustomCheckDigitRuleSpecification) DataAccessUtils.uniqueResult(getSimpleJdbcTemplate().query(findByNameSql, 
				rowMapper, 
				aName.trim().toUpperCase()));
	}
	
	private static class JdbcCheckDigitRuleSpecificationMapper implements ParameterizedRowMapper<CustomCheckDigitRuleSpecification> {
		
		private final static String nameColumn = "RULE_NAME";
		private final static String implClassColumn = "RULE_IMPL_CLASS";
		private final static String paramsColumn = "RULE_PARAMS";
		private final static String effectiveDateColumn = "EFFECTIVE_DATE";

		@SuppressWarnings("unchecked")
		public CustomCheckDigitRuleSpecification toSpecification(ResultSet anRs, int anRowNum) throws SQLException {

		    Properties props = new Properties();
		    // Parameter text follows the same rules as the file data. Text beginning with <?xml is
		    // read as XML and anything else as key=value text; null or blank text gives empty
		    // Properties.
		    String params = anRs.getString(paramsColumn);
	        
	        // IO and class-lookup failures are rethrown unchecked, while SQLException from the
	        // column reads propagates to Spring for translation.
	        try {
	            if (StringUtils.isNotBlank(params)) {
    	            InputStream in = new BufferedInputStream(new ByteArrayInputStream(params.getBytes()));
    	            if (params.startsWith("<?xml")) {
    	                props.loadFromXML(in);
    	            } else {
    	                props.load(in);
    	            }
    	        }
    		
    		// A null EFFECTIVE_DATE gives a null date; getDate returns a java.sql.Date, which is a
    		// java.util.Date subclass.
    		return new CustomCheckDigitRuleSpecification(anRs.getString(nameColumn), 
		    		(Class) Class.forName(anRs.getString(implClassColumn)),
		    		props, 
		    		anRs.getDate(effectiveDateColumn));

		    } catch (IOException ioe) {
	            throw new RuntimeException(ioe);
	        } catch (ClassNotFoundException cnfe) {
			    throw new RuntimeException(cnfe);
		    }
		}

		public CustomCheckDigitRuleSpecification mapRow(ResultSet anRs, int anRowNum) throws SQLException {
			return toSpecification(anRs, anRowNum);
		}
	}
}
