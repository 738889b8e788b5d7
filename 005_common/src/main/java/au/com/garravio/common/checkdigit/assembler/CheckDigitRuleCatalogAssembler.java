package au.com.garravio.common.checkdigit.assembler;

import au.com.garravio.common.checkdigit.CheckDigitRuleDefinition;
import au.com.garravio.common.checkdigit.model.CheckDigitRuleSpecification;
import au.com.garravio.common.checkdigit.model.CustomCheckDigitRuleSpecification;

import java.util.List;

/**
 * <p>
 * Assembler to convert rule specifications to rule definitions.
 * </p>
 * 
 * <p>
 * This assembler converts the built-in and custom rule specifications to simplified rule definitions, which are easier to model when doing
 * presentation.
 * </p>
 * <p>
 * <strong>Thread Safety: </strong> All the implementations must be thread safe.
 * </p>
 * 
 */
public interface CheckDigitRuleCatalogAssembler {
	/**
	 * Converts a rule specification to a rule definition
	 * 
	 * @param aSpec
	 *            the rule specification which defines the built-in rule
	 * @return the definition of built-in rule
	 */
	CheckDigitRuleDefinition convert(CheckDigitRuleSpecification aSpec);

	/**
	 * Converts a list of rule specifications to a list of rule definitions
	 * 
	 * @param aSpecs
	 *            the list of rule specifications
	 * @return the list of rule definitions for built-in rules
	 */
	List<CheckDigitRuleDefinition> convert(List<CheckDigitRuleSpecification> aSpecs);

	/**
	 * Converts a custom rule specification to a rule definition
	 * 
	 * @param aSpec
	 *            the custom rule specification, it defines the custom rule
	 * @return the definition of a custom rule
	 */
	CheckDigitRuleDefinition convertCustom(CustomCheckDigitRuleSpecification aSpec);

	/**
	 * Converts a list of custom rule specifications to a list of rule definitions
	 * 
	 * @param aSpecs
	 *            the list of custom rule specifications
	 * @return the list of rule definitions for custom rules
	 */
	List<CheckDigitRuleDefinition> convertCustom(List<CustomCheckDigitRuleSpecification> aSpecs);
}
