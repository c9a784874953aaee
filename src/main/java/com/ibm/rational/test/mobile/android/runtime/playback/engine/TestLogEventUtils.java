/*
 * One static helper that turns a step's log event into an error that reports an exception.
 */
package com.ibm.rational.test.mobile.android.runtime.playback.engine;

import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEntry;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEvent;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEvent.TestLogStatus;
import com.ibm.rational.test.mobile.android.runtime.service.ServiceUtils;

public class TestLogEventUtils {

	/**
	 * Turns the event of an action that threw into an ERROR event that tells the exception.
	 */
	public static DeviceTestLogEvent createLogEventException(DeviceTestLogEvent event, Throwable t) {
		// A null event becomes a new one with no step, so callers always get an event back.
		if (event == null) {
			event = new DeviceTestLogEvent(null);
		}
		event.status = TestLogStatus.ERROR;
		// Entries already in the event are kept; the exception's text is added through
		// mergeEntries as an ATL_ACTION_EXCEPTION entry.
		event.entries = event.mergeEntries(event.entries,
				new DeviceTestLogEntry[] { new DeviceTestLogEntry("ATL_ACTION_EXCEPTION", ServiceUtils.exceptionToString(t)) });
		return event;
	}
}
