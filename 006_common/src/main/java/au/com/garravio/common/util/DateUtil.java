package au.com.garravio.common.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helper utilities.
 *
 */
public class DateUtil {

    /**
     * @param aDate the date
     * @return a copy of the date at midnight of the same day
     */
    public static Date removeTime(Date aDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(aDate);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * @param aDate the date
     * @return a copy of the date without its milliseconds
     */
    public static Date removeMilliseconds(Date aDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(aDate);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }
}
