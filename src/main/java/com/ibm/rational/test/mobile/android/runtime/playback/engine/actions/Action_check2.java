/*
 * Replays a check action on a CheckedTextView. It reads the wanted state from the "Value"
 * parameter and clicks the view only when its current check state differs, so replaying a state
 * that already matches changes nothing. A missing parameter or any other view type ends the step
 * with an ERROR status through ActionException, which the base Action turns into the log event.
 */
package com.ibm.rational.test.mobile.android.runtime.playback.engine.actions;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.widget.CheckedTextView;

import com.ibm.rational.test.lt.core.moeb.dynamicfinding.ParamUtils;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEvent;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceParameter;
import com.ibm.rational.test.mobile.android.runtime.playback.engine.AParam;
import com.ibm.rational.test.mobile.android.runtime.playback.engine.IAction;

public class Action_check2 extends Action implements IAction {

	@Override
	public void performAction(Activity activity, Instrumentation instrumentation, View view, DeviceParameter[] parameters)
			throws ActionException {
		DeviceParameter param = AParam.findParamByName(parameters, "Value");
		if (param == null) {
			throw new ActionException(DeviceTestLogEvent.TestLogStatus.ERROR, "ATL_MISSING_PARAMETER", "Value",
					"Check2");
		}
		boolean value = (Boolean) ParamUtils.getParamValue(param);
		if (view instanceof CheckedTextView) {
			// A click is needed only on a mismatch: the view is checked and false is wanted, or it
			// is unchecked and true is wanted.
			if (((CheckedTextView) view).isChecked() && value == false
					|| ((CheckedTextView) view).isChecked() == false && value == true) {
				view.performClick();
			}
		} else {
			throw new ActionException(DeviceTestLogEvent.TestLogStatus.ERROR, "ATL_UNKNOWN_VIEW_TYPE",
					view.getClass().getName(), "Check2");
		}
	}
}
