/*
 * Holds a log event built wholly from constructor arguments: five are passed to the LogEvent
 * constructor and five are kept here and returned by getters that TraceEventLogService reads to
 * format the event text.
 */
package au.com.garravio.common.event;

import java.util.ArrayList;
import java.util.List;

public class UntypedLogEvent extends LogEvent {

    private String eventDataValue;
    private String affectedEntityId;
    private String detail;
    private String message;
    private long transactionDuration;

    public UntypedLogEvent(
        long aTimestamp,
        String aActivityTypeCode,
        String aTransactionDataValue,
        String aAffectedEntityId,
        String aDetail,
        String aSourceOfTransactionId,
        String aMessage,
        String aComponentId,
        LogLevelT aLogLevel,
        long aTransactionDuration
    ) {
        // The arguments reach the superclass in a different order from this constructor's
        // parameters: activity type code, source id, timestamp, component id, then level.
        super(
            aActivityTypeCode,
            aSourceOfTransactionId,
            aTimestamp,
            aComponentId,
            aLogLevel);
        eventDataValue = aTransactionDataValue;
        affectedEntityId = aAffectedEntityId;
        detail = aDetail;
        message = aMessage;
        transactionDuration = aTransactionDuration;
    }


    /* (non-Javadoc)
     * @see au.com.garravio.common.event.LogEvent#getAffectedEntityId()
     */
    public String getAffectedEntityId() {
        return affectedEntityId;
    }

    /* (non-Javadoc)
     * @see au.com.garravio.common.event.LogEvent#getDetail()
     */
    public String getDetail() {
        return detail;
    }

    /* (non-Javadoc)
     * @see au.com.garravio.common.event.LogEvent#getParametersForMessageFormat()
     */
    public List getParametersForMessageFormat() {
        // A new empty list is returned on every call, so a message format for this event has no
        // parameters to substitute.
        return new ArrayList();
    }

    /* (non-Javadoc)
     * @see au.com.garravio.common.event.LogEvent#getEventDataValue()
     */
    public String getEventDataValue() {
        return eventDataValue;
    }

    /* (non-Javadoc)
     * @see au.com.garravio.common.event.LogEvent#getMessage()
     */
    public String getMessage() {
        // The message is not part of the text TraceEventLogService.format builds.
        return message;
    }

    /* (non-Javadoc)
     * @see au.com.garravio.common.event.LogEvent#getTransactionDuration()
     */
    public long getTransactionDuration() {
        return transactionDuration;
    }

}
