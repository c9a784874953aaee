/*
 * Zooms a map view during playback, either to an absolute level or by one step, chosen by the
 * "_mode_" parameter. The map model is taken from the view first and then handed to MapsUtils.
 * Missing or out-of-range parameters raise FAILURE, while a zoom that MapsUtils reports as not
 * done raises ERROR.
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

public class Action_zoom extends Action implements IAction {
	@Override
	public void performAction(final Activity activity,
			final Instrumentation instrumentation,
			View view,
			DeviceParameter[] params) throws ActionException {
		
		Object mapObject=MapsUtils.getMapViewModel(view);
		
		DeviceParameter mode = AParam.findParamByName(params, "_mode_");
		// Only the exact mode "MapView.GroupLevel" selects an absolute level; any other mode value
		// takes the in/out branch.
		if (((String)ParamUtils.getParamValue(mode)).equals("MapView.GroupLevel")){
			DeviceParameter level = AParam.findParamByName(params, "Level");
			
			if (level != null){
				int l = (Integer) ParamUtils.getParamValue(level);
				
				// Levels 1 to 21 inclusive are accepted, so 0 or 22 fails before any zoom is
				// tried.
				if (l < 1 || l > 21){
					throw new ActionException(DeviceTestLogEvent.TestLogStatus.FAILURE,"ATL_MAPVIEW_ZOOM_BAD_LEVEL");
				}
				if (!MapsUtils.performZoom(mapObject,l)){
					throw new ActionException(DeviceTestLogEvent.TestLogStatus.ERROR,"ATL_ACTION_FAILURE","Zoom");
				}
			}else{
				throw new ActionException(DeviceTestLogEvent.TestLogStatus.FAILURE,"ATL_MISSING_PARAMETER","Level","Zoom");
			}
		}else{
			DeviceParameter inout = AParam.findParamByName(params, "inout");
			if (inout != null){
				int inouv = (Integer) ParamUtils.getParamValue(inout);
				
				// An inout value of 0 passes true to performZoomInOut; any other value passes
				// false.
				if (!MapsUtils.performZoomInOut(mapObject, inouv == 0)){
					throw new ActionException(DeviceTestLogEvent.TestLogStatus.ERROR,"ATL_ACTION_FAILURE","Zoom");
				}
			}else{
				throw new ActionException(DeviceTestLogEvent.TestLogStatus.FAILURE,"ATL_MISSING_PARAMETER","inout","Zoom");
			}
	        
		}
	}
}
