/*
 * Sets a RatingBar to the recorded rating. It takes the first parameter whatever its name and
 * narrows its Double value to the float that setRating accepts; with no parameters the step ends
 * with an ERROR naming "rating".
 */
package com.ibm.rational.test.mobile.android.runtime.playback.engine.actions;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.widget.RatingBar;

import com.ibm.rational.test.lt.core.moeb.dynamicfinding.ParamUtils;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEvent;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceParameter;
import com.ibm.rational.test.mobile.android.runtime.playback.engine.IAction;

public class Action_ratingbarchange extends Action implements IAction {

	@Override
	public void performAction(Activity activity, Instrumentation instrumentation, View view, DeviceParameter[] parameters)
			throws ActionException {
		if (parameters.length > 0) {
			// The value is not clamped here and is passed to setRating as recorded.
			double newrating = (Double) ParamUtils.getParamValue(parameters[0]);
			((RatingBar) view).setRating((float) newrating);
		} else {
			throw new ActionException(DeviceTestLogEvent.TestLogStatus.ERROR, "ATL_MISSING_PARAMETER", "rating",
					"RatingBarChange");
		}
	}
}
