/*
 * Verification step: finds an object and checks an expression on it.
 */
package com.ibm.rational.test.lt.core.moeb.model.transfer.testscript;

/**
 * A verification point on a UI object.
 */
public class DeviceVPUIObject extends DeviceTestStep {
	public DeviceUIObject object;

	public DeviceExpression vpExpression;

	/**
	 * Retry the verification until the timeout
	 */
	public boolean retry;
}
