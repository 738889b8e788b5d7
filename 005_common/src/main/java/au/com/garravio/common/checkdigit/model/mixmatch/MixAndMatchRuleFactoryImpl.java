package au.com.garravio.common.checkdigit.model.mixmatch;

import au.com.garravio.common.checkdigit.CheckDigitRuleDefinition;
import au.com.garravio.common.checkdigit.MixAndMatchParameterValue;
import au.com.garravio.common.checkdigit.assembler.MixAndMatchRuleCatalogAssembler;
import au.com.garravio.common.checkdigit.model.CheckDigitRule;
import au.com.garravio.common.checkdigit.model.CheckDigitRuleSpecification;
import au.com.garravio.common.checkdigit.model.StandardParameterizedCheckDigitRule;
import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.services.checkdigit.CheckDigitValidationParametersException;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.Validate;

/**
 * Implements mix-and-match rule definitions using {@link MixAndMatchRuleParameters}.
 * Uses a repository for deprecated rule specifications.
 *
 */
public class MixAndMatchRuleFactoryImpl implements MixAndMatchRuleFactory  {
	private static final Trace trace = Trace.getTrace(MixAndMatchRuleFactoryImpl.class);
    private final MixAndMatchRuleParametersRepository parametersRepository;
    private final DeprecatedMixAndMatchRuleSpecificationRepository deprecatedRuleRepository;
    private final MixAndMatchRuleNamingStrategy namingStrategy;
    private MixAndMatchRuleCatalogAssembler catalogAssembler;

    /**
     * Creates an instance with given params.
     *
     * @param aRepository {@link MixAndMatchRuleParametersRepository}
     * @param aDeprecatedRuleRepository {@link DeprecatedMixAndMatchRuleSpecificationRepository}
     * @param aNamingStrategy {@link MixAndMatchRuleNamingStrategy}
     * @param anAssembler {@link #catalogAssembler}
     */
    public MixAndMatchRuleFactoryImpl(final MixAndMatchRuleParametersRepository aRepository,
    		final DeprecatedMixAndMatchRuleSpecificationRepository aDeprecatedRuleRepository,
    		final MixAndMatchRuleNamingStrategy aNamingStrategy,
    		final MixAndMatchRuleCatalogAssembler anAssembler) {
        // Only the parameters repository is checked. The deprecated repository, naming strategy
        // and assembler may be null. The listing methods dereference the repository and assembler,
        // and getRule falls back when the strategy is null.
        Validate.notNull(aRepository);
        this.parametersRepository = aRepository;
        this.deprecatedRuleRepository = aDeprecatedRuleRepository;
        this.namingStrategy = aNamingStrategy;
        this.catalogAssembler = anAssembler;
    }

    /**
     * Returns true if the parameters are found in the repo and effective on the date.
     * @return {@inheritDoc}
     */
    @Override
	public boolean isValidMixAndMatchRuleName(final String aName, final Date aDate) {
        // The name goes to the repository unchanged, so any trimming or case handling is left to
        // it. An unknown name gives false rather than an exception.
        final MixAndMatchRuleParameters params = this.parametersRepository.getParametersByInstanceName(aName);
        if (params == null) {
        	return false;
        }
        // Whether the rule applies on aDate is decided by the parameters' own effective-date
        // check.
        return params.isEffectiveOn(aDate);
	}

    /**
     * Returns true if the parameters are found in the repo.
     * @see #isValidMixAndMatchRuleName(String, Date)
	 * @return {@inheritDoc}
	 */
    @Override
	public boolean isValidMixAndMatchRuleName(final String aName) {
        return this.parametersRepository.getParametersByInstanceName(aName) != null;
	}

	/**
	 * Lists all rule specifications of deprecated rules.
	 * @return {@link List} of {@link CheckDigitRuleSpecification}
	 */
	@Override
	public List<CheckDigitRuleSpecification> listAllDeprecatedRules() {
		return this.catalogAssembler.convert(this.deprecatedRuleRepository.findAllDeprecatedRuleSpecifications());
	}

	/** This is the default ways to assemble and return a {@link StandardParameterizedCheckDigitRule}. <br>
     * {@inheritDoc}
     *
     */
    @Override
    public CheckDigitRule getRule(final String aName) {
        final MixAndMatchRuleParameters params = this.parametersRepository.getParametersByInstanceName(aName);
        try {
        	// An unknown name gives null. With a naming strategy, the rule is named from its
        	// parameters rather than from the caller's spelling.
        	return params == null ? null : new StandardParameterizedCheckDigitRule(buildRuleName(aName, params), params.getCheckDigitRuleParameters(), params.getEffectiveDate());
        } catch (final CheckDigitValidationParametersException e) {
        	// An invalid parameter combination surfaces as an unchecked exception that wraps the
        	// cause.
        	trace.error("Invalid mix-and-match combination?", e);
        	throw new RuntimeException(e);
        }
    }

    private String buildRuleName(final String aName, final MixAndMatchRuleParameters aParams) {
    	// Without a strategy, the given name is trimmed and upper-cased to form the rule name.
    	return this.namingStrategy == null ? aName.trim().toUpperCase() : this.namingStrategy.getName(aParams);
    }

	@Override
	public CheckDigitRuleSpecification getRuleSpecification(final String aName) {
		return null;
	}

	/**
	 * @return {@link Collections#emptySet()}
	 */
	@Override
	public Collection<String> listRuleNames() {
		return Collections.emptySet();
	}
	
	@Override
	public List<CheckDigitRuleSpecification> findDeprecatedRuleSpecificationsByNamePrefix(final String aNamePrefix) {
		return this.catalogAssembler.convert(this.deprecatedRuleRepository.findDeprecatedRuleSpecificationsByNamePrefix(aNamePrefix));
	}

	/**
	 * @return {@link Collections#emptySet()}
	 */
	@Override
	public Collection<CheckDigitRuleDefinition> listAllCustomRules() {
		return Collections.emptySet();
	}

	/**
	 * Lists all weights.
	 * @return {@inheritDoc} a {@link Collection} of {@link MixAndMatchParameterValue}
	 */
	@Override
	public Collection<MixAndMatchParameterValue> listAllWeights() {
		return this.catalogAssembler.convertWeights(this.parametersRepository.findAllWeights());
	}

	/**
	 * Lists all modulii.
	 * @return {@inheritDoc} a {@link Collection} of {@link MixAndMatchParameterValue}
	 */
	@Override
	public Collection<MixAndMatchParameterValue> listAllModuli() {
		return this.catalogAssembler.convertModuli(this.parametersRepository.findAllModuli());
	}

	/**
	 * Lists all flags.
	 * @return {@inheritDoc} a {@link Collection} of {@link MixAndMatchParameterValue}
	 */
	@Override
	public Collection<MixAndMatchParameterValue> listAllFlags() {
		return this.catalogAssembler.convertFlags(this.parametersRepository.findAllFlags());
	}

	/**
	 * Lists all translation schemes for a divide-by value (0 when it's null).
	 * @return {@inheritDoc} a {@link Collection} of {@link MixAndMatchParameterValue}
	 */
	@Override
	public Collection<MixAndMatchParameterValue> listAllTranslationSchemes(
			final Integer aValueOfDivideBy) {
		// A null divide-by value is passed to the repository as 0.
		int divideBy = 0;
		if (aValueOfDivideBy != null) {
			divideBy = aValueOfDivideBy;
		}
		return this.catalogAssembler.convertSuffixes(this.parametersRepository.findAllTranslationSchemesByDivideBy(divideBy));
	}

}
