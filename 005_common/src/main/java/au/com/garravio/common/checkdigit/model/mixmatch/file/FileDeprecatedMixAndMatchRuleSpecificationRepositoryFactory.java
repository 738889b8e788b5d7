/*
 * Supplies the file-backed deprecated rule specification repository through the RepositoryFactory
 * interface. Each getRepository call builds a new repository, but all of them share one static
 * cache, so the data file is loaded once on first use by any of them.
 */
package au.com.garravio.common.checkdigit.model.mixmatch.file;

import au.com.garravio.common.checkdigit.model.RepositoryFactory;
import au.com.garravio.common.checkdigit.model.mixmatch.DeprecatedMixAndMatchRuleSpecificationRepository;
import au.com.garravio.common.logging.Trace;

/**
 * Factory class for DeprecatedMixAndMatchRuleSpecificationRepository backed by CSV files.
 *
 * @see DeprecatedMixAndMatchRuleSpecificationRepository
 * @see FileDeprecatedMixAndMatchRuleSpecificationRepository
 */
public class FileDeprecatedMixAndMatchRuleSpecificationRepositoryFactory
        implements RepositoryFactory<DeprecatedMixAndMatchRuleSpecificationRepository> {

    private static final Trace logger = Trace
            .getTrace(FileDeprecatedMixAndMatchRuleSpecificationRepositoryFactory.class);

    public FileDeprecatedMixAndMatchRuleSpecificationRepositoryFactory() {
        super();
    }

    /**
     * Gets a new FileDeprecatedMixAndMatchRuleSpecificationRepository instance.
     */
    @Override
    public DeprecatedMixAndMatchRuleSpecificationRepository getRepository() {
        // A new instance is cheap because it holds no data of its own.
        return new FileDeprecatedMixAndMatchRuleSpecificationRepository();
    }
}
