/*
 * One reference image, with transient runtime data kept out of JSON.
 */
package com.ibm.rational.test.lt.core.moeb.model.transfer.testscript;

import com.ibm.jdojo.lang.DojoObject;

import java.util.Map;

/**
 * One reference image: its annotation, its size and its pixels as a base64 PNG.
 */
public class DeviceImageReference extends DojoObject {
	public String annotationId;

	public int width;

	public int height;

	public String data;

	/**
	 * Runtime data, not transferred
	 */
	public transient Map<Object, Object> userData;
}
