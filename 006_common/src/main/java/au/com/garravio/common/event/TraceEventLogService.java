/*
 * Writes log events to the trace log, choosing the trace severity from the event's level and
 * rendering the event's fields into one line of text.
 */
package au.com.garravio.common.event;

import au.com.garravio.common.logging.Trace;

import java.util.Date;

import org.apache.commons.lang.ObjectUtils;

public class TraceEventLogService implements EventLogService {

    private static final Trace trace = Trace.getTrace(TraceEventLogService.class);

    public void logEvent(LogEvent anEvent) {
        // A null event is reported as a warning and dropped rather than failing.
        if (anEvent == null) {
            trace.warn("A null log event is received.");
            return;
        }
        LogLevelT level = anEvent.getLogLevel();
        String text = format(anEvent);
        // ObjectUtils.equals tolerates a null level, which then falls through to the unknown-level
        // branch below, still logging the text as a warning.
        if (ObjectUtils.equals(level, LogLevelT.INFO)) {
            trace.info(text);
        } else if (ObjectUtils.equals(level, LogLevelT.WARNING)) {
            trace.warn(text);
        } else if (ObjectUtils.equals(level, LogLevelT.CRITICAL)) {
            trace.error(text);
        } else {
            trace.warn("Unknown LogLevel [" + level + "] for event " + text);
        }
    }

    protected String format(LogEvent anEvent) {
        // Missing fields appear as the text null; the timestamp is read as epoch milliseconds and
        // printed with Date.toString in the default time zone.
        return new StringBuilder("Event logged - ")
                .append("dateTime=").append(new Date(anEvent.getTimeStamp()))
                .append(", eventTypeCode=").append(anEvent.getEventTypeCode())
                .append(", eventDataValue=").append(anEvent.getEventDataValue())
                .append(", affectedEntityId=").append(anEvent.getAffectedEntityId())
                .append(", detail=").append(anEvent.getDetail())
                .append(", sourceOfEventId=").append(anEvent.getSourceOfEventId())
                .append(", componentId=").append(anEvent.getComponentId())
                .append(", logLevel=").append(anEvent.getLogLevel())
                .append(", transactionDuration=").append(anEvent.getTransactionDuration())
                .toString();
    }

}
