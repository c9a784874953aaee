/*
 * Condition of a step block, chained through parent to the enclosing blocks' conditions.
 */
package com.ibm.rational.test.lt.core.moeb.model.transfer.testscript;

import com.ibm.jdojo.lang.DojoObject;

/**
 * The condition under which steps run; it holds only when its parent holds too.
 */
public class DeviceTestStepsCondition extends DojoObject {
	public DeviceExpression expression;

	public DeviceTestStepsCondition parent;
}
