/*
 * Expands or collapses one group of an ExpandableListView. performAction checks the parameters and
 * the view type and reads the "groupAction" code. It then finds the group either by matching a
 * recorded UI object, when "_mode_" is the GroupObject mode, or by a 1-based "groupPosition". Both
 * paths hand a 0-based index to replay, which checks it against the adapter's group count and
 * applies the change.
 */
package com.ibm.rational.test.mobile.android.runtime.playback.engine.actions;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.widget.ExpandableListView;

import com.ibm.rational.test.lt.core.moeb.dynamicfinding.ParamUtils;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEvent;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceParameter;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceUIObject;
import com.ibm.rational.test.mobile.android.runtime.playback.engine.AParam;
import com.ibm.rational.test.mobile.android.runtime.playback.engine.AUIObject;
import com.ibm.rational.test.mobile.android.runtime.playback.engine.IAction;

public class Action_groupclick extends Action implements IAction {

	/**
	 * This method performs the action replay.
	 * 
	 * @param view
	 *            the expandable list
	 * @param action
	 *            1 to expand the group, any other value to collapse it
	 * @param position
	 *            the group position
	 */
	private void replay(ExpandableListView view, int action, int position) throws ActionException {
		// Only the upper bound is checked here; callers reject negative indexes first. Example:
		// with an adapter of 2 groups, index 2 fails this check.
		if (position >= view.getExpandableListAdapter().getGroupCount()) {
			throw new ActionException(DeviceTestLogEvent.TestLogStatus.ERROR, "ATL_CHILDCLICK_GROUP_NUMBER_TOO_HIGH");
		}
		// Only code 1 expands; any other code, such as 0, collapses.
		if (action == 1) {
			view.expandGroup(position);
		} else {
			view.collapseGroup(position);
		}
	}

	@Override
	public void performAction(Activity activity, Instrumentation instrumentation, View view, DeviceParameter[] parameters)
			throws ActionException {
		if (parameters == null) {
			throw new ActionException(DeviceTestLogEvent.TestLogStatus.ERROR, "ATL_MISSING_ANY_PARAMETER", "GroupClick");
		}
		// The view type is checked before any parameter lookup, so a wrong target reports
		// ATL_UNKNOWN_VIEW_TYPE rather than a missing parameter.
		if (!(view instanceof ExpandableListView)) {
			throw new ActionException(DeviceTestLogEvent.TestLogStatus.ERROR, "ATL_UNKNOWN_VIEW_TYPE",
					view.getClass().getName(), "GroupClick");
		}
		// check item action to do
		DeviceParameter p = AParam.findParamByName(parameters, "groupAction");
		if (p == null) {
			throw new ActionException(DeviceTestLogEvent.TestLogStatus.ERROR, "ATL_MISSING_PARAMETER", "groupAction",
					"GroupClick");
		}
		int action = (Integer) ParamUtils.getParamValue(p);

		String mode = "";
		DeviceParameter param_mode = AParam.findParamByName(parameters, "_mode_");
		// Without a "_mode_" parameter the empty mode selects the position path below.
		if (param_mode == null) {
			mode = "";
		} else {
			mode = (String) ParamUtils.getParamValue(param_mode);
		}
		if (mode.equals("AdapterView.ItemClickPosition.GroupObject")) {
			// Get the UIO
			DeviceParameter param = AParam.findParamByName(parameters, "groupObject");
			DeviceUIObject uio = (DeviceUIObject) ParamUtils.getParamValue(param);
			if (uio == null) {
				throw new ActionException(DeviceTestLogEvent.TestLogStatus.ERROR, "ATL_MISSING_PARAMETER_VALUE",
						"groupObject", "GroupClick");
			}
			// getting the pointed position
			int position = AUIObject.findGroupInExpandableListAdapterView(activity, instrumentation,
					(ExpandableListView) view, uio, getEvent());
			// A negative search result is a FAILURE rather than an ERROR: -1 means no group
			// matched, and any other negative value means more than one matched.
			if (position < 0) {
				if (position == -1) {
					throw new ActionException(DeviceTestLogEvent.TestLogStatus.FAILURE, "ATL_NO_ITEM_FOUND");
				} else {
					throw new ActionException(DeviceTestLogEvent.TestLogStatus.FAILURE, "ATL_TOO_MANY_ITEM_FOUND");
				}
			}
			// performing the action on the pointed item
			replay((ExpandableListView) view, action, position);
		} else {
			// otherwise the group is given by its 1-based position
			DeviceParameter param = AParam.findParamByName(parameters, "groupPosition");
			// Converts the 1-based script position to the adapter's 0-based index, so 3 becomes 2;
			// a recorded 0 or less gives a negative index and an ERROR.
			int position = ((Integer) ParamUtils.getParamValue(param)).intValue() - 1;
			if (position < 0) {
				throw new ActionException(DeviceTestLogEvent.TestLogStatus.ERROR, "ATL_CHILDCLICK_BAD_GROUP_NUMBER");
			}
			ExpandableListView listView = (ExpandableListView) view;
			replay(listView, action, position);
		}
	}

}
