/*
 * Plays whole scripts end to end. The workbench serves a script and its follow-on scripts,
 * PlaybackExample launches ExampleActivity against the workbench, and each run's log lands as a
 * numbered resultN.zip in a temporary output directory. statuses turns one zip's logevents.json
 * into space-separated "uid=STATUS:firstKey" tokens, so a whole run compares as one string. Tests
 * set extra before play to pass launch options such as e2e. The count of TESTLOG end broadcasts
 * shows that a test ended exactly once.
 */
package com.ibm.rational.test.mobile.android.runtime.playback.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEvent;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEvents;
import com.ibm.rational.test.lt.core.moeb.services.transfer.json.JSONUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import example.ExampleActivity;
import example.PlaybackExample;
import workbench.StandInWorkbench;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class PlaybackTest {

	StandInWorkbench workbench;
	File output;
	/** The end broadcasts; an engine of an earlier test in this JVM still listens to the workbench too. */
	final List<String> ends = new ArrayList<>();

	/**
	 * The script is served first, then the next files in order. The receiver records the event
	 * extra of every TESTLOG broadcast and is never unregistered.
	 */
	void startWorkbench(File script, File... next) throws Exception {
		output = Files.createTempDirectory("workbench").toFile();
		workbench = new StandInWorkbench(0, output, script, Arrays.asList(next));
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				ends.add(intent.getStringExtra("event"));
			}
		}, new IntentFilter("TESTLOG"));
	}

	/** Each test is a process of its own: no E2E service connection yet. */
	@Before
	public void newProcess() {
		// Clearing the static field by reflection drops any E2E connection an earlier test in the
		// same JVM left behind.
		ReflectionHelpers.setStaticField(PlayBackEngine.class, "dumpServiceConnection", null);
	}

	@After
	public void stopWorkbench() {
		// Every test calls play, so workbench is set by the time this runs.
		workbench.stop();
	}

	static String statuses(File zip) throws Exception {
		try (ZipFile file = new ZipFile(zip)) {
			String json = new String(file.getInputStream(file.getEntry("logevents.json")).readAllBytes(), StandardCharsets.UTF_8);
			StringBuilder result = new StringBuilder();
			for (DeviceTestLogEvent event : ((DeviceTestLogEvents) JSONUtils.fromJson(json, DeviceTestLogEvents.class)).events) {
				// Only the first entry key of each event is kept; an event without entries shows
				// its status alone.
				result.append(event.teststep_uid).append('=').append(event.status).append(event.entries == null ? "" : ":" + event.entries[0].key).append(' ');
			}
			return result.toString().trim();
		}
	}

	/**
	 * Empty by default; the e2e tests assign it before calling play.
	 */
	Map<String, String> extra = Map.of();

	void play(File script, File... next) throws Exception {
		startWorkbench(script, next);
		PlaybackExample.play("http://127.0.0.1:" + workbench.getPort(), ExampleActivity.class.getName(), extra);
		// the end broadcast, and time for a second one that must not come
		for (int i = 0; i < 10 || (ends.isEmpty() && i < 100); i++) {
			// At least ten 50 ms sleeps, half a second, always pass so that a second end broadcast
			// would be caught; while none has come, the wait stretches to 100 rounds, five
			// seconds.
			Thread.sleep(50);
		}
	}

	@Test
	public void theExampleScriptPlaysFromStartToEnd() throws Exception {
		// s7 fails its verification point yet the run goes on, result2 holds the next-steps run,
		// and a single end broadcast closes both.
		play(new File("example/script.json"), new File("example/next-steps.json"));
		assertEquals("s1=SUCCESS s2=SUCCESS s3=SUCCESS:CTL_VP_RESULT s4=SUCCESS:CTL_SET_VARIABLE s5a=SUCCESS:CTL_SET_VARIABLE s5=SUCCESS s5b=SUCCESS:CTL_VP_RESULT s5c=SUCCESS s5d=SUCCESS:CTL_VP_RESULT s6=SUCCESS s7=FAILURE:CTL_VP_RESULT",
				statuses(new File(output, "result1.zip")));
		assertEquals("s8=SUCCESS", statuses(new File(output, "result2.zip")));
		assertEquals(2, output.list((dir, name) -> name.startsWith("result")).length);
		assertEquals(1, ends.size());
		assertTrue(ends.get(0).contains("DeviceTestLogEnd"));
	}

	@Test
	public void withE2EEachRunIsPlayedOnce() throws Exception {
		extra = Map.of("e2e", "true");
		File third = File.createTempFile("next", ".json");
		// The third script is the next-steps file with step uid s8 renamed s9, so each result zip
		// can be told apart.
		Files.write(third.toPath(), Files.readString(new File("example/next-steps.json").toPath()).replace("\"s8\"", "\"s9\"").getBytes(StandardCharsets.UTF_8));
		play(new File("example/script.json"), new File("example/next-steps.json"), third);
		assertEquals("s8=SUCCESS", statuses(new File(output, "result2.zip")));
		assertEquals("s9=SUCCESS", statuses(new File(output, "result3.zip")));
		// Three zips and one end broadcast show that each run played once and the whole test ended
		// once.
		assertEquals(3, output.list((dir, name) -> name.startsWith("result")).length);
		assertEquals(1, ends.size());
	}

	@Test
	public void withE2EAFatalStepEndsTheTestWithoutAskingForE2EData() throws Exception {
		extra = Map.of("e2e", "true");
		String script = Files.readString(new File("example/script.json").toPath());
		File fatal = File.createTempFile("script", ".json");
		// Swapping getText() for a getter that does not exist in the greeting set-variable step
		// makes s4 fatal.
		Files.write(fatal.toPath(), script.replace("\"variableKey\": \"greeting\", \"expression\": \"getText()\"", "\"variableKey\": \"greeting\", \"expression\": \"getNoSuchText()\"")
				.getBytes(StandardCharsets.UTF_8));
		play(fatal, new File("example/next-steps.json"));
		File result = new File(output, "result1.zip");
		assertEquals("s1=SUCCESS s2=SUCCESS s3=SUCCESS:CTL_VP_RESULT s4=FATAL:ATL_EXCEPTION", statuses(result));
		try (ZipFile file = new ZipFile(result)) {
			// The log must not mark E2E as enabled, and no result2 appears, so the fatal step ends
			// play before any next script is fetched.
			assertFalse(new String(file.getInputStream(file.getEntry("logevents.json")).readAllBytes(), StandardCharsets.UTF_8).contains("\"isE2EEnabled\":true"));
		}
		assertEquals(1, output.list((dir, name) -> name.startsWith("result")).length);
		assertEquals(1, ends.size());
	}

	@Test
	public void withE2EButNoE2EServiceTheTestGoesOn() throws Exception {
		extra = Map.of("e2e", "true");
		// Binding the E2E service action is declared to fail, and both scripts must still
		// complete.
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.ibm.rational.test.mobile.android.runtime.playback.E2EService");
		play(new File("example/script.json"), new File("example/next-steps.json"));
		assertEquals("s8=SUCCESS", statuses(new File(output, "result2.zip")));
		assertEquals(2, output.list((dir, name) -> name.startsWith("result")).length);
		assertEquals(1, ends.size());
	}

	@Test
	public void aScriptThatDoesNotStartWithStartEndsAtOnce() throws Exception {
		String script = new String(Files.readAllBytes(new File("example/script.json").toPath()), StandardCharsets.UTF_8);
		File noStart = File.createTempFile("script", ".json");
		// Retyping the start step as stop makes the first step unexpected; no next scripts are
		// offered.
		Files.write(noStart.toPath(), script.replace("\"type\": \"start\"", "\"type\": \"stop\"").getBytes(StandardCharsets.UTF_8));
		play(noStart);
		assertEquals("s1=FATAL:ATL_UNEXPECTED_FIRST_STEP", statuses(new File(output, "result1.zip")));
		assertEquals(1, ends.size());
		assertTrue(ends.get(0).contains("DeviceTestLogEnd"));
	}
}
