/*
 * Drives the event logging services against the shared hosts from TestHosts: the file, trace and
 * JMS loggers, the EventLogger.properties lookup, the event type cache reading SYSTEM_EVENT_TYPE,
 * and the DAO failures. Logger output is captured with TestHosts.Records and checked for level and
 * text. Tests that change shared state, such as the context class loader, the table name or JNDI
 * bindings, put it back in finally blocks. Rows these tests insert stay in the shared in-memory
 * database for the rest of the JVM.
 */
package au.com.garravio.common.event;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import au.com.garravio.common.TestHosts;
import au.com.garravio.common.TestHosts.Records;
import au.com.garravio.common.dao.DAO;
import au.com.garravio.common.dao.DAOException;
import au.com.garravio.common.dao.DAOFactory;
import au.com.garravio.common.event.dao.JDBCLogEventTypeDAO;
import au.com.garravio.common.event.dao.LogEventTypeDAO;
import au.com.garravio.common.event.jms.JMSEventLogger;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;

import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicSubscriber;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class EventLoggingTests {

    private DataSource mDataSource;

    @BeforeClass
    public void startHosts() throws Exception {
        // Starts or rebinds the shared hosts, so JNDI names such as the data source and the event
        // topic resolve inside the services under test.
        mDataSource = TestHosts.start();
    }

    /**
     * Builds an event of type UNTYPED with fixed field values, so only the message and the level
     * vary between cases.
     */
    private static UntypedLogEvent untyped(String aMessage, LogLevelT aLevel) {
        return new UntypedLogEvent(0L, "UNTYPED", "value", "entity", "detail", "job 7", aMessage, "reports", aLevel, 5L);
    }

    @DataProvider
    public Object[][] events() {
        // Each case pairs an event with text the file logger's INFO record must contain; the
        // untyped case also shows its component id, "reports", on a line of its own.
        return new Object[][] {
            {new InternalServerErrorEvent("boom"), "INTERNAL_SERVER_ERROR CRITICAL Internal server error: boom\n"},
            {InternalServerErrorEventFactory.makeUnexpectedReturnTypeEvent(42, "save"),
                "Internal server error: Unknown return type: java.lang.Integer returned from: save\n"},
            {untyped("plain message", LogLevelT.WARNING), "UNTYPED WARNING plain message\nComponentId: reports\n"},
        };
    }

    @Test(dataProvider = "events")
    public void defaultEventLogServiceWritesToFileEventLogger(LogEvent anEvent, String anExpected) {
        // The handler is attached before logging so it captures the record, and closed in finally
        // so it stops collecting for later tests.
        Records records = new Records("FileEventLogger");
        try {
            new DefaultEventLogService().logEvent(anEvent);
            assertEquals(records.last().getLevel(), Level.INFO);
            assertTrue(records.last().getMessage().contains(anExpected), records.last().getMessage());
        } finally {
            records.close();
        }
    }

    /** An event class of its own, for an entry of its own in EventLogger.properties. */
    static class MappedEvent extends UntypedLogEvent {
        MappedEvent() {
            super(0L, "UNTYPED", null, null, null, null, "m", null, LogLevelT.INFO, 0L);
        }
    }

    /** Reloads from an EventLogger.properties that maps MappedEvent, its own class, to no loggers. */
    @Test
    public void eventUsesTheEntryOfItsOwnClass() throws Exception {
        // Writes an EventLogger.properties whose only entry maps MappedEvent's class name to an
        // empty value.
        File dir = Files.createTempDirectory("events").toFile();
        Files.write(new File(dir, "EventLogger.properties").toPath(), (MappedEvent.class.getName() + "=").getBytes());
        ClassLoader previous = Thread.currentThread().getContextClassLoader();
        // The null parent means this loader sees only the temporary directory, so reload() reads
        // the file above and not the one on the test classpath.
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] {dir.toURI().toURL()}, null));
        try {
            EventLogger.reload();
        } finally {
            // The previous context loader is restored even if reload() throws, since other code
            // may load resources through it.
            Thread.currentThread().setContextClassLoader(previous);
        }
        // An empty entry for MappedEvent's own class must give no loggers.
        assertTrue(EventLogger.getEventLoggers(new MappedEvent()).isEmpty());
    }

    @Test
    public void jmsEventLoggerPublishesToTopic() throws Exception {
        ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory(TestHosts.BROKER_URL);
        // ActiveMQ will not deserialize an ObjectMessage payload from an untrusted package, and
        // getObject() below needs the event class to be deserialized.
        factory.setTrustAllPackages(true);
        TopicConnection connection = factory.createTopicConnection();
        try {
            connection.start();
            // The subscriber is made before publishing because a non-durable topic subscriber only
            // receives messages sent after it exists.
            TopicSubscriber subscriber = connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE)
                .createSubscriber((Topic) new InitialContext().lookup(TestHosts.TOPIC_JNDI));
            new JMSEventLogger().logEvent(new InternalServerErrorEvent("boom"));
            // receive returns null after 10 seconds without a message, and the test then fails on
            // the cast's null.
            LogEvent received = (LogEvent) ((ObjectMessage) subscriber.receive(10000)).getObject();
            assertEquals(received.getEventTypeCode(), "INTERNAL_SERVER_ERROR");
            assertEquals(received.getMessage(), "Internal server error: boom");
            assertEquals(received.getLogLevel(), LogLevelT.CRITICAL);
        } finally {
            connection.close();
        }
    }

    @DataProvider
    public Object[][] traceLevels() {
        // Cases trace how each event reaches a level: INFO stays INFO, CRITICAL becomes SEVERE, a
        // null level gives a WARNING naming it, and a null event gives its own WARNING.
        return new Object[][] {
            {untyped("m", LogLevelT.INFO), Level.INFO, "Event logged - "},
            {new InternalServerErrorEvent("boom"), Level.SEVERE, "eventTypeCode=INTERNAL_SERVER_ERROR, eventDataValue=boom"},
            {untyped("m", null), Level.WARNING, "Unknown LogLevel [null] for event Event logged - "},
            {null, Level.WARNING, "A null log event is received."},
        };
    }

    @Test(dataProvider = "traceLevels")
    public void traceEventLogServiceWritesToTrace(LogEvent anEvent, Level aLevel, String anExpected) {
        Records records = new Records(TraceEventLogService.class.getName());
        try {
            new TraceEventLogService().logEvent(anEvent);
            assertEquals(records.last().getLevel(), aLevel);
            assertTrue(records.last().getMessage().contains(anExpected), records.last().getMessage());
        } finally {
            records.close();
        }
    }

    @Test
    public void logEventTypeCacheReloadsSystemEventTypes() throws Exception {
        // Key 2 sits beside key 1 from TestHosts, so the reload must pick up a row inserted after
        // the hosts started.
        TestHosts.insertEventType(mDataSource, 2, "ORDER_SHIPPED", "Order {0} shipped", "ORDER");
        LogEventTypeCache cache = LogEventTypeCache.getInstance();
        cache.loadLogEventTypes();
        assertEquals(cache.getEventTypeWithCode("ORDER_SHIPPED").getMessageFormat(), "Order {0} shipped");
        // The unique id is the EVENT_TYPE_KEY as a string, here "2".
        assertEquals(cache.getEventTypeWithUniqueId("2").getCode(), "ORDER_SHIPPED");
        assertEquals(cache.getEventTypesWithAffectedEntityType("ORDER").size(), 1);
        assertNull(cache.getEventTypeWithCode("NO_SUCH_CODE"));
    }

    @Test
    public void failedReloadKeepsCachedEventTypes() throws Exception {
        LogEventTypeCache cache = LogEventTypeCache.getInstance();
        cache.loadLogEventTypes();
        // Renaming the table makes the next reload's query fail while the entries already cached
        // remain.
        TestHosts.execute(mDataSource, "ALTER TABLE SYSTEM_EVENT_TYPE RENAME TO SYSTEM_EVENT_TYPE_OLD");
        try {
            // The DAO failure comes out as a RuntimeException with the DAOException as its cause,
            // and the cache keeps key 1.
            RuntimeException e = expectThrows(RuntimeException.class, cache::loadLogEventTypes);
            assertTrue(e.getCause() instanceof DAOException);
            assertEquals(cache.getEventTypeWithCode("INTERNAL_SERVER_ERROR").getUniqueId(), "1");
        } finally {
            // The table is renamed back in finally so later tests still find SYSTEM_EVENT_TYPE.
            TestHosts.execute(mDataSource, "ALTER TABLE SYSTEM_EVENT_TYPE_OLD RENAME TO SYSTEM_EVENT_TYPE");
        }
    }

    @Test
    public void eventClassWithoutTypeCodeCannotBeCreated() {
        // This anonymous event defines no event type code, so constructing it must throw.
        RuntimeException e = expectThrows(RuntimeException.class, () -> new LogEvent() {
            public String getDetail() { return null; }
            public String getEventDataValue() { return null; }
            public String getAffectedEntityId() { return null; }
            public List getParametersForMessageFormat() { return null; }
        });
        assertTrue(e.getMessage().contains("EventTypeCode has not been defined"), e.getMessage());
    }

    @Test
    public void eventTypeDaoReportsMissingConfigurationDataSourceAndTable() throws Exception {
        Properties properties = new Properties();
        // Empty properties map no implementation for LogEventTypeDAO, so createDAO must fail.
        DAOException e = expectThrows(DAOException.class, () -> new UnmappedDAOFactory(properties).create());
        assertTrue(e.getMessage().startsWith("Unable to create DAO Impl for"), e.getMessage());

        properties.setProperty("dao.jdbc.connectionRetry", "1");
        properties.setProperty("dao.jdbc.connectionDelay", "1");
        // No data source is bound under this name, so init must throw DAOException.
        properties.setProperty("dao.jdbc.jndi", "jdbc/no-such-datasource");
        expectThrows(DAOException.class, () -> new JDBCLogEventTypeDAO().init(properties));

        // The "empty" H2 database has no SYSTEM_EVENT_TYPE table, so init succeeds but findAll
        // must throw DAOException.
        new InitialContext().rebind("jdbc/empty", TestHosts.createDataSource("empty"));
        properties.setProperty("dao.jdbc.jndi", "jdbc/empty");
        JDBCLogEventTypeDAO dao = new JDBCLogEventTypeDAO();
        dao.init(properties);
        expectThrows(DAOException.class, dao::findAll);
    }

    /**
     * A small subclass that reaches DAOFactory's createDAO with the given properties and asks it
     * for a LogEventTypeDAO.
     */
    static class UnmappedDAOFactory extends DAOFactory {

        UnmappedDAOFactory(Properties aProperties) {
            super(aProperties);
        }

        DAO create() throws DAOException {
            return createDAO(LogEventTypeDAO.class);
        }
    }
}
