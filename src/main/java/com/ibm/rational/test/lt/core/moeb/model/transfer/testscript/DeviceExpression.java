package com.ibm.rational.test.lt.core.moeb.model.transfer.testscript;

import com.ibm.jdojo.lang.DojoObject;

/**
 * A verification point or condition expression.
 */
public abstract class DeviceExpression extends DojoObject {
}
