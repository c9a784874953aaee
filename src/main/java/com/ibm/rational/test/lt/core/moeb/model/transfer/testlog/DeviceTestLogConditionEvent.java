/*
 * Log event for steps skipped under a failed condition; it carries no step, only the condition and
 * application.
 */
package com.ibm.rational.test.lt.core.moeb.model.transfer.testlog;

import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceTestStepsCondition;

/**
 * Tells that steps were skipped because their condition did not hold.
 */
public class DeviceTestLogConditionEvent extends DeviceTestLogEvent {
	public DeviceTestStepsCondition condition;

	/**
	 * Empty constructor, used when the event is read back from JSON.
	 */
	public DeviceTestLogConditionEvent() {
	}

	public DeviceTestLogConditionEvent(DeviceTestStepsCondition condition, String applicationUID) {
		// A null step gives the event a timestamp but leaves teststep_uid and description null.
		super(null);
		this.condition = condition;
		application_uid = applicationUID;
	}
}
