/*
 * Runs the Android playback services under Robolectric: resource monitoring end to end against a
 * StandInWorkbench, RMService's handling of a stop that comes before the app runs,
 * DevDataCollector's figures, and E2EService's message exchange. Android time moves forward only
 * when a test idles the main looper's shadow, and the tests that wait in real time cap how long
 * they wait. Global state is set before the code under test runs, such as the workbench URL and
 * Build.VERSION.SDK_INT, and SDK_INT is restored afterwards.
 */
package com.ibm.rational.test.mobile.android.runtime.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.E2ELogEntry;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.RMLogEntry;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.RMLogEvent;
import com.ibm.rational.test.lt.core.moeb.services.transfer.json.JSONUtils;
import com.ibm.rational.test.mobile.android.collector.iml.DevDataCollector;
import com.ibm.rational.test.mobile.android.collector.iml.util.CMode;
import com.ibm.rational.test.mobile.android.runtime.service.ServiceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipFile;

import example.PlaybackExample;
import workbench.StandInWorkbench;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void resourceMonitoringSamplesAndSendsItsZip() throws Exception {
		// The workbench works in a temporary directory holding a minimal script, and the result
		// zip is expected to appear there.
		File dir = Files.createTempDirectory("rm").toFile();
		File script = new File(dir, "script.json");
		Files.write(script.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
		StandInWorkbench workbench = new StandInWorkbench(0, dir, script, new ArrayList<>());
		try {
			// The URL uses the port the workbench reports, not the 0 it was created with.
			ServiceUtils.setWorkbenchUrl("http://127.0.0.1:" + workbench.getPort());
			Intent intent = new Intent(app, RMService.class);
			PlaybackExample.bindable(intent, RMService.class);
			DevRMServiceConnection connection = new DevRMServiceConnection(true, 1000, new boolean[] { true, true, true, true, true, true });
			connection.setRMHelperData(app.getPackageName(), "test", "pb-1", "device");
			app.bindService(intent, connection, Context.BIND_AUTO_CREATE);
			File zip = new File(dir, "rm-result1.zip");
			// Each pass moves Android time 100 ms and sleeps 5 ms of real time, and gives up after
			// 20 s of real time if the zip never appears.
			long end = System.currentTimeMillis() + 20000;
			while (!zip.exists() && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(5);
			}
			assertTrue(connection.isRMRunning());
			connection.getService().stopDevRM();
			Thread.sleep(500);
			try (ZipFile file = new ZipFile(zip)) {
				String json = new String(file.getInputStream(file.getEntry("rmLogEvents.json")).readAllBytes(), StandardCharsets.UTF_8);
				RMLogEvent event = (RMLogEvent) JSONUtils.fromJson(json, RMLogEvent.class);
				assertEquals("pb-1", event.playbackUID);
				// The TreeSet sorts the resource-and-level pairs so the string is stable; resource
				// 2 appears only at app level and resource 3 only at device level.
				Set<String> kinds = new TreeSet<>();
				for (RMLogEntry entry : event.entries) {
					kinds.add(entry.resource + (entry.isAppLevel ? "app" : "dev"));
				}
				assertEquals("[0app, 0dev, 1app, 1dev, 2app, 3dev, 4app, 4dev, 5app, 5dev]", kinds.toString());
			}
		} finally {
			workbench.stop();
		}
	}

	@Test
	public void monitoringStoppedBeforeTheAppRunsDoesNotStartLater() {
		// The service is built directly instead of bound, so the test drives start and stop
		// itself.
		RMService service = Robolectric.buildService(RMService.class).create().get();
		service.setRMHelperData("example.later", "test", "pb-2", "device");
		service.startDevRM(1000, new boolean[6]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		service.stopDevRM();
		// The process of example.later appears only after the stop, and it must not start
		// monitoring then.
		ActivityManager.RunningAppProcessInfo later = new ActivityManager.RunningAppProcessInfo("example.later", 1234, null);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(later));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertFalse(service.devRmRunning());
	}

	@Test
	public void networkFiguresBelowApi18AreReadFromProcNetDev() throws Exception {
		int sdk = Build.VERSION.SDK_INT;
		// SDK 17 selects the /proc/net/dev path; SDK_INT is static and shared with later tests, so
		// finally puts the real value back.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 17);
		try {
			// The reads before and after the update bracket the collector's figure, since host
			// traffic can move the counters in between.
			long[] before = procNetDevKiB();
			DevDataCollector collector = new DevDataCollector(app);
			collector.update();
			long[] after = procNetDevKiB();
			long rx = collector.getTotalRxBytes(CMode.SNAPSHOT), tx = collector.getTotalTxBytes(CMode.SNAPSHOT);
			assertTrue(rx + " KiB received, " + before[0] + " to " + after[0], before[0] <= rx && rx <= after[0]);
			assertTrue(tx + " KiB sent, " + before[1] + " to " + after[1], before[1] <= tx && tx <= after[1]);
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}

	/** KiB received and sent over every interface: the first counter of each half of a /proc/net/dev line */
	static long[] procNetDevKiB() throws Exception {
		long rx = 0, tx = 0;
		for (String line : Files.readAllLines(Paths.get("/proc/net/dev"))) {
			String[] tokens = line.trim().split("[ ]+");
			// Header lines fail the numeric check; a data line holds the interface, eight received
			// counters and eight sent ones, which makes 17 tokens, so tokens 1 and 9 are the bytes
			// received and sent.
			if (tokens.length >= 17 && tokens[1].matches("[0-9]+")) {
				rx += Long.parseLong(tokens[1]);
				tx += Long.parseLong(tokens[9]);
			}
		}
		// Dividing once after summing truncates only once, so 3000 bytes in total gives 2 KiB.
		return new long[] { rx / 1024, tx / 1024 };
	}

	@Test
	public void deviceFiguresComeFromTwoReads() throws Exception {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 4096 MB in total and 1024 MB available give the 3072 used expected below.
		memory.totalMem = 4096L * DevDataCollector.MB_FACTOR;
		memory.availMem = 1024L * DevDataCollector.MB_FACTOR;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		ShadowTrafficStats.setTotalRxBytes(2048 * 1024);
		DevDataCollector collector = new DevDataCollector(app);
		collector.setSamplingPeriod(2000);
		collector.start();
		collector.update();
		// About 300 ms of busy work between the two updates keeps the CPU figure above zero.
		long busy = System.currentTimeMillis() + 300;
		while (System.currentTimeMillis() < busy) {
			Math.sqrt(Math.random());
		}
		ShadowTrafficStats.setTotalRxBytes(4096 * 1024);
		collector.update();
		collector.stop();
		assertTrue(collector.getCpu() > 0 && collector.getCpu() <= 100);
		assertEquals(3072.0, collector.getUsedMemory(CMode.SNAPSHOT), 0);
		assertEquals(4096, collector.getTotalRxBytes(CMode.SNAPSHOT));
		// DIFF is 4096 minus 2048, and AVG is that 2048 divided by the 2-second sampling period,
		// 1024.
		assertEquals(2048, collector.getTotalRxBytes(CMode.DIFF));
		assertEquals(1024, collector.getTotalRxBytes(CMode.AVG));
	}

	@Test
	public void e2eServiceAnswersWithTheEntriesThenEmpties() throws Exception {
		Messenger service = new Messenger(Robolectric.buildService(E2EService.class).create().get().onBind(new Intent()));
		Bundle page = new Bundle();
		// A URL and three numbers; the 250 checked below is 350 minus 100.
		page.putStringArray("e2eEvent", new String[] { "http://page", "100", "350", "40" });
		Message entry = Message.obtain(null, 201);
		entry.setData(page);
		service.send(entry);
		List<E2ELogEntry[]> answers = new ArrayList<>();
		// The handler runs on the main looper, so replies arrive only when the test idles it; the
		// JSONException is wrapped because handleMessage cannot throw checked exceptions.
		Messenger engine = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				try {
					answers.add((E2ELogEntry[]) JSONUtils.fromJson(msg.getData().getString("e2eEvent"), E2ELogEntry.class));
				} catch (JSONUtils.JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		});
		for (int i = 0; i < 2; i++) {
			Message request = Message.obtain(null, 202);
			request.setData(new Bundle());
			request.replyTo = engine;
			service.send(request);
			// Idling after each request lets its answer arrive before the next request is sent,
			// which keeps the answers in order.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("http://page", answers.get(0)[0].url);
		assertEquals(250, answers.get(0)[0].stoptimestamp - answers.get(0)[0].starttimestamp);
		// The second answer is empty, so the service drops its entries once it has sent them.
		assertEquals(0, answers.get(1).length);
	}
}
