package au.com.garravio.common.event;

import au.com.garravio.common.util.EnumeratedType;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The field of the log event, such as type
 *
 */
public class LogEventFieldT extends EnumeratedType {
	/** the activity type set to be the type of transaction */
	public static final LogEventFieldT ACTIVITY_TYPE = new LogEventFieldT("ACTIVITY_TYPE");
	/** the activity time set to be the time of the transaction */
	public static final LogEventFieldT ACTIVITY_TIME = new LogEventFieldT("ACTIVITY_TIME");
	/** the source of the activity */
	public static final LogEventFieldT SOURCE_OF_ACTIVITY = new LogEventFieldT("SOURCE_OF_ACTIVITY");
	public static final LogEventFieldT MESSAGE = new LogEventFieldT("MESSAGE");
	public static final LogEventFieldT DETAIL = new LogEventFieldT("DETAIL");
	public static final LogEventFieldT ACTIVITY_DATA_VALUE = new LogEventFieldT("ACTIVITY_DATA_VALUE");
	public static final LogEventFieldT AFFECTED_ENTITY = new LogEventFieldT("AFFECTED_ENTITY");
	/**
	 * Must follow the constants it lists, which are initialised in textual order.
	 */
	private static final Set ALL = Collections.unmodifiableSet(
		new HashSet(Arrays.asList(new LogEventFieldT[] { ACTIVITY_TYPE, ACTIVITY_TIME, SOURCE_OF_ACTIVITY,
			MESSAGE, DETAIL, ACTIVITY_DATA_VALUE, AFFECTED_ENTITY })));

	private LogEventFieldT(String aCode) {
		super(aCode);
	}

	/**
	 * @return the set of all possible values
	 */
	public static Set getAll() {
		// Unmodifiable set, in no particular order.
		return ALL;
	}

	/** <code>Format</code> for the log event fields. */
	public abstract static class Format extends EnumeratedType.Format {
		public Format() {
			super();
			// Both lists must stay in the same order, alphabetical by field; each format method
			// sits at its field's position.
			init(
				Arrays.asList(
					new Object[] {
						ACTIVITY_DATA_VALUE,
						ACTIVITY_TIME,
						ACTIVITY_TYPE,
						AFFECTED_ENTITY,
						DETAIL,
						MESSAGE,
						SOURCE_OF_ACTIVITY }), 
				Arrays.asList(
					new Object[] {
						formatTransactionDataValue(),
						formatTransactionTime(),
						formatTransactionType(),
						formatAffectedEntity(),
						formatDetail(),
						formatMessage(),
						formatSourceOfTransaction() }));
		}

		/**
		 * These are called from the Format constructor, before any subclass field initialisers
		 * run, so implementations must not rely on subclass fields.
		 */
		protected abstract Object formatTransactionDataValue();
		protected abstract Object formatTransactionTime();
		protected abstract Object formatTransactionType();
		protected abstract Object formatAffectedEntity();
		protected abstract Object formatDetail();
		protected abstract Object formatMessage();
		protected abstract Object formatSourceOfTransaction();
	}
}
