/*
 * Tests that check digit rule definitions work with SchemaManager and the test schema. A bean is
 * written to XML and read back equal, and values the schema rejects either make reading fail or
 * come back as translated errors. The three date adapters must each keep their part of a date
 * across a round trip. Each helper call builds a new SchemaManager, so tests share no state.
 */
package au.com.garravio.common.checkdigit;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import au.com.garravio.common.checkdigit.testroot.ObjectFactory;
import au.com.garravio.common.schema.SchemaManager;
import au.com.garravio.common.schema.SchemaValidatorErrorTranslator;
import au.com.garravio.common.schema.SchemaValidatorErrorTranslator.ValidationErrorDetail;
import au.com.garravio.common.schema.SchemaValidatorErrorTranslator.ValidationErrorType;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;
import org.w3._2001.xmlschema.Adapter1;
import org.w3._2001.xmlschema.Adapter2;
import org.w3._2001.xmlschema.Adapter3;

public class CheckDigitSchemaTests {

    /**
     * Loads the test schema and binds both the bean package and the test package that declares the
     * root element, so the definition element can be marshalled.
     */
    private static SchemaManager schemaManager() throws Exception {
        return new SchemaManager(new String[] {"/checkdigit-test.xsd"},
            new String[] {"au.com.garravio.common.checkdigit", "au.com.garravio.common.checkdigit.testroot"});
    }

    private static JAXBElement<CheckDigitRuleDefinition> element(CheckDigitRuleDefinition aDefinition) {
        return new ObjectFactory().createDefinition(aDefinition);
    }

    @Test
    public void marshalsAndUnmarshalsABeanWithValidation() throws Exception {
        // GregorianCalendar months start at zero, so month 1 with day 29 is 29 February 2024,
        // which the assertion below expects to see as 2024-02-29.
        CheckDigitRuleDefinition definition = new CheckDigitRuleDefinition("MOD10V01")
            .withRecommendedRuleName("MOD10V05")
            .withEffectiveDate(new GregorianCalendar(2024, 1, 29).getTime());
        StringWriter xml = new StringWriter();
        schemaManager().marshal(element(definition), null, xml);
        assertTrue(xml.toString().contains("effectiveDate>2024-02-29</"), xml.toString());

        JAXBElement<?> read = (JAXBElement<?>) schemaManager().unmarshal(
            new ByteArrayInputStream(xml.toString().getBytes(StandardCharsets.UTF_8)));
        assertEquals(read.getValue(), definition);

        // Only the recommended rule name changes, to a value the test expects the schema to
        // reject, so unmarshalling must throw a JAXBException.
        String invalid = xml.toString().replace("MOD10V05", "MOD99");
        expectThrows(JAXBException.class, () -> schemaManager().unmarshal(
            new ByteArrayInputStream(invalid.getBytes(StandardCharsets.UTF_8))));
    }

    private static List<ValidationErrorDetail> validate(CheckDigitRuleDefinition aDefinition) throws Exception {
        SchemaValidatorErrorTranslator translator = new SchemaValidatorErrorTranslator();
        List<ValidationErrorDetail> errors = new ArrayList<ValidationErrorDetail>();
        // Every event is passed to the translator, and events it turns into null are dropped.
        // Returning true asks, under the JAXB event-handler convention, to carry on, so all errors
        // are gathered.
        schemaManager().validate(element(aDefinition), anEvent -> {
            ValidationErrorDetail error = translator.translate(anEvent);
            if (error != null) {
                errors.add(error);
            }
            return true;
        });
        return errors;
    }

    @Test
    public void validationEventsTranslateIntoOneErrorPerField() throws Exception {
        // Three values the test expects the schema to reject; the errors must come in document
        // order, each an INVALID_FORMAT carrying the field name and the offending text.
        List<ValidationErrorDetail> errors = validate(new CheckDigitRuleDefinition("mod 10")
            .withRecommendedRuleName("MOD99")
            .withEffectiveDate(new GregorianCalendar(2100, 0, 1).getTime()));
        assertEquals(errors.size(), 3);
        String[][] expected = {{"ruleName", "mod 10"}, {"recommendedRuleName", "MOD99"}, {"effectiveDate", "2100-01-01"}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(errors.get(i).getErrorType(), ValidationErrorType.INVALID_FORMAT);
            assertEquals(errors.get(i).getFieldName(), expected[i][0]);
            assertEquals(errors.get(i).getFieldValue(), expected[i][1]);
        }

        // A bean with no rule name gives one REQUIRED error for ruleName instead of a format
        // error.
        errors = validate(new CheckDigitRuleDefinition());
        assertEquals(errors.size(), 1);
        assertEquals(errors.get(0).getErrorType(), ValidationErrorType.REQUIRED);
        assertEquals(errors.get(0).getFieldName(), "ruleName");
    }

    @DataProvider
    public Object[][] adapters() throws Exception {
        // Each row holds an adapter, a date to marshal and unmarshal, and the date expected back.
        // Adapter1 keeps the whole instant. Adapter2 drops the time of day, so 13:45 on 29
        // February comes back as midnight. Adapter3 keeps the time on 1 January 1970.
        return new Object[][] {
            {new Adapter1(), new Date(1766000000123L), new Date(1766000000123L)},
            {new Adapter2(), new GregorianCalendar(2024, 1, 29, 13, 45).getTime(), new GregorianCalendar(2024, 1, 29).getTime()},
            {new Adapter3(), new GregorianCalendar(1970, 0, 1, 13, 45, 30).getTime(), new GregorianCalendar(1970, 0, 1, 13, 45, 30).getTime()},
        };
    }

    @Test(dataProvider = "adapters")
    public void adaptersKeepTheirPartOfTheDate(javax.xml.bind.annotation.adapters.XmlAdapter<String, Date> anAdapter,
                                              Date aDate, Date anExpected) throws Exception {
        assertEquals(anAdapter.unmarshal(anAdapter.marshal(aDate)), anExpected);
    }
}
