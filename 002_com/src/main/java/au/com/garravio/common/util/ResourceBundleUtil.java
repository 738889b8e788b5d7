package au.com.garravio.common.util;

import au.com.garravio.common.logging.Trace;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Resource bundle utility.
 * 
 *  
 */
public class ResourceBundleUtil {
    private static final Trace sTrace = Trace.getTrace(ResourceBundleUtil.class);

    /**
     * Get a property from the current thread's context resource bundle.
     * 
     * @param aBundleName
     *            resource bundle name
     * @param aResourceId
     *            resource id
     * @param aLocale
     * 		  - the local to get the message for.
     * @param aParams
     *            parameters
     * 
     * @return the property
     */
    public static String getProperty(String aBundleName, String aResourceId, Locale aLocale,
            Object... aParams) {

        ClassLoader cl = getClassLoader();

        String summary = getString(aBundleName, aResourceId, aLocale, cl, aParams);

        // A missing key yields this placeholder text, so callers never receive null.
        if (null == summary) {
            summary = "Unable to locate label with resource id: " + aResourceId;
        }
        return summary;
    }

    /**
     * Get the current thread's context classloader.
     * 
     * @return the classloader for the current thread
     */
    private static ClassLoader getClassLoader() {
        // The context loader finds bundles on the application's classpath. The system loader is
        // used only when the thread has none.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = ClassLoader.getSystemClassLoader();
        }

        return loader;
    }

    /**
     * Helper function for retrieving properties from a labels resource bundle.
     * 
     * @param aResourceBundle
     *            provides access to the resource bundle
     * @param aResourceId
     *            uniquely identifies the label
     * @param aLocale
     * 	  - 	the locale to get the message for.
     * 
     * @param aLoader
     *            the classloader to use when loading the bundle
     * @param aParams
     *            - Arguments to go in the message.
     * 
     * @return the String that corresponds to the resourceId
     */
    private static String getString(String aResourceBundle, String aResourceId,
    		Locale  aLocale, ClassLoader aLoader, Object[] aParams) {
        String resource = null;

        if (aResourceBundle != null) {
            // Only a missing key is caught below; if the bundle itself cannot be found,
            // getBundle's MissingResourceException reaches the caller.
            ResourceBundle bundle = ResourceBundle.getBundle(
                    aResourceBundle, aLocale, aLoader);
            if (bundle != null) {
                try {
                    resource = bundle.getString(aResourceId);
                } catch (MissingResourceException mre) {
                    sTrace.debug("Could not find value for resourceId ["
                                       + aResourceId + "] in bundle ["
                                       + aResourceBundle + "]", mre);
                }
            }
        }

        if (resource == null) {
            return null;
        }
        
       // Varargs with no arguments pass an empty array, not null, so MessageFormat still runs and
       // single quotes in the text act as quoting. Only an explicit null skips formatting.
       if ( aParams == null)
    	   return resource;
       else {
    	   // The locale affects number formatting, e.g. "Length {0} to {1}" with 1 and 20 gives
    	   // "Length 1 to 20", while 1000 gives "1,000" in English locales.
    	   MessageFormat formatter = new MessageFormat(resource, aLocale);
    	   
    	   return formatter.format(aParams);
       }
    }
}
