package au.com.garravio.common.checkdigit.model.mixmatch.jdbc;

import au.com.garravio.common.checkdigit.model.DataSourceProvider;
import au.com.garravio.common.checkdigit.model.RepositoryFactory;
import au.com.garravio.common.checkdigit.model.jdbc.JdbcDataSourceProvider;
import au.com.garravio.common.checkdigit.model.mixmatch.DefaultMixAndMatchRuleNamingStrategy;
import au.com.garravio.common.checkdigit.model.mixmatch.DeprecatedMixAndMatchRuleSpecificationRepository;
import au.com.garravio.common.checkdigit.model.mixmatch.MixAndMatchRuleNamingStrategy;
import au.com.garravio.common.logging.Trace;

import javax.sql.DataSource;

/**
 * A factory for creating {@link JdbcMixAndMatchRuleParametersRepository}. This factory creates the following
 * objects:
 * <ol>
 *   <li>{@link JdbcDataSourceProvider}</li>
 *   <li>{@link DefaultMixAndMatchRuleNamingStrategy}</li>
 *   <li>{@link JdbcMixAndMatchRuleParametersRepository}</li>
 * </ol>
 * 
 */
public class JdbcDeprecatedMixAndMatchRuleSpecificationRepositoryFactory
              implements
                RepositoryFactory<DeprecatedMixAndMatchRuleSpecificationRepository> {

    private static final Trace log =
                    Trace.getTrace(JdbcDeprecatedMixAndMatchRuleSpecificationRepositoryFactory.class);

    /**
     * {@inheritDoc}
     */
    public DeprecatedMixAndMatchRuleSpecificationRepository getRepository() {
        // Each call builds a new repository, with its own data source from a new provider, so
        // nothing is shared between the repositories it returns.
        final JdbcMixAndMatchRuleParametersRepository deprecatedMixAndMatchRepo =
                        new JdbcMixAndMatchRuleParametersRepository();
        // The data source must be set before any query, because SimpleJdbcDaoSupport builds its
        // JDBC template from it.
        deprecatedMixAndMatchRepo.setDataSource(createDataSource());
        // setNamingStrategy rejects null, so the repository returned here always has a naming
        // strategy.
        deprecatedMixAndMatchRepo.setNamingStrategy(createNamingStrategy());
        return deprecatedMixAndMatchRepo;
    }

    /**
     * Obtain naming strategy for rule instances.
     * 
     * @return the naming strategy.
     */
    private MixAndMatchRuleNamingStrategy createNamingStrategy() {
        return new DefaultMixAndMatchRuleNamingStrategy();
    }

    /**
     * Create the data source.
     * 
     * @return The data source to use.
     */
    private DataSource createDataSource() {
        // A new provider is made on every call; nothing here caches the data source.
        final DataSourceProvider dataSourceProvider = new JdbcDataSourceProvider();
        return dataSourceProvider.getDataSource();
    }
}
