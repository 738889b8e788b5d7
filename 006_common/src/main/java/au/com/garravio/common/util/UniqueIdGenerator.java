package au.com.garravio.common.util;

import au.com.garravio.common.dao.DAOException;
import au.com.garravio.common.dao.jdbc.JDBCDataSourceDAO;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Properties;

import javax.naming.NamingException;

/**
 * Unique ID generator class that will return a new unique identifier
 * (representing a serialization number) for the specified Sequence
 * of the supplied DataSource each time getNextInSequence() is called.
 */
public class UniqueIdGenerator extends JDBCDataSourceDAO implements Serializable
{
    /**
     * Format for establishing sequence query on Oracle.
     */
    private static final String SEQUENCE_QUERY_FORMAT = "SELECT {0}.NEXTVAL FROM DUAL";

    /**
     * Query to retrieve next id in sequence.
     */
    private String nextIdQuery;

    /**
     * Name of sequence to retrieve next id from.
     */
    private String sequenceName;


    /**
     * Create an instance of the generator.
     * @param properties the properties used to initialise the DataSource
     * @param aSequenceName the name of the oracle sequence to use to retrieve
     *                      the next id in the sequence.
     * @throws DAOException if any error occurs initialising the DataSource
     * @throws IllegalArgumentException if aSequenceName is null
     */
    public UniqueIdGenerator(Properties properties, String aSequenceName)
        throws DAOException
    {
        // Checked before init so a null name fails before any DataSource is set up.
        if (aSequenceName == null)
        {
            throw new IllegalArgumentException("aSequenceName must not be null");
        }
        init(properties);
        sequenceName = aSequenceName;
        MessageFormat queryFormat = new MessageFormat(SEQUENCE_QUERY_FORMAT);
        // Built once, with the name put verbatim into the SQL; e.g. "ORDER_SEQ" gives "SELECT
        // ORDER_SEQ.NEXTVAL FROM DUAL".
        nextIdQuery = queryFormat.format(new Object[]{aSequenceName});
    }

    /**
     * Allocates and returns a new unique number (serialized)
     * for the oracle sequence and DataSource supplied at construction time.
     * @return the number following the one previously returned from calling
     *         this method.
     * @throws SQLException if any database access error occurs
     * @throws NamingException if the DataSource cannot be looked up
     */
    public long getNextInSequence() throws SQLException, NamingException
    {
        Connection conn = null;
        Statement statement = null;
        ResultSet rs = null;
        try
        {
            // Each call takes its own connection. The finally block closes the result set,
            // statement and connection on both return and throw.
            conn = getConnection();
            statement = conn.createStatement();
            rs = statement.executeQuery(nextIdQuery);
            if (rs.next())
            {
                return rs.getLong(1);
            }
            else
            {
                // An empty result is reported as an error instead of a default number.
                throw new SQLException("Sequence did not return number");
            }
        }
        finally
        {
            close(rs, statement, conn);
        }
    }

    /**
     * Accessor method to return the name of the configured sequence
     * which this generator wraps.
     * @return the name of the configured sequence which this generator wraps
     */
    public String getSequenceName()
    {
        return sequenceName;
    }

    public String toString()
    {
        return "(UniqueIdGenerator " + getSequenceName() + ")";
    }
}
