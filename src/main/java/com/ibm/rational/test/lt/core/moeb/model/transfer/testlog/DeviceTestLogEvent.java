/*
 * Result of one step as sent to the workbench. The constructors stamp the creation time and copy
 * the step's identity, and can add one entry. Merging folds a second event into this one, which
 * lets several partial results become one. The status keeps the more severe of the two by enum
 * order. Entries and additional entries are concatenated, this event's first. Image matching
 * results are taken from the other event only when this one has none. Only the merge methods
 * change an existing event; the fields are otherwise set by callers or by JSON reading.
 */
package com.ibm.rational.test.lt.core.moeb.model.transfer.testlog;

import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceTestStep;

/**
 * The result of one step.
 */
public class DeviceTestLogEvent extends DeviceTestLog {
	/**
	 * In rising severity: merging keeps the most severe.
	 */
	public enum TestLogStatus {
		/**
		 * The merge rule depends on this declaration order, so a new status must be inserted at
		 * its severity rank.
		 */
		SUCCESS, FAILURE, ERROR, FATAL
	}

	public String teststep_uid;

	public String application_uid;

	public String description;

	public long timestamp;

	public long endTimestamp;

	public TestLogStatus status;

	public DeviceTestLogEntry[] entries;

	public DeviceTestLogEntry[] additionalEntries;

	public DeviceTestLogImgResult[] imageMatchingResults;

	public boolean isThinkStep;

	public boolean isE2EEnabled;

	public E2ELogEntry[] e2elogs;

	public DeviceTestLogEvent() {
	}

	public DeviceTestLogEvent(DeviceTestStep ts) {
		// Stamped at construction; endTimestamp is not set by any constructor.
		timestamp = System.currentTimeMillis();
		// A null step leaves the step uid, application uid and description null.
		if (ts != null) {
			teststep_uid = ts.uid;
			application_uid = ts.application_uid;
			description = ts.description;
		}
	}

	/**
	 * With a null key the event has no entry.
	 */
	public DeviceTestLogEvent(DeviceTestStep ts, TestLogStatus status, String key, String... args) {
		this(ts);
		this.status = status;
		if (key != null) {
			// The single entry has a null severity.
			entries = new DeviceTestLogEntry[] { new DeviceTestLogEntry(key, args) };
		}
	}

	/**
	 * Gives first followed by second; either may be null.
	 */
	public DeviceTestLogEntry[] mergeEntries(DeviceTestLogEntry[] first, DeviceTestLogEntry[] second) {
		// When one side is null, the other array itself is returned and not copied, so the merged
		// event may share it with the other event.
		if (first == null) {
			return second;
		}
		if (second == null) {
			return first;
		}
		DeviceTestLogEntry[] result = new DeviceTestLogEntry[first.length + second.length];
		System.arraycopy(first, 0, result, 0, first.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

	/**
	 * Appends the other event's entries to this one's.
	 */
	public void mergeMessage(DeviceTestLogEvent other) {
		// other must not be null.
		entries = mergeEntries(entries, other.entries);
		additionalEntries = mergeEntries(additionalEntries, other.additionalEntries);
	}

	/**
	 * Keeps the more severe status of the two, appends the other event's entries and takes its image
	 * matching results when this event has none.
	 */
	public void mergeStatusAndMessage(DeviceTestLogEvent other) {
		// A null status always takes the other's, even a null one. For example, FAILURE merged
		// with ERROR becomes ERROR, and ERROR merged with FAILURE stays ERROR.
		if (status == null || (other.status != null && other.status.ordinal() > status.ordinal())) {
			status = other.status;
		}
		mergeMessage(other);
		// The first non-null results win.
		if (imageMatchingResults == null) {
			imageMatchingResults = other.imageMatchingResults;
		}
	}
}
