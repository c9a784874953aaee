package com.ibm.rational.test.lt.core.moeb.model.transfer.testlog;

/**
 * Tells that the test has ended.
 */
public class DeviceTestLogEnd extends DeviceTestLog {
}
