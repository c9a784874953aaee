/*
 * Runs one set-variable step against a web view by asking the page for a single attribute of one
 * element. The constructor stores the element, the variable map, the key and the attribute name,
 * and then calls start with the activity, instrumentation and web view. request builds a get
 * command naming the object and a one-element attribute list. onSuccess takes the attribute from
 * the answer's value object, writes it into the shared map under variableKey, and returns a
 * success log event that carries the key and the value.
 */
package com.ibm.rational.test.mobile.android.runtime.playback.webkit;

import android.app.Activity;
import android.app.Instrumentation;
import android.webkit.WebView;

import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEvent;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEvent.TestLogStatus;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceSetVarStep;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceUIObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Reads an attribute of an element of the page into a variable.
 */
public class RMoTWebVarAssignment extends RMoTWebDriver {
	private final DeviceUIObject object;
	/**
	 * The caller's map itself is stored, so the value that onSuccess writes is visible to the
	 * caller and to later steps that hold the same map.
	 */
	private final Map<String, String> variables;
	private final String variableKey;
	private final String attribute;

	public RMoTWebVarAssignment(Activity activity, Instrumentation instrumentation, WebView webView, DeviceUIObject object, int timeout,
			DeviceSetVarStep step, Map<String, String> variables, String variableKey, String attribute) {
		super(step, timeout);
		this.object = object;
		this.variables = variables;
		this.variableKey = variableKey;
		this.attribute = attribute;
		// Called last, after every field is assigned, so any override that start reaches already
		// sees the object, map, key and attribute.
		start(activity, instrumentation, webView);
	}

	@Override
	protected JSONObject request() throws JSONException {
		JSONObject request = new JSONObject();
		request.put("command", "get");
		request.put("object", object(object));
		// The attribute list always has exactly one entry, which is the one name that onSuccess
		// reads back from the answer.
		request.put("attributes", new JSONArray().put(attribute));
		return request;
	}

	/**
	 * A missing attribute is stored as the empty string.
	 */
	@Override
	protected DeviceTestLogEvent onSuccess(JSONObject answer) throws JSONException {
		// getJSONObject throws JSONException when the answer has no value object, so then the map
		// is not changed and no success event is built. Example: value {"href":"/a"} with
		// attribute href stores "/a" under variableKey.
		String value = answer.getJSONObject("value").optString(attribute, "");
		variables.put(variableKey, value);
		return new DeviceTestLogEvent(step, TestLogStatus.SUCCESS, "CTL_SET_VARIABLE", variableKey, value);
	}
}
