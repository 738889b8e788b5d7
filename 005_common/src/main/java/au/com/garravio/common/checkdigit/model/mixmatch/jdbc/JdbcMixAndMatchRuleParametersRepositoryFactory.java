/*
 * Builds a wired JdbcMixAndMatchRuleParametersRepository. Each getRepository call creates a new
 * repository, data source provider, naming strategy and flag translator, then injects them through
 * setters.
 */
package au.com.garravio.common.checkdigit.model.mixmatch.jdbc;

import au.com.garravio.common.checkdigit.model.DataSourceProvider;
import au.com.garravio.common.checkdigit.model.RepositoryFactory;
import au.com.garravio.common.checkdigit.model.jdbc.JdbcDataSourceProvider;
import au.com.garravio.common.checkdigit.model.mixmatch.DefaultMixAndMatchRuleNamingStrategy;
import au.com.garravio.common.checkdigit.model.mixmatch.MixAndMatchFlagTranslatorImpl;
import au.com.garravio.common.checkdigit.model.mixmatch.MixAndMatchRuleNamingStrategy;
import au.com.garravio.common.checkdigit.model.mixmatch.MixAndMatchRuleParametersRepository;
import au.com.garravio.common.logging.Trace;

import javax.sql.DataSource;

/**
 * A factory for creating {@link JdbcMixAndMatchRuleParametersRepository}. This factory creates the following
 * objects:
 * <ol>
 *   <li>{@link JdbcDataSourceProvider}</li>
 *   <li>{@link DefaultMixAndMatchRuleNamingStrategy}</li>
 *   <li>{@link MixAndMatchFlagTranslatorImpl}</li>
 *   <li>{@link JdbcMixAndMatchRuleParametersRepository}</li>
 * </ol>
 * 
 */
public class JdbcMixAndMatchRuleParametersRepositoryFactory
              implements
                RepositoryFactory<MixAndMatchRuleParametersRepository> {

    private static final Trace log =
                    Trace.getTrace(JdbcMixAndMatchRuleParametersRepositoryFactory.class);

    /**
     * {@inheritDoc}
     */
    public MixAndMatchRuleParametersRepository getRepository() {
        final JdbcMixAndMatchRuleParametersRepository mixAndMatchRepo =
                        new JdbcMixAndMatchRuleParametersRepository();
        // The repository's getSimpleJdbcTemplate depends on this data source, so it must be set
        // before any query runs.
        mixAndMatchRepo.setDataSource(createDataSource());
        mixAndMatchRepo.setNamingStrategy(createNamingStrategy());
        // The translator must be set here, because getParameters applies it to every flag it
        // finds.
        mixAndMatchRepo.setMixAndMatchFlagTranslator(new MixAndMatchFlagTranslatorImpl());
        return mixAndMatchRepo;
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
        // A new provider is made on each call. The data source it returns decides which database
        // every query of the repository reads.
        final DataSourceProvider dataSourceProvider = new JdbcDataSourceProvider();
        return dataSourceProvider.getDataSource();
    }
}
