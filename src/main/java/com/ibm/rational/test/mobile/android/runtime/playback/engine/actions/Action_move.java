/*
 * Moves a map view to a latitude and longitude read from the step parameters by calling
 * MapsUtils.performMove on the map model of the target view. The flag passed along is true only
 * for the "MapView.Move.GroupAbsolute" mode. A false result from performMove, or a missing
 * coordinate, ends the step with an ERROR.
 */
package com.ibm.rational.test.mobile.android.runtime.playback.engine.actions;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;

import com.ibm.rational.test.lt.core.moeb.dynamicfinding.ParamUtils;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEvent;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceParameter;
import com.ibm.rational.test.mobile.android.runtime.playback.engine.AParam;
import com.ibm.rational.test.mobile.android.runtime.playback.engine.IAction;
import com.ibm.rational.test.mobile.android.runtime.util.MapsUtils;

public class Action_move extends Action implements IAction {

	@Override
	public void performAction(Activity activity, Instrumentation instrumentation, View view, DeviceParameter[] parameters)
			throws ActionException {
		DeviceParameter platparm = AParam.findParamByName(parameters, "latitude");
		DeviceParameter plonparm = AParam.findParamByName(parameters, "longitude");

		DeviceParameter param = AParam.findParamByName(parameters, "_mode_");
		// Any other mode string gives false.
		boolean given = ((String) ParamUtils.getParamValue(param)).equals("MapView.Move.GroupAbsolute");
		// Both coordinates must be present before either value is read or the map is touched.
		if (platparm != null && plonparm != null) {
			Double lat = (Double) ParamUtils.getParamValue(platparm);
			Double lon = (Double) ParamUtils.getParamValue(plonparm);
			if (!MapsUtils.performMove(MapsUtils.getMapViewModel(view), given, lat, lon)) {
				throw new ActionException(DeviceTestLogEvent.TestLogStatus.ERROR, "ATL_ACTION_FAILURE", "Move");
			}
		} else if (platparm == null) {
			throw new ActionException(DeviceTestLogEvent.TestLogStatus.ERROR, "ATL_MISSING_PARAMETER", "latitude", "Move");
		} else if (plonparm == null) {
			throw new ActionException(DeviceTestLogEvent.TestLogStatus.ERROR, "ATL_MISSING_PARAMETER", "longitude", "Move");
		}
	}
}
