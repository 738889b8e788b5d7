/*
 * Logs each event by passing it to EventLogger.log, which dispatches to loggers mapped for its
 * class.
 */
package au.com.garravio.common.event;

import au.com.garravio.common.logging.Trace;

public class DefaultEventLogService implements EventLogService {

	@Override
	public void logEvent(LogEvent aEvent) {
		EventLogger.log(aEvent);
	}
	private static final Trace LOG = Trace.getTrace(DefaultEventLogService.class);
}
