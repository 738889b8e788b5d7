package au.com.garravio.common.util;

import java.util.LinkedList;

/**
 * A simple utility class to handle timing events.
 */
public class StopWatch {

    private LinkedList startTimes;

    /**
     * Start the stopwatch.
     */
    public void start() {
        if (startTimes == null) {
            startTimes = new LinkedList();
        }
        // Start times are kept as a stack, so start/stop pairs can nest. Example: start, start,
        // stop returns the inner time, and the next stop returns the outer time.
        startTimes.add(0, new Long(System.currentTimeMillis()));
    }

    /**
     * Stop the stop watch and return the time in milliseconds since last start.
     *
     * @return time since last start
     * @throws IllegalStateException if start() has not been invoked
     */
    public long stop() {
        if (startTimes != null && !startTimes.isEmpty()) {
            Long startTime = (Long) startTimes.getFirst();
            startTimes.removeFirst();
            // This is wall-clock time from currentTimeMillis, so a clock change between start and
            // stop shifts the result.
            return System.currentTimeMillis() - startTime.longValue();
        } else {
            throw new IllegalStateException("stop() was invoked without corresponding start()");
        }
    }

    /**
     * Turn a time long in milliseconds into a user friendly text representation of its duration.
     *
     * @param timeInMillis time duration in milliseconds
     *
     * @return user friendly text representation of the supplied duration
     */
    public static String getDurationText(final long timeInMillis) {
        return DurationUtil.getDurationText(timeInMillis);
    }

}
