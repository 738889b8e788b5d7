/*
 * Builds an InternalServerErrorEvent naming a result's unexpected class; a null result yields null
 * instead of an event.
 */
package au.com.garravio.common.event;

import au.com.garravio.common.logging.Trace;

import org.apache.commons.lang.StringUtils;

public class InternalServerErrorEventFactory {

	public static InternalServerErrorEvent makeUnexpectedReturnTypeEvent(Object aResultObject, String anOperationName) {
		if (aResultObject == null) {
			return null;
		}
		// E.g. an Integer from operation "find" gives "Unknown return type: java.lang.Integer
		// returned from: find".
		String msg = "Unknown return type: " + aResultObject.getClass().getName();
		if (StringUtils.isNotBlank(anOperationName)) {
			msg += " returned from: " + anOperationName;
		}
		return new InternalServerErrorEvent(msg);
	}

	private static final Trace LOG = Trace.getTrace(InternalServerErrorEventFactory.class);

}
