/*
 * Checks how SchemaValidatorErrorTranslator turns XML schema validation messages into
 * ValidationErrorDetail objects. Each message is wrapped in a JAXB validation event and passed to
 * a translator with one field-name mapping. Translated messages must yield the expected error
 * type, field, value and reason code. Facet messages must yield null, and messages the translator
 * cannot parse must throw IllegalArgumentException.
 */
package au.com.garravio.common.schema;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.expectThrows;

import au.com.garravio.common.schema.SchemaValidatorErrorTranslator.ValidationErrorDetail;
import au.com.garravio.common.schema.SchemaValidatorErrorTranslator.ValidationErrorType;

import java.util.Collections;

import javax.xml.bind.ValidationEvent;
import javax.xml.bind.helpers.ValidationEventImpl;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class SchemaValidatorErrorTranslatorTests {

    /**
     * Builds an ERROR-severity event with no locator, so only the message text reaches the
     * translator.
     */
    private static ValidationEvent event(String aMessage) {
        return new ValidationEventImpl(ValidationEvent.ERROR, aMessage, null);
    }

    /**
     * Each call builds a fresh translator with the same mapping. The first data row relies on it:
     * 'ns2:recommendedRuleName' loses its prefix and is then reported as "recommended".
     */
    private static ValidationErrorDetail translate(String aMessage) {
        SchemaValidatorErrorTranslator translator = new SchemaValidatorErrorTranslator();
        translator.setFieldNameMappings(Collections.singletonMap("recommendedRuleName", "recommended"));
        return translator.translate(event(aMessage));
    }

    @DataProvider
    public Object[][] messages() {
        // Columns are message, expected type, field, value and reason code. When the message names
        // no element, the field comes from the type ('integer'). For cvc-complex-type.2.4.a, the
        // field is the expected element (ruleName), not the one found, and the value is null.
        return new Object[][] {
            {"cvc-type.3.1.3: The value 'A B' of element 'ns2:recommendedRuleName' is not valid.",
                ValidationErrorType.INVALID_FORMAT, "recommended", "A B", "PATTERN.MATCHES.ERROR"},
            {"cvc-datatype-valid.1.2.1: 'x1' is not a valid value for 'integer'.",
                ValidationErrorType.INVALID_FORMAT, "integer", "x1", "PATTERN.MATCHES.ERROR"},
            {"cvc-complex-type.2.4.b: The content of element 'definition' is not complete. One of "
                + "'{\"http://common.garravio.com.au/checkdigit\":ruleName}' is expected.",
                ValidationErrorType.REQUIRED, "ruleName", null, "PRESENT.ERROR"},
            {"cvc-complex-type.2.4.a: Invalid content was found starting with element "
                + "'{\"http://common.garravio.com.au/checkdigit\":recommendedRuleName}'. One of "
                + "'{\"http://common.garravio.com.au/checkdigit\":ruleName}' is expected.",
                ValidationErrorType.REQUIRED, "ruleName", null, "PRESENT.ERROR"},
        };
    }

    @Test(dataProvider = "messages")
    public void translatesMessagesIntoErrors(String aMessage, ValidationErrorType aType, String aField,
                                             String aValue, String aReasonCode) {
        ValidationErrorDetail error = translate(aMessage);
        assertEquals(error.getErrorType(), aType);
        assertEquals(error.getFieldName(), aField);
        assertEquals(error.getFieldValue(), aValue);
        assertEquals(error.getReasonCode(), aReasonCode);
    }

    @DataProvider
    public Object[][] facetMessages() {
        return new Object[][] {
            {"cvc-enumeration-valid: Value 'X' is not facet-valid with respect to enumeration '[A, B]'. It must be a value from the enumeration."},
            {"cvc-maxInclusive-valid: Value '10' is not facet-valid with respect to maxInclusive '9' for type 'digit'."},
            {"cvc-maxExclusive-valid: Value '10' is not facet-valid with respect to maxExclusive '10' for type 'digit'."},
        };
    }

    /** The cvc-type.3.1.3 message that follows each of these reports the error. */
    @Test(dataProvider = "facetMessages")
    public void ignoresFacetMessages(String aMessage) {
        // Null means the translator produces no error for the message.
        assertNull(translate(aMessage));
    }

    @Test
    public void rejectsMessagesItCannotRead() {
        // Two cases must throw: an unknown cvc code, and a known code whose text lacks the quoted
        // value and element the translator reads.
        expectThrows(IllegalArgumentException.class,
            () -> translate("cvc-identity-constraint.4.1: Duplicate unique value [1] declared for identity constraint."));
        expectThrows(IllegalArgumentException.class, () -> translate("cvc-type.3.1.3: The element is not valid."));
    }
}
