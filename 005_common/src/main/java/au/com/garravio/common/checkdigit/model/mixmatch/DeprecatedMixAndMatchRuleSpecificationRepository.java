package au.com.garravio.common.checkdigit.model.mixmatch;

import java.util.List;

/**
 * Stores the repository of deprecated rules.
 */
public interface DeprecatedMixAndMatchRuleSpecificationRepository {

	/**
	 * Returns a list of all deprecated rule specifications.
	 * @return all deprecated rule specifications
	 */
	List<DeprecatedMixAndMatchRuleSpecification> findAllDeprecatedRuleSpecifications();

	/**
	 * Returns a list of deprecated rule specifications matching a deprecated rule
	 * name prefix.
	 * @param aNamePrefix the deprecated rule name prefix
	 * @return the matching deprecated rule specifications
	 */
	List<DeprecatedMixAndMatchRuleSpecification> findDeprecatedRuleSpecificationsByNamePrefix(String aNamePrefix);
}
