package au.com.garravio.common.checkdigit.model;

/**
 * A simple builder to craft {@link CheckDigitRule}s from {@link CustomCheckDigitRuleSpecification}.
 */
public interface CheckDigitRuleBuilder {

    /**
     * Builds a custom check digit rule from a custom specification
     *
     * @param aFactory        the check digit factory which will be used to lookup rules by name
     * @param aRuleDefinition the specification of the rule.
     *
     * @return the built rule
     */
    CheckDigitRule build(CheckDigitRuleFactory aFactory, CustomCheckDigitRuleSpecification aRuleDefinition);
}
