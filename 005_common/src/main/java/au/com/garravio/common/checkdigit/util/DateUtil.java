/*
 * Parses a date string with a caller-supplied SimpleDateFormat pattern, returning null for null or
 * blank text and turning a parse failure into an unchecked IllegalArgumentException.
 */
package au.com.garravio.common.checkdigit.util;

import au.com.garravio.common.logging.Trace;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil
{
    /**
     * Trace object
     */
    private static final Trace trace = Trace.getTrace(DateUtil.class);

    public static Date getDate(String aDateFormat, String aTextDate)
    {
        if (aTextDate == null || aTextDate.trim().length() == 0) {
            return null;
        }
        try {
            // A new formatter is built on each call because SimpleDateFormat instances are not
            // thread-safe.
            SimpleDateFormat formater = new SimpleDateFormat(aDateFormat);
            return formater.parse(aTextDate);
        } catch (ParseException ex) {
            throw new IllegalArgumentException("Unparseable date: " + aTextDate);
        }
    }
}
