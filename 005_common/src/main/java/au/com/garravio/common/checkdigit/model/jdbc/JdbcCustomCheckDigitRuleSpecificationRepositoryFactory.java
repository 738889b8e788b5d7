/*
 * Builds a JDBC-backed repository wired to a fresh data source that JdbcDataSourceProvider creates
 * from bundle configuration.
 */
package au.com.garravio.common.checkdigit.model.jdbc;

import au.com.garravio.common.checkdigit.model.CustomCheckDigitRuleSpecificationRepository;
import au.com.garravio.common.checkdigit.model.DataSourceProvider;
import au.com.garravio.common.checkdigit.model.RepositoryFactory;
import au.com.garravio.common.logging.Trace;

import javax.sql.DataSource;

public class JdbcCustomCheckDigitRuleSpecificationRepositoryFactory implements RepositoryFactory<CustomCheckDigitRuleSpecificationRepository> {
    
	private static final Trace logger = Trace.getTrace(JdbcCustomCheckDigitRuleSpecificationRepositoryFactory.class);

    /* (non-Javadoc)
	 * @see au.com.garravio.common.checkdigit.model.RepositoryFactory#getRepository()
	 */
	public CustomCheckDigitRuleSpecificationRepository getRepository() {
	    // Each call creates both a new repository and a new data source, so repeated calls do not
	    // share a connection pool.
	    JdbcCustomCheckDigitRuleSpecificationRepository customRuleSpecRepo = new JdbcCustomCheckDigitRuleSpecificationRepository();
		// The data source must be set before the repository is queried, since its template is
		// built from it.
		customRuleSpecRepo.setDataSource(createDataSource());
	    return customRuleSpecRepo;
	}
	
	private DataSource createDataSource() {
	    DataSourceProvider dataSourceProvider = new JdbcDataSourceProvider();
	    return dataSourceProvider.getDataSource();
	}
}
