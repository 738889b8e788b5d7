package au.com.garravio.common.checkdigit.model;

import java.util.List;

/**
 * The custom rule specification repository provides meta data about custom check digit rules.
 *
 */
public interface CustomCheckDigitRuleSpecificationRepository {


    /**
     * Returns the check digit rule specification associated with the given name.
     * @param name A name of a check digit rule, expressed in its standard form.
     * @return The associated check digit rule specification. 
     */
    CustomCheckDigitRuleSpecification getSpecificationByName(String name);
    
    
    /**
     * Returns all the check digit rule specifications.
     * @return All check digit rule specifications. 
     */
    List<CustomCheckDigitRuleSpecification> findAll();


}
