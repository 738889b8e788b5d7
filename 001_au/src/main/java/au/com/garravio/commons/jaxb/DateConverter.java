/*
 * Static helpers that turn XML schema date, dateTime and time text into Date through
 * DatatypeConverter and back, with each print going through a Calendar in the default time zone.
 */
package au.com.garravio.commons.jaxb;

import java.util.Calendar;
import java.util.Date;

import javax.xml.bind.DatatypeConverter;

/**
 * Converts between <code>Date</code> and the XML schema date, dateTime and time lexical forms,
 * for the generated JAXB adapters.
 */
public class DateConverter {

    public static Date parseDate(String aValue) {
        return DatatypeConverter.parseDate(aValue).getTime();
    }

    public static Date parseDateTime(String aValue) {
        return DatatypeConverter.parseDateTime(aValue).getTime();
    }

    public static Date parseTime(String aValue) {
        return DatatypeConverter.parseTime(aValue).getTime();
    }

    public static String printDate(Date aValue) {
        // DatatypeConverter.printDate may add a zone offset after the date, such as +10:00;
        // keeping the first ten characters leaves only yyyy-MM-dd.
        return DatatypeConverter.printDate(toCalendar(aValue)).substring(0, 10);
    }

    public static String printDateTime(Date aValue) {
        return DatatypeConverter.printDateTime(toCalendar(aValue));
    }

    public static String printTime(Date aValue) {
        return DatatypeConverter.printTime(toCalendar(aValue));
    }

    private static Calendar toCalendar(Date aValue) {
        // Calendar.setTime reads the given Date, so every print method needs a non-null value.
        Calendar cal = Calendar.getInstance();
        cal.setTime(aValue);
        return cal;
    }
}
