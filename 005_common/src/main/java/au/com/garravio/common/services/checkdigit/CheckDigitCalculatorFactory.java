package au.com.garravio.common.services.checkdigit;

import au.com.garravio.common.checkdigit.assembler.CheckDigitRuleCatalogAssembler;
import au.com.garravio.common.checkdigit.assembler.MixAndMatchRuleCatalogAssembler;
import au.com.garravio.common.checkdigit.assembler.impl.CheckDigitRuleCatalogAssemblerImpl;
import au.com.garravio.common.checkdigit.assembler.impl.MixAndMatchRuleCatalogAssemblerImpl;
import au.com.garravio.common.checkdigit.model.CheckDigitRuleFactory;
import au.com.garravio.common.checkdigit.model.CheckDigitRuleFactoryImpl;
import au.com.garravio.common.checkdigit.model.CustomCheckDigitRuleSpecificationRepository;
import au.com.garravio.common.checkdigit.model.RepositoryFactory;
import au.com.garravio.common.checkdigit.model.mixmatch.DefaultMixAndMatchRuleNamingStrategy;
import au.com.garravio.common.checkdigit.model.mixmatch.DeprecatedMixAndMatchRuleSpecificationRepository;
import au.com.garravio.common.checkdigit.model.mixmatch.MixAndMatchRuleFactory;
import au.com.garravio.common.checkdigit.model.mixmatch.MixAndMatchRuleFactoryImpl;
import au.com.garravio.common.checkdigit.model.mixmatch.MixAndMatchRuleNamingStrategy;
import au.com.garravio.common.checkdigit.model.mixmatch.MixAndMatchRuleParametersRepository;
import au.com.garravio.common.checkdigit.services.CheckDigitMixAndMatchRuleCatalog;
import au.com.garravio.common.checkdigit.services.impl.CheckDigitCalculatorImpl;
import au.com.garravio.common.checkdigit.services.impl.CheckDigitMixAndMatchRuleCatalogImpl;
import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.util.ResourceBundleUtil;
import au.com.garravio.common.util.cache.CacheProxy;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A factory for creating and/or retrieving CheckDigitCalculator and
 * its related beans.
 */
public class CheckDigitCalculatorFactory
{
    /**
     * Trace object
     */
    private static final Trace trace = Trace.getTrace(CheckDigitCalculatorFactory.class);

    /**
     * Constant of the bundle id of the property file which defines the
     * name of the {@link RepositoryFactory} for creating the repositories.
     */
    private static final String repositoryConfigBundle = "au.com.garravio.common.services." +
                                                          "checkdigit.RepositoryConfig";

    /**
     * Constant for the key in the property file <code>au.com.garravio.common.services.checkdigit.RepositoryConfig</code>
     * which defines the name of the {@link RepositoryFactory} class for instantiating
     * the repository for the custom rule specification.
     *
     * @see  CustomCheckDigitRuleSpecificationRepository
     */
    private  static final String customRuleSpecificationRepositoryFactoryKey = "custom.check.digit.rule.specification.repository.factory";

    /**
     * Constant for the key in the property file <code>au.com.garravio.common.services.checkdigit.RepositoryConfig</code>
     * which defines the name of the {@link RepositoryFactory} class for instantiating
     * the repository for mix and match rule parameters.
     *
     * @see  MixAndMatchRuleParametersRepository
     */
    private  static final String mixAndMatchRuleParametersRepositoryFactoryKey = "mix.and.match.rule.parameters.repository.factory";

    /**
     * Constant for the key in the property file <code>au.com.garravio.common.services.checkdigit.RepositoryConfig</code>
     * which defines the name of the {@link RepositoryFactory} class for instantiating
     * the repository for deprecated mix and match rule specifications.
     *
     * @see  DeprecatedMixAndMatchRuleSpecificationRepository
     */
    private  static final String deprecatedMixAndMatchRuleSpecificationRepositoryFactoryKey = "deprecated.mix.and.match.rule.specification.repository.factory";

    /**
     * Creates a new CheckDigitCalculatorFactory instance.
     *
     */
    public CheckDigitCalculatorFactory()
    {
    }

    /**##########################################################################################
     *                                  PUBLIC METHODS
     *#########################################################################################*/

    /**
     * Returns an instance of CheckDigitCalculator.
     *
     * @return Returns a CheckDigitCalculator object.
     */
    public CheckDigitCalculator getCheckDigitCalculator()
    {
        // Every call builds a new calculator with its own rule factory and reloads all three
        // repositories. This class keeps nothing between calls, so callers wanting one shared
        // instance must hold on to it.
        return createCheckDigitCalculator();
    }

