/*
 * Exercises how playback treats native Android views, in a Robolectric activity whose content is
 * one row holding a label and two buttons that both read "OK". showForm rebuilds that row before
 * every test and idles the main looper, so layout has run before anything is measured. The static
 * helpers build transfer-model script objects. Tests hand them to the dynamic finder, to
 * AUIObject.TestVP, to ATestStep.execute and to AAttribute, then check the returned matches or log
 * events. Tests that change a view either restore it or rely on the next test's fresh activity.
 * Synchronization tests share SynchronizationPolicies' static state, so they reset it before each
 * use.
 */
package com.ibm.rational.test.mobile.android.runtime.playback.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ibm.rational.test.lt.core.moeb.dynamicfinding.DynamicFinder;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEvent;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEvent.TestLogStatus;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.*;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceParameter.TypeParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NativeViewsTest {

	Activity activity;
	Instrumentation instrumentation;
	TextView label;
	/**
	 * cancel is given the text "OK" too, so an identifier on text alone matches two views, and a
	 * test must narrow the result by locator or by visibility.
	 */
	Button ok, cancel;

	@Before
	public void showForm() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		instrumentation = InstrumentationRegistry.getInstrumentation();
		LinearLayout row = new LinearLayout(activity);
		label = new TextView(activity);
		label.setText("Name");
		ok = new Button(activity);
		ok.setText("OK");
		// Only ok is red, so a red image reference from png can match ok while cancel keeps its
		// default look.
		ok.setBackgroundColor(Color.RED);
		cancel = new Button(activity);
		cancel.setText("OK");
		// With fixed pixel sizes in a horizontal row, the label spans x 0 to 200, ok spans 200 to
		// 300 and cancel spans 300 to 400, so ok sits directly right of the label at the 100 by 60
		// size the image references use.
		row.addView(label, new LinearLayout.LayoutParams(200, 60));
		row.addView(ok, new LinearLayout.LayoutParams(100, 60));
		row.addView(cancel, new LinearLayout.LayoutParams(100, 60));
		activity.setContentView(row);
		// Running the pending main-looper work lets measure and layout finish, so locations and
		// sizes are real before any test reads them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Every parameter gets the same name "p"; the tests in this class vary only its type and
	 * value.
	 */
	static DeviceParameter param(TypeParam type, String value) {
		DeviceParameter p = new DeviceParameter();
		p.name = "p";
		p.type = type;
		p.value = value;
		return p;
	}

	/**
	 * Builds a single-attribute check, where the attribute is read from the view as expType says
	 * and value, parsed as type, is what it is checked against.
	 */
	static DeviceSimpleExpression expression(String expression, DeviceId.ExpType expType, TypeParam type, String value) {
		DeviceSimpleExpression e = new DeviceSimpleExpression();
		e.expression = expression;
		e.expType = expType;
		e.parameter = param(type, value);
		return e;
	}

	/**
	 * Identifies a view by its class name plus the result of its getText() getter, which is the
	 * identifier shape every finder check here uses.
	 */
	static DeviceUIObject object(String type, String text) {
		DeviceUIObject o = new DeviceUIObject();
		o.type = type;
		o.identifier = new DeviceId();
		o.identifier.expression = "getText()";
		o.identifier.expType = DeviceId.ExpType.getter;
		o.identifier.parameter = param(TypeParam.TString, text);
		return o;
	}

	/**
	 * The search starts at the window's decor view, so the whole window hierarchy is covered, and
	 * an AndroidElementInformationProvider bound to this activity and instrumentation supplies the
	 * view details the finder needs.
	 */
	List<Object> find(DeviceUIObject o) {
		View root = activity.getWindow().getDecorView();
		return new DynamicFinder(new AndroidElementInformationProvider(activity, instrumentation), root).findElement(o).foundElements;
	}

	@Test
	public void providerFindsViewsByIdentifierAndLocator() {
		// Text alone matches both buttons, and the list comes back in layout order, ok before
		// cancel.
		assertEquals(Arrays.asList(ok, cancel), find(object("android.widget.Button", "OK")));
		assertEquals(Arrays.asList(label), find(object("android.widget.TextView", "Name")));

		// cancel also lies to the label's right, yet the expected result is ok alone, the button
		// directly beside the label.
		DeviceUIObject nextToName = object("android.widget.Button", "OK");
		nextToName.locator = new DeviceLocator();
		nextToName.locator.type = DeviceLocator.TypeLocator.LRight;
		nextToName.locator.parameter = param(TypeParam.TUIObject, null);
		nextToName.locator.parameter.object = object("android.widget.TextView", "Name");
		assertEquals(Arrays.asList(ok), find(nextToName));

		// AId.isViewOK tests a single view against an identifier: ok reads "OK" and fails,
		// renaming cancel makes it pass, and the text is then set back so the next find still sees
		// two "OK" buttons.
		DeviceId cancelText = object("android.widget.Button", "Cancel").identifier;
		assertFalse(AId.isViewOK(ok, instrumentation, cancelText));
		cancel.setText("Cancel");
		assertTrue(AId.isViewOK(cancel, instrumentation, cancelText));
		cancel.setText("OK");

		// An invisible view is dropped from the results, which leaves only cancel.
		ok.setVisibility(View.INVISIBLE);
		assertEquals(Arrays.asList(cancel), find(object("android.widget.Button", "OK")));
	}

	@Test
	public void verificationPointsOnViewAttributes() {
		// One empty step is reused for every evaluation below.
		DeviceVPUIObject step = new DeviceVPUIObject();
		DeviceSimpleExpression text = expression("getText()", DeviceId.ExpType.getter, TypeParam.TString, "OK");
		assertEquals(TestLogStatus.SUCCESS, AUIObject.TestVP(activity, instrumentation, ok, text, step).status);
		// Changing the expected value on the same expression turns the check into a failure whose
		// first entry is CTL_VP_RESULT, with the actual text "OK" as its first argument.
		text.parameter.value = "Cancel";
		DeviceTestLogEvent failed = AUIObject.TestVP(activity, instrumentation, ok, text, step);
		assertEquals(TestLogStatus.FAILURE, failed.status);
		assertEquals("CTL_VP_RESULT", failed.entries[0].key);
		assertEquals("OK", failed.entries[0].args[0]);

		// With TAnd both operands must hold: the text is OK and ok is enabled. After ok is
		// disabled the combination fails, and the per-operand summary CTL_MULTI_VP_RESULT appears
		// as the second entry.
		DeviceLogicalExpression and = new DeviceLogicalExpression();
		and.operator = DeviceLogicalExpression.TypeLogicalOperator.TAnd;
		and.operands = new DeviceExpression[] { expression("getText()", DeviceId.ExpType.getter, TypeParam.TString, "OK"),
				expression("isEnabled()", DeviceId.ExpType.getter, TypeParam.TBoolean, "true") };
		assertEquals(TestLogStatus.SUCCESS, AUIObject.TestVP(activity, instrumentation, ok, and, step).status);
		ok.setEnabled(false);
		DeviceTestLogEvent andFailed = AUIObject.TestVP(activity, instrumentation, ok, and, step);
		assertEquals(TestLogStatus.FAILURE, andFailed.status);
		assertEquals("CTL_MULTI_VP_RESULT", andFailed.entries[1].key);
		// TOr passes when either operand holds; the text is not "Cancel", but ok is now disabled,
		// so the isEnabled() false operand holds and the event carries two entries.
		DeviceLogicalExpression or = new DeviceLogicalExpression();
		or.operator = DeviceLogicalExpression.TypeLogicalOperator.TOr;
		or.operands = new DeviceExpression[] { expression("getText()", DeviceId.ExpType.getter, TypeParam.TString, "Cancel"),
				expression("isEnabled()", DeviceId.ExpType.getter, TypeParam.TBoolean, "false") };
		DeviceTestLogEvent orPassed = AUIObject.TestVP(activity, instrumentation, ok, or, step);
		assertEquals(TestLogStatus.SUCCESS, orPassed.status);
		assertEquals(2, orPassed.entries.length);
		// TNot inverts the earlier TAnd, which fails while ok stays disabled, so the negation
		// succeeds.
		DeviceLogicalExpression not = new DeviceLogicalExpression();
		not.operator = DeviceLogicalExpression.TypeLogicalOperator.TNot;
		not.operands = new DeviceExpression[] { and };
		assertEquals(TestLogStatus.SUCCESS, AUIObject.TestVP(activity, instrumentation, ok, not, step).status);

		// A getter that does not exist does not fail the check: the status stays SUCCESS and an
		// ATL_MISSING_VP_ATTRIBUTE note goes into additionalEntries rather than entries.
		DeviceTestLogEvent missing = AUIObject.TestVP(activity, instrumentation, ok,
				expression("getNothing()", DeviceId.ExpType.getter, TypeParam.TInteger, "0"), step);
		assertEquals(TestLogStatus.SUCCESS, missing.status);
		assertEquals("ATL_MISSING_VP_ATTRIBUTE", missing.additionalEntries[0].key);
	}

	/**
	 * Encodes a 100 by 60 bitmap of one solid color, ok's size, as Base64 PNG text; the quality of
	 * 100 has no effect because PNG is lossless.
	 */
	static String png(int color) {
		Bitmap bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	@Test
	public void imageVerificationPointScoresTheViewAgainstItsReference() {
		// The static getter takes the view as its input, and the view's image is scored against
		// the single reference, with 80 as the pass threshold.
		DeviceSimpleExpression image = expression("com.ibm.rational.test.mobile.android.runtime.util.AttributeUtils.getImage()",
				DeviceId.ExpType.staticGetter, TypeParam.TImage, null);
		image.parameter.imageReferences = new DeviceImageReferences();
		image.parameter.imageReferences.threshold = 80;
		image.parameter.imageReferences.references = new DeviceImageReference[] { new DeviceImageReference() };
		image.parameter.imageReferences.references[0].data = png(Color.RED);
		DeviceTestLogEvent matching = AUIObject.TestVP(activity, instrumentation, ok, image, new DeviceVPUIObject());
		assertEquals(TestLogStatus.SUCCESS, matching.status);
		assertEquals("CTL_VP_IMAGE_RESULT", matching.entries[0].key);

		// A new one-reference array replaces the red one. A blue reference must score below 80,
		// and that score arrives as the first argument of the first entry.
		image.parameter.imageReferences.references = new DeviceImageReference[] { new DeviceImageReference() };
		image.parameter.imageReferences.references[0].data = png(Color.BLUE);
		DeviceTestLogEvent other = AUIObject.TestVP(activity, instrumentation, ok, image, new DeviceVPUIObject());
		assertEquals(TestLogStatus.FAILURE, other.status);
		assertTrue(Integer.parseInt(other.entries[0].args[0]) < 80);
	}

	/**
	 * Builds a verification step whose object is a Button identified by image alone: a 100 by 60
	 * reference of the given color with threshold 90, and a timeout of 1 bounding the search. Once
	 * found, the view's text is checked against "OK".
	 */
	static DeviceVPUIObject buttonFoundByImage(int color) {
		DeviceVPUIObject vp = new DeviceVPUIObject();
		vp.timeout = 1;
		vp.object = new DeviceUIObject();
		vp.object.type = "android.widget.Button";
		vp.object.identifier = new DeviceId();
		vp.object.identifier.parameter = param(TypeParam.TImage, null);
		vp.object.identifier.parameter.imageReferences = new DeviceImageReferences();
		vp.object.identifier.parameter.imageReferences.threshold = 90;
		vp.object.identifier.parameter.imageReferences.references = new DeviceImageReference[] { new DeviceImageReference() };
		vp.object.identifier.parameter.imageReferences.references[0].data = png(color);
		vp.object.identifier.parameter.imageReferences.references[0].width = 100;
		vp.object.identifier.parameter.imageReferences.references[0].height = 60;
		vp.vpExpression = expression("getText()", DeviceId.ExpType.getter, TypeParam.TString, "OK");
		return vp;
	}

	@Test
	public void aStepFoundByImageKeepsItsImageResultsWithOneScoreACandidate() {
		// Red finds ok, and the first image-matching result reports the candidate's score,
		// scores[0], as passing its own matches test.
		DeviceTestLogEvent found = ATestStep.execute(activity, instrumentation, buttonFoundByImage(Color.RED), false, null);
		assertEquals(TestLogStatus.SUCCESS, found.status);
		assertTrue(found.imageMatchingResults[0].matches(found.imageMatchingResults[0].scores[0]));

		// no button is green: the search polls for the whole second, and lists each button once
		SynchronizationPolicies.resetSync();
		// The reset clears the static synchronization state left by the first execute. With no
		// match, the first entry reports that no object was found by image.
		DeviceTestLogEvent none = ATestStep.execute(activity, instrumentation, buttonFoundByImage(Color.GREEN), false, null);
		assertEquals("CTL_UNABLE_TO_FIND_AN_OBJECT_WITH_IMAGE_ID", none.entries[0].key);
		assertEquals(2, none.imageMatchingResults[0].scores.length);
	}

	@Test
	public void attributesAreReadByGetterStaticGetterAndFieldChain() throws Exception {
		// A getter may carry a space before its parentheses and still resolve. The static getter
		// receives the view and returns its on-screen x, and the field chain walks mLayoutParams
		// then width, giving the 100 set in showForm.
		assertEquals("OK", AAttribute.getViewAttributeValue(ok, "getText ()", DeviceId.ExpType.getter).toString());
		int[] location = new int[2];
		ok.getLocationOnScreen(location);
		assertEquals(location[0], AAttribute.getViewAttributeValue(ok, "com.ibm.rational.test.mobile.android.runtime.util.AttributeUtils.getX()",
				DeviceId.ExpType.staticGetter));
		assertEquals(100, AAttribute.getViewAttributeValue(ok, "mLayoutParams.width", DeviceId.ExpType.field));
		// A getter named without parentheses resolves to nothing and yields null.
		assertNull(AAttribute.getViewAttributeValue(ok, "getText", DeviceId.ExpType.getter));
	}

	@Test
	public void synchronizationEndsTheStepWaitOnTheMainLooperIdle() throws Exception {
		// Registers the instrumentation as the engine does at start, then arms sync for a single
		// DEFAULT-policy step with a timeout of 20.
		SynchronizationPolicies.onStartApplication(instrumentation);
		final DeviceUIActionStep step = new DeviceUIActionStep();
		step.sync_policy = "DEFAULT";
		step.timeout = 20;
		final DeviceTestLogEvent event = new DeviceTestLogEvent(step, TestLogStatus.SUCCESS, null);
		SynchronizationPolicies.resetSync();
		SynchronizationPolicies.prepareSync(step, event);
		// syncAction blocks until the main looper goes idle, so it runs on its own thread while
		// this thread keeps posting empty messages and idling the looper, which is what lets that
		// wait end.
		Thread player = new Thread(() -> SynchronizationPolicies.syncAction(step, event));
		player.start();
		long start = System.currentTimeMillis();
		// The ten-second cap stops a stuck sync from hanging the test, and join(50) paces each
		// round.
		while (player.isAlive() && System.currentTimeMillis() - start < 10000) {
			new Handler(Looper.getMainLooper()).post(() -> { });
			shadowOf(Looper.getMainLooper()).idle();
			player.join(50);
		}
		// The event's end time is stamped during sync, no earlier than the moment the loop began.
		assertTrue(event.endTimestamp >= start);
		assertEquals(TestLogStatus.SUCCESS, event.status);
		assertTrue(SynchronizationPolicies.isSynchronizationDone());
	}
}
