/*
 * Step that stores a value read from a UI object into a variable.
 */
package com.ibm.rational.test.lt.core.moeb.model.transfer.testscript;

/**
 * Sets variable variableKey to the value read with expression on a UI object.
 */
public class DeviceSetVarStep extends DeviceTestStep {
	public DeviceUIObject object;

	public String variableKey;

	public String expression;

	public DeviceId.ExpType expType;
}
