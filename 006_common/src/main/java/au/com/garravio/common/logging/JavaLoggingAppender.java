/*
 * Forwards each log4j event to the JDK logger of the same name, formatting the message with this
 * appender's layout, mapping the log4j level onto a JDK level and attaching any throwable to the
 * record.
 */
package au.com.garravio.common.logging;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Priority;
import org.apache.log4j.spi.LoggingEvent;

/**
 * An appender plumbed into log4j which routes messages to JDK logging.
 */
public class JavaLoggingAppender extends AppenderSkeleton {
	
	public void close() {
		// empty
	}

	/**
	 * toLogRecord formats every message through getLayout(), so a layout must be configured for
	 * this appender.
	 */
	public boolean requiresLayout() {
		return true;
	}

	protected void append(LoggingEvent event) {

		String log4jLoggerName = event.getLoggerName();
		Logger jdkLogger = Logger.getLogger(log4jLoggerName);
		
		LogRecord logRecord = toLogRecord(event);
		
		jdkLogger.log(logRecord);
	}

	private LogRecord toLogRecord(LoggingEvent event) {
		Level level = toJavaLevel(event.getLevel());
		String msg = getLayout().format(event);
		
		LogRecord record = new LogRecord(level, msg);
		if (event.getThrowableInformation() != null) {
			record.setThrown(event.getThrowableInformation().getThrowable());
		}
		
		return record;
	}

	/**
	 * DEBUG maps to FINE, ERROR and FATAL both map to SEVERE, and any level not listed falls back
	 * to INFO.
	 */
	private Level toJavaLevel(Priority level) {
		int log4jLevel = level.toInt();
		Level result;
		switch (log4jLevel) {
			case Priority.DEBUG_INT:
				result = Level.FINE;
				break;
			case Priority.INFO_INT:
				result = Level.INFO;
				break;
			case Priority.WARN_INT:
				result = Level.WARNING;
				break;
			case Priority.ERROR_INT:
				result = Level.SEVERE;
				break;
			case Priority.FATAL_INT:
				result = Level.SEVERE;
				break;
				
			default:
				result = Level.INFO;
		}
		return result;
	}

}
