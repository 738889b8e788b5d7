package au.com.garravio.common.resource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This <code>SystemPropertiesManager</code> contains static methods to read System Properties
 * from named resources.
 * <p>
 * The named resources may be any <code>InputStream</code> accessible via the
 * <code>ClassLoader.getResourceAsStream(String name)</code> method, or a
 * <code>ResourceBundle</code> accessible via the
 * <code>ResourceBundle.getBundle(String baseName, Locale locale, ClassLoader loader)</code> method.
 * <p>
 * Localisation will be supported through the latter resource-bundling mechanism, though if the
 * <code>null</code> is specified for the localisation, we assume no resource-bundling and only use
 * the <code>Properties.load(InputStream)</code> method for loading properties.
 *
 * @see SystemProperties
 *
 */
public class SystemPropertiesManager {

	private static final String PROPERTIES_SUFFIX = ".properties";

	/**
	 * Creates a <code>SystemProperties</code> instance from the <code>ResourceBundle</code>
	 * with the given <i>aName</i>, for <code>Locale.getDefault()</code>, and with the
	 * thread's context <code>ClassLoader</code> instance.
	 *
	 * @param aName the name to use to find a resource, suffixed with '.properties'
	 * @return <code>SystemProperties</code> instance of the named resource
	 * @throws MissingResourceException
	 */
	public static SystemProperties getSystemProperties(final String aName)
		throws MissingResourceException {
		SystemProperties result = null;
		
		try {
			// A non-null locale always selects the ResourceBundle path, looked up through the
			// thread's context class loader. That path throws no IOException itself; the catch
			// exists only because the four-argument overload declares one.
			result = getSystemProperties(aName, null, null, Locale.getDefault());
		} catch (IOException ioe) {
			// wrap in MissingResourceException so callers only have to handle that one
			throw new MissingResourceException(aName, aName, null);
		}
		
		return result;
	}

	/**
	 * Creates a non-localised <code>SystemProperties</code> instance from the resource
	 * with the given <i>aName</i>, loaded with the specified
	 * <i>aClassLoader</i> <code>ClassLoader</code> instance.
	 *
	 * @param aName the name to use to find a resource, suffixed with '.properties'
	 * @param aClassLoader the specific classloader to use
	 * @return <code>SystemProperties</code> instance of the named resource
	 * @throws IOException
	 * @throws MissingResourceException
	 */
	public static SystemProperties getSystemProperties(final String aName, final ClassLoader aClassLoader)
		throws IOException, MissingResourceException {
		// A null locale selects the Properties.load path, so aName is used exactly as given and
		// must include the '.properties' suffix.
		return getSystemProperties(aName, null, aClassLoader, null);
	}

	/**
	 * Creates a <code>SystemProperties</code> instance from the <code>ResourceBundle</code> with
	 *  the given <i>aName</i>, for the supplied <code>Locale</code> instance <i>aLocale</i>, and
	 * with the specified <i>aClassLoader</i> <code>ClassLoader</code> instance.
	 *
	 * @param aName the name to use to find a resource, suffixed with '.properties'
	 * @param aClassLoader the specific classloader to use
	 * @param aLocale the locale to use
	 * @return <code>SystemProperties</code> instance of the named resource
	 * @throws IOException
	 * @throws MissingResourceException
	 */
	public static SystemProperties getSystemProperties(final String aName, final ClassLoader aClassLoader,
			final Locale aLocale)
		throws IOException, MissingResourceException {
		// A non-null locale selects the ResourceBundle path, where a trailing '.properties' on
		// aName is stripped before lookup.
		return getSystemProperties(aName, null, aClassLoader, aLocale);
	}

	/**
	 * Creates a non-localised <code>SystemProperties</code> instance from the resource with
	 * the given <i>aName</i>, loaded via <code>Class.getResourceAsStream(String)</code> of the
	 * supplied <code>Class</code> instance <i>aClass</i>.
	 *
	 * @param aName the name to use to find a resource, suffixed with '.properties'
	 * @param aClass the class the resource is resolved against
	 * @return <code>SystemProperties</code> instance of the named resource
	 * @throws IOException
	 * @throws MissingResourceException
	 */
	public static SystemProperties getSystemProperties(final String aName, final Class aClass)
		throws IOException, MissingResourceException {
		// Resolved by Class.getResourceAsStream: a relative name is looked up in aClass's package,
		// and a name starting with '/' is absolute.
		return getSystemProperties(aName, aClass, null, null);
	}

