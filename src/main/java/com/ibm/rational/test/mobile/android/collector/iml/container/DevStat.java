/*
 * A plain holder for one device sample, whose public fields are filled in directly by whoever
 * reads the figures.
 */
package com.ibm.rational.test.mobile.android.collector.iml.container;

/**
 * One sample of the device's figures: CPU in percent, memory in MB, network in KiB and packets,
 * battery in percent.
 */
public class DevStat {
    public double mCpu;
    public long memTotal, memFree, memUsed, virtMemUsed;
    public long cTotalRxBytes, cTotalTxBytes, cTotalRxPackets, cTotalTxPackets;
    public int batteryP;

    /**
     * Copies all ten fields one by one, so the two instances share nothing afterwards; a null
     * other throws NullPointerException.
     */
    public void set(DevStat other) {
        mCpu = other.mCpu;
        memTotal = other.memTotal;
        memFree = other.memFree;
        memUsed = other.memUsed;
        virtMemUsed = other.virtMemUsed;
        cTotalRxBytes = other.cTotalRxBytes;
        cTotalTxBytes = other.cTotalTxBytes;
        cTotalRxPackets = other.cTotalRxPackets;
        cTotalTxPackets = other.cTotalTxPackets;
        batteryP = other.batteryP;
    }
}
