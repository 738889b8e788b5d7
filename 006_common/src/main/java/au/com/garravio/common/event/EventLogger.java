package au.com.garravio.common.event;

import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.resource.SystemPropertiesManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base class for event loggers; the loggers for each event class are
 * configured in the EventLogger properties file.
 */
public abstract class EventLogger {

	/**
	 * Use this operation to log an event to all the appropriate
	 * EventLoggers
	 * @param anEvent the event to be logged
	 */
	public static void log(LogEvent anEvent) {
		// Loggers run in the order listed in the properties value; an exception from one skips the
		// rest.
		List eventLoggers = getEventLoggers(anEvent);
		Iterator iterator = eventLoggers.iterator();
		while (iterator.hasNext()) {
			EventLogger logger = (EventLogger) iterator.next();
			logger.logEvent(anEvent);
		} 
	}
	
	/**
	 * Logs an event to this EventLogger
	 * @param anEvent the event to be logged
	 */
	public abstract void logEvent(LogEvent anEvent);

	/**
	 * Reloads event loggers from properties file.
	 */
	public static void reload() {
		// Loads into the existing map: keys in the file replace their lists, and keys removed from
		// the file keep their old loggers.
		try {
			loadEventLoggers();
		} catch (InstantiationException e) {		
			LOG.error(e);
			LOG.error("cause is " + e.getCause());
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			LOG.error(e);
			throw new RuntimeException(e);
		} catch (ClassNotFoundException e) {
			LOG.error(e);
			throw new RuntimeException(e);
		} catch (IOException e) {
			LOG.error("static: IOException: " + e.getMessage(), e);
			throw new RuntimeException("IOException: " + e.getMessage(), e);
		}
	}

	// ================ constructor ===================

	/**
	 * Only subclasses may be instantiated.
	 */
	protected EventLogger() {
	}

	/**
	 * Use this operation to get all the event loggers to log an event to
	 * @param event the event to be logged
	 * @return a List of EventLoggers which this event should be logged to
	 */
	public static List getEventLoggers(LogEvent event) {
		// Matching starts at the event's own class and climbs to java.lang.Object; the nearest
		// mapped class wins. E.g. InternalServerErrorEvent checks itself, then LogEvent, then
		// java.lang.Object.
		Class eventClass = event.getClass();
		while (eventClass != null) {
			String className = eventClass.getName();
			if (loggersByEventType.containsKey(className)) {
				return (List) loggersByEventType.get(className);
			} else {
				eventClass = eventClass.getSuperclass();
			}
		} 
		LOG.error("static: Exception: " + EventLogger.class 
										+ " Could not find an event implemetation class for: "
										+ event.getClass());
		// Neither the class nor an ancestor is mapped, so the event cannot be logged.
		throw new RuntimeException("Exception: " + EventLogger.class 
										+ " Could not find an event implemetation class for: "
										+ event.getClass());
		
	}
	
	private static void loadEventLoggers() 
	throws 	IOException, 
			ClassNotFoundException, 
			IllegalAccessException, 
			InstantiationException {
		
		Properties props = SystemPropertiesManager.getSystemProperties(PROPERTIES_FILE_NAME, 
			null, // searchPaths
			null, // fallbackPropertyNames
			Locale.getDefault());		
		
		Enumeration enumeration = props.keys();
		while (enumeration.hasMoreElements()) {
			String key = (String) enumeration.nextElement();
			String factoryClassNames = props.getProperty(key);
			if (factoryClassNames != null) {
				// Values are comma separated and not trimmed, so "a, b" looks up " b" and fails.
				// An empty value maps the key to no loggers.
				StringTokenizer strTokenizer = new StringTokenizer(factoryClassNames, LIST_SEPARATOR);
				List factoryList = new ArrayList();
				while (strTokenizer.hasMoreTokens()) {
					String factoryClassName = strTokenizer.nextToken();
					if (LOG.isDebugEnabled()) {
						LOG.debug(key + "=" + factoryClassName);
					}
					Class clazz = Class.forName(factoryClassName, true, Thread.currentThread().getContextClassLoader());
					if (LOG.isDebugEnabled()) {
						LOG.debug("class is " + clazz);
					}
					// Each class needs an accessible no-argument constructor and must extend
					// EventLogger, else ClassCastException.
					EventLogger factory = (EventLogger) clazz.newInstance();
					factoryList.add(factory);
				}
				// A key is put only after its whole list loads, so a failing class leaves that
				// key's previous list in place.
				loggersByEventType.put(key, factoryList);
			}
		}
	}
	
	private static final String PROPERTIES_FILE_NAME = "EventLogger.properties";	
	/**
	 * These fields are declared above the static block so they are set before loadEventLoggers
	 * runs there.
	 */
	private static Map loggersByEventType = new ConcurrentHashMap();
	private static String LIST_SEPARATOR = ",";
	private static final Trace LOG = Trace.getTrace(EventLogger.class);

	// aggregate class names from logger property entries
	static {
		try {
			loadEventLoggers();
		} catch (InstantiationException e) {
			LOG.error(e);
			LOG.error("cause is " + e.getCause());
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			LOG.error(e);
			throw new RuntimeException(e);
		} catch (ClassNotFoundException e) {
			LOG.error(e);
			throw new RuntimeException(e);
		} catch (IOException e) {
			LOG.error("static: IOException: " + e.getMessage(), e);
			throw new RuntimeException("IOException: " + e.getMessage(), e);
		}
	}
}
