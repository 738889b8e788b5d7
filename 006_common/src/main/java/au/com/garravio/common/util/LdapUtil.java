package au.com.garravio.common.util;

import au.com.garravio.common.logging.Trace;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Utilities for manipulating and formatting values associated with LDAP
 * operations.
 * 
 */
public abstract class LdapUtil {

    /* The Constant for Trace */
    private static final Trace LOG = Trace.getTrace(LdapUtil.class);

    /* The format used to format timestamps, in UTC */
    private static DateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    static {
        timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /* The pattern matching timestamps with a 'Z' suffix */
    private static Pattern zuluTimestampPattern = Pattern.compile("[0-9]{14}Z");

    /**
     * Formats aDate into a String in YYYYMMDDHHMMSSZ format (UTC).
     * 
     * @param aDate
     *            the date to format
     * @return the formatted date
     */
    public static synchronized String formatTimestamp(Date aDate) {
        // SimpleDateFormat is shared and not thread safe, hence the synchronized methods.
        return (aDate == null) ? null : timestampFormat.format(aDate) + "Z";
    }

    /**
     * Parses a string in the format <code>YYYYMMDDHHMMSS</code>, with an optional 'Z', as UTC and returns the date.
     * 
     * @param aDateText
     *            the string to parse
     * @return the parsed date
     */
    public static synchronized Date parseTimestamp(String aDateText) {
        try {
            // Blank text (null, empty or whitespace) gives null; other text that cannot be parsed
            // throws IllegalArgumentException.
            return StringUtils.isBlank(aDateText) ? null : timestampFormat.parse(stripZuluSuffix(aDateText));
        } catch (ParseException pe) {
            // if client parses a non-date value that isn't a 'blank' date, throw this runtime as this is not recoverable
            throw new IllegalArgumentException(pe);
        }
    }

    /**
     * Removes a 'Z' appended to the date, as this format is not supported by the format used to parse the timestamp.
     * 
     * @param aDateText
     *            the text with a possible 'Z' appended
     * @return the same text, but with the 'Z' trimmed, otherwise the same text unchanged
     */
    private static String stripZuluSuffix(String aDateText) {
        // Only exactly 14 digits followed by Z lose the Z; the rest is then read as UTC.
        if (zuluTimestampPattern.matcher(aDateText).matches()) {
            return aDateText.substring(0, aDateText.length() - 1);
        }
        return aDateText;
    }

    /**
     * Adds a wildcard to aTextFragment by prepending and appending an asterisk.
     * 
     * @param aTextFragment
     *            the string to add the wildcard to
     * @return a string with the wildcard added
     */
    public static String addWildCard(String aTextFragment) {
        // A null fragment gives "*null*" by string concatenation.
        return "*" + aTextFragment + "*";
    }
}
