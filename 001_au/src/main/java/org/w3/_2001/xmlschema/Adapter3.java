/*
 * Like Adapter1 and Adapter2, but delegating to DateConverter's time methods.
 */
package org.w3._2001.xmlschema;

import au.com.garravio.commons.jaxb.DateConverter;

import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class Adapter3 extends XmlAdapter<String, Date> {
    @Override
    public Date unmarshal(String v) {
	return DateConverter.parseTime(v);
    }

    /**
     * JAXB calls this when writing the Date back out as XML text.
     */
    @Override
    public String marshal(Date v) {
	return DateConverter.printTime(v);
    }
}
