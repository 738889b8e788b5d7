package au.com.garravio.common.event;

/**
 * Entry point for logging events; DefaultEventLogService forwards to EventLogger.log.
 */
public interface EventLogService {

	/**
	 * Writes the provided event to the event log.
	 *
	 * @param aEvent is the event to log.
	 */
	public void logEvent(LogEvent aEvent);
}
