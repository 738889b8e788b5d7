package au.com.garravio.common.util;

import au.com.garravio.common.logging.Trace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * An ordered set of sort entries, at most one per field.
 */
public class SortPreference {

	/** Instance of the Trace class */
	private static final Trace trace = Trace.getTrace(SortPreference.class);

	/** A linked list of SortEntry instances. */
	private LinkedList entries;

	/**
	 * A map of SortEntry. The key is instance of EnumeratedType and the value is an instance of SortEntry. There is only
	 * ONE sort entry per field.
	 * 
	 * @stereotype &lt;java.util.HashMap<EnumeratedType, SortEntry>&gt;
	 */
	private Map entriesByField;

	/**
	 * entries and entriesByField must always hold the same SortEntry instances. addSortEntry keeps
	 * them in step.
	 */
	public SortPreference() {
		entries = new LinkedList();
		entriesByField = new HashMap();
	}

	/**
	 * Create an instance and add a SortEntry.
	 * 
	 * @param aEntry
	 *            the sort entry to be added. Must not be null.
	 * @throws NullPointerException
	 *             if the supplied SortEntry was null.
	 */
	public SortPreference(SortEntry aEntry) {
		this();
		addSortEntry(aEntry);
	}

	/**
	 * Get an un-modifiable list of SortEntry instances. The list is sorted in the order the instances were added to this
	 * SortPreference instance. The latest added entries are first in the list. The oldest added entries are the last on
	 * the list.
	 * 
	 * @return an un-modifiable list of SortEntry instances.
	 */
	public List getSortEntries() {
		// The list is a copy, so entries added later do not appear in a list already returned.
		return Collections.unmodifiableList(new ArrayList(entries));
	}

	/**
	 * Add a sort entry
	 * 
	 * @param sortEntry
	 *            the sort entry to be added. Must not be null.
	 * @throws NullPointerException
	 *             if the supplied SortEntry was null.
	 */
	public void addSortEntry(SortEntry sortEntry) {
		trace.debug("addSortEntry: start");
		// put replaces the field's previous entry, and removing it from the list keeps one entry
		// per field. Re-adding a field moves it to the front even if its direction is unchanged.
		// Example: add A asc, B desc, then A desc gives [A desc, B desc].
		SortEntry oldSortEntry = (SortEntry) entriesByField.put(sortEntry.getField(), sortEntry);
		if (oldSortEntry != null) {
			// remove relies on SortEntry.equals, which matches the stored old entry because its
			// field and direction are unchanged.
			entries.remove(oldSortEntry);
		}

		// Newest first, so createOrderByClause uses the last added field as the primary key.
		entries.addFirst(sortEntry);

		trace.debug("addSortEntry: end");
	}

	/**
	 * Get the SortEntry for a particular field.
	 * 
	 * @param aField
	 *            the field to get the sort entry for.
	 * @return the SortEntry for the supplied field, null if there is no sort entry for the supplied field.
	 */
	public SortEntry getSortEntry(EnumeratedType aField) {
		return (SortEntry) entriesByField.get(aField);
	}

	/**
	 * Simple value object for a a sort entry. A sort entry consists of:
	 * <ul>
	 * <li>the field to sort</li>
	 * <li>the sort order (ascending or descending)</li>
	 * </ul>
	 */
	public static class SortEntry {

		/**
		 * The field to sort. It is an implementation of the EnumeratedType.
		 */
		private EnumeratedType field;

		/**
		 * The sort order (ascending or descending).
		 */
		private boolean ascending;

		/**
		 * Create an instance with the supplied properties.
		 * 
		 * @param aField
		 *            the field to sort. Must not be null.
		 * @param aAscending
		 *            sort order (ascending or descending)
		 * @throws IllegalArgumentException
		 *             if aField was null.
		 */
		public SortEntry(EnumeratedType aField, boolean aAscending) {
			if (aField == null) {
				throw new IllegalArgumentException("aField must not be null");
			}
			field = aField;
			ascending = aAscending;
		}

		/**
		 * Get the field to sort. It is an implementation of the EnumeratedType.
		 * 
		 * @return the field to sort. It is an implementation of the EnumeratedType.
		 */
		public EnumeratedType getField() {
			return field;
		}

		/**
		 * Get the sort order.
		 * 
		 * @return true if the sort order is ascending, false if the sort order is descending
		 */
		public boolean isAscending() {
			return ascending;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof SortEntry)) {
				return false;
			}

			final SortEntry sortEntry = (SortEntry) o;

			// Equality needs both the same field and the same direction. The field is never null
			// because the constructor rejects it.
			if (ascending != sortEntry.ascending) {
				return false;
			}
			if (field != null ? !field.equals(sortEntry.field) : sortEntry.field != null) {
				return false;
			}

			return true;
		}

		@Override
		public int hashCode() {
			int result = (field != null ? field.hashCode() : 0);
			// The hash combines field and direction, the same members equals compares, so equal
			// entries hash alike.
			result = 29 * result + (ascending ? 1 : 0);
			return result;
		}
	}
}
