/*
 * Measures how long the app takes to settle after each test step by waiting for the main thread's
 * message queue to go idle, and records the outcome in the step's log event. A single shared
 * instance backs the static API, and its idle handler is installed on the main looper by
 * onStartApplication. The expected order is prepareSync before a step runs and syncAction after
 * it. syncAction blocks the calling thread in synchronize until queueIdle (on the main thread) or
 * confirmEvent signals an accepted idle, or the step timeout expires. When event injection tags
 * are registered, an idle only stamps the newest tag, and the wait ends when confirmEvent matches
 * that tag.
 */
package com.ibm.rational.test.mobile.android.runtime.playback.engine;

import android.app.Instrumentation;
import android.os.Looper;
import android.os.MessageQueue;

import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEntry;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEvent;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceHWActionStep;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceTestStep;
import com.ibm.rational.test.mobile.android.runtime.util.ViewHierarchyUtils_rtwrenamed;

import java.util.ArrayList;
import java.util.List;

public class SynchronizationPolicies {
	
	/** In control logs, the response time will be measured using the timestamp of the idle event occurring after an action is performed.
	 * Set this to true to report a sync timeout as a sync timeout warning rather than as an execution error */
	public static final boolean syncFailureReportedAsWarning = Boolean.getBoolean("rtw.mobileweb.SyncFailureReportedAsWarning");
	
	/** Activates debugging for synchronization logic */
	public static final boolean debug = Boolean.getBoolean("RMOT_INSTR_ENGINES_DEBUG_SP");
	
	/**
	 * Called by queueIdle on the looper thread while it holds the handler's monitor; returning
	 * true means this idle satisfies the current policy.
	 */
	private interface ISynchronizationPolicyWaiter {
		public boolean onIdle();
	}
	
	/**
	 * One record per injected event; timestamp stays 0 until an accepted idle stamps it, and
	 * confirmEvent only ends the wait on a tag whose timestamp is non-zero.
	 */
	private class EventInjectionTag {
		private String tag;
		private long timestamp;
		private boolean someActiveProgressBarExistOnFirstIdle;
	}
	
	/**
	 * Accepts the very first idle it sees, remembering whether a progress bar was active at that
	 * moment so syncAction can later suggest a different policy.
	 */
	private ISynchronizationPolicyWaiter defaultSynchronizationPolicyWaiter = new ISynchronizationPolicyWaiter() {
		@Override
		public boolean onIdle() {
			someActiveProgressBarExistOnFirstIdle = ViewHierarchyUtils_rtwrenamed.someActiveProgressBarExists();
			if(debug) {
				System.out.println("RMoTSP: DEFAULT someActiveProgressBarExists=" + someActiveProgressBarExistOnFirstIdle);
			}
			isNotFirstIdle = true;
			synchronizationDone = true;
			return true;
		}
	};
	
	/**
	 * Rejects idles while any progress bar is active, but captures the flag only on the first idle
	 * since reset or injection. Example: idle 1 has an active bar, so it returns false and the
	 * flag becomes true; idle 2 has no bar, so it returns true and the flag stays true, and no
	 * suggestion 2 is logged.
	 */
	private ISynchronizationPolicyWaiter waitNotBusySynchronizationPolicyWaiter = new ISynchronizationPolicyWaiter() {	
		@Override
		public boolean onIdle() {
			boolean someActiveProgressBarExists = ViewHierarchyUtils_rtwrenamed.someActiveProgressBarExists();
			if(debug) {
				System.out.println("RMoTSP: WAIT-NOT-BUSY someActiveProgressBarExists=" + someActiveProgressBarExists);
			}
			synchronizationDone = !someActiveProgressBarExists;
			if(!isNotFirstIdle){
				someActiveProgressBarExistOnFirstIdle = someActiveProgressBarExists;
				isNotFirstIdle = true;
			}
			return synchronizationDone;
		}
	};
	
	/**
	 * Created eagerly; each static method below delegates to it.
	 */
	private static SynchronizationPolicies instance = new SynchronizationPolicies();
	
	private boolean ignoringIdleEvents;
	private List<EventInjectionTag> eventInjectionTags;
	private boolean synchronizationDone = false;
	private boolean synchronizationSet = false;
	private long synchronizationTimestamp = 0;
	/**
	 * Null until onStartApplication runs, so every call that uses it depends on that call having
	 * happened first.
	 */
	private SynchronizationPolicyIdleHandler synchronizationPolicyIdleHandler;
	private boolean isNotFirstIdle = false;
	private boolean someActiveProgressBarExistOnFirstIdle = false;
	private boolean optionalActionDidNothing = false;
	
