/*
 * Sets a DatePicker to a recorded date: it requires exactly one parameter, reads "date" as
 * milliseconds and splits it into year, month and day through a Calendar before updating the
 * picker.
 */
package com.ibm.rational.test.mobile.android.runtime.playback.engine.actions;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.widget.DatePicker;

import com.ibm.rational.test.lt.core.moeb.dynamicfinding.ParamUtils;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEvent;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceParameter;
import com.ibm.rational.test.mobile.android.runtime.playback.engine.AParam;
import com.ibm.rational.test.mobile.android.runtime.playback.engine.IAction;

import java.sql.Date;
import java.util.Calendar;

public class Action_datechanged extends Action implements IAction {

	@Override
	public void performAction(Activity activity, Instrumentation instrumentation, View view, DeviceParameter[] parameters)
			throws ActionException {
		// Any count other than one, extra parameters included, is reported as the date parameter
		// missing.
		if (parameters.length != 1) {
			throw new ActionException(DeviceTestLogEvent.TestLogStatus.ERROR, "ATL_MISSING_PARAMETER", "date",
					"DateChanged");
		}
		// the date parameter holds the time in milliseconds
		DeviceParameter param = AParam.findParamByName(parameters, "date");
		Long ld = (Long) ParamUtils.getParamValue(param);
		Date date = new Date(ld.longValue());
		Calendar cal = Calendar.getInstance();
		// The Calendar uses the device's default time zone, so the day it yields depends on that
		// zone; Calendar.MONTH is zero-based, as updateDate expects, so the month is passed
		// without adjustment.
		cal.setTime(date);
		((DatePicker) view).updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

	}

}
