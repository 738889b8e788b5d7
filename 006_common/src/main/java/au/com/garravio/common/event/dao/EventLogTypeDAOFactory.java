/*
 * Provides one shared factory, built when the class loads, that hands out LogEventTypeDAO objects
 * through the inherited createDAO.
 */
package au.com.garravio.common.event.dao;

import au.com.garravio.common.dao.DAOException;
import au.com.garravio.common.dao.DAOFactory;
import au.com.garravio.common.logging.Trace;

/**
 * Factory for DAO objects in event.
 */
public class EventLogTypeDAOFactory extends DAOFactory {

    private static final Trace trace = Trace.getTrace(EventLogTypeDAOFactory.class);

    private static EventLogTypeDAOFactory instance;

    static {
        trace.debug("static: start");
        instance = new EventLogTypeDAOFactory();
        trace.debug("static: end");
    }

    private EventLogTypeDAOFactory() {
        if (trace.isDebugEnabled()) {
            // The guard skips building the properties string when debug output is off.
            trace.debug("EventLogDAOFactory: props: " + getProperties());
        }
    }

    public static EventLogTypeDAOFactory getInstance() {
        return instance;
    }

    public LogEventTypeDAO createLogEventTypeDAO() throws DAOException {
        // The cast throws ClassCastException if createDAO returns something that is not a
        // LogEventTypeDAO.
        return (LogEventTypeDAO) createDAO(LogEventTypeDAO.class);
    }

}
