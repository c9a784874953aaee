package com.ibm.rational.test.mobile.android.runtime.playback.engine.actions;

import android.app.Activity;
import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEntry;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEvent;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEventWithSnapshot;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceParameter;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceTestStep;
import com.ibm.rational.test.lt.core.moeb.services.transfer.log.LogLevel;
import com.ibm.rational.test.mobile.android.runtime.playback.engine.IAction;
import com.ibm.rational.test.mobile.android.runtime.playback.engine.SnapshotUtils;
import com.ibm.rational.test.mobile.android.runtime.playback.engine.SynchronizationPolicies;
import com.ibm.rational.test.mobile.android.runtime.playback.engine.TestLogEventUtils;
import com.ibm.rational.test.mobile.android.runtime.service.ServiceUtils;
import com.ibm.rational.test.mobile.android.runtime.util.ViewHierarchyUtils_rtwrenamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class of the actions replayed on the device.
 * 
 * @see IAction
 *
 */
public abstract class Action implements IAction {
	/**
	 * Holds the variables of the playback; setVariables replaces this map by reference rather than
	 * copying into it.
	 */
	private Map<String, String> _variables = new HashMap<String, String>();
	private DeviceTestLogEvent event;

	/**
	 * Returns the log event of the action being performed.
	 * @return the current log event
	 */
	protected DeviceTestLogEvent getEvent() {
		return event;
	}

	/**
	 * The previous map, unless it is the given one, is emptied before the given map is kept as is,
	 * so anyone else holding the old map sees it empty, and later changes to the new map show
	 * through getVariables.
	 */
	public void setVariables(Map<String, String> variables) {
		if (_variables != variables) _variables.clear();
		_variables = variables;
	}

	public Map<String, String> getVariables() {
		return _variables;
	}

	/**
	 * Creates the log event of the step, with a snapshot if requested, then runs the action implementation.
	 */
	@Override
	public DeviceTestLogEvent performAction(final Activity activity, final Instrumentation instrumentation,
			final DeviceTestStep ts, final View view, final DeviceParameter[] parameters,
			final boolean takeSnapshot) {
		// Stored first so that getViewForRectangle, called while the snapshot is taken, sees this
		// step's target view.
		this.view = view;
		// take a snapshot of the current activity
		if (takeSnapshot) {
			// The snapshot is built on the UI thread, and event must be assigned before the try
			// block below uses it.
			ViewHierarchyUtils_rtwrenamed.syncExecInUiThread(activity, new Runnable() {
				@Override
				public void run() {
					Bitmap bmp = SnapshotUtils.getSnapshot(activity, true);
					View rectangleView = getViewForRectangle();
					if (rectangleView != null) {
						bmp = SnapshotUtils.addRectangle(rectangleView, bmp);
					}
					event = new DeviceTestLogEventWithSnapshot(ts, bmp);
				}
			});
		} else {
			event = new DeviceTestLogEvent(ts);
		}
		try {
			// prepare sync policy
			SynchronizationPolicies.prepareSync(ts, event);
			// call the action implementation
			performAction(activity, instrumentation, view, parameters);
			// An implementation may set its own status on the event, so SUCCESS is only the
			// default when it left none.
			if (event.status == null) {
				event.status = DeviceTestLogEvent.TestLogStatus.SUCCESS;
			}
		} catch (ActionException e) {
			// store the result of the action
			event.status = e.getStatus();
			// The key and arguments are attached as a log entry; a SUCCESS status thrown as an
			// exception keeps the step passing with that information.
			event.entries = new DeviceTestLogEntry[] { new DeviceTestLogEntry(e.getKey(), e.getArgs()) };
		} catch (Throwable t) {
			// Any other throwable, including cast or unboxing errors inside an action, is reported
			// to the service and turned into an exception log event instead of being rethrown.
			ServiceUtils.instance(activity).sendException(t);
			event = TestLogEventUtils.createLogEventException(event, t);
		}
		return event;
	}

	/**
	 * Returns the reference to the view to add the rectangle
	 * <p>
	 * This method may be overriden
	 * </p>
	 * @return the view to highlight in the snapshot, or null for none
	 */
	protected View getViewForRectangle() {
		return view;
	}

	/**
	 * Traces the given parameters.
	 * @param instrumentation
	 * @param parameters
	 */
	protected void displayParameters(Instrumentation instrumentation, DeviceParameter[] parameters) {
		// Nothing is traced without an instrumentation object.
		if (instrumentation != null) {
			if (parameters == null) {
				ServiceUtils.sendMsg(instrumentation, LogLevel.Trace, "null parameters");
			} else {
				if (parameters.length == 0) {
					ServiceUtils.sendMsg(instrumentation, LogLevel.Trace, "no parameters");
				} else {
					int i = 0;
					for (DeviceParameter param : parameters) {
						ServiceUtils.sendMsg(instrumentation, LogLevel.Trace, "[" + i + "]param name : " + param.name);
						ServiceUtils.sendMsg(instrumentation, LogLevel.Trace,
								"[" + i + "]param value : " + param.value);
						ServiceUtils.sendMsg(instrumentation, LogLevel.Trace,
								"[" + i + "]param variablekey : " + param.variableKey);
						ServiceUtils.sendMsg(instrumentation, LogLevel.Trace,
								"[" + i + "]param object : " + toString(param.object));
						ServiceUtils.sendMsg(instrumentation, LogLevel.Trace,
								"[" + i + "]param type : " + param.type.toString());
						i++;
					}
				}
			}
		}
	}

	private View view;

	/**
	 * Null gives "null", and a TextView gives its class name with its text in brackets, e.g.
	 * android.widget.Button[OK]. Any other object gives only its class name.
	 */
	protected String toString(Object o) {
		return o == null ? "" + o
				: o instanceof TextView
						? new StringBuilder(o.getClass().getName()).append("[")
								.append(((TextView) o).getText().toString()).append("]").toString()
						: o.getClass().getName();
	}

	/**
	 * The specific implementation of the action.
	 * @param activity the current activity
	 * @param instrumentation the Android instrumentation object
	 * @param view the target view
	 * @param parameters parameters used to perform the action
	 * @throws ActionException describes the exception used if the action failed.
	 */
	public abstract void performAction(final Activity activity, final Instrumentation instrumentation,
			final View view, final DeviceParameter[] parameters) throws ActionException;

	/**
	 * Exception thrown by an action when it cannot be performed, e.g. because of invalid parameters.
	 * It carries the status to set on the log event.
	 *
	 */
	public class ActionException extends Exception {

		private static final long serialVersionUID = -8069792675137731751L;

		private DeviceTestLogEvent.TestLogStatus status;

		private String key;
		private String[] args;

		/**
		 * The key is also used as the exception message. With no args given, the array is empty
		 * rather than null.
		 */
		public ActionException(DeviceTestLogEvent.TestLogStatus status, String key, String... args) {
			super(key);
			this.key = key;
			this.status = status;
			this.args = args;
		}

		public String getKey() {
			return key;
		}

		public String[] getArgs() {
			return args;
		}

		public DeviceTestLogEvent.TestLogStatus getStatus() {
			return status;
		}

		public void setStatus(DeviceTestLogEvent.TestLogStatus status) {
			this.status = status;
		}

	}
}
