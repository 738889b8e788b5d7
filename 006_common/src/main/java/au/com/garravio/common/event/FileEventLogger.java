package au.com.garravio.common.event;

import au.com.garravio.common.logging.Trace;

public class FileEventLogger extends EventLogger {

	/* (non-Javadoc)
	 * @see au.com.garravio.common.event.EventLogger#logEvent(au.com.garravio.common.event.LogEvent)
	 */
	@Override
	public void logEvent(LogEvent aEvent) {
		LOG.info(aEvent.toString());
	}

	private static final String LOGGER_NAME = "FileEventLogger";
	/**
	 * CLASS_TRACE is the trace for this class; it is currently not used.
	 */
	private static final Trace CLASS_TRACE = Trace.getTrace(FileEventLogger.class);
	/**
	 * LOG is the named logger the events are written to
	 */
	private static final Trace LOG = Trace.getTrace(LOGGER_NAME);
}
