/*
 * Timing figures of one loaded page, sent with the step's event.
 */
package com.ibm.rational.test.lt.core.moeb.model.transfer.testlog;

import com.ibm.jdojo.lang.DojoObject;

/**
 * The load timing of one page, in ms.
 */
public class E2ELogEntry extends DojoObject {
	public String url;

	public long starttimestamp;

	public long stoptimestamp;

	public long httpResponseTime;

	public long timestamp;
}
