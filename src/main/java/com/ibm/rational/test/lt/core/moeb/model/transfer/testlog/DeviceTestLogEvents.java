/*
 * All step events and variables of one test run on one device, written and read as one JSON
 * object.
 */
package com.ibm.rational.test.lt.core.moeb.model.transfer.testlog;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceVariable;

/**
 * The content of logevents.json in a result zip.
 */
public class DeviceTestLogEvents extends DojoObject {
	public String test_uid;

	public String device_uid;

	public DeviceTestLogEvent[] events;

	public DeviceVariable[] variables;
}
