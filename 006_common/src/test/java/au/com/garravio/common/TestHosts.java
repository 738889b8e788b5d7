/*
 * Starts the shared hosts once per JVM and binds them into Spring's in-memory JNDI context so that
 * code under test finds them by name. Tests call start() first, in a @BeforeClass; it builds the
 * H2 database, seeds event type 1, starts the broker and configures Bitronix, then binds the data
 * source, two connection factories, the topic and the transaction manager. createDataSource,
 * execute and insertEventType are also called directly by tests to seed or change a database.
 * Records captures what a java.util.logging logger receives and must be closed to give the logger
 * back its normal setup.
 */
package au.com.garravio.common;

import au.com.garravio.common.util.JDBCDataSourceLocator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.sql.DataSource;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQTopic;
import org.h2.jdbcx.JdbcDataSource;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;

import bitronix.tm.TransactionManagerServices;

/**
 * The application server's hosts, run inside the tests: an in-memory JNDI context (Spring's
 * SimpleNamingContextBuilder), an H2 in-memory database in Oracle mode holding SYSTEM_EVENT_TYPE,
 * an embedded ActiveMQ broker and the Bitronix transaction manager, bound under the JNDI names the
 * code looks up.
 */
public final class TestHosts {

    public static final String BROKER_URL = "vm://localhost?broker.persistent=false";
    public static final String TOPIC_JNDI = "java:comp/env/jms/EventLoggerTopic";

    /**
     * Holds the started database and also marks that start-up has run; it is assigned last, after
     * the broker and Bitronix set-up have succeeded.
     */
    private static JdbcDataSource sDataSource;

    private TestHosts() {
    }

    /**
     * Starts the hosts once and (re)binds them in JNDI.
     *
     * @return the data source bound to jdbc/bpay-datasource
     */
    public static synchronized DataSource start() throws Exception {
        // Only the first call builds the hosts; later calls just bind the same objects again.
        if (sDataSource == null) {
            JdbcDataSource dataSource = createDataSource("hosts");
            execute(dataSource, "RUNSCRIPT FROM 'classpath:/au/com/garravio/common/event/dao/SYSTEM_EVENT_TYPE.sql'");
            // Key 1 with code INTERNAL_SERVER_ERROR is what EventLoggingTests expects to find in
            // the cache before it adds rows of its own.
            insertEventType(dataSource, 1, "INTERNAL_SERVER_ERROR", "Internal server error: {0}", null);
            BrokerService broker = new BrokerService();
            broker.setBrokerName("localhost");
            broker.setPersistent(false);
            broker.setUseJmx(false);
            broker.start();
            // Bitronix reads this configuration when the transaction manager is first created, so
            // it has to be set before getTransactionManager() runs further down; the "null"
            // journal keeps it from writing journal files.
            TransactionManagerServices.getConfiguration().setServerId("tests").setJournal("null").setDisableJmx(true);
            sDataSource = dataSource;
        }
        // An already-active builder is reused, so names bound elsewhere stay in place, while the
        // binds below restore these names even if a test has replaced them.
        SimpleNamingContextBuilder builder = SimpleNamingContextBuilder.getCurrentContextBuilder();
        if (builder == null) {
            builder = SimpleNamingContextBuilder.emptyActivatedContextBuilder();
        }
        builder.bind(JDBCDataSourceLocator.JNDI_DATA_SOURCE, sDataSource);
        builder.bind("java:comp/env/jms/HubTopicConnectionFactory", new ActiveMQConnectionFactory(BROKER_URL));
        builder.bind("java:comp/env/jms/HubQueueConnectionFactory", new ActiveMQConnectionFactory(BROKER_URL));
        builder.bind(TOPIC_JNDI, new ActiveMQTopic("EventLoggerTopic"));
        builder.bind("java:comp/UserTransaction", TransactionManagerServices.getTransactionManager());
        return sDataSource;
    }

    /**
     * @return a data source of the named H2 in-memory database in Oracle mode
     */
    public static JdbcDataSource createDataSource(String aName) {
        JdbcDataSource result = new JdbcDataSource();
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes;
        // without it, the tables made by RUNSCRIPT would vanish when execute closes its
        // connection. The same name always reaches the same database.
        result.setURL("jdbc:h2:mem:" + aName + ";MODE=Oracle;DB_CLOSE_DELAY=-1");
        return result;
    }

    /**
     * Runs one statement on a connection of its own; the finally closes the connection even when
     * the statement throws.
     */
    public static void execute(DataSource aDataSource, String aSql) throws SQLException {
        Connection conn = aDataSource.getConnection();
        try {
            Statement st = conn.createStatement();
            st.execute(aSql);
            st.close();
        } finally {
            conn.close();
        }
    }

    /**
     * A null anAffectedEntityType is written as SQL NULL.
     */
    public static void insertEventType(DataSource aDataSource, int aKey, String aCode, String aMessageFormat,
            String anAffectedEntityType) throws SQLException {
        Connection conn = aDataSource.getConnection();
        try {
            PreparedStatement ps = conn.prepareStatement("INSERT INTO SYSTEM_EVENT_TYPE"
                + " (EVENT_TYPE_KEY, CODE, MESSAGE_FORMAT, AFFECTED_ENTITY_TYPE) VALUES (?, ?, ?, ?)");
            ps.setInt(1, aKey);
            ps.setString(2, aCode);
            ps.setString(3, aMessageFormat);
            ps.setString(4, anAffectedEntityType);
            ps.executeUpdate();
            ps.close();
        } finally {
            conn.close();
        }
    }

    /**
     * Collects the records a java.util.logging logger receives, at every level.
     */
    public static class Records extends Handler {

        /**
         * Records are kept in the order the logger passed them on.
         */
        public final List<LogRecord> mRecords = new ArrayList<LogRecord>();
        private final Logger mLogger;

        public Records(String aLoggerName) {
            mLogger = Logger.getLogger(aLoggerName);
            // Level.ALL lets records below the logger's normal threshold reach this handler too.
            mLogger.setLevel(Level.ALL);
            mLogger.addHandler(this);
        }

        public void publish(LogRecord aRecord) {
            mRecords.add(aRecord);
        }

        /**
         * Throws IndexOutOfBoundsException when nothing was logged, which fails the calling test.
         */
        public LogRecord last() {
            return mRecords.get(mRecords.size() - 1);
        }

        public void flush() {
        }

        /**
         * setLevel(null) makes the logger inherit its parent's level again, undoing the
         * constructor.
         */
        public void close() {
            mLogger.removeHandler(this);
            mLogger.setLevel(null);
        }
    }
}
