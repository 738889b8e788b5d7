package au.com.garravio.common.jaxb;

import au.com.garravio.common.logging.Trace;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.lang.time.DateUtils;

/**
 * Utilities for dealing with {@link XMLGregorianCalendar}.
 */
public abstract class XMLGregorianCalendarUtils {

    /** Trace for use by this class */
    private static final Trace trace = Trace.getTrace(XMLGregorianCalendarUtils.class);

    /** Datatype factory. */
    private static final DatatypeFactory datatypeFactory;

    // Create the data-type factory during initialisation, if this fails we will never be able to continue
    static {
        // If no factory can be created, class initialisation fails and every later use of this
        // class fails too.
        try {
            datatypeFactory = DatatypeFactory.newInstance();
        }
        catch (final DatatypeConfigurationException dce) {
            throw new ExceptionInInitializerError(dce);
        }
    }

    /**
     * Converts the given {@link GregorianCalendar} to an {@link XMLGregorianCalendar}.
     * 
     * @param aCal to be converted
     * @return the corresponding {@link XMLGregorianCalendar}
     */
    public static XMLGregorianCalendar fromCalendar(GregorianCalendar aCal) {
        // Keeps the calendar's own time zone, unlike the Calendar overload below.
        return aCal == null ? null : datatypeFactory.newXMLGregorianCalendar(aCal);
    }

    /**
     * Converts from a {@link Date} to a {@link XMLGregorianCalendar}.
     * 
     * @param aDate to be converted
     * @return the corresponding XML gregorian calendar object
     */
    public static XMLGregorianCalendar fromDate(Date aDate) {
        if (aDate == null) {
            return null;
        }
        // The new calendar uses the default time zone and locale, so the result carries the JVM's
        // zone offset.
        final GregorianCalendar gCal = new GregorianCalendar();
        gCal.setTime(aDate);
        return fromCalendar(gCal);
    }

    /**
     * Converts from a {@link Calendar} to a {@link XMLGregorianCalendar}.
     * 
     * @param aCal to be converted
     * @return the corresponding XML gregorian calendar object
     */
    public static XMLGregorianCalendar fromCalendar(Calendar aCal) {
        // Goes through Date, so the source calendar's time zone is replaced by the default one.
        // The overload is chosen by static type: a GregorianCalendar declared as Calendar lands
        // here.
        return aCal == null ? null : fromDate(aCal.getTime());
    }

    /**
     * Returns the current date.
     * 
     * @return the current date
     */
    public static XMLGregorianCalendar now() {
        return fromCalendar(new GregorianCalendar());
    }

    /**
     * Parses a date using the given date string and formatting patterns.
     * 
     * @param aDateString to be parsed
     * @param patterns that could be used to parse the date
     * @return the parsed in {@link XMLGregorianCalendar}
     * @throws ParseException if the date could not be parsed
     */
    public static XMLGregorianCalendar parse(String aDateString, String[] patterns)
            throws ParseException {
        // Patterns are tried in order and the first that parses wins. A null string or pattern
        // array throws IllegalArgumentException rather than returning null.
        return fromDate(DateUtils.parseDate(aDateString, patterns));
    }

    /**
     * Parses a date using the given date string and a single formatting pattern.
     * 
     * @param aDateString to be parsed
     * @param aPattern used to parse the date
     * @return the parsed in {@link XMLGregorianCalendar}
     * @throws ParseException if the date could not be parsed
     */
    public static XMLGregorianCalendar parse(String aDateString, String aPattern)
            throws ParseException {
        return parse(aDateString, new String[] {aPattern});
    }

    /**
     * Returns the given xml gregorian calendar as a calendar.
     * 
     * @param aCal to be converted
     * @return the xml gregorian calendar expressed as a {@link Calendar}
     */
    public static Calendar toCalendar(XMLGregorianCalendar aCal) {
        // As in every converter here, null in gives null out.
        return toGregorianCalendar(aCal);
    }

    /**
     * Returns the given xml gregorian calendar as a gregorian calendar.
     * 
     * @param aCal to be converted
     * @return the xml gregorian calendar expressed as a {@link GregorianCalendar}
     */
    public static GregorianCalendar toGregorianCalendar(XMLGregorianCalendar aCal) {
        return aCal == null ? null : aCal.toGregorianCalendar();
    }

    /**
     * Returns the given xml gregorian calendar as a date.
     * 
     * @param aCal to be converted
     * @return the xml gregorian calendar expressed as a {@link Date}
     */
    public static Date toDate(XMLGregorianCalendar aCal) {
        return aCal == null ? null : aCal.toGregorianCalendar().getTime();
    }

}
