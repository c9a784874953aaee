/*
 * Round-trips the transfer model through JSONUtils and checks that what comes back has the same
 * text, subclasses and shared objects as what went in. param and text build the parameters and
 * getter expressions the scripts use, and each test then reads nested fields of the result through
 * casts that fail if a subclass was lost. A truncated input must raise JSONException. The last
 * test covers, without any JSON, how DeviceTestLogEvent merges statuses and message entries.
 */
package com.ibm.rational.test.lt.core.moeb.model.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEntry;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEvent;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEvent.TestLogStatus;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEventWithSnapshot;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEvents;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.E2ELogEntry;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.*;
import com.ibm.rational.test.lt.core.moeb.services.transfer.json.JSONUtils;

import org.junit.Test;

public class TransferModelTest {

	static DeviceParameter param(String name, DeviceParameter.TypeParam type, String value) {
		DeviceParameter p = new DeviceParameter();
		p.name = name;
		p.type = type;
		p.value = value;
		return p;
	}

	/**
	 * Builds a getText() getter compared for equality with the given string, used both as a
	 * logical operand and as a steps condition.
	 */
	static DeviceSimpleExpression text(String value) {
		DeviceSimpleExpression e = new DeviceSimpleExpression();
		e.expression = "getText()";
		e.expType = DeviceId.ExpType.getter;
		e.operator = DeviceSimpleExpression.TypeSimpleOperator.TEquals;
		e.parameter = param("text", DeviceParameter.TypeParam.TString, value);
		return e;
	}

	@Test
	public void scriptReadBackFromJsonIsTheScriptWritten() throws Exception {
		// The script holds one step of each kind, so every step subclass has to survive the trip.
		DeviceHWActionStep start = new DeviceHWActionStep();
		start.action = new DeviceAction();
		start.action.type = "start";

		DeviceUIActionStep click = new DeviceUIActionStep();
		click.description = "click <subst key=\"v\">x</subst>";
		click.object = new DeviceUIObject();
		click.object.type = "android.widget.Button";
		click.object.identifier = new DeviceId();
		click.object.identifier.parameter = param("id", DeviceParameter.TypeParam.TString, "ok");
		click.object.locator = new DeviceLocator();
		click.object.locator.type = DeviceLocator.TypeLocator.LRight;
		click.object.locator.parameter = param("ref", DeviceParameter.TypeParam.TUIObject, null);
		click.object.locator.parameter.object = new DeviceUIObject();
		click.object.locator.parameter.object.type = "android.widget.TextView";
		click.stub = new DeviceTestStub();
		click.stub.action = "android.intent.action.VIEW";
		click.stub.categories = new String[] { "android.intent.category.DEFAULT" };
		click.substitutionParameters = new DeviceParameter[] { param("p", DeviceParameter.TypeParam.TInteger, "3") };
		click.substitutionParameters[0].variableKey = "v";
		click.action = new DeviceAction();
		// clone copies the array but not its elements, so both arrays hold the same
		// DeviceParameter, which the assertSame below depends on.
		click.action.parameters = click.substitutionParameters.clone();

		DeviceVPUIObject vp = new DeviceVPUIObject();
		DeviceLogicalExpression or = new DeviceLogicalExpression();
		or.operator = DeviceLogicalExpression.TypeLogicalOperator.TOr;
		// A logical expression with two simple operands checks that nested expression subclasses
		// come back.
		or.operands = new DeviceExpression[] { text("a"), text("b") };
		vp.vpExpression = or;

		DeviceSetVarStep setVar = new DeviceSetVarStep();
		setVar.variableKey = "v";
		setVar.expType = DeviceId.ExpType.field;
		DeviceThinkTime think = new DeviceThinkTime();
		think.thinktime = 500;

		DeviceTestScript script = new DeviceTestScript();
		script.uid = "test";
		script.steps = new DeviceTestSteps();
		script.steps.steps = new DeviceTestStep[] { start, click, vp, setVar, think };
		script.steps.variables = new DeviceVariable[] { new DeviceVariable() };
		script.steps.variables[0].key = "v";
		script.steps.variables[0].value = "1";
		script.steps.condition = new DeviceTestStepsCondition();
		script.steps.condition.expression = text("part");
		// The parent condition is left empty; only its presence goes through the trip.
		script.steps.condition.parent = new DeviceTestStepsCondition();

		String json = JSONUtils.toJson(script);
		DeviceTestScript read = (DeviceTestScript) JSONUtils.fromJson(json, DeviceTestScript.class);

		// Writing the read script again must give the same text, so nothing was dropped, added or
		// reordered.
		assertEquals(json, JSONUtils.toJson(read));
		DeviceTestStep[] steps = read.steps.steps;
		assertEquals("start", ((DeviceHWActionStep) steps[0]).action.type);
		DeviceUIActionStep readClick = (DeviceUIActionStep) steps[1];
		// The stub must come back as exactly DeviceTestStub.
		assertEquals(DeviceTestStub.class, readClick.stub.getClass());
		// a parameter shared by the action and the substitution parameters stays one object
		assertSame(readClick.substitutionParameters[0], readClick.action.parameters[0]);
		assertEquals("android.widget.TextView", readClick.object.locator.parameter.object.type);
		assertTrue(((DeviceVPUIObject) steps[2]).vpExpression instanceof DeviceLogicalExpression);
		assertTrue(((DeviceLogicalExpression) ((DeviceVPUIObject) steps[2]).vpExpression).operands[1] instanceof DeviceSimpleExpression);
		assertEquals(DeviceId.ExpType.field, ((DeviceSetVarStep) steps[3]).expType);
		assertEquals(500, ((DeviceThinkTime) steps[4]).thinktime);
		assertTrue(read.steps.condition.expression instanceof DeviceSimpleExpression);
		assertEquals("1", read.steps.variables[0].value);
	}

