/*
 * Holds the outcome of matching one image parameter, with only the threshold test defined here.
 */
package com.ibm.rational.test.lt.core.moeb.model.transfer.testlog;

import com.ibm.jdojo.lang.DojoObject;

/**
 * The image matching of one image parameter: the scores, best first, against a threshold in
 * percent.
 */
public class DeviceTestLogImgResult extends DojoObject {
	public int threshold;

	public int aspectRatioTolerance;

	public String[] annotation_ids;

	public DeviceTestLogImgScore[] scores;

	/**
	 * Set when some candidate was left out for its aspect ratio; the threshold test in matches
	 * does not use it.
	 */
	public boolean foundCandidateWithDissimilarAspectRatio;

	/**
	 * The scores while matching runs
	 */
	public transient Object scoresAsList;

	/**
	 * Runtime data: the exception when no reference image could be loaded
	 */
	public transient Object referenceObject;

	public boolean matches(DeviceTestLogImgScore score) {
		// Scores are 0..1 and the threshold is in percent. For example, with threshold 80, a score
		// of 0.85 gives 85 and matches, while 0.75 gives 75 and does not.
		return score.score * 100 >= threshold;
	}
}
