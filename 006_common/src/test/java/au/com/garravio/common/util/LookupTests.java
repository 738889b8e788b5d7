/*
 * Checks the JNDI-based helpers against resources that TestHosts binds. The locators must return
 * the very objects bound in JNDI, and the lookup cache must keep the first value it sees.
 * UserTransactionUtil must commit or roll back according to transaction status and must wrap
 * failures. UniqueIdGenerator must read a database sequence through the data source named in
 * DAOFactory.properties. One test unbinds the user transaction and calls TestHosts.start again to
 * restore it.
 */
package au.com.garravio.common.util;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertSame;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import au.com.garravio.common.TestHosts;
import au.com.garravio.common.dao.DAOException;
import au.com.garravio.common.resource.SystemPropertiesManager;

import java.sql.SQLException;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.NotSupportedException;
import javax.transaction.Status;
import javax.transaction.UserTransaction;
import javax.sql.DataSource;

import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

public class LookupTests {

    /**
     * Set once per class; later tests compare the locator's result against it by identity.
     */
    private DataSource mDataSource;

    @BeforeClass
    public void startHosts() throws Exception {
        mDataSource = TestHosts.start();
    }

    @Test
    public void locatorsFindBoundResources() throws Exception {
        InitialContext context = new InitialContext();
        // assertSame requires the locator to hand back the bound instance, not an equal copy.
        assertSame(JDBCDataSourceLocator.getDataSource(), mDataSource);
        assertSame(JMSConnectionFactoryLocator.getTopicConnectionFactory(),
            context.lookup("java:comp/env/jms/HubTopicConnectionFactory"));
        assertSame(JMSConnectionFactoryLocator.getQueueConnectionFactory(),
            context.lookup("java:comp/env/jms/HubQueueConnectionFactory"));
        // Opening and closing a connection shows the located factory is usable, not just present.
        JMSConnectionFactoryLocator.getTopicConnectionFactory().createTopicConnection().close();
    }

    @Test
    public void jndiLookupCacheKeepsFirstLookup() throws Exception {
        InitialContext context = new InitialContext();
        context.bind("cached", "first");
        assertEquals(JNDILookupCache.getInstance().lookup("cached"), "first");
        // After a rebind, JNDI holds "second", but the cache must still return "first" from its
        // earlier lookup.
        context.rebind("cached", "second");
        assertEquals(JNDILookupCache.getInstance().lookup("cached"), "first");
        expectThrows(NamingException.class, () -> JNDILookupCache.getInstance().lookup("not-bound"));
    }

    @Test
    public void userTransactionCommitsOrRollsBackByStatus() throws Exception {
        UserTransaction tx = UserTransactionUtil.getTransaction();
        UserTransactionUtil.begin(tx);
        // True means the transaction was committed. Afterwards no transaction is active, so the
        // same object can begin again.
        assertTrue(UserTransactionUtil.commitOrRollbackByStatus(tx));
        assertEquals(tx.getStatus(), Status.STATUS_NO_TRANSACTION);

        UserTransactionUtil.begin(tx);
        UserTransactionUtil.setRollbackOnly(tx);
        // A rollback-only transaction is rolled back, and the result is false.
        assertFalse(UserTransactionUtil.commitOrRollbackByStatus(tx));
        assertEquals(tx.getStatus(), Status.STATUS_NO_TRANSACTION);
    }

    @Test
    public void userTransactionErrors() throws Exception {
        UserTransaction tx = UserTransactionUtil.getTransaction();
        assertEquals(tx.getStatus(), Status.STATUS_NO_TRANSACTION);
        // With no active transaction, there is neither a commit nor a rollback to perform, so the
        // call throws.
        expectThrows(IllegalStateException.class, () -> UserTransactionUtil.commitOrRollbackByStatus(tx));

        UserTransactionUtil.begin(tx);
        try {
            // A nested begin fails. The JTA NotSupportedException arrives wrapped in a
            // RuntimeException.
            RuntimeException e = expectThrows(RuntimeException.class, () -> UserTransactionUtil.begin(tx));
            assertTrue(e.getCause() instanceof NotSupportedException);
        } finally {
            // Rolls back the outer transaction so later tests start with none active.
            tx.rollback();
        }

        new InitialContext().unbind("java:comp/UserTransaction");
        try {
            expectThrows(RuntimeException.class, UserTransactionUtil::getTransaction);
        } finally {
            // Starting the hosts again rebinds the user transaction that the test removed.
            TestHosts.start();
        }
    }

    @Test
    public void uniqueIdGeneratorReadsOracleSequence() throws Exception {
        TestHosts.execute(mDataSource, "CREATE SEQUENCE TEST_SEQ");
        UniqueIdGenerator generator = new UniqueIdGenerator(
            SystemPropertiesManager.getSystemProperties("DAOFactory.properties"), "TEST_SEQ");
        // A new sequence starts at 1, and each call takes the next value.
        assertEquals(generator.getNextInSequence(), 1L);
        assertEquals(generator.getNextInSequence(), 2L);
    }

    @Test
    public void uniqueIdGeneratorErrors() throws Exception {
        Properties properties = SystemPropertiesManager.getSystemProperties("DAOFactory.properties");
        // A missing sequence only fails when the generator queries it. A bad JNDI name fails in
        // the constructor, wrapped in DAOException.
        expectThrows(SQLException.class, () -> new UniqueIdGenerator(properties, "NO_SUCH_SEQ").getNextInSequence());
        properties.setProperty("dao.jdbc.jndi", "jdbc/no-such-datasource");
        DAOException e = expectThrows(DAOException.class, () -> new UniqueIdGenerator(properties, "TEST_SEQ"));
        assertTrue(e.getCause() instanceof NamingException);
    }
}
