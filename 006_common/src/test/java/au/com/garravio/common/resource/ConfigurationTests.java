/*
 * Checks the resource helpers. SystemPropertiesManager reads properties by resource name, class,
 * class loader or locale, and ResourceBundleUtil formats bundle values. The tests also read
 * ApplicationEnvironment entries and check that ParameterizedException builds messages from a
 * format keyed by class name and filled with the exception's parameters. Missing resources surface
 * as MissingResourceException.
 */
package au.com.garravio.common.resource;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNull;

import au.com.garravio.common.environment.ApplicationEnvironment;
import au.com.garravio.common.exception.ParameterizedException;
import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.util.ResourceBundleUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class ConfigurationTests {

    private static final ClassLoader LOADER = ConfigurationTests.class.getClassLoader();
    private static final String MESSAGES = "au.com.garravio.common.resource.Messages";

    @DataProvider
    public Object[][] propertiesSources() {
        // Names given with a class resolve inside that class's package, so "Messages.properties"
        // is found beside this test. A leading slash, as with Trace, starts from the root.
        return new Object[][] {
            {(Callable<Properties>) () -> SystemPropertiesManager.getSystemProperties("Trace.properties"), "factoryClass"},
            {(Callable<Properties>) () -> SystemPropertiesManager.getSystemProperties("Trace.properties", LOADER), "factoryClass"},
            {(Callable<Properties>) () -> SystemPropertiesManager.getSystemProperties("/Trace.properties", Trace.class), "factoryClass"},
            {(Callable<Properties>) () -> SystemPropertiesManager.getSystemProperties("Messages.properties", ConfigurationTests.class), "greeting"},
            {(Callable<Properties>) () -> SystemPropertiesManager.getSystemProperties("Messages.properties", ConfigurationTests.class, LOADER, null), "greeting"},
            {(Callable<Properties>) () -> SystemPropertiesManager.getSystemProperties("Messages", ConfigurationTests.class, Locale.ENGLISH), "greeting"},
        };
    }

    @Test(dataProvider = "propertiesSources")
    public void systemPropertiesManagerReadsNamedResources(Callable<Properties> aSource, String aKey) throws Exception {
        // Properties are read raw, so the doubled quote and the {0} stay as written.
        assertEquals(aSource.call().getProperty(aKey), aKey.equals("greeting")
            ? "It''s {0}" : "au.com.garravio.common.logging.LoggerTrace$Factory");
    }

    @DataProvider
    public Object[][] missingSources() {
        // A missing bundle fails the same way as a missing properties file.
        return new Object[][] {
            {(Callable<Properties>) () -> SystemPropertiesManager.getSystemProperties("NoSuch.properties")},
            {(Callable<Properties>) () -> SystemPropertiesManager.getSystemProperties("NoSuch.properties", LOADER)},
            {(Callable<String>) () -> ResourceBundleUtil.getProperty("NoSuch", "greeting", Locale.ENGLISH)},
        };
    }

    @Test(dataProvider = "missingSources", expectedExceptions = MissingResourceException.class)
    public void missingResourceIsReported(Callable<?> aSource) throws Exception {
        aSource.call();
    }

    @Test
    public void applicationEnvironmentReadsItsEntries() {
        assertEquals(ApplicationEnvironment.getInstance().getEntryAsString("environmentName"), "development");
        assertNull(ApplicationEnvironment.getInstance().getEntry("noSuchEntry"));
    }

    @DataProvider
    public Object[][] bundleLookups() {
        // Formatting with parameters turns '' into ' and fills {0}. Null parameters return the raw
        // text, and an unknown key returns a fallback message rather than throwing.
        return new Object[][] {
            {"greeting", new Object[] {"x"}, "It's x"},
            {"greeting", null, "It''s {0}"},
            {"noSuchKey", new Object[0], "Unable to locate label with resource id: noSuchKey"},
        };
    }

    @Test(dataProvider = "bundleLookups")
    public void resourceBundleUtilFormatsBundleValues(String aKey, Object[] aParams, String anExpected) {
        assertEquals(ResourceBundleUtil.getProperty(MESSAGES, aKey, Locale.ENGLISH, aParams), anExpected);
    }

    @DataProvider
    public Object[][] exceptionMessages() {
        Properties formats = new Properties();
        // The format is looked up under the exception's class name, here Sample.
        formats.setProperty(Sample.class.getName(), "Account {0} of {1}");
        // 17 and "x" fill {0} and {1}. With no format, the parameters are listed. With a cause and
        // no parameters, the cause's message is used. A Wrapper, absent from the formats, takes
        // its message from the Sample it wraps.
        return new Object[][] {
            {new Sample(null, 17, "x"), formats, "Account 17 of x"},
            {new Sample(null, 42, "abc"), new Properties(), "No message available, [42, abc]"},
            {new Sample(new Exception("disk full")), new Properties(), "disk full"},
            {new Wrapper(new Sample(null, 17, "x")), formats, "Account 17 of x"},
        };
    }

    @Test(dataProvider = "exceptionMessages")
    public void parameterizedExceptionMessages(ParameterizedException anException, Properties aFormats, String anExpected) {
        assertEquals(anException.getMessage(aFormats), anExpected);
    }

    @Test
    public void parameterizedExceptionReadsDefaultMessages() {
        // The no-argument form gives the same fallback text for Sample as an empty set of formats
        // does.
        assertEquals(new Sample(null, 42, "abc").getMessage(), "No message available, [42, abc]");
    }

    static class Sample extends ParameterizedException {

        private final List mParameters;

        Sample(Throwable aCause, Object... aParameters) {
            super(aCause);
            // Arrays.asList keeps the varargs in order. A Wrapper passes none, so its list is
            // empty.
            mParameters = Arrays.asList(aParameters);
        }

        /**
         * Supplies the values that fill the format's placeholders, in order.
         */
        protected List getParameters() {
            return mParameters;
        }
    }

    static class Wrapper extends Sample {

        Wrapper(Throwable aCause) {
            super(aCause);
        }
    }
}
