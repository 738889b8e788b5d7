package au.com.garravio.common.util;

import au.com.garravio.common.logging.Trace;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

/**
 * Utility functions for dealing with <code>UserTransaction</code>s
 * that aren't included in <code>UserTransaction</code> itself.
 */
public class UserTransactionUtil
{
    /** Logging support. */
    private static final Trace LOG = Trace.getTrace(UserTransactionUtil.class);
    /** Name identifying the commit or rollback operation. */
    private static final String COMMIT_OR_ROLLBACK_NAME =
        "UserTransactionUtil_commitOrRollback";
    /** JNDI name to retrieve the <code>UserTransaction</code> instance from. */
    private static final String USER_TRANSACTION_JNDI_NAME = "java:comp/UserTransaction";


    /**
     * Only static methods; not meant to be instantiated.
     */
    private UserTransactionUtil()
    {
    }

    /**
     * Gets a <code>UserTransaction</code> instance to be used to
     * demarcate a transaction.
     * @return a <code>UserTransaction</code> instance to be used to
     * demarcate a transaction
     * @throws RuntimeException if the naming service is unable to retrieve the
     *         <code>UserTransaction</code>.
     */
    public static UserTransaction getTransaction()
    {
        LOG.debug("getTransaction: start");
        UserTransaction result;
        try
        {
            Context context = new InitialContext();
            // Looked up again with a new InitialContext on every call; nothing is cached.
            result = (UserTransaction) context.lookup(USER_TRANSACTION_JNDI_NAME);
            if (LOG.isDebugEnabled())
            {
                LOG.debug("getTransaction: result=" + result);
            }
        }
        catch (NamingException e)
        {
            LOG.error("getTransaction: ", e);
            // The NamingException is not passed on as the cause, so its detail appears only in the
            // log.
            throw new RuntimeException("UserTransaction not bound to "
                + USER_TRANSACTION_JNDI_NAME + ", violation of J2EE Specification 1.3");
        }
        if (LOG.isDebugEnabled())
        {
            LOG.debug("getTransaction: result=" + result);
        }
        return result;
    }

    /**
     * Begins a <code>UserTransaction</code>.
     *
     * @param aUserTx the transaction to begin.
     *
     * @throws RuntimeException if the transaction cannot be begun.
     */
    public static void begin(UserTransaction aUserTx)
    {
        LOG.debug("begin: start");
        try
        {
            // Both checked exceptions are wrapped with the original as cause, so callers need no
            // throws clause. NotSupportedException means the thread already has a transaction and
            // nesting is not supported.
            aUserTx.begin();
        }
        catch (NotSupportedException e)
        {
            LOG.error("begin: ", e);
            throw new RuntimeException(e);
        }
        catch (SystemException e)
        {
            LOG.error("begin: ", e);
            throw new RuntimeException(e);
        }
        LOG.debug("begin: end");
    }

    /**
     * Commits or rollback the transaction according to its status. <br/><br/>
     *
     * An active transaction is committed, a transaction marked for rollback
     * is rolled back without throwing an exception. Any transaction exception
     * is logged and rethrown wrapped in a <code>RuntimeException</code>.
     * @param aUserTx transaction to be committed or rolled back.
     * @return true if the user transaction commit was successful, false for a
     *         rollback
     * @throws RuntimeException if any transaction exceptions are encountered
     * @throws IllegalStateException if the transaction status is neither active
     *         nor marked for rollback
     */
    public static boolean commitOrRollbackByStatus(UserTransaction aUserTx)
    {
        LOG.debug("commitOrRollback: start");
        boolean result;
        try
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug("commitOrRollbackByStatus: " + aUserTx + " status="
                    + aUserTx.getStatus());
            }
            // Only ACTIVE and MARKED_ROLLBACK are handled. Any other status, e.g. NO_TRANSACTION
            // when begin was never called, throws IllegalStateException, which is neither caught
            // nor logged here.
            switch (aUserTx.getStatus())
            {
                case Status.STATUS_ACTIVE:
                    if (LOG.isDebugEnabled())
                    {
                        LOG.debug("commitOrRollbackByStatus: Status is active will try to commit "
                            + aUserTx + "...");
                    }
                    // If commit rolls back instead, RollbackException is rethrown wrapped. The
                    // false result comes only from the marked-for-rollback path.
                    aUserTx.commit();
                    result = true;
                    if (LOG.isDebugEnabled())
                    {
                        LOG.debug("commitOrRollbackByStatus: Successful commit. "
                            + aUserTx);
                    }
                    break;
                case Status.STATUS_MARKED_ROLLBACK:
                    if (LOG.isDebugEnabled())
                    {
                        LOG.debug("commitOrRollbackByStatus: Status is MARKED_ROLLBACK will try to rollback "
                            + aUserTx + "...");
                    }
                    // A rollback here is an expected outcome: logged at warn level and returned as
                    // false, not thrown.
                    aUserTx.rollback();
                    if (LOG.isWarnEnabled())
                    {
                        LOG.warn("commitOrRollbackByStatus: Successful rollback " + aUserTx);
                    }
                    result = false;
                    break;
                default:
                    // getStatus is called again for the message; a SystemException from it is
                    // wrapped by the catch below.
                    throw new IllegalStateException(
                        "Unknown transaction state. Expecting ACTIVE(" + Status.STATUS_ACTIVE
                        + ") or MARKED_ROLLBACK(" + Status.STATUS_MARKED_ROLLBACK
                        + "), actual=" + aUserTx.getStatus());
            }
        }
        catch (SystemException e)
        {
            LOG.error("commitOrRollback: ", e);
            throw new RuntimeException(e);
        }
        catch (HeuristicMixedException e)
        {
            LOG.error("commitOrRollback: ", e);
            throw new RuntimeException(e);
        }
        catch (HeuristicRollbackException e)
        {
            LOG.error("commitOrRollback: ", e);
            throw new RuntimeException(e);
        }
        catch (RollbackException e)
        {
            LOG.error("commitOrRollback: ", e);
            throw new RuntimeException(e);
        }
        if (LOG.isDebugEnabled())
        {
            LOG.debug("commitOrRollback: result=" + result);
        }
        return result;
    }

    /**
     * Marks a transaction so that its only possible outcome is a rollback.
     * @param aUserTx transaction to mark
     */
    public static void setRollbackOnly(UserTransaction aUserTx)
    {
        try
        {
            // Does not end the transaction. A later commitOrRollbackByStatus sees MARKED_ROLLBACK
            // and rolls back.
            aUserTx.setRollbackOnly();
        }
        catch (SystemException e)
        {
            LOG.error("setRollbackOnly: ", e);
            throw new RuntimeException(e);
        }
    }


}