	/**
	 * Creates a <code>SystemProperties</code> instance from the <code>ResourceBundle</code>
	 * with the given <i>aName</i>, for the supplied <code>Class</code> instance <i>aClass</i>, for
	 * the <code>Locale</code> instance <i>aLocale</i>, and with the class's <code>ClassLoader</code>
	 * instance.
	 *
	 * @param aName the name to use to find a resource, suffixed with '.properties'
	 * @param aClass the class the resource is resolved against
	 * @param aLocale the locale to use
	 * @return <code>SystemProperties</code> instance of the named resource
	 * @throws IOException
	 * @throws MissingResourceException
	 */
	public static SystemProperties getSystemProperties(final String aName, final Class aClass,
			final Locale aLocale)
		throws IOException, MissingResourceException {
		return getSystemProperties(aName, aClass, null, aLocale);
	}

	/**
	 * Creates a <code>SystemProperties</code> instance from the named resource with
	 * the given <i>aName</i>, for the supplied <code>Class</code> instance <i>aClass</i>, for
	 * the <code>Locale</code> instance <i>aLocale</i>, and with the specified <i>aClassLoader</i>
	 * <code>ClassLoader</code> instance.
	 *
	 * @param aName the name to use to find a resource, suffixed with '.properties'
	 * @param aClass the class the resource is resolved against (may be null)
	 * @param aClassLoader the specific classloader to use (may be null)
	 * @param aLocale the locale to use, or null for non-localised properties
	 * @return <code>SystemProperties</code> instance of the named resource
	 * @throws IOException
	 * @throws MissingResourceException
	 */
	public static SystemProperties getSystemProperties(final String aName, final Class aClass,
			final ClassLoader aClassLoader, final Locale aLocale)
			throws IOException, MissingResourceException {

		SystemProperties result;
		// The locale alone decides between the two mechanisms; the class and loader arguments only
		// steer where the resource is looked up.
		if (aLocale == null) {
			// non-localised resources
			result = getNonLocalisedProperties(aName, aClass, aClassLoader);
		} else {
			// localised resources
			result = getLocalisedProperties(aName, aClass, aClassLoader, aLocale);
		}
		return result;
	}
	
	/**
	 * If the Class instance <i>aClass</i> is supplied, then return the name of the resource,
	 * fully-qualified using the package path taken from the Class instance's name. A name
	 * starting with '/' is taken as absolute and only has the leading '/' removed.
	 * <p> 
	 * If the Class instance is null, than we assume that the supplied name is already a fully
	 * qualified name.
	 * 
	 * @param aName - the name of the resource
	 * @param aClass - the class to derive the resource's package from
	 * @return the fully-qualified name of the resource in /'d notation
	 */
	private static String getFullyQualifiedName(final String aName, final Class aClass) {
		String result;
		if (aClass == null) {
			result = aName;
		} else {
			// An absolute name ignores the class's package, e.g. "/conf/app.properties" becomes
			// "conf/app.properties".
			if(aName.startsWith("/")) {
				result = aName.substring(1);
			} else {
				String pack = getFullyQualifiedPackage(aClass);
				// For class com.example.Foo and name "app.properties" this gives
				// "com/example/app.properties". In the default package the separator is left out,
				// giving just "app.properties".
				result = pack + (pack.length() > 0 ? "/" : "") + aName;
			}
		}
		return result;
	}
	
	/**
	 * @param aClass - the class to derive the resource's package from
	 * @return the fully-qualified name of the class's package in /'d notation
	 */
	private static String getFullyQualifiedPackage(final Class aClass) {
		String cName = aClass.getName();
		// A class in the default package has no '.', so lastIndexOf returns -1 and the package
		// path is empty.
		int index = cName.lastIndexOf(".");
		String result;
		
		if (index >= 0) {
			result = cName.substring(0, index);
		} else {
			result = "";
		}
		result = result.replace('.', '/');
		return result;
	}

	/**
	 * @param aName the name to use to find a resource, suffixed with '.properties'
	 * @param aClass the class the resource is resolved against (may be null)
	 * @param aClassLoader the specific classloader to use (may be null)
	 * @return <code>SystemProperties</code> instance of the named resource
	 * @throws MissingResourceException if no resource can be found
	 * @throws IOException 
	 */
	private static SystemProperties getNonLocalisedProperties(final String aName,
			final Class aClass, final ClassLoader aClassLoader) 
		throws MissingResourceException, IOException {
		
		InputStream is = getInputStreamResource(aName, aClass, aClassLoader);

		SystemProperties result = new SystemProperties();
		try {
			// is is never null here, because getInputStreamResource throws rather than returning
			// null. The finally block closes the stream even when load fails.
			result.load(is);
		} finally {
			is.close();
		}
		
		return result;
	}

