/*
 * Step that intercepts an intent matching these fields and returns resultCode.
 */
package com.ibm.rational.test.lt.core.moeb.model.transfer.testscript;

/**
 * An intent stub: the activity started with this intent is not run, resultCode is returned.
 */
public class DeviceTestStub extends DeviceTestStep {
	public String action;

	public String type;

	public String scheme;

	public String[] categories;

	public int resultCode;
}
