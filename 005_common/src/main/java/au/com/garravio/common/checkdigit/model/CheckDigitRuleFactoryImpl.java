/*
 * Resolves check digit rules and their specifications by name. It looks first in the custom
 * specification repository and then in an optional mix-and-match delegate. A custom specification
 * is turned into a rule by instantiating its builder class and handing that builder this factory,
 * so the builder can look up further rules through the same two-step lookup. The listing methods
 * put custom entries first and then the delegate's entries, and the parameter listings go straight
 * to the delegate. getRuleFromDelegate and listRuleNamesFromDelegate allow an unset delegate, but
 * the other methods call it directly.
 */
package au.com.garravio.common.checkdigit.model;

import au.com.garravio.common.checkdigit.CheckDigitRuleDefinition;
import au.com.garravio.common.checkdigit.MixAndMatchParameterValue;
import au.com.garravio.common.checkdigit.assembler.CheckDigitRuleCatalogAssembler;
import au.com.garravio.common.checkdigit.model.mixmatch.MixAndMatchRuleFactory;
import au.com.garravio.common.logging.Trace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

/**
 * The CheckDigitRuleFactoryImpl class is responsible for loading in the check digit rule definitions from the 
 * specification repository and constructing CheckDigitRule instances.
 *
 */
public class CheckDigitRuleFactoryImpl implements CheckDigitRuleFactory {


    private static final Trace logger = Trace.getTrace(CheckDigitRuleFactoryImpl.class);
    /**
     * Optional second source of rules, injected through setDelegate; while it is null,
     * getRuleFromDelegate returns null and listRuleNamesFromDelegate returns an empty list.
     */
    private MixAndMatchRuleFactory delegate;
    private final CustomCheckDigitRuleSpecificationRepository specificationRepository;
    private CheckDigitRuleCatalogAssembler catalogAssembler;
    

    public CheckDigitRuleFactoryImpl(CustomCheckDigitRuleSpecificationRepository repository) {
        // The repository is the one collaborator required at construction, so a null is rejected
        // here rather than on the first lookup.
        Validate.notNull(repository);
        this.specificationRepository = repository;
    }


    public void setDelegate(MixAndMatchRuleFactory delegate) {
        this.delegate = delegate;
    }

    
    public void setCatalogAssembler(CheckDigitRuleCatalogAssembler catalogAssembler) {
        this.catalogAssembler = catalogAssembler;
    }

    
    @Override
    public CheckDigitRule getRule(String name) {
        CustomCheckDigitRuleSpecification spec = specificationRepository.getSpecificationByName(name);
        // A custom specification with the same name takes precedence over any delegate rule, and
        // each call runs that specification's builder again.
        return spec != null ? makeCheckDigitRule(spec) : getRuleFromDelegate(name);
    }


    @Override
    public CheckDigitRuleSpecification getRuleSpecification(String name) {
        // Blank names, null included, return null before either source is queried.
        if (StringUtils.isBlank(name)) {
            return null;
        }

        CustomCheckDigitRuleSpecification customSpec = specificationRepository.getSpecificationByName(name);
        if (customSpec != null) {
            return toRuleSpecification(customSpec);
        }
        
        // When no custom specification matches, only the first deprecated specification the
        // delegate returns for this name prefix is used.
        List<CheckDigitRuleSpecification> deprecatedSpecs = 
                delegate.findDeprecatedRuleSpecificationsByNamePrefix(name);
        if (!isNullOrEmpty(deprecatedSpecs)) {
            return deprecatedSpecs.get(0);
        } else {
            return null;
        }
    }


    @Override
    public Collection<String> listRuleNames() {
        List<CustomCheckDigitRuleSpecification> specs = specificationRepository.findAll();
        List<String> result = new ArrayList<String>(specs.size());
        for (CustomCheckDigitRuleSpecification spec : specs) {
            // The specification holds its standard name trimmed and upper-cased, and names the
            // delegate also lists are not removed, so a name can appear twice.
            result.add(spec.getStandardName());
        }
        
        result.addAll(listRuleNamesFromDelegate());
        return result;
    }


