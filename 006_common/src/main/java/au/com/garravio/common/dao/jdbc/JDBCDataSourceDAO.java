package au.com.garravio.common.dao.jdbc;

import au.com.garravio.common.dao.DAO;
import au.com.garravio.common.dao.DAOException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * This class provides the basic functionality for accessing a datasource
 * from an application's JNDI container.
 */
public class JDBCDataSourceDAO implements DAO {

    public static final String PROPERTY_JNDI = "dao.jdbc.jndi";
    public static final String PROPERTY_CONNECTION_RETRY = "dao.jdbc.connectionRetry";
    public static final String PROPERTY_CONNECTION_DELAY = "dao.jdbc.connectionDelay";
    public static final String PROPERTY_BATCH_UPDATE_SIZE = "dao.jdbc.batchSize";
    public static final String PROPERTY_BATCH_UPDATE_SIZE_DEFAULT = "1";

    private Properties properties;
    private DataSource dataSource;
    private int connectionRetry;
    private int connectionDelay;
    private int batchSize;

    public JDBCDataSourceDAO() {
    }

    public void init(Properties properties)
            throws DAOException {
        this.properties = properties;
        String jndi = this.properties.getProperty(PROPERTY_JNDI);
        try {
            dataSource = lookupDataSource(jndi);

        } catch (NamingException e) {
            throw new DAOException(e);
        }
        String retryString = this.properties.getProperty(PROPERTY_CONNECTION_RETRY);
        String delayString = this.properties.getProperty(PROPERTY_CONNECTION_DELAY);

        connectionRetry = Integer.parseInt(retryString);
        connectionDelay = Integer.parseInt(delayString);
    }

    /**
     * Lookup the DataSource.
     *
     * @param jndi the jndi location of the DataSource.
     *
     * @throws NamingException
     */
    private DataSource lookupDataSource(String jndi)
            throws NamingException {
        Context context = new InitialContext();
        return (DataSource) context.lookup(jndi);
    }

    public Properties getProperties() {
        return this.properties;
    }

    public int getBatchSize() {
        String batchSizeString = properties.getProperty(
                PROPERTY_BATCH_UPDATE_SIZE, PROPERTY_BATCH_UPDATE_SIZE_DEFAULT);

        batchSize = Integer.parseInt(batchSizeString);

        return batchSize;
    }

    //===========================================================================================
    // Protected Methods
    //===========================================================================================

    /**
     * Retrieve a Connection from the datasource.
     *
     * @return a Connection from the datasource.
     *
     * @throws SQLException if a connection could not be obtained.
     */
    protected Connection getConnection() throws SQLException {
        return dataSource.getConnection();
    }

    /**
     * Safely close any ResultSet, Statement or Connection.
     *
     * @param rs
     * @param st
     * @param cn
     */
    protected void close(ResultSet rs, Statement st, Connection cn) {
        try { if (rs != null) rs.close(); } catch (Exception ignore) {}
        try { if (st != null) st.close(); } catch (Exception ignore) {}
        try { if (cn != null) cn.close(); } catch (Exception ignore) {}
    }

}
