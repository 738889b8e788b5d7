/*
 * Publishes log events to a JMS topic as persistent object messages. The constructor looks up the
 * topic once through JNDI. Each logEvent call opens its own connection, session and publisher,
 * copies the event into an UntypedLogEvent, publishes it, and then closes all three in reverse
 * order. JMS and naming failures are logged and rethrown as RuntimeException. Two protected hooks
 * let subclasses pick another topic or another connection factory.
 */
package au.com.garravio.common.event.jms;

import au.com.garravio.common.event.EventLogger;
import au.com.garravio.common.event.LogEvent;
import au.com.garravio.common.event.UntypedLogEvent;
import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.util.JMSConnectionFactoryLocator;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * A <code>EventLogger</code> which is capable of logging the activities.
 * 
 */
public class JMSEventLogger extends EventLogger
{
   /**
    * Default topic name, kept unless getTopicJNDIRef returns a non-null name during construction.
    */
   private  String mEventLogTopicJNDIRef = "java:comp/env/jms/EventLoggerTopic";
   private static final Trace sTrace = Trace.getTrace (JMSEventLogger.class);
   /**
    * Looked up once and shared by every logEvent call; only the connection, session and publisher
    * are created per call.
    */
   private Topic mTransactionLogTopic;

   public JMSEventLogger () throws NamingException
   {
         Context initialContext = new InitialContext ();

         // The base hook returns null, so the default name stays unless a subclass overrides it.
         if(getTopicJNDIRef() != null)
            mEventLogTopicJNDIRef =  getTopicJNDIRef();
         mTransactionLogTopic = (Topic) initialContext.lookup (mEventLogTopicJNDIRef);
   }


   public void logEvent (LogEvent anEvent)
   {
      sTrace.debug ("logEvent: start");

      TopicSession topicSession = null;
      TopicPublisher topicPublisher = null;
      TopicConnection hubConnection = null;

      try
      {
          sTrace.info ("LOG EVENT\n" + anEvent);
          // A non-null hook name selects that factory; otherwise the locator's default factory is
          // used.
          if(getTopicConnFactoryJNDIRef() != null)
            hubConnection = JMSConnectionFactoryLocator.getTopicConnectionFactory (getTopicConnFactoryJNDIRef ()).createTopicConnection ();
          else
            hubConnection = JMSConnectionFactoryLocator.getTopicConnectionFactory ().createTopicConnection ();
          // Non-transacted with auto-acknowledge, so publish sends at once with no commit step.
          topicSession = hubConnection.createTopicSession (false, Session.AUTO_ACKNOWLEDGE);
          
          topicPublisher = topicSession.createPublisher (mTransactionLogTopic);
          // Persistent delivery asks the provider to keep the message across a provider restart.
          topicPublisher.setDeliveryMode (DeliveryMode.PERSISTENT);

          ObjectMessage message  = topicSession.createObjectMessage ();
          // A null event or null date-time throws NullPointerException here, which neither catch
          // block handles, though finally still closes what was opened.
          UntypedLogEvent untypedLogEvent = new UntypedLogEvent(anEvent.getDateTime().getTime(),
                                          anEvent.getEventTypeCode(),anEvent.getEventDataValue(),
                                          anEvent.getAffectedEntityId(),anEvent.getDetail(),
                                          anEvent.getSourceOfEventId(),anEvent.getMessage(),
                                          anEvent.getComponentId(), anEvent.getLogLevel(), anEvent.getTransactionDuration());
          message.setObject (untypedLogEvent);
          topicPublisher.publish (message);
      }
      catch (JMSException e)
      {
          sTrace.error ("logEvent: ", e);
          // Wrapping keeps the logEvent signature free of checked exceptions; the finally block
          // still runs first.
          throw new RuntimeException (e);
      }
      catch (NamingException e)
      {
         sTrace.error ("logEvent: ", e);
         throw new RuntimeException (e);
      }
      finally
      {
         // Each close has its own try, so one failed close does not skip the rest. The null checks
         // cover failures that happen before a resource was created.
         if (topicPublisher != null)
         {
            try
            {
               topicPublisher.close ();
            }
            catch (JMSException e)
            {
               sTrace.error ("logEvent: topicPublisher.close", e);
            }
         }

         if (topicSession != null)
         {
            try
            {
               topicSession.close ();
            }
            catch (JMSException e)
            {
               sTrace.error ("logEvent: topicSession.close", e);
            }
         }
         if (hubConnection != null)
         {
            try
            {
               hubConnection.close ();
            }
            catch (JMSException e)
            {
               sTrace.error ("logEvent: hubConnection.close", e);
            }
         }
      }
      // Reached only when publishing succeeded, since both catch blocks rethrow.
      sTrace.debug ("logEvent: end");
   }

   /**
    * Hook for subclasses that publish to another topic.
    *
    * @return the JNDI name of the topic, or null for the default
    */
   protected String getTopicJNDIRef ()
   {
      return null;
   }

   /**
    * Hook for subclasses that use another topic connection factory.
    *
    * @return the JNDI name of the topic connection factory, or null for the default
    */
   protected String getTopicConnFactoryJNDIRef ()
   {
      return null;
   }


   protected void finalize () throws Throwable
   {
      super.finalize ();
   }

}