	/**
	 * Leaves the handler's waiter and endTimestamp alone; the next prepareSync resets those.
	 */
	private void _resetSync() {
		ignoringIdleEvents = false;
		eventInjectionTags = null;
		synchronizationDone = false;
		synchronizationSet = false;
		synchronizationTimestamp = 0;
		isNotFirstIdle = false;
		someActiveProgressBarExistOnFirstIdle = false;
		optionalActionDidNothing = false;
	}
	
	private void _prepareSync(DeviceTestStep ts, DeviceTestLogEvent event) {
		// called before ts is executed
		
		if(debug) System.out.println( "RMoTSP: in prepareSync; "+ts.description+"; thread="+Thread.currentThread()+" policy="+ts.sync_policy);
		
		synchronizationSet = (ts.sync_policy != null);
		
		if (ts.sync_policy != null){ 
			if(ts.sync_policy.equals("DEFAULT")){
				// Under DEFAULT, web steps and WebUI hardware steps are held until no progress bar
				// is active, while other steps settle on the first idle.
				if(ts.isWeb || ((ts instanceof DeviceHWActionStep) && "WebUI".equals(((DeviceHWActionStep)ts).application_os))) {
					synchronizationPolicyIdleHandler.prepare(waitNotBusySynchronizationPolicyWaiter);
				} else {
					synchronizationPolicyIdleHandler.prepare(defaultSynchronizationPolicyWaiter);
				}	
			} else if(ts.sync_policy.equals("WAIT-NOT-BUSY")) {
				synchronizationPolicyIdleHandler.prepare(waitNotBusySynchronizationPolicyWaiter);
			} else if(ts.sync_policy.equals("SYNC-WITH-NEXT-STEP")) {
				// A null waiter makes waiting false, so synchronize returns 0 at once and
				// syncAction takes its timeout branch.
				synchronizationPolicyIdleHandler.prepare(null);
			}
		}else{
			synchronizationPolicyIdleHandler.prepare(null);
		}
		
		if(event != null) {
			// This start time is the base for the response time that syncAction computes from the
			// idle timestamp.
			event.timestamp = System.currentTimeMillis();
		}else{
			new Throwable("RMoTSP: no event given to prepareSync").printStackTrace();
		}
	}
	
	private void _ignoreIdleEvents(boolean ignoring) {
		if(debug) System.out.println( "RMoTSP: setting ignoringIdleEvents to "+ignoring);
		ignoringIdleEvents = ignoring;
	}
	
	private void _attemptEventInjection(String tag) {
		// Locks the same monitor as queueIdle and confirmEvent, so the tag list and the first-idle
		// flags are never changed while the idle handler reads them.
		synchronized(synchronizationPolicyIdleHandler) {
			if(eventInjectionTags == null) {
				eventInjectionTags = new ArrayList<EventInjectionTag>();
			}
			if(debug) System.out.println( "RMoTSP: attemptEventInjection for tag "+tag);
			EventInjectionTag eventInjectionTag = new EventInjectionTag();
			eventInjectionTag.tag = tag;
			if(!eventInjectionTags.isEmpty()){
				// Before a new tag is added, the previous newest tag keeps the progress-bar flag
				// observed so far for its own event.
				eventInjectionTags.get(eventInjectionTags.size()-1).someActiveProgressBarExistOnFirstIdle = this.someActiveProgressBarExistOnFirstIdle;
			}
			// Resets the flags so that the next accepted idle counts as the first one for the new
			// event.
			this.isNotFirstIdle = false;
			this.someActiveProgressBarExistOnFirstIdle = false;
			eventInjectionTags.add(eventInjectionTag);
		}	
	}
	
