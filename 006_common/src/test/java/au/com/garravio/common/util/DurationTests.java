package au.com.garravio.common.util;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import java.io.StringWriter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class DurationTests {

    /** Held here because the JDK keeps its loggers only weakly. */
    private static final Logger sPerformanceLogger = Logger.getLogger("performance.collated");

    @Test
    public void stopWatchTimesNestedOperations() throws InterruptedException {
        StopWatch watch = new StopWatch();
        watch.start();
        Thread.sleep(40);
        watch.start();
        Thread.sleep(10);
        long inner = watch.stop();
        long outer = watch.stop();
        assertTrue(inner >= 10 && inner < outer && outer >= 50, inner + " " + outer);
        expectThrows(IllegalStateException.class, watch::stop);
    }

    @DataProvider
    public Object[][] durations() {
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
        assertEquals(stats.toString(), "(DurationStats  minDuration=0.0 millis, maxDuration=0.0 millis, numDurations=0)");
        for (long duration : new long[] {30, 10, 20}) {
            stats.addDuration(duration);
        }
        assertEquals(stats.getMinDuration(), 10);
        assertEquals(stats.getMaxDuration(), 30);
        assertEquals(stats.getCumulativeDuration(), 60);
        assertTrue(stats.toString().endsWith("numDurations=3, averageDuration=20.0 millis)"), stats.toString());
    }

    @Test
    public void factoryReportsTheTimingsCollatedUnderAnOperation() throws InterruptedException {
        // The report goes to the "performance.collated" trace at debug level, whichever trace
        // factory is in use.
        StringBuffer report = new StringBuffer();
        sPerformanceLogger.setLevel(Level.FINE);
        sPerformanceLogger.addHandler(new Handler() {
            public void publish(LogRecord aRecord) {
                report.append(aRecord.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        org.apache.log4j.Logger log4j = org.apache.log4j.Logger.getLogger("performance.collated");
        log4j.setLevel(org.apache.log4j.Level.DEBUG);
        StringWriter log4jReport = new StringWriter();
        log4j.addAppender(new WriterAppender(new PatternLayout("%m"), log4jReport));

        DurationStatsFactory.start("request");
        for (int i = 0; i < 2; i++) {
            DurationStatsFactory.start("db");
            Thread.sleep(10);
            assertTrue(DurationStatsFactory.stop("db") >= 10);
        }
        assertTrue(DurationStatsFactory.stop("request", "ctx") >= 20);

        String text = report.toString() + log4jReport;
        assertTrue(text.contains("Performance Report For request ("), text);
        assertTrue(text.matches("(?s).*\n    request request \\d+ 1 .*\nrequest context=ctx\n    request db \\d+ 2 .*"), text);
    }

    @Test(dependsOnMethods = "factoryReportsTheTimingsCollatedUnderAnOperation")
    public void factoryDisablesItselfOnAnUnmatchedStop() throws InterruptedException {
        DurationStatsFactory.start("a");
        assertEquals(DurationStatsFactory.stop("b"), 0);
        DurationStatsFactory.start("a");
        Thread.sleep(5);
        assertEquals(DurationStatsFactory.stop("a"), 0);
    }
}
