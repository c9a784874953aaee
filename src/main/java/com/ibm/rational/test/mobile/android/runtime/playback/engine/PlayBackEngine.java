/*
 * Plays back a device test script that arrives in batches of steps through ServiceUtils. run()
 * reads the run parameters from the instrumentation, starts a PlayBackThread and asks for the
 * first steps. Observers that plugListener registers once then pass each incoming script or batch
 * to firstStepsReceived or nextStepsReceived. Each batch runs on the playback thread, its log
 * events and deduplicated PNG snapshots go into a new numbered result zip, and the zip is closed
 * and sent with a request for the next batch. An empty batch, a fatal step or a recorded uncaught
 * exception leads to endTest, which flushes pending results, stops the thread, broadcasts an end
 * event and releases the shutdown hook.
 */
package com.ibm.rational.test.mobile.android.runtime.playback.engine;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLog;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogConditionEvent;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEnd;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEntry;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEvent;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEventWithSnapshot;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEvents;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.E2ELogEntry;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceExpression;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceHWActionStep;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceParameter;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceSimpleExpression;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceTestScript;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceTestStep;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceTestSteps;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceTestStepsCondition;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceUIActionStep;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceVariable;
import com.ibm.rational.test.lt.core.moeb.services.transfer.json.JSONUtils;
import com.ibm.rational.test.lt.core.moeb.services.transfer.log.LogLevel;
import com.ibm.rational.test.mobile.android.runtime.playback.engine.actions.Action_start;
import com.ibm.rational.test.mobile.android.runtime.service.ServiceObservableData;
import com.ibm.rational.test.mobile.android.runtime.service.ServiceUtils;
import com.ibm.rational.test.mobile.android.runtime.util.ViewHierarchyUtils_rtwrenamed;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PlayBackEngine implements Thread.UncaughtExceptionHandler {

	/**
	 * Set only by endTest; the shutdown hook polls it to decide whether it can stop waiting for
	 * results to be flushed.
	 */
	private static boolean canExit = false;
	/**
	 * Set by the shutdown hook when the process starts to exit; once it is non-null, runTestSteps
	 * fails every remaining step with this throwable instead of running it.
	 */
	private static Throwable systemExitException = null;
	
	/**
	 * The most recently constructed engine, assigned in the constructor; getInstance returns null
	 * until then.
	 */
	private static PlayBackEngine instance = null;
	private String ID;
	private Context context;
	private Activity currentActivity;
	
	private Instrumentation instrumentation;

	private String testUID;
	private String playbackUID;
	private String mobileTestUID;
	private String applicationUID;
	private String deviceUID;
	/**
	 * The step that is running, kept so that buildCancelEvent can attribute an uncaught exception
	 * to it.
	 */
	private String lastStepUID;
	private String lastStepDescription;
	
	/**
	 * Set by runFirstSteps from the runner after the start step, before any later batch passes
	 * them to executeOneStep.
	 */
	private Boolean isSlow;
	private Boolean isSnapshot;
	private String locale;

	/**
	 * Taken from the first batch's timeout and applied to every later step whose to_overriden flag
	 * is false.
	 */
	private int globalTimeout;
	/**
	 * True when the runner supplied no playback UID.
	 */
	private static boolean runFromDevice = false;
	/**
	 * Events of the current result file; closeLogFile serializes and clears them, and the E2E code
	 * annotates the last element.
	 */
	private List<DeviceTestLogEvent> allLogEvents;
	/**
	 * Opened by prepareLogFile and closed and nulled by closeLogFile; saveBitmap and closeLogFile
	 * write entries into it.
	 */
	private ZipOutputStream dataZip;
	/**
	 * Maps a snapshot digest to its zip entry name, so an identical screen is stored once per
	 * result file.
	 */
	private Map<String, String> snapshotMap;
	private Map<String, String> rmotFlagMap = null;
	
	/**
	 * Static and never reset, so snapshot names keep increasing for the whole process; snapshots
	 * in different result files never share a name.
	 */
	private static int snapshotCounter = 1;
	/**
	 * Static and never reset, so result file names keep increasing across every batch of the
	 * process.
	 */
	private static int resultFileCounter = 1;
	private String resultFileName = null;
	
	private ServiceUtils serviceUtils;
	private long refThinkTime = 0L;
	
	/**
	 * Serializes the work: every batch and every result upload runs as a Runnable queued on this
	 * thread.
	 */
	private PlayBackThread playbackThread;
	/**
	 * Guards plugListener so the observers are added only once, even if run() is called again.
	 */
	private boolean listenerPlugged = false;
	private Object lock;
	/**
	 * Set by uncaughtException; while it is non-null, checkFatalError and nextStepsReceived end
	 * the test, and endTest sends it in a result file of its own.
	 */
	private DeviceTestLogEvent cancelEvent = null;
	/**
	 * Makes endTest run its body only once.
	 */
	private boolean testEnded = false;
	
	/**
	 * Optional-step labels first recorded in this process; because the list is static it outlives
	 * any single engine.
	 */
	private static List<String> newOptionalLabelList = new ArrayList<String>();
	/**
	 * Opened lazily from currentActivity by evaluateCondition, the first time a condition needs
	 * it.
	 */
	private static SharedPreferences preferences;
	/**
	 * Replaced by initVariables for every batch; substituteVariables and getVariables read it.
	 */
	private Map<String, String> variables; 

	// For E2E
	private int e2eActionCounter = 0;
	private boolean isE2EEnabled = false;
	/**
	 * Static so that a bound connection and its messenger are reused by later calls to getE2EData.
	 */
	private static ServiceConnection dumpServiceConnection;
	private static Messenger dumpMessenger;
	private Messenger replyTo = null;
	/**
	 * IncomingHandlerEngine publishes parsed E2E entries here, and the observer added in
	 * plugListener passes them to e2eLogReceived.
	 */
	private ServiceObservableData<E2ELogEntry[]> e2eLogData = new ServiceObservableData<E2ELogEntry[]>();
	

	/**
	 * Returns null until an engine has been constructed.
	 */
	public static PlayBackEngine getInstance() {
		return instance;
	}
	
	/**
	 * Runs when the runtime starts shutting down: it sets systemExitException so that the
	 * remaining steps fail, then waits for endTest to set canExit and notify it, for at most 6
	 * rounds of 10 seconds (60 seconds in all).
	 */
	private static Thread shutdownHook = new Thread(new Runnable() {
		
		private static final int ATTEMPTS = 6;
		private static final int ATTEMPT_DURATION = 10; 
		
		public void run() {
			PlayBackEngine.systemExitException = new Throwable("Call to System.exit(int)");
			int attempts = ATTEMPTS;
			System.out.println("PlayBackEngine.shutdownHook called");
			try {
				// Each wait returns early on notify; if canExit is still false, the loop waits
				// again until the attempts run out.
				while ((! canExit) && (attempts>0)) {
					--attempts;
					synchronized (shutdownHook) {
						shutdownHook.wait(1000 * ATTEMPT_DURATION);
					}
				}
				if (canExit) {
					System.out.println("PlayBackEngine.shutdownHook notified, exiting safely after endTest()");
				} else {
					System.err.println("PlayBackEngine.shutdownHook wait time exceeded (" + ATTEMPT_DURATION + "x" + ATTEMPTS + ") seconds");
				}
			} catch (InterruptedException e) {
				System.err.println("PlayBackEngine.shutdownHook interrupted: " + canExit + " " + e);
				e.printStackTrace();
			}
		}
	});
	
	static {
		// If the hook cannot be registered, the failure is only printed and playback runs without
		// the grace period at exit.
		try {
			System.out.println("adding PlayBackEngine.shutdownHook");
			Runtime.getRuntime().addShutdownHook(shutdownHook);
		} catch (Throwable t) {
			System.err.println("PlayBackEngine.shutdownHook cannot be added: " + t);
			t.printStackTrace();
		}
	}
	
	/**
	 * Registers itself as the shared instance and notifies SynchronizationPolicies that the
	 * application is starting.
	 */
	public PlayBackEngine(Context context, Object lock, Instrumentation instrumentation) {
		instance = this;
		this.context = context;
		ID = getClass().getSimpleName();
		this.lock = lock;
		this.instrumentation = instrumentation;
		SynchronizationPolicies.onStartApplication(instrumentation);
		
	}

	/**
	 * Sends the message at trace level with the engine's ID appended.
	 */
	private void trace(String msg) {
		
		getServiceUtils().sendMsg(LogLevel.Trace, msg + " (" + ID + ")");
	}
	
	private void trace(Throwable e) {
		
		getServiceUtils().sendException(e);
	}
	
	/**
	 * The body is empty, so the calls made from executeOneStep have no effect.
	 */
	private void traceThinkTime(DeviceTestStep ts, String msg) {
	}
	
	public static boolean isRunFromDevice() {
		return runFromDevice;
	}
	
	/**
	 * Creates the ServiceUtils for the context lazily, on first use.
	 */
	private ServiceUtils getServiceUtils() {
		
		if (serviceUtils==null) {
			serviceUtils = ServiceUtils.instance(context);
		}
		return serviceUtils;
	}

	/**
	 * Entry point of a run. It installs this engine as the default handler for uncaught
	 * exceptions, stops a previous playback thread, reads the run identifiers and flags, then
	 * starts a new thread whose first task asks for the test suite; the answer arrives through the
	 * observers that plugListener added.
	 */
	public void run() {

		Thread.setDefaultUncaughtExceptionHandler(this);  // to collect any uncaught exeption
		
		// handle residual playback thread if required. 
		if (playbackThread!=null) {
			// Stops the thread of an earlier run so that two threads never execute steps at the
			// same time.
			playbackThread.requestStop();
			playbackThread = null;
		}

		plugListener();
		
		if (instrumentation instanceof RMoTInstrumentationTestRunner) {
			// extract parameters and start TestSuite execution
			testUID = ((RMoTInstrumentationTestRunner)instrumentation).getTestUID();
			playbackUID  = ((RMoTInstrumentationTestRunner)instrumentation).getPlaybackUID();
			if (playbackUID==null) {
				// no playback UID given: the run was started from the device
				playbackUID = UUID.randomUUID().toString();
				runFromDevice = true;
			} else {
				runFromDevice = false;
			}
			deviceUID  = ((RMoTInstrumentationTestRunner)instrumentation).getDeviceUID();
			rmotFlagMap  = ((RMoTInstrumentationTestRunner)instrumentation).getRmotFlagMap();
			isE2EEnabled  = ((RMoTInstrumentationTestRunner)instrumentation).isE2EEnabled();
		} else {
			// With another kind of instrumentation, a fixed suite UID and a random playback UID
			// are used; deviceUID and isE2EEnabled keep their defaults.
			testUID = "/default/default.testsuite";
			playbackUID = UUID.randomUUID().toString();
			rmotFlagMap  = new HashMap<String, String>();
		}
		
		// Prints each debug flag as key and value, one per line, between separator lines.
		StringBuilder build = new StringBuilder();
		build.append("----------- debug flags -------------\n");
		for (String key : rmotFlagMap.keySet()) {
			build.append(key);
			build.append(' ');
			build.append('\t');
			build.append(rmotFlagMap.get(key));
			build.append('\n');
		}
		build.append("-------------------------------------\n");
		System.out.println(build.toString());
		
		// The thread must be started before the request is queued, because the request runs as the
		// thread's first task.
		playbackThread = new PlayBackThread(context, lock);
		playbackThread.start();
		// the first steps are requested from the playback thread
		playbackThread.enqueuePlayBack(new Runnable() {
			public void run() {
				trace("request firstStep");
				getServiceUtils().requestStartTestSuite(testUID, playbackUID);
			}
		});
	}
	
	private void plugListener() {

		// The observers run on whatever thread publishes the data, so the handlers only check the
		// data and queue the real work on playbackThread.
		if (!listenerPlugged) {
			listenerPlugged = true;
			ServiceUtils.getNextStepsReceived().addObserver(
					new ServiceObservableData.Observer<DeviceTestSteps>() {
						@Override
						public void update(ServiceObservableData<DeviceTestSteps> observable, final DeviceTestSteps data, Object [] parameters) {
							
							nextStepsReceived(data);
						}
			});
			ServiceUtils.getDeviceTestReceived().addObserver(
					new ServiceObservableData.Observer<DeviceTestScript>() {
						@Override
						public void update(ServiceObservableData<DeviceTestScript> observable, final DeviceTestScript data, Object [] parameters) {
							
							firstStepsReceived(data);
						}
			});
			e2eLogData.addObserver(
					new ServiceObservableData.Observer<E2ELogEntry[]>() {
			@Override
			public void update(ServiceObservableData<E2ELogEntry[]> observable, final E2ELogEntry[] data,
					Object[] parameters) {
				trace("Received E2E data");
				e2eLogReceived(data);
			}
		});
		}
	}
	
	/**
	 * A missing or empty step list ends the test at once. Otherwise the application and test UIDs
	 * are recorded and the batch is queued, with a new result zip opened first so that the events
	 * of runFirstSteps have a file to go into.
	 */
	private void firstStepsReceived(final DeviceTestScript data) {

			trace("received first steps");
			if (data==null || (data.steps==null) || data.steps.steps==null || (data.steps.steps.length==0)) {
				trace("empty first step, stopping exec");
				endTest();
			} else {
				applicationUID = data.app_uid;
				mobileTestUID = data.uid;
				playbackThread.enqueuePlayBack(new Runnable() {
					public void run() {
						
						prepareLogFile();
						runFirstSteps(data);
					}
				});
			}
	}
	
	/**
	 * Also ends the test when an uncaught exception has been recorded. mobileTestUID is cleared,
	 * so result files of later batches carry a null test_uid, and the variables are rebuilt from
	 * this batch before its steps run.
	 */
	private void nextStepsReceived(final DeviceTestSteps data) {

			trace("received next steps");
			if (data==null || (data.steps==null) || (data.steps.length==0) || (cancelEvent!=null)) {
				trace("empty next step, stopping exec");
				endTest();
			} else {
				mobileTestUID = null;
				playbackThread.enqueuePlayBack(new Runnable() {
					public void run() {
						
						prepareLogFile();
						initVariables(data.variables);
						runTestSteps(data);
					}
				});
			}
	}
	
	/**
	 * Ends the run once. Events still buffered are flushed and sent in their own result file, and
	 * a recorded cancel event gets a further file of its own. The thread is then asked to stop, an
	 * end event is broadcast, and the shutdown hook is released.
	 */
	private void endTest() {

		// the answer to the last result sent does not end the test again
		if (testEnded) {
			return;
		}
		testEnded = true;
		// These queued uploads run on the playback thread after the stop request below has been
		// made.
		if (allLogEvents!=null && ! allLogEvents.isEmpty()) {
			playbackThread.enqueuePlayBack(new Runnable() {
				public void run() {
					
					closeLogFile();
					getServiceUtils().requestNextStep(playbackUID, getLogFileName());
				}
			});
		}
		if (cancelEvent!=null) {
			playbackThread.enqueuePlayBack(new Runnable() {
				public void run() {
					
					prepareLogFile();
					sendTestLogEvent(cancelEvent);
				}
			});
			playbackThread.enqueuePlayBack(new Runnable() {
				public void run() {
					
					closeLogFile();
					getServiceUtils().requestNextStep(playbackUID, getLogFileName());
				}
			});
		}
		
		playbackThread.requestStop();
		// The end event carries the result file path last set by prepareLogFile.
		broadcastTestLogEvent(new DeviceTestLogEnd(), resultFileName);
		// Setting canExit and then notifying lets the shutdown hook leave its wait loop at once
		// instead of waiting out its rounds.
		canExit = true;
		synchronized (shutdownHook) {
			shutdownHook.notify();
		}
	}
	
	/**
	 * Serializes the event to JSON and broadcasts it with action TESTLOG, category
	 * RMOT_TEST_LOG_EVENT and the result file path; if serialization fails, the error is traced
	 * and nothing is broadcast.
	 */
	private void broadcastTestLogEvent(DeviceTestLog event, String resultFile) {
		
		try {
			Intent resultIntent = new Intent("TESTLOG");
	        resultIntent.addCategory("RMOT_TEST_LOG_EVENT");
	        String msg = JSONUtils.toJson(event);
	        resultIntent.putExtra("event", msg);
	        resultIntent.putExtra("filename", resultFile);
	        instrumentation.getContext().sendBroadcast(resultIntent);
		} catch (JSONUtils.JSONException e) {
			
			trace("exception on broadcast test log event");
			trace(e);
			e.printStackTrace();
		}
	}

	/**
	 * Post-increment, so the first snapshot is numbered 1.
	 */
	private int getSnapShotCounter() {
		
		return snapshotCounter++;
	}
	
	/**
	 * Compresses the bitmap as PNG into a DigestOutputStream whose underlying stream discards
	 * every byte, so only the MD5 digest is computed and the PNG is never buffered. The digest is
	 * then Base64-encoded, URL-safe and without padding, to serve as a map key.
	 */
	private String computeBitmapMD5(Bitmap bm) {

		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e1) {
			// should never occur
		}
        DigestOutputStream os = new DigestOutputStream(
        		new OutputStream() {
					@Override
					public void write(byte[] buffer) throws IOException {
					}
					@Override
					public void write(byte[] buffer, int offset, int count)	throws IOException {
					}
					@Override
					public void write(int oneByte) throws IOException {
					}
        		}, 
        		md);
        bm.compress(Bitmap.CompressFormat.PNG, 100, os);
        // serialize MD5 as String for later interpretation as a key
        return Base64.encodeToString(os.getMessageDigest().digest(), Base64.URL_SAFE | Base64.NO_PADDING);
    }

	private int getResultFileCounter() {
		
		return resultFileCounter++;
	}
    
	/**
	 * Does not send anything over the service: it buffers the event for closeLogFile. For snapshot
	 * events, the bitmap in userData is written to the current zip and replaced by its entry path,
	 * so prepareLogFile must have run first.
	 */
	private void sendTestLogEvent(final DeviceTestLogEvent event) {
		
		if (allLogEvents==null) {
			allLogEvents = new ArrayList<DeviceTestLogEvent>();
		}
		allLogEvents.add(event);
		if (event instanceof DeviceTestLogEventWithSnapshot) {
			DeviceTestLogEventWithSnapshot snapevent = ((DeviceTestLogEventWithSnapshot)event);
			if (snapevent.userData != null) {
				snapevent.setSnapshotPath(saveBitmap((Bitmap) snapevent.userData));
			} else {
				snapevent.setSnapshotPath(null);
			}
		}
	}
	
	/**
	 * Stores the bitmap once per result file, keyed by its digest. For example, if two identical
	 * screens arrive, the first is written as snapshot/snap_3.png and the second gets the same
	 * name without a new entry. The map is updated only after a successful write, so after an
	 * IOException a later identical bitmap tries the write again.
	 */
	public String saveBitmap(Bitmap bitmap) {

		// compute result String for the snapshot and store in a string to avoid storing snapshots several times
		String snapKey = computeBitmapMD5(bitmap).toString();
		String fullName = snapshotMap.get(snapKey);
		if (fullName==null) {
			// if not already stored, do compute
			fullName = "snapshot/snap_" + getSnapShotCounter() + ".png";
			ZipEntry zipEntry = new ZipEntry(fullName);
			try {
				dataZip.putNextEntry(zipEntry);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, dataZip);
				dataZip.closeEntry();
				snapshotMap.put(snapKey, fullName);
			} catch (IOException e) {
				// we loose one image zip, we proceed
				trace(e);
			}
		}
		// bitmap.recycle() marks the bitmap as beeing recycled and memory can be freeable.
		// further try to access such a bitmap memory may lead to "trying to use a recycled bitmap". 
		// But we have already written the .png file so it is safe to proceed. 
		bitmap.recycle();
		return fullName;
	}

	/**
	 * Opens the next numbered zip in the app's private files, for example result3.zip on the third
	 * call, and records its absolute path for the next-step request. Bytes pass through a buffer
	 * and an Adler32 checksum stream into the file. The snapshot map is reset so that
	 * deduplication is limited to this file.
	 */
	private void prepareLogFile() {
		
		String baseFileName = "result" + getResultFileCounter() + ".zip";
		trace("result file name : " + baseFileName);
		FileOutputStream fos;
		try {
			fos = context.openFileOutput(baseFileName, Context.MODE_PRIVATE);
			resultFileName = context.getFileStreamPath(baseFileName).toString();
			CheckedOutputStream checksum = new CheckedOutputStream(fos, new Adler32());
			dataZip = new ZipOutputStream(new BufferedOutputStream(checksum));
			snapshotMap = new HashMap<String, String>();
		} catch (FileNotFoundException e) {
			// no result file... cannot do anything....
			trace(e);
		}
	}
	
	/**
	 * Writes all buffered events, with the test and device UIDs and the current variables, as a
	 * logevents.json entry, then closes the zip. It does nothing when no zip is open. The finally
	 * block closes the zip even when the JSON could not be built or written, so every file is
	 * closed exactly once.
	 */
	private void closeLogFile() {

		if (dataZip!=null) {
			try {
				DeviceTestLogEvents events = new DeviceTestLogEvents();
				events.test_uid = mobileTestUID;
				events.device_uid = deviceUID;
				// The array is copied before the list is cleared, so the list can collect the
				// events of the next file.
				events.events = allLogEvents.toArray(new DeviceTestLogEvent[allLogEvents.size()]);
				events.variables = getVariables();
				
				allLogEvents.clear();
				String jsonImage = null;
				try {
					jsonImage = JSONUtils.toJson(events);
				} catch (JSONUtils.JSONException e) {
					// this should never occur
					trace(e);
				}

				// If serialization failed, the zip is closed in the finally block without a
				// logevents.json entry.
				if (jsonImage!=null) {
	
					ZipEntry zipEntry = new ZipEntry("logevents.json");
					dataZip.putNextEntry(zipEntry);
					byte[] bytearray = jsonImage.getBytes("UTF-8");
					dataZip.write(bytearray, 0, bytearray.length);
					dataZip.closeEntry();
					dataZip.close();
					dataZip = null;
				}
				snapshotMap.clear();
			} catch (IOException e) {
				// we are not able to write the json log file
				trace(e);
			} finally {
				// the result file is closed whatever could be written to it
				if (dataZip!=null) {
					try { dataZip.close(); } catch (IOException e) { trace(e); }
					dataZip = null;
				}
			}
		}
	}
	
	private String getLogFileName() {
		
		return resultFileName;
	}

	/**
	 * Runs one step and records its events. prevEventTime[0] receives the execution start time. On
	 * success, the step's event is returned. Any Throwable is logged as a FATAL ATL_EXCEPTION
	 * event and null is returned, which checkFatalError treats as fatal.
	 */
	private DeviceTestLogEvent executeOneStep(DeviceTestStep ts, long [] prevEventTime, boolean slow, boolean snapshot) {

		DeviceTestLogEvent event = null;
		Instrumentation.ActivityMonitor stubMonitor = null;
			try {
				// users may have overriden a time out they want to keep, but other ones have
				// to be set with default timeout
				if (!ts.to_overriden){
					ts.timeout= globalTimeout;
				}
					
				substituteVariables(ts);
				
				
				trace("has stub: " + (ts.stub!=null));
				// A step with a stub installs a blocking ActivityMonitor built from the stub's
				// action, type, scheme and categories, so that a matching activity start is
				// intercepted and receives the canned result instead of launching.
				if (ts.stub!=null) {
					trace("preparing stub " + ts.stub.description + " (" + ID + ")");
					Instrumentation.ActivityResult cannedResult;
					cannedResult = new Instrumentation.ActivityResult(ts.stub.resultCode, new Intent(ts.stub.action));
					IntentFilter filter;
					if (ts.stub.type!=null) {
						filter = new IntentFilter(ts.stub.action, ts.stub.type);
					} else {
						filter = new IntentFilter(ts.stub.action);
					}
					if (ts.stub.scheme!=null) {
						filter.addDataScheme(ts.stub.scheme);
					}
					if (ts.stub.categories!=null) {
						for (String category : ts.stub.categories) {
							filter.addCategory(category);
						}
					}
					stubMonitor = instrumentation.addMonitor(filter, cannedResult, true);
				}
				traceThinkTime(ts, "end think time start execute");
				prevEventTime[0] = System.currentTimeMillis();
				// The start step never passes through here, so a counter of 0 means the first step
				// after start, which gets no page load data; the increment to 2 on the next step
				// switches the static flag on for the rest of the process.
				if(e2eActionCounter == 0){
					// first action after start: no E2E page load data
					ATestStep.populateE2EPageLoadData = false;
				}
				++e2eActionCounter;
				if(e2eActionCounter == 2) ATestStep.populateE2EPageLoadData = true;
				
				event = ATestStep.execute(currentActivity, instrumentation, ts, snapshot,variables);
				
				DeviceTestLogEvent stubEvent = null;
				if (stubMonitor!=null) {
					trace("testing stub result " + ts.stub.description + " (" + ID + ")");
					// checkMonitorHit removes a monitor that was hit at least once, so only a
					// monitor that was not hit needs removing here; the stub's outcome is logged
					// as an event of its own after the step's event.
					if (instrumentation.checkMonitorHit(stubMonitor, 1)) {
						stubEvent = new DeviceTestLogEvent(ts.stub, DeviceTestLogEvent.TestLogStatus.SUCCESS, "CTL_STUB_OK");
					} else {
						stubEvent = new DeviceTestLogEvent(ts.stub, DeviceTestLogEvent.TestLogStatus.FAILURE, "CTL_STUB_KO");
						instrumentation.removeMonitor(stubMonitor);
					}
				}
				
				// update current activity (it could have changed consequently to the action)
				Activity current = ViewHierarchyUtils_rtwrenamed.getCurrentActivity();
				// A null activity keeps the previous one rather than clearing it.
				if (current==null) {
					System.out.println("RMOT : found null current activity, back to default one");
				} else {
					currentActivity = current;
				}
				traceThinkTime(ts, "end wait monitor start send log");
				
				// record the event for the log file
				sendTestLogEvent(event);
				if (stubEvent!=null) {
					sendTestLogEvent(stubEvent);
				}
				
				traceThinkTime(ts, "end send log send test log");
			} catch (Throwable e) {
				trace("exception raised while running test step");
				trace(e);
				// The stub monitor is removed so that it cannot intercept activity starts in later
				// steps.
				if (stubMonitor!=null) {
					instrumentation.removeMonitor(stubMonitor);
				}
				sendTestLogEvent(new DeviceTestLogEvent(ts, DeviceTestLogEvent.TestLogStatus.FATAL, "ATL_EXCEPTION", ServiceUtils.exceptionToString(e))); 
				return null;
			}
		return event;
	}

	/**
	 * Handles only simple applicationPartName conditions, which mark optional steps. The first
	 * time a label is seen with no preference stored, DONE is saved in SharedPreferences and the
	 * label is added to the static list, giving true. Later calls give true only if the label was
	 * recorded in this process. For example, label login runs in the first process, then is
	 * skipped in later processes while the app's preferences survive.
	 */
	private boolean evaluateCondition(DeviceTestStepsCondition condition) {
		
		boolean result = true;
		
		// elementary DeviceTestStepsCondition, with only simple expressions
		if (condition!=null) {
			String optionalStepLabel = getOptionalStepLabel(condition);
			if (optionalStepLabel!=null) {
				if (preferences == null) {
					// Without an activity, no preferences can be opened, so the condition is true
					// and nothing is recorded.
					if (currentActivity==null) {
						// no current activity yet: the condition is taken as true
						return result;
					}
					preferences = currentActivity.getSharedPreferences("RMOT_PRIVATE_DATA", Context.MODE_PRIVATE);
				}
				String propertyName = "OPTIONAL_ACTIONS_" + optionalStepLabel;
				String memorizedAction = preferences.getString(propertyName, "");
				if (memorizedAction==null || memorizedAction.length()==0) {
					newOptionalLabelList.add(optionalStepLabel);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString(propertyName, "DONE");
					editor.commit();
				} else {
					// expression has already been evaluated against the value "true"
					result = newOptionalLabelList.contains(optionalStepLabel);
				}
			} else {
				// Any other kind of condition counts as true.
				System.out.println("RMOT : expecting a single expression, runtime may be outdated : ignoring condition");
			}
		}
		return result;
	}

	/**
	 * Walks from the condition up its parent chain and returns the first condition that is false,
	 * or null when all are true or there is none. Each condition evaluated may record its label as
	 * a side effect.
	 */
	private DeviceTestStepsCondition findFailedCondition(DeviceTestStepsCondition condition) {
		
		if (condition==null) {
			return null;
		} else {
			if (evaluateCondition(condition)) {
				return findFailedCondition(condition.parent);
			} else {
				return condition;
			}
		}
	}
	
	/**
	 * Returns the parameter value of an applicationPartName simple expression, and null for any
	 * other expression.
	 */
	private String getOptionalStepLabel(DeviceTestStepsCondition condition) {

		String result = null;
		
		DeviceExpression expression = condition.expression;
		
		if (expression instanceof DeviceSimpleExpression) {
			DeviceSimpleExpression simpleExpression = (DeviceSimpleExpression)expression;
			if ("applicationPartName".equals(simpleExpression.name)) {
				result = simpleExpression.parameter.value;
			}
		}
		
		return result;		
	}

	/**
	 * Runs a batch unless a condition in its chain fails. In that case, a single SUCCESS condition
	 * event explains that the optional action was skipped. Steps share one time array and stop at
	 * the first fatal result. If the test did not end, the result file is uploaded with a request
	 * for the next batch, after fetching E2E data when it is enabled.
	 */
	private void runTestSteps(DeviceTestSteps allSteps) {
		
		DeviceTestStepsCondition failedCondition = findFailedCondition(allSteps.condition);
		
		if (failedCondition==null) {
			
			long [] time = new long [1];
			for (DeviceTestStep step : allSteps.steps) {
				lastStepUID = step.uid;
				lastStepDescription = step.description;
				DeviceTestLogEvent event;
				// After the shutdown hook has fired, steps are not run at all; each step is logged
				// as FATAL with the exit throwable until checkFatalError ends the test.
				if (systemExitException!=null) {
					// once System.exit has been called, all subsequent steps fail
					event = new DeviceTestLogEvent(step, DeviceTestLogEvent.TestLogStatus.FATAL, "ATL_EXCEPTION", ServiceUtils.exceptionToString(systemExitException));
				} else {
					event = executeOneStep(step, time, isSlow, isSnapshot);
				}
				if (checkFatalError(event)) {
					break;
				}
			}
		} else {
			DeviceTestLogEvent event = new DeviceTestLogConditionEvent(failedCondition, applicationUID);
			event.status=DeviceTestLogEvent.TestLogStatus.SUCCESS;
			event.additionalEntries = new DeviceTestLogEntry[] {
					new DeviceTestLogEntry(DeviceTestLogEntry.Severity.INFO, "CTL_IGNORED_OPTIONAL_ACTION_EXPLANATION", getOptionalStepLabel(failedCondition))
			};
			sendTestLogEvent(event);
		}
		// a fatal step has ended the test and sent its result
		if (testEnded) {
			return;
		}
		/**
		 * Call e2e data only if EnableE2E is set to true
		 * Send attch E2Edata on last action of the page.
		 */
		if (isE2EEnabled){
			// The list is not empty here, because either a step event or the condition event was
			// appended above.
			allLogEvents.get(allLogEvents.size() - 1).isE2EEnabled = true;
			// without the E2E service, the next steps are asked for at once
			if (!getE2EData()) e2eLogReceived(null);
		} else {
		playbackThread.enqueuePlayBack(new Runnable() {
			public void run() {
				
				trace("requesting next test step");
				closeLogFile();
				getServiceUtils().requestNextStep(playbackUID, getLogFileName());
			}
		});
		}
	}

	/**
	 * The first step must be a hardware action of type start, compared case-insensitively. It runs
	 * with no current activity and no snapshot, after which the runner's slow, snapshot and locale
	 * settings are read and the started activity becomes current. The remaining steps go through
	 * runTestSteps; any other first step is logged as FATAL ATL_UNEXPECTED_FIRST_STEP and ends the
	 * test.
	 */
	private void runFirstSteps(DeviceTestScript testscript) {

		initVariables(testscript.steps.variables);

		// executes first step and takes its arguments into account
		DeviceTestStep firstStep = testscript.steps.steps[0];
		if ((firstStep instanceof DeviceHWActionStep) && ((DeviceHWActionStep)firstStep).action.type.equalsIgnoreCase("start")) {
			// initialize globalTimeout with the timeout coming from the first step
			globalTimeout = testscript.steps.timeout;
			// if the first step timeout has not been overriden, it should take the value
			// of the globalTimeout
			if (!firstStep.to_overriden){
				firstStep.timeout = globalTimeout;
			}
			DeviceTestLogEvent event = ATestStep.execute(null, instrumentation, firstStep, false,variables);
			if (instrumentation instanceof RMoTInstrumentationTestRunner) {
				isSlow = ((RMoTInstrumentationTestRunner)instrumentation).isSlow();
				isSnapshot = ((RMoTInstrumentationTestRunner)instrumentation).isSnapshot();
				locale = ((RMoTInstrumentationTestRunner)instrumentation).getLocale();
			} else {
				isSlow = false;
				isSnapshot = false;
				locale = "en";
			}
			displayConfig();
			currentActivity = Action_start.getStartedActivity();
			sendTestLogEvent(event);
			
			if (!checkFatalError(event)) {
				// create a new DeviceTestSteps containing all steps except the first one ...
				int subSize = testscript.steps.steps.length - 1;
				// For example, a batch of 5 steps gives subSize 4, and elements 1 to 4 are copied
				// into the new array.
				if (subSize>0) {
					DeviceTestStep [] subSteps = new DeviceTestStep[subSize];
					System.arraycopy(testscript.steps.steps, 1, subSteps, 0, subSize);
					testscript.steps.steps = subSteps;
	
					// ... and execute them
					runTestSteps(testscript.steps);
				}
				
				/**
				 * Call e2e data receive only if EnableE2E is set to true
				 * Send attch E2Edata on last action of the page.
				 */
				// runTestSteps has already asked for the next steps when there were other steps
				if (subSize == 0 && (firstStep instanceof DeviceHWActionStep || firstStep instanceof DeviceUIActionStep)) {
					// Reached only when the start step was the whole batch, so the result file of
					// the start step alone is uploaded here.
					if (isE2EEnabled) {
						allLogEvents.get(allLogEvents.size() - 1).isE2EEnabled = true;
						if (!getE2EData()) e2eLogReceived(null);
					} else {
						allLogEvents.get(allLogEvents.size() - 1).isE2EEnabled = false;
						playbackThread.enqueuePlayBack(new Runnable() {
							public void run() {
								
								trace("requesting new test step");
								closeLogFile();
								getServiceUtils().requestNextStep(playbackUID, getLogFileName());
							}
						});
					}
				}
			}
		} else {
			// checkFatalError is called for its side effect: it ends the test.
			DeviceTestLogEvent event = new DeviceTestLogEvent(firstStep, DeviceTestLogEvent.TestLogStatus.FATAL, "ATL_UNEXPECTED_FIRST_STEP");
			sendTestLogEvent(event);
			checkFatalError(event);
		}
	}
	
	/**
	 * Builds a new map for each batch; a null array gives an empty map, and when keys repeat the
	 * later value wins.
	 */
	private void initVariables(DeviceVariable[] deviceVariables) {

		variables = new HashMap<String, String>();
		if (deviceVariables!=null) {
			for (DeviceVariable deviceVariable : deviceVariables) {
				variables.put(deviceVariable.key, deviceVariable.value);
			}
		}
	}
	
	/**
	 * Overwrites the value of each parameter that names an existing variable; parameters with
	 * unknown keys keep their recorded values. The description is always rewritten, so it must not
	 * be null.
	 */
	private void substituteVariables(DeviceTestStep ts) {

		if (!variables.isEmpty() && ts.substitutionParameters!=null) {
			for (DeviceParameter substitutionParameter : ts.substitutionParameters) {
				if (substitutionParameter.variableKey!=null) {
					String substitutedValue = variables.get(substitutionParameter.variableKey);
					if (substitutedValue!=null) {
						substitutionParameter.value = substitutedValue;
					}
				}
				
			}
		}
		// replace <subst> tags in the description field
		ts.description = substituteInDescription(ts.description, variables);
	}
	

    /**
     * Rebuilds each subst tag of the description with a status. For example, Type <subst
     * key="user">bob</subst> with user=ann becomes Type <subst key="user"
     * status="substituted">ann</subst>. An equal value gives status unmodified, and a missing key
     * gives status error with the content kept. The new value is escaped for &, < and ". The
     * rebuilt tag keeps only the key attribute.
     */
    private static String substituteInDescription(String description, Map<String, String> variables) {

        StringBuilder sb = new StringBuilder();
        final String startTagPrefix = "<subst key=\"";
        final String endTag = "</subst>";
        
        int offset = 0;
        int startOfContent;
        while (true) {        	
            int subTagStart = description.indexOf(startTagPrefix, offset);

            if (subTagStart<0) {
                // no subst key pattern on the right
                break;
            } else {
                // subst is present on the right
                if (subTagStart > offset) {
                    sb.append(description.substring(offset, subTagStart));
                }
                // The offset is moved to the tag start before validation, so a malformed tag and
                // everything after it are copied unchanged by the final append.
                offset = subTagStart;

                int endOfKey = description.indexOf('\"', subTagStart+startTagPrefix.length());
                String key = description.substring(subTagStart+startTagPrefix.length(), endOfKey);
                
                startOfContent = description.indexOf('>', endOfKey) + 1;
                // indexOf returns -1 when no closing > exists, which makes startOfContent 0.
                if (startOfContent<1) {
                    // tag malformed on the right
                    break;
                }
                
                int endOfContent = description.indexOf(endTag, startOfContent);
                // A missing end tag gives -1, which is below startOfContent.
                if (endOfContent<startOfContent) {
                    // tag malformed on the right
                    break;
                }
                
                String content = description.substring(startOfContent, endOfContent);
                
                String substitutedValue = variables.get(key);
                String status = "unmodified";
                if (substitutedValue!=null) {
                	if (!substitutedValue.equals(content)) {
                    	status = "substituted";
                		content = substitutedValue.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
                	}
                } else {
                	status = "error";
                }
                // transfer modified subst tag to result string
                sb.append("<subst key=\"");
                sb.append(key);
                sb.append("\" status=\"");
                sb.append(status);
                sb.append("\">");
                sb.append(content);
                sb.append("</subst>");
                
                // continue search at the right of endtag
                offset = endOfContent + endTag.length();
            }
        }
        // finally append characters situated after the last processed subst tag
        if (offset<description.length()) {
            sb.append(description.substring(offset));
        }
        
        return sb.toString();
    }

	/**
	 * Converts the variable map into an array for the log file, and returns null rather than an
	 * empty array when there are no variables.
	 */
	private DeviceVariable[] getVariables() {
		
		if (!variables.isEmpty()) {
			DeviceVariable[] variables = new DeviceVariable[this.variables.size()];
			int index = 0;
			for (String key : this.variables.keySet()) {
				variables[index] = new DeviceVariable();
				variables[index].key = key;
				variables[index].value = this.variables.get(key);
				++index;
			}
			return variables;
		} else {
			return null;
		}
	}
	
	private void displayConfig() {

		trace("test UID : " + testUID);
		trace("slow : " + isSlow);
		trace("snapshot : " + isSnapshot);
		trace("locale : " + locale);
	}
	
	/**
	 * A null event from an exception in executeOneStep, a FATAL status, or a recorded uncaught
	 * exception counts as fatal and ends the test.
	 */
	private boolean checkFatalError(DeviceTestLogEvent event) {
		
		boolean fatal = event==null || event.status==DeviceTestLogEvent.TestLogStatus.FATAL || (cancelEvent!=null);
		if (fatal) {
			endTest();
		}
		return fatal;
	}

	/**
	 * Installed as the default handler by run(). It does not stop anything itself: it records a
	 * FATAL cancel event that checkFatalError or nextStepsReceived acts on later.
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		
		System.err.println("Uncaught Exception in thread " + thread + ":");
		throwable.printStackTrace();
		cancelEvent = buildCancelEvent(new DeviceTestLogEntry [] {
						new DeviceTestLogEntry ( 
							"ATL_UNCAUGHT_EXCEPTION", 
							thread.toString(), 
							ServiceUtils.exceptionToString(throwable))});
	}

	/**
	 * Builds a FATAL event with no status message, attributed to the last step started and to the
	 * application of the run.
	 */
	private DeviceTestLogEvent buildCancelEvent(DeviceTestLogEntry [] entries) {
		
		DeviceTestLogEvent event = new DeviceTestLogEvent();
		event.status = DeviceTestLogEvent.TestLogStatus.FATAL;
		event.entries = entries;
		event.timestamp = System.currentTimeMillis();
		event.teststep_uid = lastStepUID;
		event.description = lastStepDescription;
		event.application_uid = applicationUID;
		
		return event;
	}
	/**
	 * Binds to the E2E service in this app's package and returns whether the bind succeeded;
	 * callers proceed without E2E data on false. The first call only creates the connection, and
	 * the request is sent from onServiceConnected. When a connection already exists, the request
	 * is sent through the existing messenger at once. A disconnect or a failed bind clears the
	 * static state, so the next call binds again.
	 */
	private boolean getE2EData() {
		boolean isE2ERespReceived;
		if (context == null) {
			isE2ERespReceived = false;
		} else {

			/**
			 * Bind to the E2E service and get E2E data
			 */
			Intent intent = new Intent("com.ibm.rational.test.mobile.android.runtime.playback.E2EService");
			// a service intent must name its package
			intent.setPackage(context.getPackageName());
			if (dumpServiceConnection == null) {
				dumpServiceConnection = new ServiceConnection() {
					public void onServiceConnected(ComponentName className, IBinder service) {
						// connection established: keep a messenger to the service and request the data
						dumpMessenger = new Messenger(service);
						sendE2EReqMsg();
					}

					public void onServiceDisconnected(ComponentName className) {
						dumpMessenger = null;
						dumpServiceConnection = null;
					}
				};
			} else {
				sendE2EReqMsg();
			}
			/* Create a message handler */

			try {
				replyTo = new Messenger(new IncomingHandlerEngine());
			} catch (Exception e) {
				Log.w("httptrace", "Error in replyto creation: " + e.getMessage());
			}

			boolean bindstatus = false;
			try {
				bindstatus = context.bindService(intent, dumpServiceConnection, Context.BIND_AUTO_CREATE);
			} catch (Exception ex) {
				Log.w("httptrace", ex.getMessage());
			}
			// If service is started bindstatus == true otherwise false
			isE2ERespReceived = bindstatus;
			if (!bindstatus) dumpServiceConnection = null;
		}
		return isE2ERespReceived;
	}
	
	/***
	 * Gets data from E2E dump service
	 */
	private void sendE2EReqMsg() {
		try {
			Message E2ERequestMsg = new Message();
			E2ERequestMsg.what = 202;
			E2ERequestMsg.replyTo = new Messenger(new IncomingHandlerEngine());
			dumpMessenger.send(E2ERequestMsg);
		} catch (RemoteException e) {
			Log.w("httptrace", "Unable to send E2E log request: " + e.getMessage());
		}
	}

	/**
	 * Attaches the entries to the last buffered event when there are any. In all cases it queues
	 * closing of the result file and the request for the next batch, which resumes the run; it is
	 * called with null when the service cannot be bound.
	 */
	private void e2eLogReceived(final E2ELogEntry[] data) {
		// Send E2E Data to Events and Proceed with Next Step
		if (data != null && data.length > 0) {
			allLogEvents.get(allLogEvents.size() - 1).e2elogs = data;
			trace("E2E data !NULL and added to devicetestlogevent");
		}
		playbackThread.enqueuePlayBack(new Runnable() {
			@Override
			public void run() {
				trace("requesting next test step");
				closeLogFile();
				getServiceUtils().requestNextStep(playbackUID, getLogFileName());
			}
		});
	}
	
	/**
	 * Handler of incoming messages from Dumpservice
	 * 
	 */
	class IncomingHandlerEngine extends Handler {
		// the engine's replies are handled on the main thread, whichever thread asks for them
		IncomingHandlerEngine() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {

			Bundle data = msg.getData();
			switch (msg.what) {
			// returns dump response
			case 203:
				if (data != null) {
					Bundle eventData = msg.getData();
					try {
						E2ELogEntry[] e2eLogEnteries = (E2ELogEntry[]) JSONUtils.fromJson(eventData.getString("e2eEvent"),
								E2ELogEntry.class);
						e2eLogData.setData(e2eLogEnteries);
					} catch (JSONUtils.JSONException ex) {
						Log.w("httptrace", "** error converting E2E JSON data" + ex.getMessage());
						// the run goes on without E2E data
						e2eLogData.setData(null);
					}
				}

				break;
			default:
				super.handleMessage(msg);
			}
		}
	}
}