	private DeviceTestLogEvent _syncAction(DeviceTestStep ts, DeviceTestLogEvent event) {
		// called after ts is executed
		
		if(debug) System.out.println( "RMoTSP: in syncAction; "+ts.description+"; thread="+Thread.currentThread()+" policy="+ts.sync_policy+" event.status="+event.status);
		
		if ((event.status == DeviceTestLogEvent.TestLogStatus.SUCCESS) && (ts.sync_policy != null) && !optionalActionDidNothing) {
			if(debug) System.out.println( "RMoTSP: after successful perform, let's try to sync; policy: "+ts.sync_policy+" timeout="+ts.timeout);
			// This blocks the calling thread, so it must not be the main thread, because queueIdle
			// has to run there to end the wait. A return of 0 means no accepted idle arrived in
			// time, and that 0 is also written to event.endTimestamp.
			synchronizationTimestamp = event.endTimestamp = synchronizationPolicyIdleHandler.synchronize(ts.timeout);
			if(synchronizationTimestamp == 0){
				// sync timeout
				if(ts.sync_policy.equals("SYNC-WITH-NEXT-STEP")){
					// SYNC-WITH-NEXT-STEP always ends up here, because its null waiter never
					// waits, so the missing response time is explained rather than reported as a
					// failure.
					DeviceTestLogEntry e = new DeviceTestLogEntry(DeviceTestLogEntry.Severity.INFO,"CTL_RESPONSE_TIME_MISSING_EXPLANATION");
					event.additionalEntries = event.mergeEntries(event.additionalEntries, new DeviceTestLogEntry[] {e});
				}else{
					if(debug) System.out.println( "RMoTSP: after successful perform, timeout (syncFailureReportedAsWarning="+syncFailureReportedAsWarning+")");
					if(syncFailureReportedAsWarning) {
						DeviceTestLogEntry e = new DeviceTestLogEntry(DeviceTestLogEntry.Severity.WARNING,"CTL_TIMEOUT_SYNC");
						event.additionalEntries = event.mergeEntries(event.additionalEntries, new DeviceTestLogEntry[] {e});
					} else {
						DeviceTestLogEvent synchronizationFailureEvent = new DeviceTestLogEvent(ts, DeviceTestLogEvent.TestLogStatus.FAILURE, "CTL_TIMEOUT_SYNC");
						event.mergeStatusAndMessage(synchronizationFailureEvent);
					}
				}
			}else{ //synchronizationTimestamp != 0
				if(ts.sync_policy.equals("DEFAULT")){
					if((!ts.isWeb) && !(ts instanceof DeviceHWActionStep && "WebUI".equals(((DeviceHWActionStep)ts).application_os))){
						// The DEFAULT policy succeeded even though a progress bar was active, so a
						// warning suggests a policy that waits for it.
						if(someActiveProgressBarExistOnFirstIdle){
							DeviceTestLogEntry e = new DeviceTestLogEntry(DeviceTestLogEntry.Severity.WARNING,"CTL_POLICY_CHANGE_SUGGESTION_1");
							event.additionalEntries = event.mergeEntries(event.additionalEntries, new DeviceTestLogEntry[] {e});
						}
					}	
				}else{ // not DEFAULT
					// WAIT-NOT-BUSY found no progress bar on the first idle, so a warning suggests
					// that the waiting was unnecessary.
					if(ts.sync_policy.equals("WAIT-NOT-BUSY") && !someActiveProgressBarExistOnFirstIdle){
						DeviceTestLogEntry e = new DeviceTestLogEntry(DeviceTestLogEntry.Severity.WARNING,"CTL_POLICY_CHANGE_SUGGESTION_2");
						event.additionalEntries = event.mergeEntries(event.additionalEntries, new DeviceTestLogEntry[] {e});
					}
				}
				// Example: prepareSync stamped 1000 and the accepted idle came at 1350, giving a
				// response time of 350 ms.
				if(debug) System.out.println( "RMoTSP: after successful perform, responseTime="+(synchronizationTimestamp - event.timestamp));
			}
		} else {
			// action failed, no sync policy, or optional action did nothing
			synchronizationDone = false;
		}
		
		// An optional action that did nothing counts as synced at its own start time, which gives
		// a response time of zero.
		if(optionalActionDidNothing) {
			// mark sync as done
			synchronizationDone = true;
			synchronizationTimestamp = event.timestamp;
		}
		
		// Dropped so that tags left over from this step cannot affect the next step's idle
		// handling.
		eventInjectionTags = null;
		if(debug) System.out.println( "RMoTSP: at the end of syncAction, synchronizationDone="+synchronizationDone);
		return event;
	}

	/**
	 * runOnMainSync blocks until the runnable finishes on the main thread, so Looper.myQueue
	 * returns the main queue and the handler exists when this returns.
	 */
	public static void onStartApplication(Instrumentation instrumentation) {
		instrumentation.runOnMainSync(new Runnable() {
			@Override
			public void run() {
				MessageQueue queue = Looper.myQueue();
				if (queue != null) {
					instance.synchronizationPolicyIdleHandler = instance.new SynchronizationPolicyIdleHandler();
					queue.addIdleHandler(instance.synchronizationPolicyIdleHandler);
				} else {
					new Throwable("Looper has no queue in "+Thread.currentThread()).printStackTrace();
				}
			}
		});
	}
	
	public static void resetSync() {
		instance._resetSync();
	}
	
	public static void prepareSync(DeviceTestStep ts, DeviceTestLogEvent event) {
		// called before ts is executed
		instance._prepareSync(ts, event);
	}
	
	public static void ignoreIdleEvents(boolean ignoring) {
		instance._ignoreIdleEvents(ignoring);
	}
	
	public static void attemptEventInjection(String tag) {
		// registers a tag for an event about to be injected
		instance._attemptEventInjection(tag);
	}

	/**
	 * Throws a RuntimeException if the tag was never registered or the list was already cleared.
	 */
	public static void confirmEvent(String tag) {
		// confirms that the event with the given tag was seen
		instance.synchronizationPolicyIdleHandler.confirmEvent(tag);
	}
	
