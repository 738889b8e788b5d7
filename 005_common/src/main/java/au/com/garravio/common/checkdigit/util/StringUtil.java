/*
 * Tests whether a string starts with a prefix, optionally ignoring case, and accepts null
 * arguments.
 */
package au.com.garravio.common.checkdigit.util;

import au.com.garravio.common.logging.Trace;

public class StringUtil
{
    /**
     * Trace object
     */
    private static final Trace trace = Trace.getTrace(StringUtil.class);

    public static boolean startsWith(String aStr, String aPrefix, boolean anIgnoreCase)
    {
        if (aStr == null || aPrefix == null) {
            // Two nulls count as a match, but exactly one null does not.
            return (aStr == null && aPrefix == null);
        }

        if (aPrefix.length() > aStr.length()) {
            return false;
        }
        // Compares the prefix with the start of aStr, so an empty prefix always matches.
        return aStr.regionMatches(anIgnoreCase, 0, aPrefix, 0, aPrefix.length());
    }
}
