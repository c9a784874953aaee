package com.ibm.rational.test.mobile.android.runtime.playback.engine;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;

import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEvent;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceParameter;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceTestStep;

/**
 * An action replayed on the device: Action_&lt;type&gt; classes, found by name.
 */
public interface IAction {
	/**
	 * Performs the step's action on view (null for a hardware action) and gives its log event.
	 */
	DeviceTestLogEvent performAction(Activity activity, Instrumentation instrumentation, DeviceTestStep ts, View view,
			DeviceParameter[] parameters, boolean takeSnapshot);
}
