package au.com.garravio.common.util;

import au.com.garravio.common.logging.Trace;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Utility class which simplifies grabbing property values from resource bundle files.
 */
public class ResourceBundleUtil {

    /** Instance of the trace class */
    private static final Trace trace = Trace.getTrace(ResourceBundleUtil.class);

    /**
     * Get a property value from a sepcific resource bundle.
     *
     * @param  aBundleName the name of the bundle file to be sourced. i.e the full name without the locale.
     * @param  aResourceId the key of the property.
     * @param  aLocale the locale of the bundle
     * @param  aParams parameters which will be inserted into the value. Can be null. Can be an empty array.
     * @return the property value if it could be found, an error message otherwise.
     */
    public static String getProperty(String aBundleName, String aResourceId, Locale aLocale, Object... aParams) {
        // The thread context loader is tried first so bundles visible to the calling thread are
        // found. The system loader is used only when the thread has none.
        ClassLoader cl = getClassLoader();

        String summary = getResource(aBundleName, aResourceId, aLocale, cl, aParams);

        // A null bundle name or a missing key gives this placeholder text, so callers never get
        // null. A bundle that cannot be found at all still propagates MissingResourceException
        // from getBundle.
        if (summary == null) {
            summary = "Unable to locate label with resource id: " + aResourceId;
        }

        return summary;
    }

    /**
     * Get a ClassLoader
     *
     * @return the ClassLoader, will not be null.
     */
    private static ClassLoader getClassLoader() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = ClassLoader.getSystemClassLoader();
        }
        return loader;
    }

    /**
     * Retrieves a specified message from a resource bundle given the unique identifier and locale.
     *
     * @param  aResourceBundle the resource bundle from which to retrieve the text
     * @param  aResourceId the unique identifier to retrieve
     * @param  aLocale the locale query string
     * @param  aLoader a class loader to use to locate resource bundles
     * @param  aParams any params which need to be formatted into the retrieved text. Can be null.
     * @return the matching resource text
     */
    private static String getResource(String aResourceBundle, String aResourceId, Locale aLocale, ClassLoader aLoader,
                                      Object[] aParams) {
        String resource = null;

        if (aResourceBundle != null) {
            ResourceBundle bundle = ResourceBundle.getBundle(aResourceBundle, aLocale, aLoader);

            if (bundle != null) {
                try {
                    resource = bundle.getString(aResourceId);
                } catch (MissingResourceException mre) {
                    trace.debug("Could not find value for resourceId [" + aResourceId + "] in bundle [" + aResourceBundle
                                + "]", mre);
                }
            }
        }

        // A varargs call with no parameters passes an empty array, not null, so the text still
        // goes through MessageFormat. Only an explicit null skips formatting and returns the text
        // raw.
        if (resource == null) {
            return null;
        } else if (aParams == null) {
            return resource;
        } else {
            // Formatting consumes quotes and fills placeholders, e.g. "It''s {0}" with {"x"}
            // becomes "It's x". A placeholder with no matching argument is left as "{0}".
            MessageFormat formatter = new MessageFormat(resource, aLocale);
            return formatter.format(aParams);
        }
    }
}
