/*
 * Picks one element among those identified, by position or by relation to another.
 */
package com.ibm.rational.test.lt.core.moeb.model.transfer.testscript;

import com.ibm.jdojo.lang.DojoObject;

/**
 * Chooses one element among those identified: by position, or relative to another object given
 * as a TUIObject parameter.
 */
public class DeviceLocator extends DojoObject {
	public enum TypeLocator {
		LPosition, LFirst, LLast, LLeft, LRight, LAbove, LUnder, LNear, LContain, LContained, LCover, LCovered
	}

	public TypeLocator type;

	public DeviceParameter parameter;
}
