/*
 * Three constants with no other state or behaviour, compared by identity.
 */
package com.ibm.rational.test.mobile.android.collector.iml.util;

/**
 * How a collector gives a figure: the last sample, the average over the sampling period, or the
 * difference between the last two samples.
 */
public enum CMode {
    SNAPSHOT, AVG, DIFF
}
