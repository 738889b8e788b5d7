/*
 * Checks the conversions between Date, Calendar and XMLGregorianCalendar, parsing of text against
 * a list of patterns, handling of null, and which Calendar overload keeps the calendar's own zone.
 */
package au.com.garravio.common.jaxb;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.expectThrows;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.xml.datatype.XMLGregorianCalendar;

import org.testng.annotations.Test;

public class XMLGregorianCalendarUtilsTests {

    @Test
    public void convertsDatesBothWays() throws ParseException {
        Date date = new Date(1766000000123L);
        XMLGregorianCalendar xml = XMLGregorianCalendarUtils.fromDate(date);
        // The round trip keeps the milliseconds, so the result compares equal to the Date it came
        // from.
        assertEquals(XMLGregorianCalendarUtils.toDate(xml), date);
        assertEquals(XMLGregorianCalendarUtils.toCalendar(xml).getTime(), date);

        // Patterns are tried in order. "17/12/2026" fails "yyyy-MM-dd" at the slash and then
        // matches "dd/MM/yyyy". Only the date part of the XML text is compared, because a time and
        // zone follow it.
        XMLGregorianCalendar parsed = XMLGregorianCalendarUtils.parse("17/12/2026", new String[] {"yyyy-MM-dd", "dd/MM/yyyy"});
        assertEquals(parsed.toXMLFormat().substring(0, 10), "2026-12-17");
        expectThrows(ParseException.class, () -> XMLGregorianCalendarUtils.parse("2026.12.17", "yyyy-MM-dd"));

        assertNull(XMLGregorianCalendarUtils.fromDate(null));
        assertNull(XMLGregorianCalendarUtils.toDate(null));
        assertNull(XMLGregorianCalendarUtils.fromCalendar((Calendar) null));
    }

    @Test
    public void onlyTheGregorianCalendarOverloadKeepsTheTimeZone() {
        GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT+14:00"));
        // GMT+14:00 gives 14 * 60 = 840 minutes. The plain Calendar overload instead reports the
        // default zone's offset at that instant, turned from milliseconds into minutes.
        assertEquals(XMLGregorianCalendarUtils.fromCalendar(cal).getTimezone(), 14 * 60);
        assertEquals(XMLGregorianCalendarUtils.fromCalendar((Calendar) cal).getTimezone(),
            TimeZone.getDefault().getOffset(cal.getTimeInMillis()) / 60000);
    }
}
