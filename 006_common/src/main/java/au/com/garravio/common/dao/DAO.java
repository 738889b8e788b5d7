package au.com.garravio.common.dao;

import java.util.Properties;

/**
 * This interface defines the minumum contract between any implemenation
 * of a DAO.  In short, this ensure that all DAO implementations can be
 * initialised.
 */
public interface DAO {

    /**
     * Initialise the DAO with the supplied properties.
     *
     * @param properties
     * @throws DAOException
     */
    void init(Properties properties) throws DAOException;

    /**
     * Retrieve the properties with which the DAO was initialised.
     *
     * @return Properties
     */
    Properties getProperties();

}
