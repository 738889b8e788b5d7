/*
 * Builds the file-backed repository: each call returns a new instance, but every instance shares
 * the static cache, so after a successful load the data file is not parsed again.
 */
package au.com.garravio.common.checkdigit.model.file;

import au.com.garravio.common.checkdigit.model.CustomCheckDigitRuleSpecificationRepository;
import au.com.garravio.common.checkdigit.model.RepositoryFactory;
import au.com.garravio.common.logging.Trace;

public class FileCustomCheckDigitRuleSpecificationRepositoryFactory implements RepositoryFactory<CustomCheckDigitRuleSpecificationRepository> {
    
	private static final Trace logger = Trace.getTrace(FileCustomCheckDigitRuleSpecificationRepositoryFactory.class);

	/* (non-Javadoc)
	 * @see au.com.garravio.common.checkdigit.model.RepositoryFactory#getRepository()
	 */
	public CustomCheckDigitRuleSpecificationRepository getRepository() {
	    return new FileCustomCheckDigitRuleSpecificationRepository();
	}
}
