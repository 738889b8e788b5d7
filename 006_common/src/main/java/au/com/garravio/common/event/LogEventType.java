package au.com.garravio.common.event;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * LogEventTypes represent information of a LogEvent that can be displayed to a user.
 */
public class LogEventType {

	public LogEventType(
		String aUniqueId,
		String aCode,
		String aDetailType, 
		String aMessageFormat) {
		// uniqueId is required and cannot change afterwards. Code and messageFormat are checked by
		// their setters, and description starts null.
		if (aUniqueId == null) {
			throw new IllegalArgumentException("aUniqueId must not be null");
		}
		uniqueId = aUniqueId;
		// Setters are used rather than direct assignment so the constructor applies the same null
		// checks.
		setCode(aCode);
		setDetailType(aDetailType);
		setMessageFormat(aMessageFormat);
	}
	
	public String getUniqueId() {
		return uniqueId;
	}
	
	public String getCode() {
		return code;
	}

	public void setCode(String aCode) {
		if (aCode == null) {
			throw new IllegalArgumentException("aCode must not be null");
		}
		code = aCode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String aDescription) {
		description = aDescription;
	}

	public String getDetailType() {
		return detailType;
	}

	public void setDetailType(String aDetailType) {
		detailType = aDetailType;
	}

	/**
	 * @return the message format
	 */
	public String getMessageFormat() {
		return messageFormat;
	}

	/**
	 * LogEvent.getMessage uses this as a MessageFormat pattern, so it cannot be null.
	 */
	public void setMessageFormat(String aMessageFormat) {
		if (aMessageFormat == null) {
			throw new IllegalArgumentException("aMessageFormat must not be null");
		}	
		messageFormat = aMessageFormat;
	}

	/**
	 * @return the type of the affected entity
	 */
	public String getAffectedEntityType() {
		return affectedEntityType;
	}	

	/**
	 * @param type the type of the entity affected by this log event type
	 */
	public void setAffectedEntityType(String type) {
		// null is allowed; the cache groups such types under a null key.
		affectedEntityType = type;
	}

	/**
	 * @return the type of the event data value
	 */
	public String getEventDataValueType() {
		return eventDataValueType;
	}

	/**
	 * @param aType the type of the event data value from this log event type
	 */
	public void setEventDataValueType(String aType) {		
		eventDataValueType = aType;
	}

	/**
	 * Keeps the iteration order of aTypes; every element must be a LogEventType, else
	 * ClassCastException.
	 */
	public static List getUniqueIdsForEventTypes(Collection aTypes) {
		List result = new ArrayList(aTypes.size());
		Iterator it = aTypes.iterator();
		while (it.hasNext()) {
			LogEventType type = (LogEventType) it.next();
			result.add(type.getUniqueId());
		}
		return result;
	}
	private String uniqueId;
	/**
	 * This is the unique code that must match that used in code (EventTypeCode)
	 */ 
	private String code;
	/**
	 * This is a human readable description string used for labeling etc 
	 */
	private String description;
	private String detailType;
	private String messageFormat;
	private String affectedEntityType;
	private String eventDataValueType;
	}
