package au.com.garravio.common.util;

import javax.jms.ConnectionFactory;
import javax.jms.QueueConnectionFactory;
import javax.jms.TopicConnectionFactory;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * For use with locating JMS connection factories.
 */
public class JMSConnectionFactoryLocator {

    /**
     * The JNDI name for looking up the event publisher topic connection
     * factory.
     */
    private static final String TOPIC_FACTORY_JNDI_NAME = "java:comp/env/jms/HubTopicConnectionFactory";

    /**
     * The JNDI name for looking up the JMS queue connection factory.
     */
    private static final String QUEUE_FACTORY_JNDI_NAME = "java:comp/env/jms/HubQueueConnectionFactory";

    /**
     * Prevents users from instantiating this class.
     */
    private JMSConnectionFactoryLocator() {
    }

    /**
     * Returns the TopicConnectionFactory for outbound messaging.
     * 
     * @throws NamingException
     *             if the connection factory cannot be located by JNDI.
     * @return topic connection factory.
     */
    public static TopicConnectionFactory getTopicConnectionFactory() throws NamingException {
        // The bound object must be a TopicConnectionFactory or the cast throws ClassCastException.
        return (TopicConnectionFactory)lookupConnectionFactory(TOPIC_FACTORY_JNDI_NAME);
    }

    /**
     * Returns the TopicConnectionFactory for outbound messaging.
     * 
     * @param aJNDIName
     *            The JNDI name of the factory to lookup.
     * @throws NamingException
     *             if the connection factory cannot be located by JNDI.
     * @return topic connection factory.
     */
    public static TopicConnectionFactory getTopicConnectionFactory(String aJNDIName) throws NamingException {
        // Any JNDI name may be passed, with the same cast rule as the default lookup.
        return (TopicConnectionFactory)lookupConnectionFactory(aJNDIName);
    }

    /**
     * Returns the QueueConnectionFactory for queue messaging.
     * 
     * @throws NamingException
     *             if the connection factory cannot be located by JNDI.
     * @return queue connection factory.
     */
    public static QueueConnectionFactory getQueueConnectionFactory() throws NamingException {
        return (QueueConnectionFactory)lookupConnectionFactory(QUEUE_FACTORY_JNDI_NAME);
    }

    /**
     * Looks up the requested connection factory in JNDI.
     * 
     * @return the factory instance
     */
    private static ConnectionFactory lookupConnectionFactory(String aJNDIName) throws NamingException {
        // A new InitialContext and lookup on every call, with nothing cached, so callers wanting
        // reuse must keep the result.
        InitialContext ctx = new InitialContext();
        return (ConnectionFactory)ctx.lookup(aJNDIName);
    }
}