    @Override
    public Collection<CheckDigitRuleDefinition> listAllCustomRules() {
        List<CheckDigitRuleDefinition> defs = new LinkedList<CheckDigitRuleDefinition>();
        List<CustomCheckDigitRuleSpecification> customSpecs = specificationRepository.findAll();
        if (!isNullOrEmpty(customSpecs)) {
            // Custom definitions come first in the result and deprecated ones follow; a null or
            // empty list skips its assembler call.
            defs.addAll(catalogAssembler.convertCustom(customSpecs));
        }
        
        List<CheckDigitRuleSpecification> deprecatedSpecs = delegate.listAllDeprecatedRules();
        if (!isNullOrEmpty(deprecatedSpecs)) {
            defs.addAll(catalogAssembler.convert(deprecatedSpecs));
        }
        
        return  defs;
    }


    @Override
    public Collection<MixAndMatchParameterValue> listAllWeights() {
        return delegate.listAllWeights();
    }


    @Override
    public Collection<MixAndMatchParameterValue> listAllModuli() {
        return delegate.listAllModuli();
    }


    @Override
    public Collection<MixAndMatchParameterValue> listAllFlags() {
        return delegate.listAllFlags();
    }


    @Override
    public Collection<MixAndMatchParameterValue> listAllTranslationSchemes(Integer valueOfDivideBy) {
        return delegate.listAllTranslationSchemes(valueOfDivideBy);
    }



    public CheckDigitRule makeCheckDigitRule(CustomCheckDigitRuleSpecification spec) {
        // newInstance needs an accessible no-argument constructor on the builder class; its
        // checked failures land in the second catch.
        Validate.notNull(spec);
        try {
            // This factory is passed to the builder, so builders can resolve other rules by name
            // through it, custom rules included.
            return spec.getImplementationClass().newInstance().build(this, spec);
        } catch (RuntimeException re) {
            // Runtime failures from newInstance or build are logged with the specification's
            // toString output and then propagate unchanged.
            logger.error("Exception caught when trying to instantiate a check digit rule from [" + spec + "]", re);
            
            // re-throw.
            throw re;
        } catch (Exception e) {
            // Checked exceptions such as InstantiationException or IllegalAccessException are
            // wrapped, so callers only ever see unchecked exceptions.
            logger.error("Exception caught when trying to instantiate a check digit rule from [" + spec + "]", e);
            
            // wrap and re-throw.
            throw new RuntimeException(e);
        }
    }
    
    
    public CheckDigitRule getRuleFromDelegate(String name) {
        return delegate == null ? null : delegate.getRule(name);
    }
    
    
    public Collection<String> listRuleNamesFromDelegate() {
        return delegate == null ? Collections.<String>emptyList() : delegate.listRuleNames();
    }
    

    /**
     * Produces a non-deprecated specification: the standard name doubles as the name format, the
     * deprecated fields stay null, and the effective date is the custom date truncated to the day.
     */
    private CheckDigitRuleSpecification toRuleSpecification(CustomCheckDigitRuleSpecification customSpec) {
        if (customSpec == null) {
            return null;
        }
        
        String name = customSpec.getStandardName();
        String nameFormat = name;
        Class<? extends CheckDigitRuleBuilder> implClass = customSpec.getImplementationClass();
        Date effectiveDate = customSpec.getEffectiveDate();
        Pattern deprecatedPattern = null;
        String deprecatedRecommendedNameFormat = null;
        
        return new CheckDigitRuleSpecification(
                name, nameFormat, implClass, effectiveDate, 
                deprecatedPattern, deprecatedRecommendedNameFormat);
    }
    
    
    private boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.size() == 0;
    }


}
