/*
 * Sets a TimePicker to a recorded hour and minute. Exactly two parameters are required; they are
 * looked up by the names "Hour" and "Minute" rather than by position and applied hour first, then
 * minute.
 */
package com.ibm.rational.test.mobile.android.runtime.playback.engine.actions;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.widget.TimePicker;

import com.ibm.rational.test.lt.core.moeb.dynamicfinding.ParamUtils;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEvent;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceParameter;
import com.ibm.rational.test.mobile.android.runtime.playback.engine.AParam;
import com.ibm.rational.test.mobile.android.runtime.playback.engine.IAction;

public class Action_timechanged extends Action implements IAction {

	@Override
	public void performAction(Activity activity, Instrumentation instrumentation, View view, DeviceParameter[] parameters)
			throws ActionException {
		// One parameter or three both fail here with a generic missing-parameter error that names
		// only the action.
		if (parameters.length != 2) {
			throw new ActionException(DeviceTestLogEvent.TestLogStatus.ERROR, "ATL_MISSING_ANY_PARAMETER", "TimeChanged");
		} else {
			// hour and minute parameters
			DeviceParameter hparam = AParam.findParamByName(parameters, "Hour");
			DeviceParameter mparam = AParam.findParamByName(parameters, "Minute");
			// The values are set unchanged, so the hour follows the TimePicker's 0 to 23
			// convention.
			Integer hour = (Integer) ParamUtils.getParamValue(hparam);
			Integer min = (Integer) ParamUtils.getParamValue(mparam);
			((TimePicker) view).setCurrentHour(hour);
			((TimePicker) view).setCurrentMinute(min);
		}
	}

}
