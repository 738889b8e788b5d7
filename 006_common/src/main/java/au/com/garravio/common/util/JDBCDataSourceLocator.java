package au.com.garravio.common.util;

import au.com.garravio.common.logging.Trace;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Locates a JDBC data source using a JNDI name
 * 
 *  
 */
public class JDBCDataSourceLocator {
    private static final Trace LOG = Trace.getTrace(JDBCDataSourceLocator.class);

    /** Default JNDI name */
    public static final String JNDI_DATA_SOURCE = "jdbc/bpay-datasource";

    /**
     * Gets the javax.sql.Datasource by looking it up in JNDI
     * under JNDI_DATA_SOURCE.
     * 
     * @see javax.sql.DataSource
     * @return the datasource
     * @throws NamingException if the datasource couldn't be found in JNDI
     */
    public static DataSource getDataSource() throws NamingException {
        // A new InitialContext and lookup on every call, with nothing cached; a bound object that
        // is not a DataSource fails the cast with ClassCastException.
        Context context = new InitialContext();
        DataSource result = (DataSource)context.lookup(JNDI_DATA_SOURCE);

        if (LOG.isDebugEnabled()) {
            LOG.debug("getDataSource: result=" + result);
        }

        return result;
    }
}
