/*
 * Runs one web action step. The constructor decides at once: an action type in
 * WebConstants.ignoredEvents finishes as SUCCESS with an INFO entry, a type with no actions
 * finishes as ERROR with ATL_ACTION_NOT_IMPLEMENTED, and any other type sends the request to the
 * page. request sends command "action" with the element, the action type and the parameters by
 * name. onSuccess turns the answer into a SUCCESS event, adding page timing when asked.
 */
package com.ibm.rational.test.mobile.android.runtime.playback.webkit;

import android.app.Activity;
import android.app.Instrumentation;
import android.webkit.WebView;

import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEntry;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEvent;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEvent.TestLogStatus;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.E2ELogEntry;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceAction;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceParameter;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceUIActionStep;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceUIObject;
import com.ibm.rational.test.mobile.android.runtime.WebConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A web action (an action id of WebConstants) on an element of the page.
 */
public class RMoTWebAction extends RMoTWebDriver {
	private final DeviceUIObject object;
	private final DeviceAction action;
	/**
	 * Volatile because it is set on the caller's thread while onSuccess reads it in the UI thread
	 * callback.
	 */
	private volatile boolean populateE2ELogData;

	public RMoTWebAction(Activity activity, Instrumentation instrumentation, WebView webView, DeviceUIObject object, int timeout,
			DeviceUIActionStep step, DeviceAction action) {
		super(step, timeout);
		this.object = object;
		this.action = action;
		// The constructor already finishes or starts the step, so the caller only waits for the
		// event afterwards.
		if (WebConstants.ignoredEvents.contains(action.type)) {
			DeviceTestLogEvent event = new DeviceTestLogEvent(step, TestLogStatus.SUCCESS, null);
			event.additionalEntries = new DeviceTestLogEntry[] { new DeviceTestLogEntry(DeviceTestLogEntry.Severity.INFO, "WTL_IGNORED_EVENT", action.type) };
			finish(event);
		} else if (WebConstants.getActions(action.type) == null) {
			finish(new DeviceTestLogEvent(step, TestLogStatus.ERROR, "ATL_ACTION_NOT_IMPLEMENTED", action.type));
		} else {
			// The fields are assigned above this call because request, which start calls, reads
			// them.
			start(activity, instrumentation, webView);
		}
	}

	/**
	 * The request has already been sent by the constructor, so this must be called before the page
	 * answers for the timing to be added.
	 */
	public void setPopulateE2ELogData(boolean populate) {
		populateE2ELogData = populate;
	}

	@Override
	protected JSONObject request() throws JSONException {
		JSONObject request = new JSONObject();
		request.put("command", "action");
		request.put("object", object(object));
		request.put("action", action.type);
		JSONObject parameters = new JSONObject();
		if (action.parameters != null) {
			// JSONObject.put replaces a value, so when two parameters share a name the last one
			// wins.
			for (DeviceParameter p : action.parameters) {
				parameters.put(p.name, p.value);
			}
		}
		request.put("parameters", parameters);
		return request;
	}

	/**
	 * With populate E2E set, the page load timing goes in the event.
	 */
	@Override
	protected DeviceTestLogEvent onSuccess(JSONObject answer) throws JSONException {
		DeviceTestLogEvent event = new DeviceTestLogEvent(step, TestLogStatus.SUCCESS, null);
		JSONObject e2e = answer.optJSONObject("e2e");
		// Without the flag or without an "e2e" object, the event is a plain success.
		if (populateE2ELogData && e2e != null) {
			E2ELogEntry entry = new E2ELogEntry();
			// A missing key makes getString or getLong throw JSONException, which toEvent turns
			// into a WTL_NO_ANSWER error.
			entry.url = e2e.getString("url");
			entry.starttimestamp = e2e.getLong("start");
			entry.stoptimestamp = e2e.getLong("stop");
			entry.httpResponseTime = e2e.getLong("response");
			// The entry's timestamp is the device time at which the answer was handled, separate
			// from the page's start and stop times.
			entry.timestamp = System.currentTimeMillis();
			event.e2elogs = new E2ELogEntry[] { entry };
		}
		return event;
	}
}
