/*
 * Runs RMoTInstrumentationTestRunner inside Robolectric with no device. The test thread posts
 * start() to the main looper, and start() hands back the runner's own thread. The test thread then
 * advances Robolectric's clock in 10 ms steps while joining that thread, and lists the app's files
 * folder at the end. onMainThread is the bridge to the main looper. It must be called from some
 * other thread, because it blocks until that looper has run the task.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ContextWrapper;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.MotionEvent;

import com.ibm.rational.test.mobile.android.runtime.playback.E2EService;
import com.ibm.rational.test.mobile.android.runtime.playback.RMService;
import com.ibm.rational.test.mobile.android.runtime.playback.engine.RMoTInstrumentationTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowUiAutomation;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * The example: Robolectric plays Android's part. It registers the app under test (its launch
 * activity, ExampleActivity unless -Dexample.activity names another one on the class path),
 * creates RMoTInstrumentationTestRunner with its arguments as am instrument would, lets the main
 * looper run on a thread of its own while the clock goes on until the runner finishes, and prints
 * where the result zips went. Like Android, it shows the started activity's window, delivers the
 * runner's pointer events to the window under them and connects a bound service once. -De2e=true and
 * -DrmResources=cpu,mem,... (with -DrmPollingInterval=ms) are passed on to the runner.
 *
 * mvn -B test -Dtest=PlaybackExample -Dworkbench.url=http://127.0.0.1:8765
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class PlaybackExample {

	@Test
	public void play() throws Exception {
		// Only properties that are set are copied, so an unset one is left out of the runner's
		// arguments rather than passed as null.
		Map<String, String> extra = new HashMap<>();
		for (String name : new String[] { "e2e", "rmResources", "rmPollingInterval" }) {
			if (System.getProperty(name) != null) {
				extra.put(name, System.getProperty(name));
			}
		}
		play(System.getProperty("workbench.url", "http://127.0.0.1:8765"), System.getProperty("example.activity", ExampleActivity.class.getName()), extra);
	}

	/**
	 * Plays the test of the workbench at that URL; extra arguments go to the runner too. Gives the
	 * folder of the result zips.
	 */
	public static File play(String workbenchUrl, String launchActivity, Map<String, String> extra) throws Exception {
		// the main looper runs on a thread of its own, the clock goes on while the runner plays
		Thread runner = onMainThread(() -> start(workbenchUrl, launchActivity, extra));
		// Two minutes of wall-clock time at most; after that the files are listed even if the
		// runner is still going.
		long end = System.currentTimeMillis() + 120000;
		while (runner.isAlive() && System.currentTimeMillis() < end) {
			// Each pass moves Robolectric's clock 10 ms and waits up to 10 real ms, so timed work
			// in the runner goes on at about real speed.
			ShadowSystemClock.advanceBy(Duration.ofMillis(10));
			runner.join(10);
		}
		File files = RuntimeEnvironment.getApplication().getFilesDir();
		System.out.println("result zips in " + files + " and in the workbench's output folder:");
		for (String name : files.list()) {
			System.out.println("  " + name);
		}
		return files;
	}

	static <T> T onMainThread(Callable<T> task) {
		FutureTask<T> future = new FutureTask<>(task);
		new Handler(Looper.getMainLooper()).post(future);
		try {
			return future.get();
		} catch (Exception e) {
			// Any failure, including the task's own exception wrapped in an ExecutionException,
			// comes back unchecked, so the lambdas that call this need not declare it.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Registers the app, creates the runner as am instrument would and gives the runner's thread.
	 */
	static Thread start(String workbenchUrl, String launchActivity, Map<String, String> extra) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ComponentName launch = new ComponentName(app.getPackageName(), launchActivity);
		ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
		// Registered with a MAIN/LAUNCHER filter so that a query for the app's launcher activity
		// resolves to this component.
		packageManager.addActivityIfNotPresent(launch);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		packageManager.addIntentFilterForActivity(launch, filter);

		// the runtime's services, bound as Android binds them
		bindable(new Intent(app, RMService.class), RMService.class);
		// The E2E service is bound by its action, with the package set so that the intent resolves
		// within this app.
		bindable(new Intent("com.ibm.rational.test.mobile.android.runtime.playback.E2EService").setPackage(app.getPackageName()), E2EService.class);

		RMoTInstrumentationTestRunner runner = new RMoTInstrumentationTestRunner() {
			/** Android starts the activity on the main thread and shows its window. */
			@Override
			public Activity startActivitySync(Intent intent, Bundle options) {
				return onMainThread(() -> {
					Activity activity = Robolectric.buildActivity(Class.forName(launchActivity).asSubclass(Activity.class), intent).setup().get();
					// the window is added by a task of its own
					shadowOf(Looper.getMainLooper()).idle();
					// Tells the view root that the app is visible.
					activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
					return activity;
				});
			}

			/** Android delivers the event to the window under it and waits until it is handled. */
			@Override
			public void sendPointerSync(MotionEvent event) {
				// The future is waited on, so the call returns only after the main looper has
				// dispatched the event.
				onMainThread(() -> ShadowUiAutomation.injectInputEvent(event));
			}
		};
		// Android connects a connection once, however often it is bound
		Context target = new ContextWrapper(app) {
			final Set<ServiceConnection> bound = new HashSet<>();

			@Override
			public boolean bindService(Intent service, ServiceConnection connection, int flags) {
				// The first bind of a connection adds it, !true is false, and super binds and its
				// result is returned. A second bind of the same connection fails to add, so true
				// is returned without binding again.
				return !bound.add(connection) || super.bindService(service, connection, flags);
			}
		};
		// A null mProfiler on the current ActivityThread is filled with a fresh instance of the
		// field's own type, made by its no-argument constructor; an existing one is kept.
		Field profiler = ActivityThread.class.getDeclaredField("mProfiler");
		profiler.setAccessible(true);
		if (profiler.get(ActivityThread.currentActivityThread()) == null) {
			Constructor<?> create = profiler.getType().getDeclaredConstructor();
			create.setAccessible(true);
			profiler.set(ActivityThread.currentActivityThread(), create.newInstance());
		}
		// The hidden init runs before onCreate, as Android does. It gives the runner the app as
		// its own context, the binding wrapper as target context and its component name, with no
		// watcher or UiAutomation connection.
		Method init = Instrumentation.class.getDeclaredMethod("init", ActivityThread.class, Context.class, Context.class, ComponentName.class,
				android.app.IInstrumentationWatcher.class, android.app.IUiAutomationConnection.class);
		init.setAccessible(true);
		init.invoke(runner, ActivityThread.currentActivityThread(), app, target, new ComponentName(app, RMoTInstrumentationTestRunner.class), null, null);
		Bundle arguments = new Bundle();
		arguments.putString("workbenchUrl", workbenchUrl);
		arguments.putString("testUID", "/example/example.testsuite");
		arguments.putString("playbackUID", UUID.randomUUID().toString());
		arguments.putString("deviceUID", "robolectric");
		arguments.putString("snapshot", "false");
		arguments.putString("locale", "en");
		// Extras go in last, so one with the same name as a fixed argument would replace it.
		for (Map.Entry<String, String> e : extra.entrySet()) {
			arguments.putString(e.getKey(), e.getValue());
		}
		runner.onCreate(arguments);

		Field runnerThread = Instrumentation.class.getDeclaredField("mRunner");
		runnerThread.setAccessible(true);
		// The hidden field where Instrumentation keeps the thread its start() runs; play waits on
		// this thread.
		return (Thread) runnerThread.get(runner);
	}

	/**
	 * Creates the service and gives its binder to whoever binds it with that intent.
	 */
	public static void bindable(Intent intent, Class<? extends Service> service) {
		Application app = RuntimeEnvironment.getApplication();
		// The service is created and onBind is called once, here; every later bind with this
		// intent gets the same binder.
		IBinder binder = Robolectric.buildService(service, intent).create().get().onBind(intent);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, service), binder);
	}
}
