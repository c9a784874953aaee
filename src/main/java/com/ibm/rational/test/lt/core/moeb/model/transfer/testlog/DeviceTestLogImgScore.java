/*
 * Score of one candidate; the transient element and image stay at runtime, out of JSON.
 */
package com.ibm.rational.test.lt.core.moeb.model.transfer.testlog;

import com.ibm.jdojo.lang.DojoObject;

/**
 * The score (0 to 1) of one element's image against the reference images.
 */
public class DeviceTestLogImgScore extends DojoObject {
	public float score;

	public String imagePath;

	public transient Object element;

	public transient Object imageObject;
}
