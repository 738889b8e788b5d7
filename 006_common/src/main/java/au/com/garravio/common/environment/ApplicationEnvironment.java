package au.com.garravio.common.environment;

import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.resource.SystemPropertiesManager;

import java.util.Locale;
import java.util.Properties;

/**
 * Class encapsulates access to environment specific (development, test, production, etc.)
 * configuration information.
 * 
 */
public class ApplicationEnvironment {

	/**
	 * Get a reference to the singleton instance
	 * @return the singleton instance
	 */
	public static ApplicationEnvironment getInstance() {
		return INSTANCE;
	}

	/**
	 * Get the value of the given environment entry
	 * @param entryName the name of the environment entry
	 * @return the entry (of Object) or null if the entry is not defined
	 */
	public Object getEntry(String entryName) {
		// Returns null for an undefined entry. Both getters return the String from getProperty.
		return properties.getProperty(entryName);
	}

	/**
	 * Get the value of the given environment entry as a String value
	 * @param entryName the name of the environment entry
	 * @return the entry (of Object) or null if the entry is not defined or does not convert 
	 * to a String
	 */
	public String getEntryAsString(String entryName) {
		return properties.getProperty(entryName);
	}

	////////////////////////////////////////////////////////////////////////////////
	// non public
	////////////////////////////////////////////////////////////////////////////////

	/**
	 *  Constructor is private (singleton)
	 */
	private ApplicationEnvironment() {
	}

	/**
	 * Must stay declared above the static block, which logs through it.
	 */
	private static final Trace LOG = Trace.getTrace(ApplicationEnvironment.class);
	/**
	 * Built before the static block loads properties; the constructor reads nothing, so this order
	 * does not affect it.
	 */
	private static final ApplicationEnvironment INSTANCE = new ApplicationEnvironment();
	
	private static final String PROPERTIES_FILE_NAME = "ApplicationEnvironment.properties";
	/** the environment properties */
	private static Properties properties;

	/** the name of the environment */
	@SuppressWarnings("unused")
	private String environmentName;


	/* populate properties */
	static {
		LOG.debug("static: start");
		// Errors and runtime exceptions are logged and rethrown unchanged, and checked exceptions
		// are wrapped, so any failure aborts class initialisation.
		try {
			properties = SystemPropertiesManager.getSystemProperties(PROPERTIES_FILE_NAME, null, null, Locale.getDefault());
		} catch (RuntimeException re) {
			LOG.error("static: " + re.getClass() + " " + re.getMessage(), re);
			throw re;
		} catch (Error e) {
			LOG.error("static: " + e.getClass() + " " + e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			LOG.error("static: Exception: " + e.getClass() + " " + e.getMessage(), e);
			throw new RuntimeException("Exception " + e.getClass() + " " + e.getMessage(), e);
		}
		LOG.debug("static: end");
	}
}
