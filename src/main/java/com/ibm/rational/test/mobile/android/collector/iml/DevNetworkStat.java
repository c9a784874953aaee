/*
 * Holds the transmit and receive byte, packet and error counters of one interface, with the time
 * they were read, as public fields; toString prints them all on one line.
 */
package com.ibm.rational.test.mobile.android.collector.iml;

/**
 * The counters of one network interface, as /proc/net/dev gives them.
 */
public class DevNetworkStat {
    public long mTxByteCount, mTxPacketCount, mTxPacketErrorCount;
    public long mRxByteCount, mRxPacketCount, mRxPacketErrorCount;
    public long mTimestamp;

    @Override
    public String toString() {
        return "tx " + mTxByteCount + " bytes " + mTxPacketCount + " packets " + mTxPacketErrorCount + " errors, rx " + mRxByteCount + " bytes "
                + mRxPacketCount + " packets " + mRxPacketErrorCount + " errors at " + mTimestamp;
    }
}
