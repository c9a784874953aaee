/*
 * Step that performs an action on a UI object.
 */
package com.ibm.rational.test.lt.core.moeb.model.transfer.testscript;

/**
 * An action on a UI object.
 */
public class DeviceUIActionStep extends DeviceTestStep {
	public DeviceUIObject object;

	public DeviceAction action;
}
