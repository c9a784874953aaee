/*
 * The instrumentation entry point. onCreate keeps the launch arguments, copies those named RMOT_
 * into a flag map, and calls start, after which the framework calls onStart on a new thread.
 * onStart sets the workbench URL, binds RMService when resources are requested, runs
 * PlayBackEngine and blocks on a fresh lock until it is notified. It then stops and unbinds the
 * monitoring and finishes with RESULT_OK. The getters read single arguments for the engine, and a
 * missing boolean argument reads as false.
 */
package com.ibm.rational.test.mobile.android.runtime.playback.engine;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ibm.rational.test.mobile.android.runtime.playback.DevRMServiceConnection;
import com.ibm.rational.test.mobile.android.runtime.playback.RMService;
import com.ibm.rational.test.mobile.android.runtime.service.ServiceUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The start of the runtime: the instrumentation that the workbench starts with
 * am instrument -w -e workbenchUrl &lt;url&gt; -e testUID &lt;test&gt; -e playbackUID &lt;uid&gt; ...
 * &lt;app package&gt;/com.ibm.rational.test.mobile.android.runtime.playback.engine.RMoTInstrumentationTestRunner.
 * It plays the test with PlayBackEngine and finishes when the playback ends. Arguments:
 * workbenchUrl, testUID, playbackUID, deviceUID, slow, snapshot (true or false), locale, e2e (true
 * to collect the web pages' timing), the debug flags, every argument whose name starts with RMOT_,
 * and for resource monitoring rmResources (a comma separated list of cpu, mem, vmem, battery, nettx,
 * netrx) with rmPollingInterval (ms, 1000 by default and at least 1000: the device's average rates
 * are counted in whole seconds of it).
 */
public class RMoTInstrumentationTestRunner extends Instrumentation {
	/**
	 * The resources that RMService samples, in the order of its flags
	 */
	private static final String[] RESOURCES = { "cpu", "mem", "vmem", "battery", "nettx", "netrx" };

	/**
	 * Never null after onCreate, so the getters can read it without a check.
	 */
	private Bundle arguments;
	private final Map<String, String> rmotFlagMap = new HashMap<String, String>();

	@Override
	public void onCreate(Bundle arguments) {
		super.onCreate(arguments);
		// A null bundle is replaced by an empty one: string getters then give null and boolean
		// ones false, instead of throwing.
		this.arguments = arguments == null ? new Bundle() : arguments;
		for (String key : this.arguments.keySet()) {
			// Only keys with this exact prefix are copied, and their values are kept as strings,
			// so the engine can read every RMOT_ flag without knowing its name.
			if (key.startsWith("RMOT_")) {
				rmotFlagMap.put(key, this.arguments.getString(key));
			}
		}
		start();
	}

	@Override
	public void onStart() {
		super.onStart();
		ServiceUtils.setWorkbenchUrl(arguments.getString("workbenchUrl"));
		DevRMServiceConnection resourceMonitoring = startResourceMonitoring();
		Object lock = new Object();
		// The lock is held while the engine starts. Anything that notifies it must first take the
		// lock, which it can do only once wait releases it, so the notification cannot arrive
		// before the wait and be lost.
		synchronized (lock) {
			new PlayBackEngine(getTargetContext(), lock, this).run();
			try {
				lock.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Monitoring is stopped only when the service is bound, but the connection is unbound in
		// either case.
		if (resourceMonitoring != null) {
			if (resourceMonitoring.isBound()) {
				resourceMonitoring.getService().stopDevRM();
			}
			getTargetContext().unbindService(resourceMonitoring);
		}
		// finish ends the instrumentation, and with it the run that the workbench started.
		finish(Activity.RESULT_OK, new Bundle());
	}

	/**
	 * Binds RMService, which samples the asked resources until the test ends.
	 */
	private DevRMServiceConnection startResourceMonitoring() {
		// Without rmResources no service is bound, and onStart skips the teardown.
		String asked = arguments.getString("rmResources");
		if (asked == null) {
			return null;
		}
		// Names are matched after lowercasing, and the split allows spaces around commas. For
		// example, "CPU, Mem ,netrx" gives [cpu, mem, netrx], so the flags are true, true, false,
		// false, false, true; unknown names are ignored.
		List<String> names = Arrays.asList(asked.toLowerCase(Locale.ENGLISH).split("\\s*,\\s*"));
		boolean[] resources = new boolean[RESOURCES.length];
		for (int i = 0; i < RESOURCES.length; i++) {
			resources[i] = names.contains(RESOURCES[i]);
		}
		// The interval defaults to "1000" when the argument is absent; a value that is not an
		// integer throws NumberFormatException out of onStart.
		int interval = Integer.parseInt(arguments.getString("rmPollingInterval", "1000"));
		// The flags are passed by position, so their order must stay the same as RESOURCES.
		DevRMServiceConnection connection = new DevRMServiceConnection(true, interval, resources);
		connection.setRMHelperData(getTargetContext().getPackageName(), getTestUID(), getPlaybackUID(), getDeviceUID());
		// BIND_AUTO_CREATE creates the service if needed; the connection becomes bound
		// asynchronously, which is why onStart checks isBound before calling into the service.
		getTargetContext().bindService(new Intent(getTargetContext(), RMService.class), connection, Context.BIND_AUTO_CREATE);
		return connection;
	}

	public String getTestUID() {
		return arguments.getString("testUID");
	}

	public String getPlaybackUID() {
		return arguments.getString("playbackUID");
	}

	public String getDeviceUID() {
		return arguments.getString("deviceUID");
	}

	/**
	 * The map itself is returned, so a caller's change is seen by every other reader.
	 */
	public Map<String, String> getRmotFlagMap() {
		return rmotFlagMap;
	}

	/**
	 * Boolean.parseBoolean is true only for "true", ignoring case; anything else, or no argument,
	 * is false.
	 */
	public boolean isE2EEnabled() {
		return Boolean.parseBoolean(arguments.getString("e2e"));
	}

	public boolean isSlow() {
		return Boolean.parseBoolean(arguments.getString("slow"));
	}

	public boolean isSnapshot() {
		return Boolean.parseBoolean(arguments.getString("snapshot"));
	}

	public String getLocale() {
		return arguments.getString("locale");
	}
}
