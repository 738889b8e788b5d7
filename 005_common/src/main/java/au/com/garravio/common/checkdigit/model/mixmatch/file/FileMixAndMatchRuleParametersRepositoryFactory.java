package au.com.garravio.common.checkdigit.model.mixmatch.file;

import au.com.garravio.common.checkdigit.model.RepositoryFactory;
import au.com.garravio.common.checkdigit.model.mixmatch.DefaultMixAndMatchRuleNamingStrategy;
import au.com.garravio.common.checkdigit.model.mixmatch.MixAndMatchFlagTranslatorImpl;
import au.com.garravio.common.checkdigit.model.mixmatch.MixAndMatchRuleParametersRepository;
import au.com.garravio.common.logging.Trace;

/**
 * Factory to supply a {@link MixAndMatchRuleParametersRepository} backed by a file based repository.
 *
 */
public class FileMixAndMatchRuleParametersRepositoryFactory
	implements RepositoryFactory<MixAndMatchRuleParametersRepository> {

	private static final Trace trace = Trace.getTrace(FileMixAndMatchRuleParametersRepositoryFactory.class);


	/**
	 * Create an instance of the repository.
	 *
	 * @return the new repository instance.
	 */
	public MixAndMatchRuleParametersRepository getRepository() {
		// Each call builds a new repository with the default collaborators. The rule data caches
		// are static, so the files are still read only once.
		return new FileMixAndMatchRuleParametersRepository(new DefaultMixAndMatchRuleNamingStrategy(), new FileDeprecatedMixAndMatchRuleSpecificationRepository(), new MixAndMatchFlagTranslatorImpl());
	}


}
