package au.com.garravio.common.util;

/**
 * Utility functions providing operations on Duration
 * 
 */
public class DurationUtil {

    /**
     * Get the duration in text format
     * 
     * @param aDuration
     *            double the duration in milliseconds
     * @return String
     */
    public static String getDurationText(double aDuration) {
        double millis = aDuration;

        StringBuffer buff = new StringBuffer();

        // Splits into whole hours, minutes and seconds, leaving the rest as millis, e.g. 3723500
        // gives "1 hours 2 minutes 3 seconds 500.0 millis"; zero units are left out.
        long wholeUnits = (long)millis / 3600000L;
        double leftOver = millis % 3600000L;
        if (wholeUnits > 0) {
            buff.append(wholeUnits + " hours ");
        }

        wholeUnits = (long)leftOver / 60000L;
        leftOver %= 60000L;
        if (wholeUnits > 0) {
            buff.append(wholeUnits + " minutes ");
        }

        wholeUnits = (long)leftOver / 1000L;
        leftOver %= 1000L;
        if (wholeUnits > 0) {
            buff.append(wholeUnits + " seconds ");
        }

        // Zero prints "0.0 millis" so the text is never empty; an exact number of seconds has no
        // millis part.
        if (leftOver > 0 || millis == 0) {
            buff.append(leftOver + " millis");
        }

        return buff.toString();
    }

}