    /**
     * Returns an instance of CheckDigitRuleFactory.
     *
     * @return Returns a CheckDigitRuleFactory object.
     */
    public CheckDigitRuleFactory getCheckDigitRuleFactory()
    {
        // Returns the CacheProxy-wrapped factory; each call wraps a newly built implementation.
        return createCheckDigitRuleFactory();
    }

    /**
     * Returns an instance of CheckDigitMixAndMatchRuleCatalog.
     *
     * @return Returns a CheckDigitMixAndMatchRuleCatalog object.
     */
    public CheckDigitMixAndMatchRuleCatalog getCheckDigitMixAndMatchRuleCatalog()
    {
        // The catalog gets its own newly built rule factory, separate from the one inside any
        // calculator from this class.
        return createMixAndMatchRuleCatalog();
    }

    /**##########################################################################################
     *                                  PRIVATE METHODS
     *#########################################################################################*/

    /**
     * Creates a CheckDigitCalculator.
     */
    private CheckDigitCalculator createCheckDigitCalculator()
    {
        // This will obtain a default check digit rule factory.
        CheckDigitRuleFactory ruleFactory = createCheckDigitRuleFactory();

        return new CheckDigitCalculatorImpl(ruleFactory);
    }

    /**
     * Creates a CheckDigitMixAndMatchRuleCatalog.
     */
    private CheckDigitMixAndMatchRuleCatalog createMixAndMatchRuleCatalog()
    {
        CheckDigitMixAndMatchRuleCatalogImpl catalog = new CheckDigitMixAndMatchRuleCatalogImpl();
        catalog.setCheckDigitRuleFactory(createCheckDigitRuleFactory());
        return catalog;
    }

    /**
     * Creates a CheckDigitRuleFactory and something that will assemble the
     * rule to be something that CheckDigitCalculator will understand.
     */
    private CheckDigitRuleFactory createCheckDigitRuleFactory()
    {
        // Find any custom rule specification
        CustomCheckDigitRuleSpecificationRepository customRuleSpecRepo = loadCustomRuleSpecificationRepository();
        // Build the rule factory
        CheckDigitRuleFactoryImpl  ruleFactoryImpl = new CheckDigitRuleFactoryImpl(customRuleSpecRepo);
        // The delegate and assembler are set on the implementation before it is wrapped. The
        // returned proxy is typed as the CheckDigitRuleFactory interface and offers no access to
        // these setters.
        ruleFactoryImpl.setDelegate(createMixAndMatchRuleFactory());
        // Create the assembler
        ruleFactoryImpl.setCatalogAssembler(createCheckDigitRuleCatalogAssembler());
        // Names the methods CacheProxy is to cache; only getRule is listed.
        List<String> cachedMethods = Arrays.asList("getRule");
        return (CheckDigitRuleFactory)CacheProxy.createProxyInstance(ruleFactoryImpl, cachedMethods);
    }

    /**
     * Creates a MixAndMatchRuleFactory.
     *
     * @return A MixAndMatchRuleFactoryImpl instance.
     */
    private MixAndMatchRuleFactory createMixAndMatchRuleFactory()
    {
        // Find all rule parameter repository
        MixAndMatchRuleParametersRepository mixAndMatchRepo = loadMixAndMatchRuleParametersRepository();
        // Find all rule parameter deprecated specification repository
        DeprecatedMixAndMatchRuleSpecificationRepository deprecatedMixAndMatchRepo = loadDeprecatedMixAndMatchRuleSpecificationRepository();
        // Get the naming strategy
        MixAndMatchRuleNamingStrategy namingStrategy = createMixAndMatchRuleNamingStrategy();
        // Get the catalog assembler
        MixAndMatchRuleCatalogAssembler assembler = createMixAndMatchRuleCatalogAssembler();

        // Build up the rule
        return new MixAndMatchRuleFactoryImpl(mixAndMatchRepo,
                                              deprecatedMixAndMatchRepo,
                                              namingStrategy,
                                              assembler);
    }

    private MixAndMatchRuleNamingStrategy createMixAndMatchRuleNamingStrategy()
    {
        return new DefaultMixAndMatchRuleNamingStrategy();
    }

    private CheckDigitRuleCatalogAssembler createCheckDigitRuleCatalogAssembler()
    {
        return new CheckDigitRuleCatalogAssemblerImpl();
    }

    private MixAndMatchRuleCatalogAssembler createMixAndMatchRuleCatalogAssembler()
    {
        return new MixAndMatchRuleCatalogAssemblerImpl();
    }

