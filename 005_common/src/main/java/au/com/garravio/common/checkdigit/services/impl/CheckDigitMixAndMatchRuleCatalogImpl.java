/*
 * Lists the weight, modulus, flag and translation-scheme choices held by a CheckDigitRuleFactory,
 * passing each call straight through to the factory. The factory is supplied through
 * setCheckDigitRuleFactory, which must be called before any list method, since the field starts
 * out null.
 */
package au.com.garravio.common.checkdigit.services.impl;

import au.com.garravio.common.checkdigit.MixAndMatchParameterValue;
import au.com.garravio.common.checkdigit.model.CheckDigitRuleFactory;
import au.com.garravio.common.checkdigit.services.CheckDigitMixAndMatchRuleCatalog;
import au.com.garravio.common.logging.Trace;

import java.util.List;

/**
 * Implements the {@link CheckDigitMixAndMatchRuleCatalog} interface.
 */
public class CheckDigitMixAndMatchRuleCatalogImpl implements CheckDigitMixAndMatchRuleCatalog
{

	private static final Trace log = Trace.getTrace(CheckDigitMixAndMatchRuleCatalogImpl.class);

		/**
		 * Set only by the setter; it stays null until injected.
		 */
		private CheckDigitRuleFactory ruleFactory;
			
		/**
		 * {@inheritDoc}
		 */
		public List<MixAndMatchParameterValue> listAllWeights()
		{
			// The cast works only when the factory's Collection is a List instance.
			return (List<MixAndMatchParameterValue>)ruleFactory.listAllWeights();
		}

		/**
		 * {@inheritDoc}
		 */
		public List<MixAndMatchParameterValue> listAllModuli()
		{
			return  (List<MixAndMatchParameterValue>) ruleFactory.listAllModuli();
		}

		/**
		 * {@inheritDoc}
		 */
		public List<MixAndMatchParameterValue> listAllFlags()
		{
			return (List<MixAndMatchParameterValue>) ruleFactory.listAllFlags();
		}
		
		/**
		 * {@inheritDoc}
		 */
		public List<MixAndMatchParameterValue> listAllTranslationSchemes(Integer aValueOfDivideBy)
		{
			// The divide-by value is passed on unchanged, including null.
			return (List<MixAndMatchParameterValue>) ruleFactory.listAllTranslationSchemes(aValueOfDivideBy);
		}
		/**
		 * Sets the rule factory.
		 * @param aCheckDigitRuleFactory The rule factory
		 */
		public void setCheckDigitRuleFactory(CheckDigitRuleFactory aCheckDigitRuleFactory) {
			// Replacing the factory changes what every later list call returns.
			this.ruleFactory = aCheckDigitRuleFactory;
		}


	}
