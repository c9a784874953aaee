/*
 * Runs a verification point on a page element. request asks the page, with command "get", for
 * every attribute named in the expression tree, and onSuccess evaluates the tree here against the
 * "value" object that comes back. A simple expression compares one attribute, read as its
 * parameter's type, with the expected parameter; a logical one combines the results of its
 * operands, and any result other than success or failure ends the evaluation.
 */
package com.ibm.rational.test.mobile.android.runtime.playback.webkit;

import android.app.Activity;
import android.app.Instrumentation;
import android.webkit.WebView;

import com.ibm.rational.test.lt.core.moeb.dynamicfinding.ParamUtils;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEvent;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEvent.TestLogStatus;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceExpression;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceLogicalExpression;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceParameter;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceSimpleExpression;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceUIObject;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceVPUIObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks an expression on the attributes of an element of the page: the page gives the values,
 * the expression is evaluated here.
 */
public class RMoTWebVP extends RMoTWebDriver {
	private final DeviceUIObject object;
	private final DeviceExpression expression;

	public RMoTWebVP(Activity activity, Instrumentation instrumentation, WebView webView, DeviceUIObject object, int timeout,
			DeviceVPUIObject step, DeviceExpression expression) {
		super(step, timeout);
		this.object = object;
		this.expression = expression;
		// The fields are set before start because request reads them.
		start(activity, instrumentation, webView);
	}

	@Override
	protected JSONObject request() throws JSONException {
		JSONObject request = new JSONObject();
		request.put("command", "get");
		request.put("object", object(object));
		JSONArray attributes = new JSONArray();
		addAttributes(expression, attributes);
		request.put("attributes", attributes);
		return request;
	}

	/**
	 * Collects names depth first, in operand order, keeping duplicates. For example, a AND (b OR
	 * c) gives ["a", "b", "c"]; an expression of any other kind adds nothing.
	 */
	private static void addAttributes(DeviceExpression e, JSONArray attributes) {
		if (e instanceof DeviceSimpleExpression) {
			attributes.put(((DeviceSimpleExpression) e).expression);
		} else if (e instanceof DeviceLogicalExpression) {
			for (DeviceExpression operand : ((DeviceLogicalExpression) e).operands) {
				addAttributes(operand, attributes);
			}
		}
	}

	@Override
	protected DeviceTestLogEvent onSuccess(JSONObject answer) throws JSONException {
		return evaluate(expression, answer.getJSONObject("value"));
	}

	/**
	 * A simple expression succeeds when its operator holds between the attribute value and its
	 * parameter; TNot inverts its operand, TAnd needs all operands, TOr one, TXor exactly one.
	 */
	private DeviceTestLogEvent evaluate(DeviceExpression e, JSONObject values) {
		if (e instanceof DeviceSimpleExpression) {
			DeviceSimpleExpression simple = (DeviceSimpleExpression) e;
			// isNull is true both for a missing attribute and for a JSON null, and either is a
			// FAILURE rather than an error.
			if (values.isNull(simple.expression)) {
				return new DeviceTestLogEvent(step, TestLogStatus.FAILURE, "CTL_VP_COMPARE_WITH_NULL");
			}
			String value = values.optString(simple.expression);
			try {
				// the page's text, read as the parameter's type
				DeviceParameter typed = new DeviceParameter();
				// The parameter's type is copied so that getParamValue parses the page's text the
				// same way as the expected value.
				typed.type = simple.parameter.type;
				typed.value = value;
				boolean ok = ParamUtils.applySimpleOperator(simple.parameter, ParamUtils.getParamValue(typed), simple.operator);
				return new DeviceTestLogEvent(step, ok ? TestLogStatus.SUCCESS : TestLogStatus.FAILURE, "CTL_VP_RESULT", value);
			} catch (Exception ex) {
				return new DeviceTestLogEvent(step, TestLogStatus.ERROR, "ATL_VP_OPERATOR_NOT_IMPLEMENTED", String.valueOf(simple.operator));
			}
		}
		// Whatever is not a simple expression is cast to DeviceLogicalExpression; a
		// ClassCastException here reaches toEvent's catch and becomes WTL_NO_ANSWER.
		DeviceLogicalExpression logical = (DeviceLogicalExpression) e;
		DeviceTestLogEvent result = new DeviceTestLogEvent(step, TestLogStatus.SUCCESS, null);
		int successes = 0;
		for (DeviceExpression operand : logical.operands) {
			DeviceTestLogEvent event = evaluate(operand, values);
			if (event.status == TestLogStatus.SUCCESS) {
				successes++;
			} else if (event.status != TestLogStatus.FAILURE) {
				return event;
			}
			// The result collects the messages of every operand, failed ones included, so the log
			// shows each comparison.
			result.mergeMessage(event);
		}
		boolean ok;
		// For example, TXor over three operands of which two succeed gives FAILURE, and TNot over
		// a single failing operand gives SUCCESS; TNot with several operands succeeds only when
		// none succeeds.
		switch (logical.operator) {
		case TNot:
			ok = successes == 0;
			break;
		case TOr:
			ok = successes > 0;
			break;
		case TXor:
			ok = successes == 1;
			break;
		default:
			// Covers TAnd and any other operator: every operand must succeed, and an empty operand
			// list therefore succeeds.
			ok = successes == logical.operands.length;
		}
		result.status = ok ? TestLogStatus.SUCCESS : TestLogStatus.FAILURE;
		return result;
	}
}
