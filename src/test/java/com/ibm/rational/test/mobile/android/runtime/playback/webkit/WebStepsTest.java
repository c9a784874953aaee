/*
 * Covers web steps played inside a WebView. RMoTWebAction, RMoTWebVarAssignment and RMoTWebVP each
 * send a JSON command into the page through evaluated JavaScript and turn the page's JSON answer
 * into a log event. Robolectric runs no page script, so the tests read the evaluated JavaScript
 * from the shadow WebView and feed answers to toEvent directly. answer quotes JSON the way a
 * string result arrives. showPage sets an app WebViewClient first, so a test can check what the
 * installed client reports about it.
 */
package com.ibm.rational.test.mobile.android.runtime.playback.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEvent;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEvent.TestLogStatus;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.*;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceParameter.TypeParam;
import com.ibm.rational.test.mobile.android.runtime.webkit.WebViewUtils_rtwrenamed;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebStepsTest {

	Activity activity;
	WebView webView;
	/**
	 * The app's own client, which RMoTWebViewClient wraps and reports through toString.
	 */
	WebViewClient appClient = new WebViewClient();

	@Before
	public void showPage() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		webView = new WebView(activity);
		webView.setWebViewClient(appClient);
		activity.setContentView(webView);
	}

	/**
	 * Identifies an element by its id attribute: the identifier name is the attribute and the
	 * parameter value is its value.
	 */
	static DeviceUIObject button(String id) {
		DeviceUIObject o = new DeviceUIObject();
		o.type = "html.button";
		o.identifier = new DeviceId();
		o.identifier.name = "id";
		o.identifier.parameter = new DeviceParameter();
		o.identifier.parameter.type = TypeParam.TString;
		o.identifier.parameter.value = id;
		return o;
	}

	static String answer(String json) {
		// Quotes the JSON into a JavaScript string literal, the form the stringified result is
		// expected to take.
		return JSONObject.quote(json);
	}

	@Test
	public void anActionInstallsTheClientAndRunsItsScriptInThePage() {
		DeviceAction action = new DeviceAction();
		action.type = "oninput";
		DeviceParameter text = new DeviceParameter();
		text.name = "newtext";
		text.value = "Bob";
		action.parameters = new DeviceParameter[] { text };
		// The action is sent on construction. After the idle, the client is installed, its script
		// injection is done and the command has been evaluated.
		RMoTWebAction webAction = new RMoTWebAction(activity, null, webView, button("ok"), 5, new DeviceUIActionStep(), action);
		webAction.setPopulateE2ELogData(true);
		shadowOf(Looper.getMainLooper()).idle();

		RMoTWebViewClient client = (RMoTWebViewClient) shadowOf(webView).getWebViewClient();
		assertTrue(client.isJavaScriptResourceContentInjectionDone());
		assertEquals(appClient.toString(), client.toString());
		// Parameters become a name-to-value object, and the object becomes its type, identifying
		// attribute and value.
		assertEquals("JSON.stringify(RMoT.run({\"command\":\"action\",\"object\":{\"type\":\"html.button\",\"name\":\"id\",\"value\":\"ok\"},"
				+ "\"action\":\"oninput\",\"parameters\":{\"newtext\":\"Bob\"}}))", shadowOf(webView).getLastEvaluatedJavascript());
		// install returns the client already on the view rather than adding a second one.
		assertSame(client, RMoTWebViewClient.install(webView));
		// a resource that loads before the page has a URL is let through
		new RMoTWebViewClient().onLoadResource(new WebView(activity), "http://p/style.css");

		// A SUCCESS answer with e2e data yields an E2E log whose stop minus start is 40 - 10 = 30.
		// A FAILURE answer passes its key through, and a bare null answer gives WTL_NO_ANSWER.
		DeviceTestLogEvent done = webAction.toEvent(answer("{\"status\":\"SUCCESS\",\"e2e\":{\"url\":\"http://p\",\"start\":10,\"stop\":40,\"response\":7}}"));
		assertEquals(TestLogStatus.SUCCESS, done.status);
		assertEquals(30, done.e2elogs[0].stoptimestamp - done.e2elogs[0].starttimestamp);
		DeviceTestLogEvent notFound = webAction.toEvent(answer("{\"status\":\"FAILURE\",\"key\":\"WTL_NO_ELEMENT_FOUND\",\"args\":[\"html.button\"]}"));
		assertEquals(TestLogStatus.FAILURE, notFound.status);
		assertEquals("WTL_NO_ELEMENT_FOUND", notFound.entries[0].key);
		assertEquals("WTL_NO_ANSWER", webAction.toEvent("null").entries[0].key);
	}

	@Test
	public void aWebViewIsFoundInAPopupWindow() {
		WebView inPopup = new WebView(activity);
		// Only the popup's window is marked visible, and only inPopup is found; the activity's
		// webView, in a window never marked visible, is left out.
		new PopupWindow(inPopup, 300, 200).showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		inPopup.getRootView().getViewRootImpl().dispatchAppVisibility(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(inPopup), WebViewUtils_rtwrenamed.getWebViews());
	}

	@Test
	public void anUnknownActionRunsNothingAndAnUnansweredStepTimesOut() {
		DeviceAction action = new DeviceAction();
		action.type = "onfly";
		// An action type the page script does not know yields ATL_ACTION_NOT_IMPLEMENTED without
		// any page answer.
		DeviceTestLogEvent unknown = new RMoTWebAction(activity, null, webView, button("ok"), 5, new DeviceUIActionStep(), action).waitForEvent();
		assertEquals("ATL_ACTION_NOT_IMPLEMENTED", unknown.entries[0].key);

		// No answer is ever fed in, so waitForEvent gives up after the timeout of 1 and fails with
		// TIMEOUT_KEY.
		RMoTWebVarAssignment get = new RMoTWebVarAssignment(activity, null, webView, button("ok"), 1, new DeviceSetVarStep(), new HashMap<>(), "v", "value");
		DeviceTestLogEvent timedOut = get.waitForEvent();
		assertEquals(TestLogStatus.FAILURE, timedOut.status);
		assertEquals(RMoTWebDriver.TIMEOUT_KEY, timedOut.entries[0].key);
	}

	@Test
	public void valuesFromThePageSetVariablesAndCheckExpressions() {
		Map<String, String> variables = new HashMap<>();
		// The answer's value object is keyed by attribute, and the "value" attribute's Bob is
		// stored under the variable who.
		RMoTWebVarAssignment get = new RMoTWebVarAssignment(activity, null, webView, button("name"), 5, new DeviceSetVarStep(), variables, "who", "value");
		assertEquals(TestLogStatus.SUCCESS, get.toEvent(answer("{\"status\":\"SUCCESS\",\"value\":{\"value\":\"Bob\"}}")).status);
		assertEquals("Bob", variables.get("who"));

		DeviceSimpleExpression count = new DeviceSimpleExpression();
		count.expression = "maxlength";
		count.operator = DeviceSimpleExpression.TypeSimpleOperator.TGreater;
		count.parameter = new DeviceParameter();
		count.parameter.type = TypeParam.TInteger;
		count.parameter.value = "5";
		DeviceSimpleExpression text = new DeviceSimpleExpression();
		text.expression = "value";
		text.parameter = new DeviceParameter();
		text.parameter.type = TypeParam.TString;
		text.parameter.value = "Bob";
		// TXor passes when exactly one operand holds. With maxlength 10 both 10 > 5 and value Bob
		// hold, so it fails; with maxlength 3 only the text holds, so it passes.
		DeviceLogicalExpression xor = new DeviceLogicalExpression();
		xor.operator = DeviceLogicalExpression.TypeLogicalOperator.TXor;
		xor.operands = new DeviceExpression[] { count, text };
		RMoTWebVP vp = new RMoTWebVP(activity, null, webView, button("name"), 5, new DeviceVPUIObject(), xor);
		shadowOf(Looper.getMainLooper()).idle();
		// Both attributes the expression reads are requested in one command.
		assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("\"attributes\":[\"maxlength\",\"value\"]"));
		assertEquals(TestLogStatus.FAILURE, vp.toEvent(answer("{\"status\":\"SUCCESS\",\"value\":{\"maxlength\":\"10\",\"value\":\"Bob\"}}")).status);
		assertEquals(TestLogStatus.SUCCESS, vp.toEvent(answer("{\"status\":\"SUCCESS\",\"value\":{\"maxlength\":\"3\",\"value\":\"Bob\"}}")).status);
		// After switching to TAnd, a null maxlength makes the comparison report
		// CTL_VP_COMPARE_WITH_NULL.
		xor.operator = DeviceLogicalExpression.TypeLogicalOperator.TAnd;
		DeviceTestLogEvent missing = vp.toEvent(answer("{\"status\":\"SUCCESS\",\"value\":{\"maxlength\":null,\"value\":\"Bob\"}}"));
		assertEquals("CTL_VP_COMPARE_WITH_NULL", missing.entries[0].key);
	}
}
