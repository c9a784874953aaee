/*
 * An action with its parameters, as a step carries it to the device.
 */
package com.ibm.rational.test.lt.core.moeb.model.transfer.testscript;

import com.ibm.jdojo.lang.DojoObject;

/**
 * An action by its type name (Action_&lt;type&gt;) and its parameters.
 */
public class DeviceAction extends DojoObject {
	public String type;

	public DeviceParameter[] parameters;
}
