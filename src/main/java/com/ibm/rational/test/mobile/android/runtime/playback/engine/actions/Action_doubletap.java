package com.ibm.rational.test.mobile.android.runtime.playback.engine.actions;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceParameter;
import com.ibm.rational.test.mobile.android.runtime.playback.engine.IAction;
import com.ibm.rational.test.mobile.android.runtime.playback.engine.SynchronizationPolicies;
import com.ibm.rational.test.mobile.android.runtime.util.AttributeUtils_rtwrenamed;

public class Action_doubletap extends Action implements IAction {

	@Override
	public void performAction(Activity activity, Instrumentation instrumentation, View view, DeviceParameter[] parameters)
			throws ActionException {
		if (view != null) {
			// Taps the centre of the view, e.g. an offset of 100 and a width of 50 give x = 125.
			int x = AttributeUtils_rtwrenamed.getX(view) + view.getWidth() / 2;
			int y = AttributeUtils_rtwrenamed.getY(view) + view.getHeight() / 2;
			long firstClickDownTime = SystemClock.uptimeMillis();
			long firstClickEventTime;
			final MotionEvent firstClickDown;
			firstClickEventTime = SystemClock.uptimeMillis();
			firstClickDown = MotionEvent.obtain(firstClickDownTime, firstClickEventTime,
					MotionEvent.ACTION_DOWN, x, y, 0);
			// All four events share the first down time and are spaced 50 ms apart, at event times
			// +0, +50, +100 and +150.
			long duration = 50;
			firstClickEventTime += duration;
			final MotionEvent firstClickUp = MotionEvent.obtain(firstClickDownTime,
					firstClickEventTime,
					MotionEvent.ACTION_UP, x, y, 0);
			firstClickEventTime += duration;
			final MotionEvent secondClickDown = MotionEvent.obtain(firstClickDownTime,
					firstClickEventTime,
					MotionEvent.ACTION_DOWN, x, y, 0);
			firstClickEventTime += duration;
			final MotionEvent secondClickUp = MotionEvent.obtain(firstClickDownTime,
					firstClickEventTime,
					MotionEvent.ACTION_UP, x, y, 0);

			// do not wait for idle here
			SynchronizationPolicies.ignoreIdleEvents(true);
			// The events are sent from a separate thread with its own Looper because
			// sendPointerSync cannot run on the main thread. This method returns without waiting
			// for the taps to be delivered; the thread ends once they are.
			Thread task = new Thread(new Runnable() {
				private Handler handler;

				public void run() {
					Looper.prepare();
					handler = new Handler();
					handler.post(new Runnable() {
						public void run() {
							instrumentation.sendPointerSync(firstClickDown);
							instrumentation.sendPointerSync(firstClickUp);
							instrumentation.sendPointerSync(secondClickDown);
							// Sync only on the last click of the double tap. 
							SynchronizationPolicies.ignoreIdleEvents(false);
							instrumentation.sendPointerSync(secondClickUp);
							Looper.myLooper().quit();
						}
					});
					Looper.loop();
				}
			});
			task.start();
		}
	}
}
