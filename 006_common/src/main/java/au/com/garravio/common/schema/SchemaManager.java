package au.com.garravio.common.schema;

import au.com.garravio.common.logging.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEventHandler;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Use this class to marshal JAXB object graphs into XML representation, optionally
 * validating the XML against the supplied schema. Also use this class to unmarshal
 * an InputStream into a JAXB object graph.
 */
public class SchemaManager {

    private static final String CONTEXT_DELIM = ":";

    /**
     * A Trace object for use in logging.
     */
    private static final Trace sTrace = Trace.getTrace(SchemaManager.class);

    /**
     * The schema used for validation.
     */
    private Schema mSchema = null;

    /**
     * JAXB context containing details of the schema. It is thread safe and
     * creates the marshallers and unmarshallers.
     */
    private JAXBContext mContext = null;

    public SchemaManager(String aSchemaLocation, String aContextPath) throws SAXException, JAXBException {
        SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        // getClass() resolves the location against the runtime class's package, which is a
        // subclass's package when a subclass is used. A location starting with '/' is absolute.
        StreamSource ss = new StreamSource(this.getClass().getResourceAsStream(aSchemaLocation));
        mSchema = factory.newSchema(ss);
        mContext = JAXBContext.newInstance(aContextPath);
    }

    public SchemaManager(String[] aSchemaLocation, String[] aContextPath) throws SAXException, JAXBException {
        SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        StreamSource[] sources = new StreamSource[aSchemaLocation.length];
        for (int i = 0; i < aSchemaLocation.length; i++) {
            sources[i] = new StreamSource(this.getClass().getResourceAsStream(aSchemaLocation[i]));
        }
        // All schema documents are combined into one Schema, so content is validated against the
        // union of their definitions.
        mSchema = factory.newSchema(sources);
        StringBuilder fullContextPath = new StringBuilder();
        // JAXB takes a colon-separated list of packages, e.g. {"a.b", "c.d"} becomes "a.b:c.d".
        // The two arrays are independent and may differ in length.
        for (int i = 0; i < aContextPath.length; i++) {
            if (i > 0) {
                fullContextPath.append(CONTEXT_DELIM);
            }
            fullContextPath.append(aContextPath[i]);
        }
        mContext = JAXBContext.newInstance(fullContextPath.toString());
    }

    /**
     * Validate the supplied JAXB object graph against the schema.
     *
     * @param aJaxbElement the JAXB object to validate
     * @param anEventHandler the event handler for validation events
     * @throws JAXBException
     */
    public void validate(Object aJaxbElement, ValidationEventHandler anEventHandler) throws JAXBException {
        // A new Marshaller is created for each call. Only the JAXBContext field is shared between
        // calls.
        Marshaller marshaller = mContext.createMarshaller();
        marshaller.setSchema(mSchema);
        marshaller.setEventHandler(anEventHandler);

        // Validation happens as a side effect of marshalling. Output is discarded, and schema
        // errors reach anEventHandler, whose return value decides whether marshalling carries on.
        marshaller.marshal(aJaxbElement, new DummyOutputStream());
    }

    /**
     * Marshal the supplied JAXB object graph to the output stream.
     *
     * @param aJaxbElement the JAXB object to marshal
     * @param anEventHandler the event handler for validation events
     * @param anOutputStream the stream to receive marshalled XML
     * @throws JAXBException
     */
    public void marshal(Object aJaxbElement,
                        ValidationEventHandler anEventHandler,
                        OutputStream anOutputStream) throws JAXBException {
        Marshaller marshaller = mContext.createMarshaller();
        marshaller.setSchema(mSchema);
        marshaller.setEventHandler(anEventHandler);
        marshaller.marshal(aJaxbElement, anOutputStream);
    }

    /**
     * Marshal the supplied JAXB object graph to the string writer.
     *
     * @param aJaxbElement the JAXB object to marshal
     * @param anEventHandler the event handler for validation events
     * @param aStringWriter the writer to receive marshalled XML
     * @throws JAXBException
     */
    public void marshal(Object aJaxbElement, ValidationEventHandler anEventHandler, StringWriter aStringWriter) throws JAXBException {
        Marshaller marshaller = mContext.createMarshaller();
        marshaller.setSchema(mSchema);
        marshaller.setEventHandler(anEventHandler);

        marshaller.marshal(aJaxbElement, aStringWriter);
    }

    public Object unmarshal(InputStream anInput) throws JAXBException {
        Object value = null;

        Unmarshaller unmarshaller = mContext.createUnmarshaller();
        // Input is validated against the same schema while it is read. With no event handler set,
        // JAXB's default validation handling applies.
        unmarshaller.setSchema(mSchema);

        // parse with external entities disabled
        try {
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            // Namespace awareness is needed so JAXB can match elements by their namespace.
            parserFactory.setNamespaceAware(true);
            parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // This is a parser-specific feature; a parser that does not recognise it makes
            // setFeature throw, which surfaces as a JAXBException below.
            parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            SAXSource source = new SAXSource(parserFactory.newSAXParser().getXMLReader(), new InputSource(anInput));
            value = unmarshaller.unmarshal(source);
        } catch (ParserConfigurationException | SAXException e) {
            // Parser setup and parse failures are wrapped, so callers need to handle only
            // JAXBException.
            throw new JAXBException(e);
        }

        return value;
    }

    /**
     * Output stream that discards everything written to it.
     */
    private class DummyOutputStream extends OutputStream {

        /**
         * @see java.io.OutputStream#write(int)
         */
        @Override
        public void write(int b) throws IOException { /*NOP*/ }

    }

}
