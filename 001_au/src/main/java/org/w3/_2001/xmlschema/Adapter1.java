/*
 * JAXB adapter converting XML text to java.util.Date and back through DateConverter's date-time
 * methods.
 */
package org.w3._2001.xmlschema;

import au.com.garravio.commons.jaxb.DateConverter;

import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class Adapter1 extends XmlAdapter<String, Date> {
    /**
     * JAXB calls this when reading XML into objects.
     */
    @Override
    public Date unmarshal(String v) {
	return DateConverter.parseDateTime(v);
    }

    @Override
    public String marshal(Date v) {
	return DateConverter.printDateTime(v);
    }
}
