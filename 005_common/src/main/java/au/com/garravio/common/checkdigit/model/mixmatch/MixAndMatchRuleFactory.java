package au.com.garravio.common.checkdigit.model.mixmatch;

import au.com.garravio.common.checkdigit.model.CheckDigitRuleFactory;
import au.com.garravio.common.checkdigit.model.CheckDigitRuleSpecification;

import java.util.Date;
import java.util.List;

/**
 * Defines an interface to manipulate the definitions of any mix-and-match rule implementation.
 */
public interface MixAndMatchRuleFactory extends CheckDigitRuleFactory {
	
	/**
	 * Checks if a mix-and-match rule is valid with a given name on a given date.
	 * @param aName the name of a mix-and-match rule to check if it's valid.
	 * @param aDate the date of a name. In case the rule may
	 * not always the same when changing the date.
	 * @return true for yes
	 * @see #isValidMixAndMatchRuleName(String)
	 */
    boolean isValidMixAndMatchRuleName(String aName, Date aDate);

    /**
     * Checks if a mix-and-match rule is valid with a given name, regardless of its date.
     *  
     * @param aName the name of a mix-and-match rule to check if it's valid.
     * @return true for yes
     * @see #isValidMixAndMatchRuleName(String, Date)
     */
    boolean isValidMixAndMatchRuleName(String aName);

    /**
	 * Lists all rule specifications with deprecated rule names.
	 * @return a list of {@link CheckDigitRuleSpecification}.
	 */
    List<CheckDigitRuleSpecification> listAllDeprecatedRules();

	/**
	 * Finds deprecated rule specifications based on a deprecated rule name
	 * prefix.
	 * @param aNamePrefix a deprecated rule name prefix
	 * @return a list of {@link CheckDigitRuleSpecification}.
	 */
	List<CheckDigitRuleSpecification> findDeprecatedRuleSpecificationsByNamePrefix(String aNamePrefix);
}
