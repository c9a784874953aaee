package com.ibm.rational.test.lt.core.moeb.model.transfer.testlog;

import com.ibm.jdojo.lang.DojoObject;

/**
 * Base of what the runtime reports to the workbench.
 */
public abstract class DeviceTestLog extends DojoObject {
}
