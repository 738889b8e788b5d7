package au.com.garravio.common.event;

import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.resource.SystemPropertiesManager;

import java.io.IOException;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;

/**
 * LogEvents have some common attributes:
 * ----------------------------------------------------------
 * <li> timestamp
 * <li> component id
 * <li> an event type code, retrieved from the LogEvent properties file,
 *   used to look up the LogEventType with the message format
 * <li> the id of the source of the event
 * <li> a log level 
 * <li> a transaction duration
 */
public abstract class LogEvent implements Serializable {

	/**
	 * The default constructor derives the log event type or code from the LogEvent
	 * properties file which must include an entry for the class of this event. 
	 */
	public LogEvent() {
		// Lookup is by the runtime class name, so every concrete subclass needs its own entry; a
		// parent's entry is not inherited. If LogEvent.properties failed to load, this throws
		// NullPointerException.
		String eventTypeCode = eventTypeProperties.getProperty(getClass().getName());
		if (eventTypeCode == null) {
			throw new RuntimeException("Event cannot be instantiated because an " 
						+ "EventTypeCode has not been defined for \""+ 
						getClass() + "\"");
		}

		this.eventTypeCode = eventTypeCode;
		// the default
		this.timeStamp = System.currentTimeMillis();
		// the default
		this.logLevel = LogLevelT.INFO;
		// Placeholder when no component is given; the source of event stays null.
		this.componentId = "Not Defined";
	}

	/**
	 * This constructor derives the log event type or code from the LogEvent
	 * properties file which must include an entry for the class of this event. 
	 * @param aSourceOfEventId the job id or subsystem id of the system which caused this event
	 * @param aLogLevel the LogLevel
	 * @param aComponentId a component of the application
	 */
	public LogEvent(String aSourceOfEventId, LogLevelT aLogLevel, String aComponentId) {
		String eventTypeCode = eventTypeProperties.getProperty(getClass().getName());
		if (eventTypeCode == null) {
			throw new RuntimeException("Event cannot be instantiated because an " 
						+ "EventTypeCode has not been defined for \""+ 
						getClass() + "\"");
		}
		sourceOfEventId = aSourceOfEventId;
		this.eventTypeCode = eventTypeCode;
		// the default
		this.timeStamp = System.currentTimeMillis();
		// Level and component are stored as given, without null checks.
		logLevel = aLogLevel;
		componentId = aComponentId;
	}
	
	/**
	 * This constructor for use mostly within EventLoggers, where the creation time
	 * and eventTypeCode must be the same as the original event created by the instantiating class.
	 * @param aEventTypeCode
	 * @param aSourceOfEventId the job id or subsystem id of the system which caused this event
	 * @param aTimestamp
	 * @param aComponentId a component of the application
	 */
	public LogEvent(String aEventTypeCode, String aSourceOfEventId, long aTimestamp, String aComponentId, LogLevelT aLogLevel) {
		// No properties lookup: this recreates an event with its original code and time, so it
		// works even for classes without a LogEvent.properties entry.
		if (aEventTypeCode == null) {
			throw new IllegalArgumentException("aEventTypeCode must not be null");
		}
		sourceOfEventId = aSourceOfEventId;
		eventTypeCode = aEventTypeCode;
		timeStamp = aTimestamp;
		componentId = aComponentId;
		logLevel = aLogLevel;
	}

	/**
	 * This constructor derives the log event type or code from the LogEvent
	 * properties file which must include an entry for the class of this event.
	 * @param aSourceOfEventId the job id or subsystem id of the system which caused this event
	 * @param aLogLevel the LogLevel
	 * @param aComponentId a component of the application
	 * @param aTxDuration a long, the duration or length of the transaction associated with this event.
	 */
	public LogEvent(String aSourceOfEventId, LogLevelT aLogLevel, String aComponentId, long aTxDuration) {
		// The duration is set after the delegated constructor; the other constructors leave it at
		// zero.
		this(aSourceOfEventId, aLogLevel, aComponentId); 
		this.transactionDuration = aTxDuration;
	}
	
	/**
	 * This constructor for use mostly within EventLoggers, where the creation time
	 * and eventTypeCode must be the same as the original event created by the instantiating class.
	 * @param aEventTypeCode the event type code
	 * @param aSourceOfEventId the job id or subsystem id of the system which caused this event
	 * @param aTimestamp the timestamp when this event was originally logged
	 * @param aComponentId a component of the application
	 * @param aTxDuration a long, the duration or length of the transaction associated with this event.
	 */
	public LogEvent(String aEventTypeCode, String aSourceOfEventId, long aTimestamp, String aComponentId, LogLevelT aLogLevel, long aTxDuration) {
		this(aEventTypeCode, aSourceOfEventId, aTimestamp, aComponentId, aLogLevel);
		this.transactionDuration = aTxDuration;
	}
	
	/**
	 * The event type code is used for looking up the LogEventType in the
	 * LogEventTypeCache, which contains the message format.
	 * @return the event type code which is a unique identifier for the event type.
	 */
	public String getEventTypeCode() {
		return eventTypeCode;
	}

