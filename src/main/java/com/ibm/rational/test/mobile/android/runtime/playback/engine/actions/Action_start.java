/*
 * Starts the target app's launch activity from the instrumentation and keeps it in a static field,
 * which later code reads through getStartedActivity.
 */
package com.ibm.rational.test.mobile.android.runtime.playback.engine.actions;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEvent;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceParameter;
import com.ibm.rational.test.mobile.android.runtime.playback.engine.IAction;

/**
 * The first step of every test: starts the launch activity of the app under test.
 */
public class Action_start extends Action implements IAction {
	/**
	 * Static, so it is shared by all instances and keeps the last started activity until the next
	 * start step replaces it.
	 */
	private static Activity startedActivity;

	public static Activity getStartedActivity() {
		return startedActivity;
	}

	@Override
	public void performAction(Activity activity, Instrumentation instrumentation, View view, DeviceParameter[] parameters)
			throws ActionException {
		Context target = instrumentation.getTargetContext();
		Intent intent = target.getPackageManager().getLaunchIntentForPackage(target.getPackageName());
		// With no launch intent for the package, the step fails with FATAL status and names the
		// package.
		if (intent == null) {
			throw new ActionException(DeviceTestLogEvent.TestLogStatus.FATAL, "ATL_NO_LAUNCH_ACTIVITY", target.getPackageName());
		}
		// NEW_TASK is required when starting an activity from a context that is not an activity,
		// such as the target context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// startActivitySync blocks until the activity has launched and the app is idle, so the
		// step ends with the activity ready.
		startedActivity = instrumentation.startActivitySync(intent);
	}
}
