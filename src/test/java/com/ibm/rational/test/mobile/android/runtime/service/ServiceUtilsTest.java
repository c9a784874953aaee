/*
 * Runs ServiceUtils under Robolectric against a StandInWorkbench HTTP server on a free local port,
 * then checks both what ServiceUtils hands its observers and what the server stored. Observers
 * registered once for the class push each answer into a shared queue, and next() takes the answers
 * out in arrival order. Each test gets a temp folder holding a script and one next-steps file, a
 * fresh server, and ServiceUtils pointed at that server.
 */
package com.ibm.rational.test.mobile.android.runtime.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceTestScript;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceTestStep;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceTestSteps;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceThinkTime;
import com.ibm.rational.test.lt.core.moeb.services.transfer.json.JSONUtils;
import com.ibm.rational.test.lt.core.moeb.services.transfer.log.LogLevel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import workbench.StandInWorkbench;

@RunWith(RobolectricTestRunner.class)
public class ServiceUtilsTest {

	/**
	 * Answers are wrapped in one-element arrays because a LinkedBlockingQueue rejects null
	 * elements, and a null answer is a result the tests check for.
	 */
	static final LinkedBlockingQueue<Object[]> received = new LinkedBlockingQueue<>();

	static {
		// Registered once when the class loads rather than per test, so answers from earlier
		// requests stay queued until startWorkbench clears them.
		ServiceUtils.getDeviceTestReceived().addObserver((observable, data, parameters) -> received.add(new Object[] { data }));
		ServiceUtils.getNextStepsReceived().addObserver((observable, data, parameters) -> received.add(new Object[] { data }));
	}

	File dir;
	StandInWorkbench workbench;
	ServiceUtils service;

	@Before
	public void startWorkbench() throws Exception {
		dir = Files.createTempDirectory("workbench").toFile();
		DeviceTestScript script = new DeviceTestScript();
		script.uid = "test-1";
		DeviceTestSteps next = new DeviceTestSteps();
		// One batch holding a single think time: the server hands it out on the first nextStep
		// request and has nothing for any later one.
		next.steps = new DeviceTestStep[] { new DeviceThinkTime() };
		File scriptFile = new File(dir, "script.json");
		File nextFile = new File(dir, "next.json");
		Files.write(scriptFile.toPath(), JSONUtils.toJson(script).getBytes("UTF-8"));
		Files.write(nextFile.toPath(), JSONUtils.toJson(next).getBytes("UTF-8"));
		workbench = new StandInWorkbench(0, new File(dir, "out"), scriptFile, Arrays.asList(nextFile));
		ServiceUtils.setWorkbenchUrl("http://127.0.0.1:" + workbench.getPort());
		service = ServiceUtils.instance(RuntimeEnvironment.getApplication());
		received.clear();
	}

	@After
	public void stopWorkbench() {
		workbench.stop();
	}

	Object next() throws InterruptedException {
		// Waits up to 20 seconds for the next answer.
		return received.poll(20, TimeUnit.SECONDS)[0];
	}

	@Test
	public void eachRequestReachesTheWorkbenchAndItsAnswerTheObservers() throws Exception {
		service.requestStartTestSuite("/p/test.testsuite", "pb-1");
		assertEquals("test-1", ((DeviceTestScript) next()).uid);

		File zip = new File(dir, "result.zip");
		Files.write(zip.toPath(), new byte[] { 'P', 'K', 1, 2 });
		service.sendRMMsg("pb-1", zip.getPath());
		service.sendMsg(LogLevel.Trace, "hello");
		service.sendException(new IllegalStateException("bad state"));
		ServiceUtils.sendMsg(InstrumentationRegistry.getInstrumentation(), LogLevel.Info, "from the instrumentation");

		service.requestNextStep("pb-1", zip.getPath());
		assertTrue(((DeviceTestSteps) next()).steps[0] instanceof DeviceThinkTime);
		// The server stores an empty result2.zip and, with its next-steps list used up, answers
		// with an empty body, which the observers see as null.
		service.requestNextStep("pb-1", null);
		assertNull(next());

		File out = new File(dir, "out");
		// The server numbers stored zips per action from 1, so the two nextStep uploads are
		// result1 and result2 and the one rmResult upload is rm-result1.
		assertArrayEquals(Files.readAllBytes(zip.toPath()), Files.readAllBytes(new File(out, "result1.zip").toPath()));
		assertEquals(0, new File(out, "result2.zip").length());
		assertArrayEquals(Files.readAllBytes(zip.toPath()), Files.readAllBytes(new File(out, "rm-result1.zip").toPath()));
		// Every log request body is appended to log.txt as a line, so one file holds the trace
		// message, the exception and the instrumentation message.
		String log = new String(Files.readAllBytes(new File(out, "log.txt").toPath()), "UTF-8");
		assertTrue(log.contains("\"msg\":\"hello\""));
		assertTrue(log.contains("java.lang.IllegalStateException:bad state"));
		assertTrue(log.contains("from the instrumentation"));
	}

	@Test
	public void aWorkbenchThatDoesNotAnswerGivesNoScript() throws Exception {
		int port;
		// Binding port 0 and closing the socket leaves a port that nothing listens on, so the
		// request cannot connect and the observers get null.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		ServiceUtils.setWorkbenchUrl("http://127.0.0.1:" + port);
		service.requestStartTestSuite("/p/test.testsuite", "pb-1");
		assertNull(next());
	}
}
