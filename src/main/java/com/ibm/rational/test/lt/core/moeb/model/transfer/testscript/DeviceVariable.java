/*
 * One named variable, with its value held as text.
 */
package com.ibm.rational.test.lt.core.moeb.model.transfer.testscript;

import com.ibm.jdojo.lang.DojoObject;

public class DeviceVariable extends DojoObject {
	public String key;

	public String value;
}
