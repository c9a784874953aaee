/*
 * Leaf of an expression tree: compare a value read from an element with a parameter.
 */
package com.ibm.rational.test.lt.core.moeb.model.transfer.testscript;

/**
 * Compares the value read with expression against parameter.
 */
public class DeviceSimpleExpression extends DeviceExpression {
	public enum TypeSimpleOperator {
		TEquals, TNotEquals, TContains, TStartsWith, TEndsWith, TLess, TLessEquals, TGreater, TGreaterEquals
	}

	public String name;

	public String translatedName;

	public String expression;

	public DeviceId.ExpType expType;

	/**
	 * A null operator is treated as TEquals by ParamUtils.applySimpleOperator.
	 */
	public TypeSimpleOperator operator;

	public DeviceParameter parameter;
}
