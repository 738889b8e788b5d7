package au.com.garravio.common.event.dao;

import au.com.garravio.common.dao.DAO;
import au.com.garravio.common.dao.DAOException;

import java.util.List;

/**
 * DAO for system event types.
 */
public interface LogEventTypeDAO extends DAO {
    /**
     * Find all of the system log event types.
     *
     * @return List of LogEventType
     * @throws DAOException
     */
    public List findAll() throws DAOException;
}
