/*
 * Provides one shared instance whose single-thread executor carries every exchange with the
 * workbench. Each public request wraps its work in a Runnable, which calls call to build the URL
 * from the static workbenchUrl, send the body if there is one, and return the answer's text. The
 * start and next-step tasks parse that text with JSONUtils and push the result to the matching
 * static observable, or null after any failure. setWorkbenchUrl has to run before the queued tasks
 * do, because call reads the URL only when a task runs.
 */
package com.ibm.rational.test.mobile.android.runtime.service;

import android.app.Instrumentation;
import android.content.Context;

import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceTestScript;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceTestSteps;
import com.ibm.rational.test.lt.core.moeb.services.transfer.json.JSONUtils;
import com.ibm.rational.test.lt.core.moeb.services.transfer.log.ComponentKind;
import com.ibm.rational.test.lt.core.moeb.services.transfer.log.LogElement;
import com.ibm.rational.test.lt.core.moeb.services.transfer.log.LogLevel;
import com.ibm.rational.test.lt.core.moeb.services.transfer.utils.UriUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The link to the workbench: HTTP requests to
 * &lt;workbench url&gt;/moeb/service/&lt;service interface&gt;/?action=&lt;name&gt;&amp;...,
 * with JSON bodies written by JSONUtils and result files posted as zips. Requests run in order on
 * one thread of their own, never on the caller's; answers reach the observers of
 * getDeviceTestReceived and getNextStepsReceived, null when the workbench gave none.
 */
public class ServiceUtils {

	public static final String DEVICE_SERVICE = "com.ibm.rational.test.lt.core.moeb.services.device.IDeviceService";

	/**
	 * In milliseconds: 10 s to open the connection and 60 s to wait for data from an answer.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 60000;

	/**
	 * Built once by instance and then shared, so every caller queues its requests on the same
	 * executor thread.
	 */
	private static ServiceUtils instance;
	/**
	 * Read by call when each task runs, not when the request is queued, so a URL changed in
	 * between reaches the requests still waiting in the queue.
	 */
	private static String workbenchUrl;

	private static final ServiceObservableData<DeviceTestScript> deviceTestReceived = new ServiceObservableData<DeviceTestScript>();
	private static final ServiceObservableData<DeviceTestSteps> nextStepsReceived = new ServiceObservableData<DeviceTestSteps>();

	/**
	 * One thread, so requests go out in the order they were submitted. A nextStep result zip is
	 * sent after any log message queued before it.
	 */
	private final ExecutorService requests = Executors.newSingleThreadExecutor();

	/**
	 * The context argument is not read here. The first call builds the instance and later calls
	 * return that same object.
	 */
	public static synchronized ServiceUtils instance(Context context) {
		if (instance == null) {
			instance = new ServiceUtils();
		}
		return instance;
	}

	public static void setWorkbenchUrl(String url) {
		workbenchUrl = url;
	}

	public static String getWorkbenchUrl() {
		return workbenchUrl;
	}

	public static ServiceObservableData<DeviceTestScript> getDeviceTestReceived() {
		return deviceTestReceived;
	}

	public static ServiceObservableData<DeviceTestSteps> getNextStepsReceived() {
		return nextStepsReceived;
	}

