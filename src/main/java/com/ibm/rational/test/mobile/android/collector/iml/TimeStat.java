/*
 * Holds sample timing figures as public fields; setZero clears all six at once, and toString
 * prints every field except startTime on one line.
 */
package com.ibm.rational.test.mobile.android.collector.iml;

/**
 * Timing of the samples, in ms.
 */
public class TimeStat {
    public long startTime, lastSampleTime, totalTime, min, max, avg;

    public void setZero() {
        startTime = lastSampleTime = totalTime = min = max = avg = 0;
    }

    @Override
    public String toString() {
        return "time: last " + lastSampleTime + " total " + totalTime + " min " + min + " max " + max + " avg " + avg + "\n";
    }
}
