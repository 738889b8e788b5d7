package au.com.garravio.common.checkdigit;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the
 * au.com.garravio.common.checkdigit package.
 * <p>
 * An ObjectFactory allows you to programmatically construct new instances of the Java representation for XML content.
 * The Java representation of XML content can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in
 * this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _CheckDigitValidationParametersExceptionInfo_QNAME =
            new QName("http://common.garravio.com.au/checkdigit", "CheckDigitValidationParametersExceptionInfo");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package:
     * au.com.garravio.common.checkdigit
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link CheckDigitRuleInfo }
     * 
     */
    public CheckDigitRuleInfo createCheckDigitRuleInfo() {
        // Every create method returns a new instance from the no-argument constructor. Nothing is
        // cached or shared between calls.
        return new CheckDigitRuleInfo();
    }

    /**
     * Create an instance of {@link UnacceptableLengthExceptionInfo }
     * 
     */
    public UnacceptableLengthExceptionInfo createUnacceptableLengthExceptionInfo() {
        return new UnacceptableLengthExceptionInfo();
    }

    /**
     * Create an instance of {@link CheckDigitRuleWeights }
     * 
     */
    public CheckDigitRuleWeights createCheckDigitRuleWeights() {
        return new CheckDigitRuleWeights();
    }

    /**
     * Create an instance of {@link CheckDigitTranslations }
     * 
     */
    public CheckDigitTranslations createCheckDigitTranslations() {
        return new CheckDigitTranslations();
    }

    /**
     * Create an instance of {@link CheckDigitValidationExceptionInfo }
     * 
     */
    public CheckDigitValidationExceptionInfo createCheckDigitValidationExceptionInfo() {
        return new CheckDigitValidationExceptionInfo();
    }

    /**
     * Create an instance of {@link RemainderSubtractionOption }
     * 
     */
    public RemainderSubtractionOption createRemainderSubtractionOption() {
        return new RemainderSubtractionOption();
    }

    /**
     * Create an instance of {@link CheckDigitTranslation }
     * 
     */
    public CheckDigitTranslation createCheckDigitTranslation() {
        return new CheckDigitTranslation();
    }

    /**
     * Create an instance of {@link CheckDigitRuleRequestParameters }
     * 
     */
    public CheckDigitRuleRequestParameters createCheckDigitRuleRequestParameters() {
        return new CheckDigitRuleRequestParameters();
    }

    /**
     * Create an instance of {@link CheckDigitCalculationResult }
     * 
     */
    public CheckDigitCalculationResult createCheckDigitCalculationResult() {
        return new CheckDigitCalculationResult();
    }

    /**
     * Create an instance of {@link CheckDigitValidationParametersExceptionInfo }
     * 
     */
    public CheckDigitValidationParametersExceptionInfo createCheckDigitValidationParametersExceptionInfo() {
        // Returns the bare object. This type has no @XmlRootElement, so it cannot be marshalled as
        // a top-level element until it is wrapped by the overload below.
        return new CheckDigitValidationParametersExceptionInfo();
    }

    /**
     * Create an instance of {@link CheckDigitRuleDefinition }
     * 
     */
    public CheckDigitRuleDefinition createCheckDigitRuleDefinition() {
        return new CheckDigitRuleDefinition();
    }

    /**
     * Create an instance of {@link MixAndMatchParameterValue }
     * 
     */
    public MixAndMatchParameterValue createMixAndMatchParameterValue() {
        return new MixAndMatchParameterValue();
    }

    /**
     * Create an instance of {@link CheckDigitRuleParameters }
     * 
     */
    public CheckDigitRuleParameters createCheckDigitRuleParameters() {
        return new CheckDigitRuleParameters();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link CheckDigitValidationParametersExceptionInfo }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://common.garravio.com.au/checkdigit", name = "CheckDigitValidationParametersExceptionInfo")
    public JAXBElement<CheckDigitValidationParametersExceptionInfo> createCheckDigitValidationParametersExceptionInfo(final CheckDigitValidationParametersExceptionInfo value) {
        // The declared type is the base class, so a subclass instance such as
        // UnacceptableLengthExceptionInfo is written with an xsi:type attribute. A null scope
        // makes this a global element.
        return new JAXBElement<CheckDigitValidationParametersExceptionInfo>(_CheckDigitValidationParametersExceptionInfo_QNAME,
            CheckDigitValidationParametersExceptionInfo.class, null, value);
    }

}
