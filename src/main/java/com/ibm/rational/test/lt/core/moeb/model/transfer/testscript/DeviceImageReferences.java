/*
 * Image parameter content: the reference images with their matching limits; the transient map
 * stays runtime only.
 */
package com.ibm.rational.test.lt.core.moeb.model.transfer.testscript;

import com.ibm.jdojo.lang.DojoObject;

import java.util.Map;

/**
 * The reference images of an image parameter, with the score threshold in percent and the aspect
 * ratio tolerance in percent.
 */
public class DeviceImageReferences extends DojoObject {
	public DeviceImageReference[] references;

	public int threshold;

	public int aspectRatioTolerance;

	/**
	 * Runtime data, not transferred
	 */
	public transient Map<Object, Object> userData;
}
