/*
 * Decides whether a view matches a recorded identifier by evaluating the identifier's expression
 * through AAttribute and comparing the result with its expected parameter through AParam. Any
 * exception during either step is reported through ServiceUtils, and the view counts as not
 * matching.
 */
package com.ibm.rational.test.mobile.android.runtime.playback.engine;

import android.app.Instrumentation;
import android.view.View;

import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceId;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceParameter;
import com.ibm.rational.test.mobile.android.runtime.service.ServiceUtils;

public class AId {
	public static boolean isViewOK(View v, Instrumentation instrumentation, DeviceId id) {
		boolean result = false;
		DeviceParameter p = id.parameter;
		try {
			Object val = AAttribute.getViewAttributeValue(v, id.expression, id.expType);
			result = AParam.equals(p, val);
		} catch (Exception e) {
			ServiceUtils.instance(v.getContext()).sendException(e);
		}
		return result;
	}
	public static String toString(DeviceId id) {
		// Renders only the expected value, in single quotes.
		return "'"+id.parameter.value+"'";
	}
}
