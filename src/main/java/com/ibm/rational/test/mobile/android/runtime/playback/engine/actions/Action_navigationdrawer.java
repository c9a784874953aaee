/*
 * Opens or closes the app's navigation drawer. With exactly one "open" parameter, it finds the
 * DrawerLayout, posts the change to the UI thread and blocks until that work signals completion.
 * The UI side tries the left edge, then the right edge, and records in shared one-element arrays
 * whether neither attempt succeeded; the waiting side turns that into a FAILURE.
 */
package com.ibm.rational.test.mobile.android.runtime.playback.engine.actions;

import android.app.Activity;
import android.app.Instrumentation;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.ibm.rational.test.lt.core.moeb.dynamicfinding.ParamUtils;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEvent;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceParameter;
import com.ibm.rational.test.mobile.android.runtime.playback.engine.AParam;
import com.ibm.rational.test.mobile.android.runtime.playback.engine.IAction;
import com.ibm.rational.test.mobile.android.runtime.playback.engine.PlaybackUtils;

public class Action_navigationdrawer extends Action implements IAction {

	@Override
	public void performAction(final Activity activity, Instrumentation instrumentation, View view,
			DeviceParameter[] parameters) throws ActionException {
		if (parameters.length != 1) {
			throw new ActionException(DeviceTestLogEvent.TestLogStatus.ERROR, "ATL_MISSING_PARAMETER", "open",
					"navigationdrawer");
		}
		// 1st parameter is a Boolean.
		DeviceParameter param = AParam.findParamByName(parameters, "open");
		final Boolean open = (Boolean) ParamUtils.getParamValue(param);
		// One-element arrays let the anonymous Runnable write results back; notFound is also the
		// lock and wait object for both threads.
		final Boolean notFound[] = { false };
		final boolean done[] = { false };
		final DrawerLayout layout = PlaybackUtils.findDrawerLayout();
		if (layout == null) {
			throw new ActionException(DeviceTestLogEvent.TestLogStatus.FAILURE, "ATL_NO_ITEM_FOUND");
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int gravity = Gravity.LEFT;
				try {
					openOrClose(layout, gravity, open);
				} catch (IllegalArgumentException e1) {
					gravity = Gravity.RIGHT;
					try {
						openOrClose(layout, gravity, open);
					} catch (IllegalArgumentException e) {
						notFound[0] = true;
					}
				}
				// done is set under the same lock before notify, so a waiter that takes the lock
				// after the UI work has finished sees done and skips the wait.
				synchronized (notFound) {
					done[0] = true;
					notFound.notify();
				}
			}

			protected void openOrClose(DrawerLayout layout, int gravity, Boolean open) {
				if (open) {
					layout.openDrawer(gravity);
				} else {
					layout.closeDrawer(gravity);
				}
			}

		});
		synchronized (notFound) {
			try {
				// Waits up to 10 seconds for the UI thread, unless the work has already run there
				// (when called on the UI thread). On timeout or interruption the action ends
				// without error unless notFound was already set; an interruption is kept for the
				// caller.
				if (!done[0]) notFound.wait(10000L);
				if (notFound[0]) {
					throw new ActionException(DeviceTestLogEvent.TestLogStatus.FAILURE, "ATL_NO_ITEM_FOUND");
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
