/*
 * Base for web steps. A subclass builds a JSON request; start wraps it in a script, evaluates it
 * in the WebView on the UI thread, and hands the converted answer to a SynchronizedEventHandler,
 * while the step's thread blocks in waitForEvent. finish hands over an event without asking the
 * page. toEvent parses answers: a SUCCESS status goes to the subclass's onSuccess, other statuses
 * become events built from the answer's key and args, and anything unreadable becomes
 * WTL_NO_ANSWER.
 */
package com.ibm.rational.test.mobile.android.runtime.playback.webkit;

import android.app.Activity;
import android.app.Instrumentation;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEvent;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEvent.TestLogStatus;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceTestStep;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceUIObject;
import com.ibm.rational.test.mobile.android.runtime.playback.engine.ATestStep;
import com.ibm.rational.test.mobile.android.runtime.service.ServiceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the web steps share: a request to the page script (RMoT.run in rmotweb.js) for the
 * element that a DeviceUIObject describes, run in the web view on the UI thread, whose answer
 * ({"status": ..., "key": ..., "args": [...], "value": ..., "e2e": {...}}) becomes the step's
 * event. The step waits for it until its timeout, then fails with WTL_TIMEOUT.
 */
public abstract class RMoTWebDriver {
	public static final String TIMEOUT_KEY = "WTL_TIMEOUT";

	protected final DeviceTestStep step;
	private final ATestStep.SynchronizedEventHandler handler;

	protected RMoTWebDriver(DeviceTestStep step, int timeout) {
		this.step = step;
		// The timeout is given in seconds and the handler takes milliseconds, so, for example, 30
		// becomes 30000.
		this.handler = new ATestStep.SynchronizedEventHandler(step, timeout * 1000, "web", TIMEOUT_KEY);
	}

	/**
	 * The request the page script runs
	 */
	protected abstract JSONObject request() throws JSONException;

	/**
	 * The event of a successful answer
	 */
	protected abstract DeviceTestLogEvent onSuccess(JSONObject answer) throws JSONException;

	/**
	 * Runs the request in the page; the answer goes to the waiting step.
	 */
	protected void start(Activity activity, Instrumentation instrumentation, final WebView webView) {
		final String script;
		try {
			// request is the subclass's, so a subclass must assign the fields it reads before it
			// calls start; a JSON error ends the step at once with ATL_EXCEPTION.
			script = script(request());
		} catch (JSONException e) {
			finish(new DeviceTestLogEvent(step, TestLogStatus.ERROR, "ATL_EXCEPTION", ServiceUtils.exceptionToString(e)));
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				RMoTWebViewClient.install(webView);
				// evaluateJavascript must be called on the UI thread, and its callback also runs
				// there; the handler carries the event over to the waiting thread.
				webView.evaluateJavascript(script, new ValueCallback<String>() {
					public void onReceiveValue(String value) {
						handler.notifyWithEvent(toEvent(value));
					}
				});
			}
		});
	}

	/**
	 * Gives the step its event without asking the page.
	 */
	protected void finish(DeviceTestLogEvent event) {
		handler.notifyWithEvent(event);
	}

	public DeviceTestLogEvent waitForEvent() {
		return handler.waitForEvent();
	}

	static String script(JSONObject request) {
		// JSONObject's text is also a valid JavaScript object literal. For example,
		// {"command":"get"} becomes JSON.stringify(RMoT.run({"command":"get"})), so the page
		// returns its answer as a string.
		return "JSON.stringify(RMoT.run(" + request + "))";
	}

	/**
	 * The request part that says which element: its type and identifier, and its position when
	 * several match.
	 */
	static JSONObject object(DeviceUIObject object) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("type", object.type);
		if (object.identifier != null) {
			// When the identifier has no name, its expression is sent in its place.
			o.put("name", object.identifier.name != null ? object.identifier.name : object.identifier.expression);
			// In org.json, putting a null value removes the key, so a missing parameter or
			// operator leaves "value" or "operator" out.
			o.put("value", object.identifier.parameter == null ? null : object.identifier.parameter.value);
			o.put("operator", object.identifier.operator == null ? null : object.identifier.operator.name());
		}
		// A position is sent only when the locator, its parameter and its value are all present.
		if (object.locator != null && object.locator.parameter != null && object.locator.parameter.value != null) {
			o.put("position", object.locator.parameter.value);
		}
		return o;
	}

	/**
	 * The value evaluateJavascript gives is the JSON text of the answer string.
	 */
	DeviceTestLogEvent toEvent(String value) {
		try {
			// evaluateJavascript gives the result as JSON, so the string answer arrives quoted and
			// escaped. Wrapping it in brackets and reading element 0 unquotes it, and the text
			// inside is then parsed as the answer object.
			JSONObject answer = new JSONObject(new JSONArray("[" + value + "]").getString(0));
			// A status name that TestLogStatus does not have throws, which also ends in
			// WTL_NO_ANSWER.
			TestLogStatus status = TestLogStatus.valueOf(answer.getString("status"));
			if (status == TestLogStatus.SUCCESS) {
				return onSuccess(answer);
			}
			JSONArray args = answer.optJSONArray("args");
			// Without "args" the message gets no arguments, not a null array.
			String[] strings = new String[args == null ? 0 : args.length()];
			for (int i = 0; i < strings.length; i++) {
				strings[i] = args.getString(i);
			}
			return new DeviceTestLogEvent(step, status, answer.getString("key"), strings);
		} catch (Exception e) {
			// no page script answer, as when the page has no script yet
			return new DeviceTestLogEvent(step, TestLogStatus.ERROR, "WTL_NO_ANSWER", String.valueOf(value));
		}
	}
}
