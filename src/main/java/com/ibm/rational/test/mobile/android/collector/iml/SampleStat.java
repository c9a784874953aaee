/*
 * Carries sampling progress as three public fields, which toString prints as one line ending in a
 * newline.
 */
package com.ibm.rational.test.mobile.android.collector.iml;

/**
 * Which sample is being read, of how many, how often (ms).
 */
public class SampleStat {
    public long curSample, totalSamples, samplePeriod;

    @Override
    public String toString() {
        return "samples: " + curSample + " of " + totalSamples + " every " + samplePeriod + " ms\n";
    }
}
