/*
 * One message of a log event: its key, arguments and optional severity.
 */
package com.ibm.rational.test.lt.core.moeb.model.transfer.testlog;

import com.ibm.jdojo.lang.DojoObject;

/**
 * A message of a log event: a message key with its arguments.
 */
public class DeviceTestLogEntry extends DojoObject {
	public enum Severity {
		INFO, WARNING, ERROR
	}

	public Severity severity;

	public String key;

	public String[] args;

	public DeviceTestLogEntry() {
	}

	public DeviceTestLogEntry(String key, String... args) {
		// The severity stays null here.
		this((Severity) null, key, args);
	}

	public DeviceTestLogEntry(Severity severity, String key, String... args) {
		this.severity = severity;
		this.key = key;
		this.args = args;
	}
}