    /**
     * Reads the factory class name from the RepositoryConfig bundle and instantiates it
     * reflectively, so the class needs an accessible no-argument constructor. Each failure below
     * is logged and rethrown as RuntimeException, so building the calculator fails at once.
     */
    private CustomCheckDigitRuleSpecificationRepository loadCustomRuleSpecificationRepository()
    {
        try {
            String factoryName = getRepositoryConfigProperty(customRuleSpecificationRepositoryFactoryKey);
            // The generic cast is unchecked because Class.forName cannot verify the type. A class
            // that is not a RepositoryFactory fails with ClassCastException when newInstance's
            // result is assigned, and a factory of the wrong repository type fails at the return.
            // Neither is caught below.
            Class<RepositoryFactory<CustomCheckDigitRuleSpecificationRepository>> factoryClass  =
                (Class<RepositoryFactory<CustomCheckDigitRuleSpecificationRepository>>)Class.forName(factoryName);
            // Class.newInstance also passes on any exception thrown by the constructor, checked
            // ones included, without wrapping it.
            RepositoryFactory<CustomCheckDigitRuleSpecificationRepository> factory = factoryClass.newInstance();
            return factory.getRepository();
        } catch (ClassNotFoundException ex) {
            String msg = "Could find custom repository: " + ex.getMessage();
            trace.error(msg, ex);
            throw new RuntimeException(msg, ex);
        } catch (InstantiationException ex) {
            String msg = "Could instantiate custom repository: " + ex.getMessage();
            trace.error(msg, ex);
            throw new RuntimeException(msg, ex);
        } catch (IllegalAccessException ex) {
            String msg = "Could not access custom repository: " + ex.getMessage();
            trace.error(msg, ex);
            throw new RuntimeException(msg, ex);
        }

    }

    /**
     * Same lookup and failure handling as loadCustomRuleSpecificationRepository, using the mix and
     * match parameters key.
     */
    private MixAndMatchRuleParametersRepository loadMixAndMatchRuleParametersRepository()
    {
        try {
            String factoryName = getRepositoryConfigProperty(mixAndMatchRuleParametersRepositoryFactoryKey);
            Class<RepositoryFactory<MixAndMatchRuleParametersRepository>> factoryClass  =
                (Class<RepositoryFactory<MixAndMatchRuleParametersRepository>>)Class.forName(factoryName);
            RepositoryFactory<MixAndMatchRuleParametersRepository> factory = factoryClass.newInstance();
            return factory.getRepository();
        } catch (ClassNotFoundException ex) {
            String msg = "Could find mix and match repository: " + ex.getMessage();
            trace.error(msg, ex);
            throw new RuntimeException(msg, ex);
        } catch (InstantiationException ex) {
            String msg = "Could instantiate mix and match repository: " + ex.getMessage();
            trace.error(msg, ex);
            throw new RuntimeException(msg, ex);
        } catch (IllegalAccessException ex) {
            String msg = "Could not access mix and match repository: " + ex.getMessage();
            trace.error(msg, ex);
            throw new RuntimeException(msg, ex);
        }
    }

    /**
     * Same lookup and failure handling as loadCustomRuleSpecificationRepository, using the
     * deprecated mix and match specifications key.
     */
    private DeprecatedMixAndMatchRuleSpecificationRepository loadDeprecatedMixAndMatchRuleSpecificationRepository()
    {
        try {
            String factoryName = getRepositoryConfigProperty(deprecatedMixAndMatchRuleSpecificationRepositoryFactoryKey);
            Class<RepositoryFactory<DeprecatedMixAndMatchRuleSpecificationRepository>> factoryClass  =
                (Class<RepositoryFactory<DeprecatedMixAndMatchRuleSpecificationRepository>>)Class.forName(factoryName);
            RepositoryFactory<DeprecatedMixAndMatchRuleSpecificationRepository> factory = factoryClass.newInstance();
            return factory.getRepository();
        } catch (ClassNotFoundException ex) {
            String msg = "Could find deprecated mix and match repository: " + ex.getMessage();
            trace.error(msg, ex);
            throw new RuntimeException(msg, ex);
        } catch (InstantiationException ex) {
            String msg = "Could instantiate deprecated mix and match repository: " + ex.getMessage();
            trace.error(msg, ex);
            throw new RuntimeException(msg, ex);
        } catch (IllegalAccessException ex) {
            String msg = "Could not access deprecated mix and match repository: " + ex.getMessage();
            trace.error(msg, ex);
            throw new RuntimeException(msg, ex);
        }
    }

    private String getRepositoryConfigProperty(String aFactoryKey)
    {
        // The bundle variant follows the JVM default locale. The (Object[]) cast passes null as
        // the whole argument array rather than as one null argument.
        return ResourceBundleUtil.getProperty(repositoryConfigBundle, aFactoryKey, Locale.getDefault(), (Object[]) null);
    }
}
