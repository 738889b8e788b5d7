package au.com.garravio.common.event;

import au.com.garravio.common.dao.DAOException;
import au.com.garravio.common.event.dao.EventLogTypeDAOFactory;
import au.com.garravio.common.event.dao.LogEventTypeDAO;
import au.com.garravio.common.logging.Trace;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LogEventTypeCache {

	/**
	 * Get a reference to the singleton instance.
	 * @return the singleton instance
	 */
	public static LogEventTypeCache getInstance() {
		return INSTANCE;
	}

	public void loadLogEventTypes() {
		LOG.debug("loadEventTypes: start");
		try {
			// Each map is built before being assigned, so a failed findAll keeps the previous
			// maps. The three fields are swapped one at a time, not together.
			List all = logEventTypeDAO.findAll();
			// Duplicate codes or unique ids keep the last entry in list order.
			eventTypesByCode = mapByCode(all);
			eventTypesByUniqueId = mapByUniqueId(all);
			eventTypesByAffectedEntityType = mapByAffectedEntityType(all);
		} catch (DAOException e) {
			LOG.warn("loadEventTypes: " + e.getMessage(), e);
			throw new RuntimeException(e.getMessage(), e);
		}
		LOG.debug("loadEventTypes: end");
	}

	/**
	 * Lookup an EventType object by its event type code and return the equivalent object.
	 * @param code the event type code from the EventType object
	 * @return an EventType object
	 */
	public LogEventType getEventTypeWithCode(String code) {  	
		if (LOG.isDebugEnabled()) {
			LOG.debug("getEventTypeWithCode: start: code=" + code);
		}
		LogEventType result = (LogEventType) eventTypesByCode.get(code);
		if (result == null) {
			// Unknown codes are only logged; the caller gets null.
			LOG.warn("getEventTypeWithCode: Cannot find EventType for code \"" + code + "\"");
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("getEventTypeWithCode: code=" + code + ", result=" + result);
		}
	return result;
	}

	/**
	 * Lookup an EventType object by its event type unique id and return the equivalent object.
	 * @param aEventTypeUniqueId the event type unique id from the EventType object
	 * @return an EventType object
	 */
	public LogEventType getEventTypeWithUniqueId(String aEventTypeUniqueId) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("getEventTypeWithUniqueId: start: unique id=" + aEventTypeUniqueId);
		}
		LogEventType result = (LogEventType) eventTypesByUniqueId.get(aEventTypeUniqueId);
		if (result == null) {
			LOG.warn("getEventTypeWithUniqueId: Cannot find EventType for unique id \"" + aEventTypeUniqueId + "\"");
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("getEventTypeWithUniqueId: unique id=" + aEventTypeUniqueId + ", result=" + result);
		}
		return result;
    }

	public Set getEventTypesWithAffectedEntityType(String aEntityType) {
		// Returns the cached set itself, or null for an unknown type; callers should not modify
		// it.
		return (Set) eventTypesByAffectedEntityType.get(aEntityType);
	}
	
	private LogEventTypeCache() {
		try {
			// Runs during class initialisation. A DAO failure here makes the class unusable, and
			// later getInstance calls throw NoClassDefFoundError.
			logEventTypeDAO = EventLogTypeDAOFactory.getInstance().createLogEventTypeDAO();
		} catch (DAOException e) {
			LOG.warn("LogEventTypeCache: configuration error: " + e.getMessage(), e);
			throw new RuntimeException("Configuration error: " + e.getMessage(), e);
		}
		// Loads from the DAO once at startup; call loadLogEventTypes again to refresh.
		loadLogEventTypes();
	}	

	// index the event types by their code
	private Map mapByCode(List types) {
		Map result = new HashMap();
		Iterator it = types.iterator();
		while (it.hasNext()) {
			LogEventType current = (LogEventType) it.next();
			result.put(current.getCode(), current);
		}
		return result;
	}

	private Map mapByUniqueId(List types) {
		Map result = new HashMap();
		Iterator it = types.iterator();
		while (it.hasNext()) {
			LogEventType current = (LogEventType) it.next();
			result.put(current.getUniqueId(), current);
		}
		return result;
	}

	private Map mapByAffectedEntityType(Collection types) {
		Map result = new HashMap();
		Iterator it = types.iterator();
		while (it.hasNext()) {
			LogEventType current = (LogEventType) it.next();
			Set values = (Set) result.get(current.getAffectedEntityType());
			if (values == null) {
				// Types with the same affected entity type, including null, share one set.
				values = new HashSet();
				result.put(current.getAffectedEntityType(), values);
			}
			values.add(current);
		}
		return result;
	}

	private static final Trace LOG = Trace.getTrace(LogEventTypeCache.class);
	/** This needs to be initialised after the Trace LOG variable (order they are written) */
	private static final LogEventTypeCache INSTANCE = new LogEventTypeCache();
	private LogEventTypeDAO logEventTypeDAO;
	/**
	 * Instance initialisers still run before the constructor body, even though INSTANCE is created
	 * during static initialisation.
	 */
	private Map eventTypesByCode = new HashMap();
	private Map eventTypesByUniqueId = new HashMap();
	private Map eventTypesByAffectedEntityType;

}
