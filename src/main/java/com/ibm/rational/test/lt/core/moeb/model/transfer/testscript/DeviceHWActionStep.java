/*
 * Step that performs an action not aimed at any UI object.
 */
package com.ibm.rational.test.lt.core.moeb.model.transfer.testscript;

/**
 * A hardware action, on no UI object ("start" first of all).
 */
public class DeviceHWActionStep extends DeviceTestStep {
	public DeviceAction action;

	/**
	 * The kind of application the action is on ("WebUI" for a web application)
	 */
	public String application_os;
}
