/*
 * Rule that identifies an element: read a value, then compare it with the parameter.
 */
package com.ibm.rational.test.lt.core.moeb.model.transfer.testscript;

import com.ibm.jdojo.lang.DojoObject;

/**
 * How an object is identified: the value read from the element with expression, compared with
 * parameter by operator.
 */
public class DeviceId extends DojoObject {
	public enum ExpType {
		/**
		 * Tells whether expression names a getter, a static getter or a field.
		 */
		getter, staticGetter, field
	}

	public String name;

	public String expression;

	public ExpType expType;

	public DeviceParameter parameter;

	/**
	 * A null operator counts as TEquals in ParamUtils.applySimpleOperator.
	 */
	public DeviceSimpleExpression.TypeSimpleOperator operator;
}
