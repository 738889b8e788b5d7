/*
 * Exercises the timing utilities. StopWatch keeps a stack of nested start times, and DurationUtil
 * formats milliseconds as text. DurationStats accumulates min, max, count and total.
 * DurationStatsFactory is a static factory keyed by operation name that writes a collated report
 * to a trace when the outermost operation stops. The factory tests share static state, so their
 * run order is fixed.
 */
package au.com.garravio.common.util;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import au.com.garravio.common.TestHosts.Records;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class DurationTests {

    @Test
    public void stopWatchTimesNestedOperations() throws InterruptedException {
        StopWatch watch = new StopWatch();
        watch.start();
        Thread.sleep(40);
        watch.start();
        Thread.sleep(10);
        long inner = watch.stop();
        long outer = watch.stop();
        // Stop returns the most recent start first. The outer timing spans both sleeps, so it is
        // at least 40 + 10 = 50 ms and longer than the inner one.
        assertTrue(inner >= 10 && inner < outer && outer >= 50, inner + " " + outer);
        // Once every start has been matched, a further stop has no start time to pop and throws.
        expectThrows(IllegalStateException.class, watch::stop);
    }

    @DataProvider
    public Object[][] durations() {
        // 3723500 ms splits into 1 h (3600000) + 2 min (120000) + 3 s (3000) + 500.0 ms. Units
        // that are zero are left out, which is why 120000 gives "2 minutes " with a trailing
        // space. A zero duration still prints "0.0 millis".
        return new Object[][] {
            {3723500d, "1 hours 2 minutes 3 seconds 500.0 millis"},
            {120000d, "2 minutes "},
            {0d, "0.0 millis"},
            {2.5d, "2.5 millis"},
        };
    }

    @Test(dataProvider = "durations")
    public void durationTextNamesTheNonZeroUnits(double aMillis, String anExpected) {
        assertEquals(DurationUtil.getDurationText(aMillis), anExpected);
    }

    @Test
    public void durationStatsKeepMinMaxCountAndAverage() {
        DurationStats stats = new DurationStats();
        // With no durations recorded, the text shows zeros and no average.
        assertEquals(stats.toString(), "(DurationStats  minDuration=0.0 millis, maxDuration=0.0 millis, numDurations=0)");
        for (long duration : new long[] {30, 10, 20}) {
            stats.addDuration(duration);
        }
        assertEquals(stats.getMinDuration(), 10);
        assertEquals(stats.getMaxDuration(), 30);
        // 30 + 10 + 20 = 60, and 60 / 3 gives the 20.0 average in the text.
        assertEquals(stats.getCumulativeDuration(), 60);
        assertTrue(stats.toString().endsWith("numDurations=3, averageDuration=20.0 millis)"), stats.toString());
    }

    @Test
    public void factoryReportsTheTimingsCollatedUnderAnOperation() throws InterruptedException {
        // The report goes to the "performance.collated" trace at debug level.
        Records records = new Records("performance.collated");
        try {
            DurationStatsFactory.start("request");
            for (int i = 0; i < 2; i++) {
                DurationStatsFactory.start("db");
                Thread.sleep(10);
                assertTrue(DurationStatsFactory.stop("db") >= 10);
            }
            assertTrue(DurationStatsFactory.stop("request", "ctx") >= 20);

            String text = records.last().getMessage();
            assertTrue(text.contains("Performance Report For request ("), text);
            // The report lists the outer operation once, then the context passed to stop, then the
            // nested db operation with a count of 2.
            assertTrue(text.matches("(?s).*\n    request request \\d+ 1 .*\nrequest context=ctx\n    request db \\d+ 2 .*"), text);
        } finally {
            // Closing the capture in finally keeps a failed assertion from leaving it attached to
            // the trace.
            records.close();
        }
    }

    /**
     * Runs after the report test because the stop for "b" with no matching start disables the
     * shared static factory. From then on, even a matched stop returns 0.
     */
    @Test(dependsOnMethods = "factoryReportsTheTimingsCollatedUnderAnOperation")
    public void factoryDisablesItselfOnAnUnmatchedStop() throws InterruptedException {
        DurationStatsFactory.start("a");
        assertEquals(DurationStatsFactory.stop("b"), 0);
        DurationStatsFactory.start("a");
        Thread.sleep(5);
        assertEquals(DurationStatsFactory.stop("a"), 0);
    }
}
