/*
 * Reports an internal failure built from either a throwable or a plain message, always at CRITICAL
 * level and with no affected entity. When a message is set it wins in every getter; otherwise the
 * throwable supplies the message and, for the detail, its full stack trace. Construction runs
 * LogEvent's no-argument constructor, which needs a LogEvent.properties entry for this class name.
 */
package au.com.garravio.common.event;

import au.com.garravio.common.logging.Trace;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class InternalServerErrorEvent extends LogEvent {
	
	public InternalServerErrorEvent(Throwable aThrowable) {
		throwable = aThrowable;
	}

	public InternalServerErrorEvent(String aMessage) {
		message = aMessage;
	}
		
	/* (non-Javadoc)
	 * @see au.com.garravio.common.event.LogEvent#getAffectedEntityId()
	 */
	@Override
	public String getAffectedEntityId() {
		return null;
	}

	/* (non-Javadoc)
	 * @see au.com.garravio.common.event.LogEvent#getDetail()
	 */
	@Override
	public String getDetail() {
		String detail = null;
		
		if (message == null) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			// The stack trace is printed into an in-memory writer so it can be returned as text.
			throwable.printStackTrace(pw);
			detail = sw.toString();
		} else {
			detail = message;
		}
		
		return detail;
	}

	/* (non-Javadoc)
	 * @see au.com.garravio.common.event.LogEvent#getEventDataValue()
	 */
	@Override
	public String getEventDataValue() {
		return message == null ? throwable.getMessage() : message;
	}

	/* (non-Javadoc)
	 * @see au.com.garravio.common.event.LogEvent#getParametersForMessageFormat()
	 */
	@Override
	public List<Object> getParametersForMessageFormat() {
		// The single parameter fills {0} of the type's message format in LogEvent.getMessage.
		List<Object> list = new ArrayList<Object>();
		
		if (message == null) {
			list.add(throwable.getMessage());
		} else {
			list.add(message);
		}
		
		return list;
	}

	/* (non-Javadoc)
	 * @see au.com.garravio.common.event.LogEvent#getLogLevel()
	 */
	@Override
	public LogLevelT getLogLevel() {
		return LogLevelT.CRITICAL;
	}

	private Throwable throwable = null; 
	private String message = null;
	/** The specific version of this class. */
	private static final long serialVersionUID = 1L;
	private static final Trace LOG = Trace.getTrace(InternalServerErrorEvent.class);
}