	/**
	 * Asks for the test script; the answer goes to getDeviceTestReceived's observers.
	 */
	public void requestStartTestSuite(final String testUID, final String playbackUID) {
		requests.execute(new Runnable() {
			public void run() {
				// Stays null when the call throws, the answer is empty or parsing fails. Observers
				// are notified in every case, so a caller waiting for the script always gets an
				// answer.
				DeviceTestScript script = null;
				try {
					// Both ids are URL-encoded before they go into the query. With no body, call
					// sends a GET.
					String json = call("startTestSuite&test_uid=" + UriUtil.encode(testUID) + "&playback_uid=" + UriUtil.encode(playbackUID), null);
					if (json != null) {
						script = (DeviceTestScript) JSONUtils.fromJson(json, DeviceTestScript.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs on the executor thread, so observers receive the script there and not on
				// the thread that made the request.
				deviceTestReceived.setData(script);
			}
		});
	}

	/**
	 * Sends the result zip and asks for the next steps; the answer, null once the test is over,
	 * goes to getNextStepsReceived's observers.
	 */
	public void requestNextStep(final String playbackUID, final String resultZipPath) {
		requests.execute(new Runnable() {
			public void run() {
				DeviceTestSteps steps = null;
				try {
					// readFile gives an empty array for a null path, so the request is still a
					// POST, with a zero-length body. A missing file throws, and observers then
					// receive null.
					String json = call("nextStep&playback_uid=" + UriUtil.encode(playbackUID), readFile(resultZipPath));
					if (json != null) {
						steps = (DeviceTestSteps) JSONUtils.fromJson(json, DeviceTestSteps.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A null value here tells observers either that the test is over or that the
				// exchange failed. The two cases cannot be told apart.
				nextStepsReceived.setData(steps);
			}
		});
	}

	/**
	 * Sends the resource monitoring zip.
	 */
	public void sendRMMsg(final String playbackUID, final String rmZipPath) {
		requests.execute(new Runnable() {
			public void run() {
				try {
					// The workbench's answer is ignored, and an I/O failure is only printed.
					call("rmResult&playback_uid=" + UriUtil.encode(playbackUID), readFile(rmZipPath));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void sendMsg(LogLevel level, String msg) {
		send(new LogElement(level, ComponentKind.Runtime, msg));
	}

	public void sendException(Throwable t) {
		// The stack trace text becomes the message, and the throwable itself is attached as well.
		send(new LogElement(LogLevel.Error, ComponentKind.Runtime, exceptionToString(t), t));
	}

	/**
	 * Uses the target app's context to reach the shared instance, and queues the message like the
	 * instance method does.
	 */
	public static void sendMsg(Instrumentation instrumentation, LogLevel level, String msg) {
		instance(instrumentation.getTargetContext()).sendMsg(level, msg);
	}

	public static String exceptionToString(Throwable t) {
		StringWriter writer = new StringWriter();
		t.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	private void send(final LogElement element) {
		requests.execute(new Runnable() {
			public void run() {
				try {
					// The element's JSON is sent as UTF-8 bytes, which makes this a POST. A
					// failure is printed to standard error rather than logged, since logging it
					// would go through this same path again.
					call("log", JSONUtils.toJson(element).getBytes("UTF-8"));
				} catch (Exception e) {
					System.err.println("RMOT: log message not sent: " + element + " (" + e + ")");
				}
			}
		});
	}

	/**
	 * GET without a body, POST with one. Gives the answer's text, null when it is empty.
	 */
	private String call(String action, byte[] body) throws IOException {
		// action carries its own extra parameters joined with &. Example: nextStep&playback_uid=p1
		// gives <workbench>/moeb/service/<DEVICE_SERVICE>/?action=nextStep&playback_uid=p1.
		URL url = new URL(workbenchUrl + "/moeb/service/" + DEVICE_SERVICE + "/?action=" + action);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setUseCaches(false);
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				// Fixed-length streaming sends the body without buffering it in the connection,
				// and it needs the exact byte count before getOutputStream is called.
				connection.setFixedLengthStreamingMode(body.length);
				OutputStream os = connection.getOutputStream();
				os.write(body);
				os.close();
			}
			// Any status other than 200 throws, so callers treat it like a network failure and
			// their results stay null.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException(url + " answered " + connection.getResponseCode());
			}
			String text = new String(readAll(connection.getInputStream()), "UTF-8");
			// An answer that is only whitespace also counts as empty. A non-empty answer is
			// returned untrimmed.
			return text.trim().length() == 0 ? null : text;
		} finally {
			// Runs on every path, including the throw for a non-200 status.
			connection.disconnect();
		}
	}

	private static byte[] readFile(String path) throws IOException {
		// A null path gives an empty body instead of an error, which keeps a POST with no content
		// possible.
		return path == null ? new byte[0] : readAll(new FileInputStream(new File(path)));
	}

	private static byte[] readAll(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[16384];
			int read;
			while ((read = is.read(buf)) > 0) {
				baos.write(buf, 0, read);
			}
			return baos.toByteArray();
		} finally {
			// The stream is closed here even when reading fails, so callers hand ownership of it
			// to this method.
			is.close();
		}
	}
}