	/**
	 * @param aName the name to use to find a resource, suffixed with '.properties'
	 * @param aClass the class the resource is resolved against (may be null)
	 * @param aClassLoader the specific classloader to use (may be null)
	 * @param aLocale the locale to use
	 * @return <code>SystemProperties</code> instance of the named resource
	 * @throws MissingResourceException if no resource bundle can be found
	 */
	private static SystemProperties getLocalisedProperties(final String aName,
			final Class aClass, final ClassLoader aClassLoader, final Locale aLocale)
		throws MissingResourceException {
		
		String resourceName = aName;
		// ResourceBundle base names take no suffix, so "app.properties" becomes "app". A name
		// without the suffix passes through unchanged.
		if (resourceName.endsWith(PROPERTIES_SUFFIX)) {
			resourceName = resourceName.substring(0, resourceName.length()-PROPERTIES_SUFFIX.length());
		}
		ResourceBundle rb = getResourceBundle(resourceName, aClass, aClassLoader, aLocale);
		
		return new SystemProperties(rb);
	}

	/**
	 * @param aName the name of the resource to return
	 * @param aClass the class the resource is resolved against (may be null)
	 * @param aClassLoader the specific classloader to use (may be null)
	 * @return the InputStream reference for the named resource
	 * @throws MissingResourceException if no resource can be found
	 */
	private static InputStream getInputStreamResource(final String aName, final Class aClass,
			final ClassLoader aClassLoader)
		throws MissingResourceException {
		InputStream result;
		
		if ((aClassLoader == null) && (aClass == null)) {
			// Neither a class nor a loader was given, so the name goes to the context class
			// loader, which reads it as an absolute path without a leading '/'.
			result = Thread.currentThread().getContextClassLoader().getResourceAsStream(aName);
		
		} else if (aClassLoader == null) {
			// Class.getResourceAsStream reads a relative name against aClass's package, and a name
			// with a leading '/' as absolute.
			result = aClass.getResourceAsStream(aName);
		
		} else if (aClass == null) {
			// ClassLoader lookups treat the name as absolute. aName is not qualified by any
			// package here.
			result = aClassLoader.getResourceAsStream(aName);

		} else {
			// When both are supplied, the class only supplies the package path; the lookup itself
			// goes through aClassLoader.
			String name = getFullyQualifiedName(aName, aClass);
			result = aClassLoader.getResourceAsStream(name);
		}
		
		// getResourceAsStream returns null rather than throwing when nothing is found. Converting
		// that here means callers never receive a null stream.
		if (result == null) {
			throw new MissingResourceException("resourceName=" + aName + ", class=" + aClass + ", loader=" + aClassLoader, aName, aName);
		}
		
		return result;
	}
	
	/**
	 * @param aName the name of the resource to return, not including the '.properties' suffix
	 * @param aClass the class the resource is resolved against (may be null)
	 * @param aClassLoader the specific classloader to use (may be null)
	 * @param aLocale the Locale of the resource
	 * @return the ResourceBundle reference for the named resource
	 */
	private static ResourceBundle getResourceBundle(final String aName, final Class aClass,
			final ClassLoader aClassLoader, final Locale aLocale)
		throws MissingResourceException {

		ResourceBundle result;
		if ((aClassLoader == null) && (aClass == null)) {
			// The name is passed to getBundle exactly as given, with no package qualification.
			result = ResourceBundle.getBundle(aName, aLocale, Thread.currentThread()
					.getContextClassLoader());

		} else if (aClassLoader == null) {
			// The class decides both the package path of the name and the loader, which is the
			// class's own loader rather than the context loader.
			String name = getFullyQualifiedName(aName, aClass);
			result = ResourceBundle.getBundle(name, aLocale, aClass.getClassLoader());

		} else if (aClass == null) {
			result = ResourceBundle.getBundle(aName, aLocale, aClassLoader);

		} else {
			String name = getFullyQualifiedName(aName, aClass);
			// The name is qualified by aClass's package, but the bundle is loaded from
			// aClassLoader, not from aClass's own loader.
			result = ResourceBundle.getBundle(name, aLocale, aClassLoader);
		}
		
		return result;
	}
	
	/**
	 * Private Constructor
	 */
	private SystemPropertiesManager() {
		// do nothing
	}
}
