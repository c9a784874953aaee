/*
 * Step result whose snapshot image stays in memory until its stored path replaces it.
 */
package com.ibm.rational.test.lt.core.moeb.model.transfer.testlog;

import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceTestStep;

/**
 * A step result with a snapshot: userData holds the image until the engine stores it in the
 * result zip under snapshotPath.
 */
public class DeviceTestLogEventWithSnapshot extends DeviceTestLogEvent {
	public String snapshotPath;

	/**
	 * Transient, so the image is never written to JSON; only snapshotPath reaches the workbench.
	 */
	public transient Object userData;

	public DeviceTestLogEventWithSnapshot() {
	}

	public DeviceTestLogEventWithSnapshot(DeviceTestStep ts, Object snapshot) {
		super(ts);
		userData = snapshot;
	}

	public DeviceTestLogEventWithSnapshot(DeviceTestStep ts, TestLogStatus status, Object snapshot, String key, String... args) {
		super(ts, status, key, args);
		userData = snapshot;
	}

	public void setSnapshotPath(String snapshotPath) {
		this.snapshotPath = snapshotPath;
		// Dropping the image reference once its path is set releases the image held in memory.
		userData = null;
	}
}
