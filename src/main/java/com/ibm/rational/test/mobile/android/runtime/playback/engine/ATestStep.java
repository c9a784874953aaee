/*
 * Plays back one recorded device test step against a running Android activity and returns the log
 * event that describes its outcome. execute picks a handler by step type: hardware action, UI
 * action, variable assignment, verification point or think time. Native steps locate views by
 * running dynamic finding over the shown decor views, polling until a timeout; web steps pick a
 * WebView and hand the work to the webkit drivers. Action implementations are loaded by reflection
 * from the action name. SynchronizationPolicies is reset around actions, and its state cuts
 * polling and think times short; UI actions run on the UI thread and pass their result back
 * through SynchronizedEventHandler.
 */
package com.ibm.rational.test.mobile.android.runtime.playback.engine;

import android.app.Activity;
import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import com.ibm.rational.test.lt.core.moeb.dynamicfinding.DynamicFinder;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEntry;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEntry.Severity;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEvent;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEvent.TestLogStatus;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEventWithSnapshot;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogImgResult;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceAction;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceExpression;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceHWActionStep;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceId;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceId.ExpType;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceParameter;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceSetVarStep;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceTestStep;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceThinkTime;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceUIActionStep;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceUIObject;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceVPUIObject;
import com.ibm.rational.test.mobile.android.runtime.playback.engine.actions.Action;
import com.ibm.rational.test.mobile.android.runtime.playback.webkit.RMoTWebAction;
import com.ibm.rational.test.mobile.android.runtime.playback.webkit.RMoTWebVP;
import com.ibm.rational.test.mobile.android.runtime.playback.webkit.RMoTWebVarAssignment;
import com.ibm.rational.test.mobile.android.runtime.service.ServiceUtils;
import com.ibm.rational.test.mobile.android.runtime.util.MapsUtils;
import com.ibm.rational.test.mobile.android.runtime.util.ViewHierarchyUtils_rtwrenamed;
import com.ibm.rational.test.mobile.android.runtime.webkit.WebViewUtils_rtwrenamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ATestStep {
	/**
	 * Debug switches read with Boolean.getBoolean, so each is true only when its system property
	 * is set to "true", ignoring case.
	 */
	public final static boolean debugSyncEventHandler = Boolean.getBoolean("RMOT_INSTR_ENGINES_DEBUG_SEH");
	public final static boolean debugThinkTime = Boolean.getBoolean("RMOT_INSTR_ENGINES_DEBUG_TT");
	public final static boolean debugDynamicFindingTime = Boolean.getBoolean("RMOT_INSTR_ENGINES_DEBUG_DFT");
	/**
	 * Packages searched by findAction; a class must be named <package>.Action_<lowercased action
	 * name>.
	 */
	private final static String PACKAGE = ATestStep.class.getPackage().getName() + ".actions";
	private final static String WEBPACKAGE = ATestStep.class.getPackage().getName() + ".actions.webkit";

	/**
	 * One-shot flag: the next web UI action passes it to its RMoTWebAction and then clears it, so
	 * only that single action collects end-to-end page-load data.
	 */
	public static boolean populateE2EPageLoadData = false;

	/**
	 * Hardware actions and think times return their event directly; unknown step types give an
	 * ERROR event carrying the step's simple class name.
	 */
	public static DeviceTestLogEvent execute(Activity activity, Instrumentation instr, DeviceTestStep ts, boolean takeSnapshot, Map<String, String> variables) {
		DeviceTestLogEvent log;
		if (ts instanceof DeviceHWActionStep) {
			return executeAndroidHWAction(activity, instr, variables, ts, takeSnapshot);
		} else if (ts instanceof DeviceUIActionStep) {
			log = executeUIActionStep(activity, instr, takeSnapshot, (DeviceUIActionStep)ts);
		} else if (ts instanceof DeviceSetVarStep) {
			log = executeVarAssignment(activity, instr, variables, (DeviceSetVarStep)ts);
		} else if (ts instanceof DeviceVPUIObject) {
			log = executeVPStep(activity, instr, (DeviceVPUIObject)ts);
		} else if (ts instanceof DeviceThinkTime) {
			return think((DeviceThinkTime) ts);
		} else {
			log = new DeviceTestLogEvent(ts, TestLogStatus.ERROR, "ATL_TEST_STEP_NOT_IMPLEMENTED", ts.getClass().getSimpleName());
			return log;
		}
		return log;
	}

	/**
	 * The step's isWeb flag alone decides between the WebView path and the native view path.
	 */
	private static DeviceTestLogEvent executeUIActionStep(Activity activity, Instrumentation instr, boolean takeSnapshot, DeviceUIActionStep uiActionStep) {
		DeviceAction action = uiActionStep.action;
		DeviceUIObject object = uiActionStep.object;
		DeviceTestLogEvent log;
		if (uiActionStep.isWeb) {
			log = executeWebUIAction(activity, instr, uiActionStep, object, action, takeSnapshot);
		} else {
			log = executeAndroidUIAction(activity, instr, uiActionStep, object, action, takeSnapshot);
		}
		return log;
	}

	/**
	 * Polls for the views that match object. Each pass scans decor views from last to first,
	 * skipping views not shown, and stops at the first root where dynamic finding returns any
	 * match. The loop ends when synchronization is done, when exactly one match is found, when
	 * timeout (in seconds) is zero or negative, or within 250 ms of the deadline; otherwise it
	 * sleeps 250 ms. Several matches keep it polling until time runs out.
	 */
	private static List<Object> findAndroidElements(final Activity activity, Instrumentation instr, DeviceUIObject object, int timeout,
			List<DeviceTestLogImgResult> allImageMatchingResults) {

		final long startTime = System.currentTimeMillis();
		List<Object> res = new ArrayList<Object>();
		do {

			View[] views = ViewHierarchyUtils_rtwrenamed.getAllDecorViews();
			// With no decor views the result is empty, but polling still goes on until a stop
			// condition holds.
			if (views == null || views.length <= 0) {
				res = new ArrayList<Object>(0);
			} else {
				views = ViewHierarchyUtils_rtwrenamed.filterInNonCancelableDialog(views);
				for (int v = views.length - 1; v >= 0; --v) {
					View view = views[v];
					if (!view.isShown())
						continue;

					DynamicFinder df = new DynamicFinder(new AndroidElementInformationProvider(activity, instr), view);
					long dfStartTime = 0;
					if (debugDynamicFindingTime) {
						dfStartTime = System.currentTimeMillis();
					}
					DynamicFinder.DynamicFindingResult result = df.findElement(object);

					if (debugDynamicFindingTime) {
						System.out.println("RMoTDFT: dynamic finding time: " + (System.currentTimeMillis() - dfStartTime) + " ms");
					}

					// Overwritten for each root examined, so only the last examined root's matches
					// are returned.
					res = result.foundElements;

					// Image-matching results build up across all passes and roots; contains()
					// keeps equal results from being added twice.
					if (allImageMatchingResults != null && result.imageMatchingResults != null && !result.imageMatchingResults.isEmpty()) {
						for (DeviceTestLogImgResult imageMatchingResult : result.imageMatchingResults) {
							if (!allImageMatchingResults.contains(imageMatchingResult)) {
								allImageMatchingResults.add(imageMatchingResult);
							}
						}
					}

					if (res.size() != 0) // found view
						break;
				}

			}
			// Once synchronization reports done, one pass is enough, even if it found nothing.
			if (SynchronizationPolicies.isSynchronizationDone())
				break;
			if (res.size() == 1)
				break;
			if (timeout <= 0) {
				break;
			}
			// Example: timeout 5 gives a deadline of 5000 ms, so polling stops once 4750 ms have
			// elapsed, because there is no time left for another 250 ms sleep.
			if (System.currentTimeMillis() >= startTime + timeout * 1000 - 250)
				break;
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				// An interrupt ends polling at once and keeps whatever was found.
				e.printStackTrace();
				break;
			}
		} while (true);

		return res;
	}

	/**
	 * Returns null when exactly one element was found and there are no image results, and callers
	 * treat null as success. Zero or several matches give an ERROR event, which is timestamped at
	 * startTime and carries a snapshot when bitmap is set. Any gathered image results are then
	 * added to that event, or to a new SUCCESS event.
	 */
	private static DeviceTestLogEvent reportAndroidFindElements(Activity activity, List<Object> res, DeviceTestStep ts, DeviceUIObject object, boolean bitmap,
			long startTime, List<DeviceTestLogImgResult> allImageMatchingResults) {

		DeviceTestLogEvent event = null;

		// No View corresponds to the action step
		if (res.size() == 0) {
			// Without an identifier the object was searched by type and locator only, so the
			// message names just the type.
			if (object.identifier == null) {
				// only locator
				event = createErrorTestLogEvent(activity, ts, bitmap, startTime, "CTL_UNABLE_TO_FIND_AN_OBJECT", object.type);
			} else {
				if (object.identifier.parameter.type == DeviceParameter.TypeParam.TImage) {
					event = createErrorTestLogEvent(activity, ts, bitmap, startTime, "CTL_UNABLE_TO_FIND_AN_OBJECT_WITH_IMAGE_ID", object.type);
				} else {
					event = createErrorTestLogEvent(activity, ts, bitmap, startTime, "CTL_UNABLE_TO_FIND_AN_OBJECT_WITH_ID", object.type, AId.toString(object.identifier));
				}
			}
		} else if (res.size() > 1) {
			if (object.locator == null) {
				event = createErrorTestLogEvent(activity, ts, bitmap, startTime, "CTL_TOO_MANY_OBJECTS", Integer.toString(res.size()));
			} else {
				event = createErrorTestLogEvent(activity, ts, bitmap, startTime, "CTL_TOO_MANY_OBJECTS_WITH_LOCATOR", Integer.toString(res.size()));
			}
		}

		if (allImageMatchingResults != null && !allImageMatchingResults.isEmpty()) {
			if (event == null) {
				event = new DeviceTestLogEvent(ts);
				event.status = TestLogStatus.SUCCESS;
			}
			DeviceTestLogImgResult[] results = allImageMatchingResults.toArray(new DeviceTestLogImgResult[allImageMatchingResults.size()]);
			// Only the first result is inspected; a Throwable there means image matching itself
			// failed, and its message becomes a log entry instead of the results being attached.
			if (results[0].referenceObject instanceof Throwable) { // DF failed for image error
				// Statuses whose ordinal is below ERROR are raised to ERROR; statuses at or above
				// it are kept.
				if (event.status.ordinal() < TestLogStatus.ERROR.ordinal()) {
					event.status = TestLogStatus.ERROR;
				}
				DeviceTestLogEntry throwableEntry = new DeviceTestLogEntry(((Throwable) results[0].referenceObject).getMessage());
				event.entries = event.mergeEntries(event.entries, new DeviceTestLogEntry[] { throwableEntry });
			} else {
				event.imageMatchingResults = results;
			}
		}
		return event;
	}

	/**
	 * Shared by the find and extra-finding paths; the timestamp is set to startTime so the log
	 * records when the step began, not when the error was built.
	 */
	public static DeviceTestLogEvent createErrorTestLogEvent(Activity activity, DeviceTestStep ts, boolean bitmap, long startTime, String key, String... args) {
		DeviceTestLogEvent event;
		if (bitmap) {
			Bitmap bmp = SnapshotUtils.getSnapshot(activity, true);
			event = new DeviceTestLogEventWithSnapshot(ts, TestLogStatus.ERROR, bmp, key, args);
		} else {
			event = new DeviceTestLogEvent(ts, TestLogStatus.ERROR, key, args);
		}
		event.timestamp = startTime;
		return event;
	}

	/**
	 * Find an action provider with the same action name, or return null if no
	 * action provider was found.
	 * 
	 * @param actionName
	 *            the action name
	 * @param packageName
	 *            the package name
	 * @return the action provider, or null otherwise
	 */

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static <T> T findAction(String actionName, String packageName) {

		// English locale keeps the mapping from name to class independent of the device locale;
		// for example "Click" looks up <packageName>.Action_click.
		String s = actionName.toLowerCase(Locale.ENGLISH);
		try {
			Class c = IAction.class;
			Class a = Class.forName(packageName + ".Action_" + s);
			// Only classes that implement IAction are instantiated; any other class, or any
			// failure to load or construct it, gives null after a message on stderr.
			if (c.isAssignableFrom(a)) {
				Object o = a.newInstance();
				return (T) o;
			}
		} catch (Throwable t) {
			System.err.println("Action with name " + s + " not found: " + t.getMessage());
		}
		return null;
	}

	/**
	 * Runs a step that has no target view, so performAction gets a null view. Web steps look in
	 * the webkit action package. Four window-level types with no implementation there are logged
	 * as SUCCESS with an INFO entry, not as an error. Synchronization is reset before the action
	 * and applied to its result afterwards. Any Throwable gives a FATAL event.
	 */
	private static DeviceTestLogEvent executeAndroidHWAction(Activity activity, Instrumentation instr, Map<String, String> variables, DeviceTestStep ts,
			boolean takeSnapshot) {
		DeviceTestLogEvent event;

		DeviceAction action = ((DeviceHWActionStep) ts).action;
		String ignoredActionKey = null;
		IAction hwaction;

		if (ts.isWeb) {
			hwaction = findAction(action.type, WEBPACKAGE);
			if (hwaction == null) {
				if (action.type.equals("close")) { //$NON-NLS-1$
					ignoredActionKey = "WTL_CLOSE_IGNORED";
				} else if (action.type.equals("switchToWindow")) { //$NON-NLS-1$
					ignoredActionKey = "WTL_WINDOW_SWITCH_IGNORED";
				} else if (action.type.equals("restore")) { //$NON-NLS-1$
					ignoredActionKey = "WTL_RESTORE_IGNORED";
				} else if (action.type.equals("maximize")) { //$NON-NLS-1$
					ignoredActionKey = "WTL_MAXIMIZE_IGNORED";
				}
			}
			// Only the web custom-code action receives the variable map, and only when its
			// implementation extends Action.
			if (action.type.equals("webuijscustomcode")) { //$NON-NLS-1$
				if (hwaction instanceof Action) {
					Action a = (Action) hwaction;
					a.setVariables(variables);
				}
			}

		} else {
			hwaction = findAction(action.type, PACKAGE);
		}
		if (hwaction == null) {
			if (ignoredActionKey == null) {
				event = new DeviceTestLogEvent(ts, TestLogStatus.ERROR, "ATL_ACTION_NOT_IMPLEMENTED", action.type);
			} else {
				event = new DeviceTestLogEvent(ts);
				event.status = TestLogStatus.SUCCESS;
				event.additionalEntries = new DeviceTestLogEntry[] { new DeviceTestLogEntry(Severity.INFO, ignoredActionKey) };
			}
		} else {
			// Then perform real action...
			try {
				SynchronizationPolicies.resetSync();

				event = hwaction.performAction(activity, instr, ts, null, action.parameters, takeSnapshot);
				event = SynchronizationPolicies.syncAction(ts, event);
			} catch (Throwable t) {
				t.printStackTrace();
				event = new DeviceTestLogEvent(ts, TestLogStatus.FATAL, "ATL_ACTION_EXCEPTION", ServiceUtils.exceptionToString(t), action.type);
			}
		}

		return event;
	}

	/**
	 * Retries the assignment every 500 ms until one attempt succeeds or the whole seconds left
	 * reach zero. Each attempt gets the remaining whole seconds as its own timeout. Example:
	 * timeout 10 and 3700 ms elapsed give (10000 - 3700) / 1000 = 6. Integer division ends the
	 * loop once fewer than 1000 ms remain, and a timeout of 0 still makes one attempt.
	 */
	private static DeviceTestLogEvent executeVarAssignment(Activity activity, Instrumentation instr, Map<String, String> variables, DeviceSetVarStep setVarStep) {
		DeviceTestLogEvent log;
		DeviceUIObject object = setVarStep.object;
		String expression = setVarStep.expression;
		DeviceId.ExpType expType = setVarStep.expType;
		String variableKey = setVarStep.variableKey;
		int to = setVarStep.timeout;
		long t0 = System.currentTimeMillis();
		do {
			if (setVarStep.isWeb) {
				log = executeWebUIVarAssignment(activity, instr, setVarStep, variables, object, expression, expType, variableKey, to);
			} else {
				log = executeAndroidVarAssignment(activity, instr, setVarStep, variables, object, expression, expType, variableKey, to);
			}
			boolean failed = log.status != DeviceTestLogEvent.TestLogStatus.SUCCESS;
			if (!failed) {
				break;
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			long t1 = System.currentTimeMillis();
			int diff = (int) (t1 - t0);
			to = (setVarStep.timeout * 1000 - diff) / 1000;
		} while (to > 0);
		return log;
	}

	/**
	 * Same retry scheme as executeVarAssignment, but it returns at once on success or when the
	 * step does not ask for retries. Only when retries run out is the result marked as a timeout.
	 */
	private static DeviceTestLogEvent executeVPStep(Activity activity, Instrumentation instr, DeviceVPUIObject vpStep) {
		DeviceTestLogEvent log;
		DeviceUIObject object = vpStep.object;
		DeviceExpression vpexp = vpStep.vpExpression;
		boolean retry = vpStep.retry;
		int to = vpStep.timeout;
		long t0 = System.currentTimeMillis();
		do {
			if (vpStep.isWeb) {
				log = executeWebUIVP(activity, instr, vpStep, object, vpexp, to);
			} else {
				log = executeAndroidVP(activity, instr, vpStep, object, vpexp, to);
			}
			boolean failed = log.status != DeviceTestLogEvent.TestLogStatus.SUCCESS;
			if (!failed) {
				return log;
			}
			if (vpStep.retry == false) {
				return log;
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			long t1 = System.currentTimeMillis();
			int diff = (int) (t1 - t0);
			to = (vpStep.timeout * 1000 - diff) / 1000;
		} while (to > 0);
		if (retry) { // we should be failed here
			// The last attempt failed: the timestamp is moved back to the start of the first
			// attempt, and the timeout entry is put before that attempt's own entries.
			log.timestamp = t0;
			log.entries = log.mergeEntries(new DeviceTestLogEntry[] { new DeviceTestLogEntry("CTL_TIMEOUT_RETRY_VP") }, log.entries);
		}
		return log;
	}

	/**
	 * Perform a think time action
	 * 
	 * @param thinkTime
	 *            the thinkTime action
	 * @return the thinkTime log
	 */
	private static DeviceTestLogEvent think(DeviceThinkTime thinkTime) {
		// Sleeps for the recorded think time minus the time already passed since the last
		// synchronization. A preferred think time that is non-negative and shorter replaces it,
		// but only when synchronization is done. Example: thinktime 3000, preferred 1000, last
		// sync 400 ms ago gives t = 1000 and a sleep of 600 ms. When synchronization is not done,
		// the full 3000 ms is slept.
		int t = thinkTime.thinktime;
		int thinkTimeFix = 0;
		boolean shouldUsePreferredThinkTime = t > thinkTime.preferredThinktime && thinkTime.preferredThinktime >= 0;
		if (SynchronizationPolicies.isSynchronizationDone()) {
			if (shouldUsePreferredThinkTime) {
				t = thinkTime.preferredThinktime;
			}
			long thinkStart = System.currentTimeMillis();
			// Time already spent after synchronization counts towards the think time; Math.max
			// guards against a last-sync timestamp later than now.
			thinkTimeFix = Math.max(0, (int) (thinkStart - SynchronizationPolicies.getLastSynchronizationTimestamp()));
		}
		DeviceTestLogEvent event = new DeviceTestLogEvent(thinkTime);

		if (debugThinkTime) {
			System.out.println("RMoTTT: about to think " + t + " ms (fix: " + thinkTimeFix + " ms) " + SynchronizationPolicies.isSynchronizationDone() + " "
					+ SynchronizationPolicies.wasSynchronizationSet());
		}
		event.isThinkStep = true;

		if (t > thinkTimeFix) {
			try {
				Thread.sleep(t - thinkTimeFix);
				event.status = DeviceTestLogEvent.TestLogStatus.SUCCESS;
			} catch (InterruptedException e) {
				e.printStackTrace();
				event.status = DeviceTestLogEvent.TestLogStatus.ERROR;
				event.entries = new DeviceTestLogEntry[] { new DeviceTestLogEntry("ATL_EXCEPTION_DURING_THINK", ServiceUtils.exceptionToString(e)) };
			}
		} else { // t <= thinkTimeFix: nothing left to wait, do not sleep
			event.status = DeviceTestLogEvent.TestLogStatus.SUCCESS;
		}

		// The INFO entry reports the shortened time only when it was really used; if
		// synchronization was set but not done, an explanation of why the time was not changed is
		// logged instead.
		if (event.status == DeviceTestLogEvent.TestLogStatus.SUCCESS && shouldUsePreferredThinkTime) {
			if (SynchronizationPolicies.isSynchronizationDone()) {
				event.additionalEntries = new DeviceTestLogEntry[] { new DeviceTestLogEntry(Severity.INFO, "CTL_MODIFIED_THINKTIME", Integer.toString(t)) };
			} else if (SynchronizationPolicies.wasSynchronizationSet()) {
				event.additionalEntries = new DeviceTestLogEntry[] { new DeviceTestLogEntry(Severity.INFO, "CTL_NOT_MODIFIED_THINKTIME_EXPLANATION") };
			}
		}

		return event;
	}

	/**
	 * Finds the single target view, then resets synchronization so that it covers only the action
	 * itself. Any extra finding the action needs runs next, followed by the enabled and reachable
	 * checks and the action, on the UI thread. The calling thread blocks on a
	 * SynchronizedEventHandler for up to the step timeout. The result is passed through
	 * SynchronizationPolicies.syncAction, and a successful find event that carries image results
	 * is merged in.
	 */
	private static DeviceTestLogEvent executeAndroidUIAction(final Activity activity, final Instrumentation instr, final DeviceUIActionStep uiActionStep,
			final DeviceUIObject object, DeviceAction action, boolean takeSnapshot) {

		final long startTime = System.currentTimeMillis();

		// Google Maps views are tagged before finding so that dynamic finding can match them.
		if (MapsUtils.isGoogleMapAction(object == null ? null : object.type)) {
			MapsUtils.tagMapsViews(activity);
		}

		final List<DeviceTestLogImgResult> allImageMatchingResults = new ArrayList<DeviceTestLogImgResult>();
		List<Object> res = findAndroidElements(activity, instr, object, uiActionStep.timeout, allImageMatchingResults);

		SynchronizationPolicies.resetSync();

		DeviceTestLogEvent event = null, actionEvent;
		DeviceTestLogEvent dfEvent = reportAndroidFindElements(activity, res, uiActionStep, object, takeSnapshot, startTime, allImageMatchingResults);
		if (dfEvent != null && dfEvent.status != TestLogStatus.SUCCESS) {
			event = dfEvent;
		} else {
			// A null or successful find event means exactly one match, because zero or several
			// matches always give an ERROR event.
			View view = (View) res.get(0);
			if (action != null) {
				final IAction actionImpl = findAction(action.type, PACKAGE);
				// At this point, view is ready but not yet playable
				// First try to execute the extra dynamic finding action

				if (actionImpl == null) {
					event = new DeviceTestLogEvent(uiActionStep, TestLogStatus.ERROR, "ATL_ACTION_NOT_IMPLEMENTED", action.type);
				} else {

					if (actionImpl instanceof IExtraFindingAction) {
						event = ((IExtraFindingAction) actionImpl).doExtraDynamicFinding(activity, instr, uiActionStep, view, takeSnapshot, startTime);
					}
					// event is null here when there was no extra finding, or holds the extra
					// finding's successful result.
					if (event == null || event.status == TestLogStatus.SUCCESS) {
						// then perform the action
						final SynchronizedEventHandler syncObject = new SynchronizedEventHandler(uiActionStep, uiActionStep.timeout * 1000);
						// Android views must be touched on the UI thread, so the checks and the
						// action run there and hand their event back through syncObject.
						activity.runOnUiThread(new Runnable() {
							public void run() {
								DeviceTestLogEvent event = null;
								try {
									event = checkEnableVisibility(activity, instr, uiActionStep, view);
									if (event.status == TestLogStatus.SUCCESS) {
										event = actionImpl.performAction(activity, instr, uiActionStep, view, action.parameters, takeSnapshot);
									}
								} catch (Exception e) {
									event = new DeviceTestLogEvent(uiActionStep, TestLogStatus.ERROR, "ATL_ACTION_EXCEPTION", ServiceUtils.exceptionToString(e),
											action.type);
								} finally {
									// every option, end an event
									syncObject.notifyWithEvent(event);
								}
							}
						});

						// Blocks until the UI thread notifies or the timeout passes; a zero step
						// timeout makes the wait unbounded.
						actionEvent = syncObject.waitForEvent();
						// A non-null event here is the extra-finding result, which is merged into
						// the action's event or used in its place.
						if (event != null) {
							if (actionEvent != null) {
								actionEvent.mergeStatusAndMessage(event);
							} else {
								actionEvent = event;
							}
						}

						event = SynchronizationPolicies.syncAction(uiActionStep, actionEvent);

						if (dfEvent != null) {
							event.mergeStatusAndMessage(dfEvent);
						}

					}
				}
			}
		}

		return event;
	}

	/**
	 * Synchronization is reset only when finding fails, so a successful verification point keeps
	 * the current synchronization state; no snapshot is taken on find errors.
	 */
	private static DeviceTestLogEvent executeAndroidVP(Activity activity, Instrumentation instr, DeviceVPUIObject vpStep, DeviceUIObject object,
			DeviceExpression vpexp, int to) {
		final long startTime = System.currentTimeMillis();

		final List<DeviceTestLogImgResult> allImageMatchingResults = new ArrayList<DeviceTestLogImgResult>();
		List<Object> res = findAndroidElements(activity, instr, object, to, allImageMatchingResults);

		DeviceTestLogEvent event;
		DeviceTestLogEvent dfEvent = reportAndroidFindElements(activity, res, vpStep, object, false, startTime, allImageMatchingResults);
		if (dfEvent != null && dfEvent.status != TestLogStatus.SUCCESS) {
			SynchronizationPolicies.resetSync();
			event = dfEvent;
		} else {
			// not null after this step
			View view = (View) res.get(0);
			event = AUIObject.TestVP(activity, instr, view, vpexp, vpStep);
			if (dfEvent != null) {
				event.mergeStatusAndMessage(dfEvent);
			}
		}

		return event;
	}

	/**
	 * The found view's attribute is stored in variables as a string, with null becoming the empty
	 * string; any Throwable gives a FATAL event and stores nothing.
	 */
	private static DeviceTestLogEvent executeAndroidVarAssignment(Activity activity, Instrumentation instr, DeviceSetVarStep setVarStep,
			Map<String, String> variables, DeviceUIObject object, String expression, ExpType expType, String variableKey, int to) {
		final long startTime = System.currentTimeMillis();

		final List<DeviceTestLogImgResult> allImageMatchingResults = new ArrayList<DeviceTestLogImgResult>();
		List<Object> res = findAndroidElements(activity, instr, object, to, allImageMatchingResults);

		DeviceTestLogEvent event;
		DeviceTestLogEvent dfEvent = reportAndroidFindElements(activity, res, setVarStep, object, false, startTime, allImageMatchingResults);
		if (dfEvent != null && dfEvent.status != TestLogStatus.SUCCESS) {
			SynchronizationPolicies.resetSync();
			event = dfEvent;
		} else {
			// not null at this point
			View view = (View) res.get(0);
			try {
				Object attributeValue = AAttribute.getViewAttributeValue(view, expression, expType);
				String s = "";
				if (attributeValue != null) {
					s = attributeValue.toString();
				}
				variables.put(variableKey, s);
				event = new DeviceTestLogEvent(setVarStep, TestLogStatus.SUCCESS, "CTL_SET_VARIABLE", variableKey, s);
			} catch (Throwable t) {
				t.printStackTrace();
				event = new DeviceTestLogEvent(setVarStep, TestLogStatus.FATAL, "ATL_EXCEPTION", ServiceUtils.exceptionToString(t));
			}
			if (dfEvent != null) {
				event.mergeStatusAndMessage(dfEvent);
			}
		}

		return event;
	}

	/**
	 * Checked in order: a disabled view fails before reachability is tested, and success carries
	 * no message key.
	 */
	private static DeviceTestLogEvent checkEnableVisibility(Activity activity, Instrumentation instr, DeviceTestStep ts, View view) {
		if (!view.isEnabled())
			return new DeviceTestLogEvent(ts, TestLogStatus.FAILURE, "ATL_VIEW_NOT_ENABLED");
		else if (!PlaybackUtils.isReachable(activity, view))
			return new DeviceTestLogEvent(ts, TestLogStatus.FAILURE, "ATL_VIEW_NOT_ACCESSIBLE");
		else
			return new DeviceTestLogEvent(ts, TestLogStatus.SUCCESS, null);
	}

	/**
	 * Whether to poll is decided once on entry: only while synchronization is not done or a
	 * progress bar is active. A single WebView is used directly. Among several, the last focused
	 * one in list order wins, otherwise the one with the largest area (the first one on ties).
	 * With none found, it polls every 250 ms until timeout seconds pass, or returns null at once
	 * if not polling.
	 */
	private static WebView getWebView(int timeout) {
		boolean repeat = (!SynchronizationPolicies.isSynchronizationDone() || ViewHierarchyUtils_rtwrenamed.someActiveProgressBarExists());
		{
			WebView webview = null;
			int square;
			long startTime = System.currentTimeMillis();
			while (true) {

				ArrayList<View> webviews = WebViewUtils_rtwrenamed.getWebViews();
				int i;
				if (webviews.size() == 1) {
					webview = (WebView) webviews.get(0);
				} else if (webviews.size() > 1) {
					for (i = 0; i < webviews.size(); i++) {
						WebView v = (WebView) webviews.get(i);
						if (v.hasFocus()) {
							webview = v;
						}
					}
					if (webview == null) {
						square = 0;
						for (i = 0; i < webviews.size(); i++) {
							WebView v = (WebView) webviews.get(i);
							// The null check makes the first WebView the starting choice even when
							// its area is zero.
							if (webview == null || v.getHeight() * v.getWidth() > square) {
								square = v.getHeight() * v.getWidth();
								webview = v;
							}
						}
					}
				} else { // no web view found
					if (repeat) {
						long currentTime = System.currentTimeMillis();
						if (currentTime - startTime > timeout * 1000) {
							break;
						}
						try {
							Thread.sleep(250);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						break;
					}
				}

				if (webview != null || !repeat) {
					break;
				}
			}
			return webview;
		}
	}

	/**
	 * With no WebView, synchronization is reset and an ERROR event is returned, with a snapshot if
	 * asked for. Otherwise RMoTWebAction does the work; synchronization is applied only to a
	 * successful result.
	 */
	private static DeviceTestLogEvent executeWebUIAction(Activity activity, Instrumentation instr, DeviceUIActionStep uiActionStep, DeviceUIObject object,
			DeviceAction action, boolean takeSnapshot) {
		DeviceTestLogEvent event;

		// then perform the action
		WebView webview = getWebView(uiActionStep.timeout);

		if (webview == null) {
			SynchronizationPolicies.resetSync();
			if (takeSnapshot) {
				Bitmap bmp = SnapshotUtils.getSnapshot(activity, true);
				event = new DeviceTestLogEventWithSnapshot(uiActionStep, TestLogStatus.ERROR, bmp, "WTL_NO_WEB_VIEW_FOUND");
			} else {
				event = new DeviceTestLogEvent(uiActionStep, TestLogStatus.ERROR, "WTL_NO_WEB_VIEW_FOUND");
			}
		} else {

			RMoTWebAction rmotWebDriver = new RMoTWebAction(activity, instr, webview, object, uiActionStep.timeout, uiActionStep, action);
			if (populateE2EPageLoadData) {
				rmotWebDriver.setPopulateE2ELogData(true);
				populateE2EPageLoadData = false;
			} else {
				rmotWebDriver.setPopulateE2ELogData(false);
			}
			DeviceTestLogEvent webEvent = rmotWebDriver.waitForEvent();

			if (webEvent.status == TestLogStatus.SUCCESS) {
				event = SynchronizationPolicies.syncAction(uiActionStep, webEvent);
			} else {
				event = webEvent;
			}
		}

		return event;
	}

	/**
	 * Web verification point: the timeout bounds both the WebView search and the RMoTWebVP wait; a
	 * missing WebView resets synchronization and gives an ERROR event.
	 */
	private static DeviceTestLogEvent executeWebUIVP(Activity activity, Instrumentation instr, DeviceVPUIObject vpStep, DeviceUIObject object,
			DeviceExpression vpexp, int timeout) {
		DeviceTestLogEvent event;

		// then perform the vp
		WebView webview = getWebView(timeout);

		if (webview == null) {
			SynchronizationPolicies.resetSync();
			event = new DeviceTestLogEvent(vpStep, TestLogStatus.ERROR, "WTL_NO_WEB_VIEW_FOUND");
		} else {
			RMoTWebVP rmotWebDriver = new RMoTWebVP(activity, instr, webview, object, timeout, vpStep, vpexp);
			event = rmotWebDriver.waitForEvent();
		}

		return event;
	}

	/**
	 * Web variable assignment: RMoTWebVarAssignment receives the variable map and key, and a
	 * missing WebView gives an ERROR event after resetting synchronization.
	 */
	private static DeviceTestLogEvent executeWebUIVarAssignment(Activity activity, Instrumentation instr, DeviceSetVarStep setVarStep,
			Map<String, String> variables, DeviceUIObject object, String expression, ExpType expType, String variableKey, int timeout) {
		DeviceTestLogEvent event;

		// then perform the var assignment
		WebView webview = getWebView(timeout);

		if (webview == null) {
			SynchronizationPolicies.resetSync();
			event = new DeviceTestLogEvent(setVarStep, TestLogStatus.ERROR, "WTL_NO_WEB_VIEW_FOUND");
		} else {
			RMoTWebVarAssignment rmotWebDriver = new RMoTWebVarAssignment(activity, instr, webview, object, timeout, setVarStep, variables, variableKey,
					expression);
			event = rmotWebDriver.waitForEvent();
		}

		return event;
	}

	/**
	 * One-shot handoff of a log event from a worker thread to a waiting thread. Both methods
	 * synchronize on the handler, so an event delivered before waitForEvent starts is returned at
	 * once instead of being missed.
	 */
	public static class SynchronizedEventHandler {
		private DeviceTestStep testStep;
		private int timeoutMillis;
		private DeviceTestLogEvent event;
		private String failureKey;
		private String stageDescription;

		public SynchronizedEventHandler(DeviceTestStep testStep, int timeoutMillis) {
			this.testStep = testStep;
			this.timeoutMillis = timeoutMillis;
			this.stageDescription = "";
		}

		/**
		 * The stage description gets a leading hyphen because it is appended straight after the
		 * tag in debug output.
		 */
		public SynchronizedEventHandler(DeviceTestStep testStep, int timeoutMillis, String stageDescription, String failureKey) {
			this.testStep = testStep;
			this.timeoutMillis = timeoutMillis;
			this.stageDescription = "-" + stageDescription;
			this.failureKey = failureKey;
		}

		/**
		 * Waits at most once, for up to timeoutMillis; since Object.wait(0) has no time limit, a
		 * zero timeout waits until notified. A timeout, interrupt or wake-up without an event
		 * gives a FAILURE event with failureKey.
		 */
		public synchronized DeviceTestLogEvent waitForEvent() {
			if (event != null) {
				return event;
			}
			try {
				if (debugSyncEventHandler) {
					System.out.println("RMoTSEH: WAIT" + stageDescription + " (" + testStep.description + ")");
				}
				wait(timeoutMillis); // will not cause lockup if notifyWithEvent is called at any time during the wait()
				if (event != null) {
					return event;
				}
			} catch (InterruptedException e) {
				if (debugSyncEventHandler) {
					System.out.println("RMoTSEH: INTERRUPTED" + stageDescription + " (" + testStep.description + ")");
				}
				// this may happen
			}
			if (debugSyncEventHandler) {
				System.out.println("RMoTSEH: TIMEOUT" + stageDescription + " (" + timeoutMillis + " ms) " + "(" + testStep.description + ")");
			}
			return new DeviceTestLogEvent(testStep, TestLogStatus.FAILURE, failureKey);
		}

		/**
		 * Notifies the monitor to spread an event to the thread that waits.
		 * 
		 * @param event
		 *            the event to spread
		 */
		public synchronized void notifyWithEvent(DeviceTestLogEvent event) {
			// The event is stored before notifyAll, so the woken waiter finds it when it checks
			// the field.
			this.event = event;
			if (debugSyncEventHandler) {
				System.out.println("RMoTSEH: NOTIFY" + stageDescription + " (" + testStep.description + " " + event.status + ")");
			}
			notifyAll();
		}
	}

}