	/**
	 * The LogLevel is used to determine what level an event should be 
	 * logged at.
	 * @return logLevel LogLevel
	 */
	public LogLevelT getLogLevel() {
		return logLevel;
	}

	/**
	 *  A component id to identify the component that produced the event.
	 * @return componentId 
	 */
	public String getComponentId() {
		return componentId;
	}

	/**
	 * This is the time in milliseconds from January 1, 1970, UTC 
	 * of when this event occurred.
	 * @return timeStamp 
	 */
	public long getTimeStamp() {
		return timeStamp;
	}

	/**
	 * Get the DateTime equivalent of the timeStamp.
	 * @return dateTime
	 */
	public final Date getDateTime() {
		// A new Date on each call, so callers cannot alter the stored time.
		return new Date(timeStamp);
	}

	/**
	 * A string that provides further detail or meaning about the event. 
	 * @return detail
	 */
	public abstract String getDetail();

	/**
	 * This is a value associated with the event. For example when a
	 * transaction is created, the event data value would be the 
	 * transaction identifier.
	 * @return eventDataValue 
	 */
	public abstract String getEventDataValue();

	/**
	 * This is the identifier of the entity that is affected by the event. For
	 * most events such as System events, the affected identifier will be Null.
	 * @return affectedEntityId 
	 */
	public abstract String getAffectedEntityId();

	/**
	 * The source of the event identifies the JobId or FileId
	 * that caused the event to occur or null.
	 * @return sourceOfEventId
	 */
	public String getSourceOfEventId() {
		return sourceOfEventId;
	}

	/**
	 * A method to return this events parameters, in the order they need to be
	 * substituted into their place holders in the message format
	 * @return the parameters as a List of Objects
	 */
	public abstract List getParametersForMessageFormat();
	
	/**
	 * Looks up the message format of this event's type and then returns it 
	 * formatted by the event specific parameter values.
	 * @return the message
	 */
	public String getMessage() {
		// Returns null for an unknown code, which fails on the next line. The code from
		// LogEvent.properties must match a LogEventType code loaded by the cache.
		LogEventType aType = LogEventTypeCache.getInstance().getEventTypeWithCode(this.getEventTypeCode());
		// Parameters fill {0}, {1}... by list position. E.g. format "Job {0} failed" with ["42"]
		// gives "Job 42 failed". Single quotes in the format are MessageFormat escapes.
		return MessageFormat.format(aType.getMessageFormat(), getParametersForMessageFormat().toArray());		
	}
	
	/**
	 * An accessor method to return the transaction duration value. By default this is zero.
	 * @return a long, the duration or length of the transaction associated with this event.
	 */
	public long getTransactionDuration(){
		return transactionDuration;
	}
	
	/**
	 * Example:
	 * [HostException] Critical getDescription(): DetailString. RequestId is 654321
	 * ComponentId: reports
	 * Source of Event: 
	 * Event Detail: 
	 * DetailString 
	 * @return string representing the event in a log way
	 */
	public String toString() {
		StringBuffer buff = new StringBuffer();

		// getMessage is called here too, so toString fails the same way when the event type is not
		// cached.
		buff.append(this.getEventTypeCode()).append(SPACE);
		String logLevelString = (String) LogLevelTFormat.getInstance().format(this.getLogLevel());
		buff.append(logLevelString).append(SPACE);
		buff.append(this.getMessage()).append(NEWLINE);
		buff.append("ComponentId: ").append(this.getComponentId()).append(NEWLINE);
		buff.append("Source of Event: ").append(this.getSourceOfEventId()).append(NEWLINE);
		buff.append("Event Detail: ").append(NEWLINE);
		buff.append(this.getDetail()).append(NEWLINE);
		return buff.toString();
	}
	
	private static final Trace LOG = Trace.getTrace(LogEvent.class);
	 /**
	  * Stays null if loading fails, since the static block only logs a warning and the class still
	  * loads.
	  */
	 private static Properties eventTypeProperties;
	private static final char NEWLINE = '\n';
	private static final char SPACE = ' ';
	private static final String PROPERTIES_FILE_NAME = "LogEvent.properties";
	/**
	 * Static initialization to populate the eventTypeProperties
	 * so that an event code is not hard coded in the code base.
	 */
	static {
		// LOG must be declared above this block because the catch clauses use it.
		try {
			eventTypeProperties = SystemPropertiesManager.getSystemProperties(PROPERTIES_FILE_NAME, 
					null, // searchPaths
					null, // fallbackPropertyNames
					Locale.getDefault());
		} catch (MissingResourceException e) {
			LOG.warn("static: MissingResourceException: " + e.getMessage(), e);
		} catch (IOException e) {
			LOG.warn("static: IOException: " + e.getMessage(), e);
		}
	}

	/**
	 * Instance fields are serialised with the event; the static properties and logger are not.
	 */
	private long timeStamp;
	private String sourceOfEventId;
	private String eventTypeCode;
	private String componentId;
	private LogLevelT logLevel;
	/**
	 * Zero unless a duration constructor is used.
	 */
	private long transactionDuration = 0;
	
}
