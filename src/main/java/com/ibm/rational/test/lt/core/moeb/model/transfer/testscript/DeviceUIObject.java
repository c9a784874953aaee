/*
 * What a step needs to find its element: type, identifier and locators.
 */
package com.ibm.rational.test.lt.core.moeb.model.transfer.testscript;

import com.ibm.jdojo.lang.DojoObject;

/**
 * Description of a UI element to find: its type, how it is identified and located.
 */
public class DeviceUIObject extends DojoObject {
	public String type;

	public DeviceId identifier;

	public DeviceLocator locator;

	/**
	 * A second locator, kept apart from the primary one.
	 */
	public DeviceLocator secondaryLocator;
}
