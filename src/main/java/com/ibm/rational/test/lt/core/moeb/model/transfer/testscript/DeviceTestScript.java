/*
 * First message of a run: the test and application ids with the steps to start.
 */
package com.ibm.rational.test.lt.core.moeb.model.transfer.testscript;

import com.ibm.jdojo.lang.DojoObject;

/**
 * The test script the workbench sends first: the test, its application and its first steps.
 */
public class DeviceTestScript extends DojoObject {
	public String uid;

	public String app_uid;

	public DeviceTestSteps steps;
}
