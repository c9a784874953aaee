/*
 * Declares one hook, doExtraDynamicFinding, which receives the step, the view already found, the
 * snapshot flag and the step's start time, and returns the event that gates the action.
 */
package com.ibm.rational.test.mobile.android.runtime.playback.engine;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;

import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEvent;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceUIActionStep;

/**
 * An action that finds more than the step's object before it runs; the action runs only when the
 * event given is null or a success.
 */
public interface IExtraFindingAction {
	DeviceTestLogEvent doExtraDynamicFinding(Activity activity, Instrumentation instrumentation, DeviceUIActionStep step, View view,
			boolean takeSnapshot, long startTime);
}
