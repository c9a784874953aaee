/*
 * Turns the string value of a DeviceParameter into a typed value and tests values read from
 * elements against it. getParamValue does the typing, and compare orders the element's value
 * against the typed value across number classes, strings, booleans and characters. equals and
 * applySimpleOperator build on compare, except for the three text operators, which work on the
 * string form of each side.
 */
package com.ibm.rational.test.lt.core.moeb.dynamicfinding;

import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceParameter;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceSimpleExpression.TypeSimpleOperator;

/**
 * Typed values of parameters and their comparison with the values read from elements.
 */
public class ParamUtils {

	/**
	 * The value of the parameter as its type gives it: Boolean, Character, Byte, Short, Integer
	 * (integers and enums), Long (longs, dates in ms and enum sets), Double (floats and doubles),
	 * String (strings, localized strings, colours and extended types), the DeviceUIObject of a
	 * TUIObject and the DeviceImageReferences of a TImage.
	 */
	public static Object getParamValue(DeviceParameter p) {
		// Parsing failures surface as runtime exceptions: a bad number throws
		// NumberFormatException, an empty TChar value throws StringIndexOutOfBoundsException, and
		// a null type throws NullPointerException at the switch.
		String v = p.value;
		switch (p.type) {
		case TBoolean:
			return Boolean.valueOf(v);
		case TChar:
			return v.charAt(0);
		case TByte:
			return Byte.valueOf(v);
		case TShort:
			return Short.valueOf(v);
		case TInteger:
		case TEnum:
			return Integer.valueOf(v);
		case TLong:
		case TDate:
		case TEnumSet:
			return Long.valueOf(v);
		case TFloat:
		case TDouble:
			return Double.valueOf(v);
		case TUIObject:
			return p.object;
		case TImage:
			return p.imageReferences;
		// TString, TLocalizedString, TColor and TExtendedType keep the raw string.
		default:
			return v;
		}
	}

	/**
	 * Returns the first parameter whose name matches, skipping null entries; a null array gives
	 * null.
	 */
	public static DeviceParameter findParamByName(DeviceParameter[] params, String name) {
		if (params != null) {
			for (DeviceParameter p : params) {
				if (p != null && name.equals(p.name)) {
					return p;
				}
			}
		}
		return null;
	}

	public static String getClassName(Object o) {
		return o == null ? "null" : o.getClass().getName();
	}

	/**
	 * Shares compare's coercions, so TInteger "5" equals a Long 5L read from an element
	 * (Long.compare(5, 5) is 0).
	 */
	public static boolean equals(DeviceParameter param, Object value) throws Exception {
		return compare(param, value) == 0;
	}

	/**
	 * Compares val, read from an element, with the parameter; a null operator is TEquals.
	 * Throws when the two cannot be compared or the operator is not known.
	 */
	public static boolean applySimpleOperator(DeviceParameter p, Object val, TypeSimpleOperator operator) throws Exception {
		if (operator == null) {
			operator = TypeSimpleOperator.TEquals;
		}
		switch (operator) {
		case TEquals:
			return equals(p, val);
		case TNotEquals:
			return !equals(p, val);
		case TContains:
			// Text operators never throw on a null value: String.valueOf turns it into "null". For
			// example, val "Hello world" with parameter "world" gives true for TContains.
			return String.valueOf(val).contains(String.valueOf(getParamValue(p)));
		case TStartsWith:
			return String.valueOf(val).startsWith(String.valueOf(getParamValue(p)));
		case TEndsWith:
			return String.valueOf(val).endsWith(String.valueOf(getParamValue(p)));
		// compare's sign is val against the parameter, so TLess means the element's value is below
		// the parameter. For example, val 3 with TInteger "5" gives Long.compare(3, 5) = -1, which
		// is true.
		case TLess:
			return compare(p, val) < 0;
		case TLessEquals:
			return compare(p, val) <= 0;
		case TGreater:
			return compare(p, val) > 0;
		case TGreaterEquals:
			return compare(p, val) >= 0;
		default:
			throw new Exception("Unknown operator " + operator);
		}
	}

	/**
	 * Sign of val less the parameter's value. Numbers compare by value whatever their class,
	 * strings with any value by its text.
	 */
	private static int compare(DeviceParameter p, Object val) throws Exception {
		Object expected = getParamValue(p);
		// Any non-null value meets a string parameter through its text, in lexicographic order.
		// For example, an Integer 10 against TString "9" compares "10" with "9" and gives a
		// negative result.
		if (expected instanceof String && val != null) {
			return val.toString().compareTo((String) expected);
		}
		// A null val never matches a number, boolean or character parameter and ends at the throw
		// below. A null val against a string parameter also reaches the throw.
		if (expected instanceof Number && val instanceof Number) {
			// Floating comparison is used as soon as either side is fractional. For example,
			// TInteger "2" against a Float 2.5 compares 2.5 with 2.0 and gives 1.
			if (expected instanceof Double || val instanceof Double || val instanceof Float) {
				return Double.compare(((Number) val).doubleValue(), ((Number) expected).doubleValue());
			}
			// All other number pairs compare by longValue. For example, a Short 7 against TLong
			// "7" gives 0.
			return Long.compare(((Number) val).longValue(), ((Number) expected).longValue());
		}
		if (expected instanceof Boolean && val instanceof Boolean) {
			return ((Boolean) val).compareTo((Boolean) expected);
		}
		if (expected instanceof Character && val instanceof Character) {
			return ((Character) val).compareTo((Character) expected);
		}
		throw new Exception("Unable to compare " + getClassName(val) + " with " + p.type);
	}
}
