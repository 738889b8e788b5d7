/*
 * Checks how Trace picks its implementation and where its output goes. The default trace writes to
 * java.util.logging, and a factoryClass entry in Trace.properties picks another factory, falling
 * back to LoggerTrace. JavaLoggingAppender passes log4j events, with their levels and throwables,
 * on to java.util.logging. Each test reads what arrived through a Records opened for its logger
 * name and closes it in a finally block, so a failed assertion does not leave it open.
 */
package au.com.garravio.common.logging;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertSame;
import static org.testng.Assert.assertTrue;

import au.com.garravio.common.TestHosts.Records;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.apache.log4j.PatternLayout;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class TraceTests {

    @Test
    public void defaultTraceLogsThroughJavaLogging() {
        Records records = new Records("default.trace");
        try {
            Trace trace = Trace.getTrace("default.trace");
            trace.warn("hello");
            assertTrue(trace instanceof LoggerTrace);
            assertEquals(records.last().getLevel(), Level.WARNING);
            assertEquals(records.last().getMessage(), "hello");
        } finally {
            records.close();
        }
    }

    @DataProvider
    public Object[][] traceProperties() {
        // An unknown factory class and a file without the key both end in LoggerTrace.
        return new Object[][] {
            {"factoryClass=au.com.garravio.common.logging.Log4JTrace$Factory", "Log4JTrace"},
            {"factoryClass=no.such.Factory", "LoggerTrace"},
            {"# no factoryClass", "LoggerTrace"},
        };
    }

    /**
     * Loads Trace afresh with the given Trace.properties; the log4j trace reaches java.util.logging
     * through the JavaLoggingAppender that Log4JTrace.properties configures.
     */
    @Test(dataProvider = "traceProperties")
    public void traceFactoryComesFromTraceProperties(String aProperties, String anExpectedTrace) throws Exception {
        // The temporary directory comes first among the loader's URLs, so its Trace.properties is
        // the one found. The platform parent cannot see application classes, so this loader
        // defines Trace again and its static setup runs afresh.
        File dir = Files.createTempDirectory("trace").toFile();
        FileWriter writer = new FileWriter(new File(dir, "Trace.properties"));
        writer.write(aProperties);
        writer.close();
        URLClassLoader loader = new URLClassLoader(new URL[] {dir.toURI().toURL(),
            Trace.class.getProtectionDomain().getCodeSource().getLocation(),
            org.apache.log4j.Logger.class.getProtectionDomain().getCodeSource().getLocation()},
            ClassLoader.getPlatformClassLoader());
        ClassLoader previous = Thread.currentThread().getContextClassLoader();
        Records records = new Records("isolated.trace");
        try {
            // This is set before Trace loads, so resource lookups made through the thread's
            // context loader reach the temporary directory. It is restored in the finally block.
            Thread.currentThread().setContextClassLoader(loader);
            // The class loaded here is not the test's own Trace, so it is reached by reflection,
            // and its simple name, not its type, is compared.
            Class<?> traceClass = Class.forName(Trace.class.getName(), true, loader);
            Object trace = traceClass.getMethod("getTrace", String.class).invoke(null, "isolated.trace");
            traceClass.getMethod("info", String.class).invoke(trace, "hello");
            assertEquals(trace.getClass().getSimpleName(), anExpectedTrace);
            assertEquals(records.last().getLevel(), Level.INFO);
            assertEquals(records.last().getMessage(), "hello");
        } finally {
            Thread.currentThread().setContextClassLoader(previous);
            records.close();
            // Closing the loader releases the files it opened.
            loader.close();
        }
    }

    @DataProvider
    public Object[][] log4jLevels() {
        // DEBUG, WARN and FATAL arrive as FINE, WARNING and SEVERE.
        return new Object[][] {
            {org.apache.log4j.Level.DEBUG, Level.FINE},
            {org.apache.log4j.Level.WARN, Level.WARNING},
            {org.apache.log4j.Level.FATAL, Level.SEVERE},
        };
    }

    @Test(dataProvider = "log4jLevels")
    public void javaLoggingAppenderHandsEventsToJavaLogging(org.apache.log4j.Level aLevel, Level anExpected) {
        org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger("appender.test");
        JavaLoggingAppender appender = new JavaLoggingAppender();
        // A "%m" layout makes the message handed on just the logged text.
        appender.setLayout(new PatternLayout("%m"));
        logger.addAppender(appender);
        // ALL keeps the logger's own threshold from dropping the DEBUG case.
        logger.setLevel(org.apache.log4j.Level.ALL);
        Records records = new Records("appender.test");
        try {
            Exception cause = new Exception();
            logger.log(aLevel, "hello", cause);
            LogRecord record = records.last();
            assertEquals(record.getLevel(), anExpected);
            assertEquals(record.getMessage(), "hello");
            assertSame(record.getThrown(), cause);
        } finally {
            records.close();
            // The appender is removed because log4j loggers are shared by name across tests.
            logger.removeAppender(appender);
        }
    }
}
