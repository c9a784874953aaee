/*
 * Resource samples of one playback, grouped with the device and application they come from.
 */
package com.ibm.rational.test.lt.core.moeb.model.transfer.testlog;

import java.util.List;

/**
 * The resource samples of a playback, sent in rm-result.zip.
 */
public class RMLogEvent extends DeviceTestLog {
	public String description;

	public String playbackUID;

	public String device_uid;

	public String application_uid;

	public RMLogEntry[] entries;

	public RMLogEvent() {
	}

	public RMLogEvent(String description, List<RMLogEntry> entries) {
		this.description = description;
		// entries must not be null. The list is copied into an array, so later changes to the list
		// do not reach the event.
		this.entries = entries.toArray(new RMLogEntry[entries.size()]);
	}
}
