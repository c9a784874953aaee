/*
 * Tree node of a condition or verification expression, combining its child expressions.
 */
package com.ibm.rational.test.lt.core.moeb.model.transfer.testscript;

/**
 * Combines its operands with operator.
 */
public class DeviceLogicalExpression extends DeviceExpression {
	public enum TypeLogicalOperator {
		TNone, TNot, TAnd, TOr, TXor
	}

	public TypeLogicalOperator operator;

	public DeviceExpression[] operands;
}
