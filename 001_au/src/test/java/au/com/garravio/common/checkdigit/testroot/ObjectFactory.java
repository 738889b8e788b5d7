/*
 * Registers the root element of the test schema: createDefinition wraps a CheckDigitRuleDefinition
 * in a JAXBElement named by DEFINITION, whose namespace and local name must match the
 * @XmlElementDecl so marshalling and unmarshalling agree.
 */
package au.com.garravio.common.checkdigit.testroot;

import au.com.garravio.common.checkdigit.CheckDigitRuleDefinition;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Declares the root element of checkdigit-test.xsd, which the bean package does not declare.
 */
@XmlRegistry
public class ObjectFactory {

    public static final QName DEFINITION = new QName("http://common.garravio.com.au/checkdigit", "definition");

    @XmlElementDecl(namespace = "http://common.garravio.com.au/checkdigit", name = "definition")
    public JAXBElement<CheckDigitRuleDefinition> createDefinition(CheckDigitRuleDefinition aValue) {
        return new JAXBElement<CheckDigitRuleDefinition>(DEFINITION, CheckDigitRuleDefinition.class, aValue);
    }
}
