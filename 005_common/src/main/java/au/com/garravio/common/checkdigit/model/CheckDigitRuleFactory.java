package au.com.garravio.common.checkdigit.model;

import au.com.garravio.common.checkdigit.CheckDigitRuleDefinition;
import au.com.garravio.common.checkdigit.MixAndMatchParameterValue;

import java.util.Collection;

/** 
 * A factory capable of yielding custom check digit rules.
 * @see CheckDigitRule
 */
public interface CheckDigitRuleFactory {

    /** 
     * Gets a rule by name.
     * @param aName the name to use for lookup
     * @return a rule or <code>null</code> if it cannot be found
     */    
    CheckDigitRule getRule(String aName);

    /** 
     * Gets a custom check digit like rule object.
     * @param aName 
     *        the name of a rule
     * @return 
     *        the custom check digit like rule or <code>null</code> if the rule
     *        cannot be determined (i.e. name was invalid)
     */
    CheckDigitRuleSpecification getRuleSpecification(String aName);

    /** 
     * Lists the names of all the available rules.
     * @return a list of rules 
     */
    Collection<String> listRuleNames();
    
    /** 
     * Lists all the custom check digit like rule objects.
     * @return a list of custom rules
     */
    Collection<CheckDigitRuleDefinition> listAllCustomRules();

    /** 
     * Lists all the available weights.
     * @return the weights
     */
    Collection<MixAndMatchParameterValue> listAllWeights();

    /**
     * Lists all the available moduli.
     * @return the moduli
     */
    Collection<MixAndMatchParameterValue> listAllModuli();

    /** 
     * Lists all the available flag sets.
     * @return the flags
     */
    Collection<MixAndMatchParameterValue> listAllFlags();

    
    /** 
     * Lists all the available translation schemes.
     * @param aValueOfDivideBy the divide by value, may be <code>null</code>
     * @return the translation schemes
     */
    Collection<MixAndMatchParameterValue> listAllTranslationSchemes(Integer aValueOfDivideBy);

}
