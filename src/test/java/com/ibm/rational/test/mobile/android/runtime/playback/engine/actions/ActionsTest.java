/*
 * Drives single UI actions against real widgets in a Robolectric activity. Each test adds a view
 * to the FrameLayout root through show, runs the action through perform, then checks both the
 * returned log event and the widget's new state. start prepares the activity, registers
 * synchronization and sets the window visible before any view is added. Animations and injected
 * input advance only when the main looper is idled, so several tests loop on idle until the state
 * settles.
 */
package com.ibm.rational.test.mobile.android.runtime.playback.engine.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TimePicker;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEvent;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEvent.TestLogStatus;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceParameter;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceParameter.TypeParam;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceUIActionStep;
import com.ibm.rational.test.mobile.android.runtime.playback.engine.SynchronizationPolicies;
import com.ibm.rational.test.mobile.android.runtime.util.MapsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowUiAutomation;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ActionsTest {

	Activity activity;
	Instrumentation instrumentation;
	FrameLayout root;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		instrumentation = InstrumentationRegistry.getInstrumentation();
		// as the engine does when it starts
		SynchronizationPolicies.onStartApplication(instrumentation);
		root = new FrameLayout(activity);
		activity.setContentView(root);
		// the window manager shows the window
		activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
	}

	/**
	 * The actions here look parameters up by names such as Value, Hour or _mode_, so each
	 * parameter is named explicitly.
	 */
	static DeviceParameter param(String name, TypeParam type, String value) {
		DeviceParameter p = new DeviceParameter();
		p.name = name;
		p.type = type;
		p.value = value;
		return p;
	}

	<V extends View> V show(V view) {
		// Every view gets 300 by 300 pixels, and idling lets it lay out before an action touches
		// it.
		root.addView(view, new FrameLayout.LayoutParams(300, 300));
		shadowOf(Looper.getMainLooper()).idle();
		return view;
	}

	DeviceTestLogEvent perform(Action action, View view, DeviceParameter... parameters) {
		// Each call gets a new empty step, so no step state carries over between actions.
		return action.performAction(activity, instrumentation, new DeviceUIActionStep(), view, parameters, false);
	}

	@Test
	public void check2ChecksAndUnchecks() {
		CheckedTextView view = show(new CheckedTextView(activity));
		// The checked state changes only through this click listener, so the results show the
		// action clicking the view to reach the requested value both ways.
		view.setOnClickListener(v -> view.toggle());
		assertEquals(TestLogStatus.SUCCESS, perform(new Action_check2(), view, param("Value", TypeParam.TBoolean, "true")).status);
		assertTrue(view.isChecked());
		perform(new Action_check2(), view, param("Value", TypeParam.TBoolean, "false"));
		assertEquals(false, view.isChecked());
	}

	@Test
	public void check2ReportsAMissingParameterAndAWrongViewType() {
		// With no Value parameter the action errors before acting; on a RatingBar it errors and
		// names the view's class as the first argument.
		DeviceTestLogEvent missing = perform(new Action_check2(), show(new CheckedTextView(activity)));
		assertEquals(TestLogStatus.ERROR, missing.status);
		assertEquals("ATL_MISSING_PARAMETER", missing.entries[0].key);
		DeviceTestLogEvent wrongType = perform(new Action_check2(), show(new RatingBar(activity)), param("Value", TypeParam.TBoolean, "true"));
		assertEquals(TestLogStatus.ERROR, wrongType.status);
		assertEquals("ATL_UNKNOWN_VIEW_TYPE", wrongType.entries[0].key);
		assertEquals("android.widget.RatingBar", wrongType.entries[0].args[0]);
	}

	@Test
	public void dateTimeAndRatingChange() {
		DatePicker date = show(new DatePicker(activity));
		Calendar cal = Calendar.getInstance();
		cal.set(2024, Calendar.MARCH, 15, 12, 0);
		// The date parameter is given as epoch milliseconds, and the picker must land on that
		// calendar's year, month and day.
		assertEquals(TestLogStatus.SUCCESS, perform(new Action_datechanged(), date, param("date", TypeParam.TDate, Long.toString(cal.getTimeInMillis()))).status);
		assertEquals(2024, date.getYear());
		assertEquals(Calendar.MARCH, date.getMonth());
		assertEquals(15, date.getDayOfMonth());

		TimePicker time = show(new TimePicker(activity));
		// Hour is on the 24-hour clock, and 17 is kept as given.
		perform(new Action_timechanged(), time, param("Hour", TypeParam.TInteger, "17"), param("Minute", TypeParam.TInteger, "42"));
		assertEquals(17, (int) time.getCurrentHour());
		assertEquals(42, (int) time.getCurrentMinute());

		RatingBar rating = show(new RatingBar(activity));
		perform(new Action_ratingbarchange(), rating, param("rating", TypeParam.TFloat, "3.5"));
		// A fractional rating is applied as given, checked within 0.01.
		assertEquals(3.5f, rating.getRating(), 0.01f);
	}

	@Test
	public void groupClickExpandsAGroup() {
		// Two groups, A and B, each with one child.
		List<Map<String, String>> groups = new ArrayList<>();
		List<List<Map<String, String>>> children = new ArrayList<>();
		for (String name : new String[] { "A", "B" }) {
			groups.add(Collections.singletonMap("name", name));
			children.add(Collections.singletonList(Collections.singletonMap("name", name + "1")));
		}
		ExpandableListView list = new ExpandableListView(activity);
		list.setAdapter(new SimpleExpandableListAdapter(activity, groups, android.R.layout.simple_expandable_list_item_1, new String[] { "name" },
				new int[] { android.R.id.text1 }, children, android.R.layout.simple_list_item_1, new String[] { "name" }, new int[] { android.R.id.text1 }));
		show(list);
		// groupPosition 2 expands group index 1, B, so the position parameter is one-based.
		assertEquals(TestLogStatus.SUCCESS, perform(new Action_groupclick(), list, param("groupAction", TypeParam.TInteger, "1"),
				param("groupPosition", TypeParam.TInteger, "2")).status);
		assertTrue(list.isGroupExpanded(1));
	}

	@Test
	public void navigationDrawerOpensAndClosesOnTheUiThreadWithoutWaiting() {
		// The child with LEFT gravity becomes the drawer, and the other child is the content.
		DrawerLayout drawer = new DrawerLayout(activity);
		drawer.addView(new View(activity), new DrawerLayout.LayoutParams(300, 300));
		drawer.addView(new View(activity), new DrawerLayout.LayoutParams(100, 300, Gravity.LEFT));
		show(drawer);
		Canvas canvas = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
		for (boolean open : new boolean[] { true, false }) {
			// the test thread is the UI thread, as for ATestStep's actions
			long start = System.currentTimeMillis();
			// The action must return within five seconds even though the drawer has not finished
			// sliding.
			assertEquals(TestLogStatus.SUCCESS, perform(new Action_navigationdrawer(), drawer, param("open", TypeParam.TBoolean, Boolean.toString(open))).status);
			assertTrue(System.currentTimeMillis() - start < 5000);
			// the drawer slides while its parent draws it
			for (int i = 0; i < 100 && drawer.isDrawerOpen(Gravity.LEFT) != open; i++) {
				// Each round advances the looper clock by 20 ms and draws the root, for at most
				// 100 rounds, two seconds.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				root.draw(canvas);
			}
			assertEquals(open, drawer.isDrawerOpen(Gravity.LEFT));
		}
	}

	@Test
	public void mapMovesAndZooms() {
		MapView map = show(new MapView(activity));
		// Tagging and an idle run come before getMapViewModel is asked for the map's model.
		MapsUtils.tagMapsViews(activity);
		shadowOf(Looper.getMainLooper()).idle();
		GoogleMap model = (GoogleMap) MapsUtils.getMapViewModel(map);
		// GroupAbsolute moves the camera to the given point, while GroupRelative adds to it, so
		// longitude 2.35 plus -1 gives 1.35.
		assertEquals(TestLogStatus.SUCCESS, perform(new Action_move(), map, param("_mode_", TypeParam.TString, "MapView.Move.GroupAbsolute"),
				param("latitude", TypeParam.TDouble, "48.85"), param("longitude", TypeParam.TDouble, "2.35")).status);
		assertEquals(48.85, model.getCameraPosition().target.latitude, 1e-9);
		perform(new Action_move(), map, param("_mode_", TypeParam.TString, "MapView.Move.GroupRelative"),
				param("latitude", TypeParam.TDouble, "1"), param("longitude", TypeParam.TDouble, "-1"));
		assertEquals(1.35, model.getCameraPosition().target.longitude, 1e-9);

		// GroupLevel sets zoom 12, GroupInOut with inout 0 then zooms one step to 13, and level 22
		// is refused with ATL_MAPVIEW_ZOOM_BAD_LEVEL.
		perform(new Action_zoom(), map, param("_mode_", TypeParam.TString, "MapView.GroupLevel"), param("Level", TypeParam.TInteger, "12"));
		assertEquals(12f, model.getCameraPosition().zoom, 0f);
		perform(new Action_zoom(), map, param("_mode_", TypeParam.TString, "MapView.GroupInOut"), param("inout", TypeParam.TInteger, "0"));
		assertEquals(13f, model.getCameraPosition().zoom, 0f);
		DeviceTestLogEvent badLevel = perform(new Action_zoom(), map, param("_mode_", TypeParam.TString, "MapView.GroupLevel"), param("Level", TypeParam.TInteger, "22"));
		assertEquals(TestLogStatus.FAILURE, badLevel.status);
		assertEquals("ATL_MAPVIEW_ZOOM_BAD_LEVEL", badLevel.entries[0].key);
	}

	@Test
	public void doubleTapDeliversTwoTaps() throws Exception {
		View view = show(new View(activity));
		final int[] ups = { 0 };
		// Counts ACTION_UP events; returning true keeps the view receiving the rest of each
		// gesture.
		view.setOnTouchListener((v, e) -> {
			if (e.getAction() == MotionEvent.ACTION_UP) ups[0]++;
			return true;
		});
		// the device's input: each pointer event is injected on the main thread
		Instrumentation input = new Instrumentation() {
			@Override
			public void sendPointerSync(MotionEvent event) {
				// Posts the injection to the main looper and waits for it to run, for at most five
				// seconds; an interrupt simply ends the wait.
				CountDownLatch done = new CountDownLatch(1);
				new Handler(Looper.getMainLooper()).post(() -> {
					ShadowUiAutomation.injectInputEvent(event);
					done.countDown();
				});
				try {
					done.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
			}
		};
		// Only sendPointerSync is overridden, so this Instrumentation carries the action's pointer
		// events.
		DeviceTestLogEvent event = new Action_doubletap().performAction(activity, input, new DeviceUIActionStep(), view, new DeviceParameter[0], false);
		assertEquals(TestLogStatus.SUCCESS, event.status);
		long start = System.currentTimeMillis();
		// Taps are delivered only while this thread idles the main looper, so it polls for up to
		// ten seconds for both ACTION_UP events.
		while (ups[0] < 2 && System.currentTimeMillis() - start < 10000) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(2, ups[0]);
	}
}