	@Test
	public void logEventsKeepTheirClassAndArraysReadBack() throws Exception {
		DeviceTestLogEvents events = new DeviceTestLogEvents();
		// A subclass placed in an array typed as the base event; the cast after reading checks
		// that the subclass was restored.
		DeviceTestLogEventWithSnapshot snap = new DeviceTestLogEventWithSnapshot(null, "bitmap");
		snap.setSnapshotPath("snapshot/snap_1.png");
		// The arguments after the key become the args of the event's first entry.
		events.events = new DeviceTestLogEvent[] { snap, new DeviceTestLogEvent(null, TestLogStatus.FAILURE, "KEY", "a") };

		DeviceTestLogEvents read = (DeviceTestLogEvents) JSONUtils.fromJson(JSONUtils.toJson(events), DeviceTestLogEvents.class);
		assertEquals("snapshot/snap_1.png", ((DeviceTestLogEventWithSnapshot) read.events[0]).snapshotPath);
		assertEquals(TestLogStatus.FAILURE, read.events[1].status);
		assertArrayEquals(new String[] { "a" }, read.events[1].entries[0].args);

		E2ELogEntry entry = new E2ELogEntry();
		entry.url = "http://page";
		// Given JSON for an array and the element class, fromJson returns an array of that type.
		E2ELogEntry[] entries = (E2ELogEntry[]) JSONUtils.fromJson(JSONUtils.toJson(new E2ELogEntry[] { entry }), E2ELogEntry.class);
		assertEquals("http://page", entries[0].url);
	}

	@Test(expected = JSONUtils.JSONException.class)
	public void badJsonGivesJSONException() throws Exception {
		// The JSON stops right after the key, so parsing fails.
		JSONUtils.fromJson("{\"uid\":", DeviceTestScript.class);
	}

	@Test
	public void mergingKeepsTheMostSevereStatusAndAllMessages() {
		DeviceTestLogEvent event = new DeviceTestLogEvent(null, TestLogStatus.FAILURE, "A");
		// The merge keeps the more severe status: SUCCESS leaves FAILURE in place, and ERROR then
		// replaces it.
		event.mergeStatusAndMessage(new DeviceTestLogEvent(null, TestLogStatus.SUCCESS, "B"));
		assertEquals(TestLogStatus.FAILURE, event.status);
		event.mergeStatusAndMessage(new DeviceTestLogEvent(null, TestLogStatus.ERROR, "C"));
		assertEquals(TestLogStatus.ERROR, event.status);
		// mergeMessage takes only the message, so FATAL leaves ERROR; the null-key event adds no
		// entry, which leaves A, B and C.
		event.mergeMessage(new DeviceTestLogEvent(null, TestLogStatus.FATAL, null));
		assertEquals(TestLogStatus.ERROR, event.status);
		assertEquals(3, event.entries.length);
		assertEquals("C", event.entries[2].key);

		// Merging a one-entry array with null gives a result that starts with that entry.
		DeviceTestLogEntry[] merged = event.mergeEntries(new DeviceTestLogEntry[] { new DeviceTestLogEntry("R") }, null);
		assertEquals("R", merged[0].key);
		// A null key leaves entries null, not an empty array.
		assertNull(new DeviceTestLogEvent(null, TestLogStatus.SUCCESS, null).entries);
	}
}
