/*
 * Step that waits, optionally shortened by a preferred wait.
 */
package com.ibm.rational.test.lt.core.moeb.model.transfer.testscript;

/**
 * A wait, in ms; preferredThinktime (when not negative) replaces a longer thinktime once
 * synchronization is done.
 */
public class DeviceThinkTime extends DeviceTestStep {
	public int thinktime;

	/**
	 * The default of -1 means that no preferred wait is set.
	 */
	public int preferredThinktime = -1;
}
