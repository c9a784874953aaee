/*
 * Block of steps with its starting variables, its condition and a default timeout.
 */
package com.ibm.rational.test.lt.core.moeb.model.transfer.testscript;

import com.ibm.jdojo.lang.DojoObject;

/**
 * A run of steps with the variables they start with, the condition they run under and the
 * default timeout in ms.
 */
public class DeviceTestSteps extends DojoObject {
	public DeviceTestStep[] steps;

	public DeviceVariable[] variables;

	public DeviceTestStepsCondition condition;

	public int timeout;
}