	public static DeviceTestLogEvent syncAction(DeviceTestStep ts, DeviceTestLogEvent event) {
		// called after ts is executed
		return(instance._syncAction(ts, event));
	}
	
	/**
	 * False after a failed step, a step with no policy, or a wait-not-busy idle that saw a
	 * progress bar.
	 */
	public static boolean isSynchronizationDone() {
		return instance.synchronizationDone;
	}

	public static boolean wasSynchronizationSet() {
		return instance.synchronizationSet;
	}	
	
	public static long getLastSynchronizationTimestamp() {
		return instance.synchronizationTimestamp;
	}	
	
	/**
	 * Stays set until resetSync, and makes syncAction skip waiting.
	 */
	public static void setOptionalActionDidNothing(){
		instance.optionalActionDidNothing = true;
	}
	
	private class SynchronizationPolicyIdleHandler implements MessageQueue.IdleHandler {

		private ISynchronizationPolicyWaiter waiter;
		private boolean waiting = false;
		/**
		 * 0 means no accepted idle yet, and synchronize reports that as a timeout.
		 */
		private long endTimestamp;
		
		public synchronized void prepare(ISynchronizationPolicyWaiter newWaiter) {
			waiter = newWaiter;
			waiting = newWaiter != null;
			endTimestamp = 0;
		}
		
		/**
		 * wait releases this monitor so queueIdle and confirmEvent can enter. If waiting is
		 * already false, the stored endTimestamp is returned without blocking.
		 */
		public synchronized long synchronize(int timeoutSeconds) {
			if (waiting) {
				// Example: a timeout of 5 seconds gives a 5000 ms wait; a timeout of 0 or less
				// skips waiting entirely.
				long waitTimeMillis = timeoutSeconds*1000;
				try {
					if(debug) System.out.println( "RMoTSP: waitTime="+waitTimeMillis);
					if(waitTimeMillis > 0){
						wait(waitTimeMillis);
					}
				} catch (InterruptedException e) {}
			}
			// if endTimestamp is 0 then the wait has timed out
			if (endTimestamp == 0) {
				// Disarms the handler so that a late idle cannot set endTimestamp after the
				// timeout has been reported.
				waiter = null;
				waiting = false;
			}
			return endTimestamp;
		}

		@Override
		public synchronized boolean queueIdle() {
			if(debug) System.out.println( "RMoTSP: queueIdle; waiting="+waiting+" ignoringIdleEvents="+ignoringIdleEvents);
			// While ignoringIdleEvents is set, idles are skipped but the wait stays armed.
			if (waiting && !ignoringIdleEvents) {
				long idleTimestamp = System.currentTimeMillis();
				if ((waiter != null) && waiter.onIdle()) {
					// When tags are registered, the idle only stamps the newest tag and waiting
					// continues; confirmEvent ends the wait.
					if (eventInjectionTags != null) {
						if(eventInjectionTags.isEmpty()) {
							new Error("RMoTSP: queueIdle: eventInjectionTags is not null but empty...").printStackTrace();
						} else {
							EventInjectionTag tag = eventInjectionTags.get(eventInjectionTags.size()-1);
							tag.timestamp = idleTimestamp;
							tag.someActiveProgressBarExistOnFirstIdle = someActiveProgressBarExistOnFirstIdle;
							if(debug) System.out.println( "RMoTSP: last-tag="+tag.tag);
						}
					} else {
						// With no tags, the accepted idle ends the wait directly and wakes
						// synchronize.
						endTimestamp = idleTimestamp;
						waiting = false;
						notify();
					}
				}
			}
			return(true);  // always stay installed as idle handler
		}

		public synchronized void confirmEvent(String tag) {
			if(debug) System.out.println( "RMoTSP: confirmEvent for tag "+tag);
			if (eventInjectionTags != null) {
				for (EventInjectionTag eventInjectionTag: eventInjectionTags) {
					// The first tag with an equal name is used, and the whole list is cleared
					// afterwards either way.
					if (eventInjectionTag.tag.equals(tag)) {
						if(eventInjectionTag.timestamp > 0) {
							if(debug) System.out.println( "RMoTSP: found confirmed tag with a timestamp, tag="+eventInjectionTag.tag);
							endTimestamp = eventInjectionTag.timestamp;
							someActiveProgressBarExistOnFirstIdle = eventInjectionTag.someActiveProgressBarExistOnFirstIdle;
							waiting = false;
							notify();
						} else {
							// The wait stays armed, and with the list now null the next accepted
							// idle ends it through the no-tags path.
							if(debug) System.out.println( "RMoTSP: found confirmed tag with no timestamp yet, tag="+eventInjectionTag.tag);
						}
						eventInjectionTags = null;
						return;
					}
				}
			}
			throw new RuntimeException("RMoTSP: Event injection tag "+tag+" not found");
		}
	}

}
