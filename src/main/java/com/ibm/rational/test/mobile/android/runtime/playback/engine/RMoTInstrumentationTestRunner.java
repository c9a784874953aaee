package com.ibm.rational.test.mobile.android.runtime.playback.engine;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;

import com.ibm.rational.test.mobile.android.runtime.service.ServiceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The start of the runtime: the instrumentation that the workbench starts with
 * am instrument -w -e workbenchUrl &lt;url&gt; -e testUID &lt;test&gt; -e playbackUID &lt;uid&gt; ...
 * &lt;app package&gt;/com.ibm.rational.test.mobile.android.runtime.playback.engine.RMoTInstrumentationTestRunner.
 * It plays the test with PlayBackEngine and finishes when the playback ends. Arguments:
 * workbenchUrl, testUID, playbackUID, deviceUID, slow, snapshot (true or false), locale, e2e (true
 * to collect the web pages' timing), and the debug flags, every argument whose name starts with
 * RMOT_.
 */
public class RMoTInstrumentationTestRunner extends Instrumentation {
	private Bundle arguments;
	private final Map<String, String> rmotFlagMap = new HashMap<String, String>();

	@Override
	public void onCreate(Bundle arguments) {
		super.onCreate(arguments);
		this.arguments = arguments == null ? new Bundle() : arguments;
		for (String key : this.arguments.keySet()) {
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
		Object lock = new Object();
		synchronized (lock) {
			new PlayBackEngine(getTargetContext(), lock, this).run();
			try {
				lock.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		finish(Activity.RESULT_OK, new Bundle());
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

	public Map<String, String> getRmotFlagMap() {
		return rmotFlagMap;
	}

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
