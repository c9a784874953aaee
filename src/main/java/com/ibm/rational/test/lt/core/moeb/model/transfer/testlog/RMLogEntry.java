/*
 * One timestamped resource sample. The value travels as a string, and isAppLevel separates the
 * application's own figures from the device's.
 */
package com.ibm.rational.test.lt.core.moeb.model.transfer.testlog;

import com.ibm.jdojo.lang.DojoObject;

/**
 * One sample of a resource (0 CPU, 1 memory, 2 virtual memory, 3 battery, 4 network sent,
 * 5 network received), of the device or of the application.
 */
public class RMLogEntry extends DojoObject {
	public int resource;

	public long time;

	public String value;

	public boolean isAppLevel;

	public RMLogEntry() {
	}

	/**
	 * resource takes the codes listed above.
	 */
	public RMLogEntry(int resource, long time, String value, boolean isAppLevel) {
		this.resource = resource;
		this.time = time;
		this.value = value;
		this.isAppLevel = isAppLevel;
	}
}
