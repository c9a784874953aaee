/*
 * Samples one Android application process each time update runs. start binds the process and
 * resets the Collector base's timing. update reads the process's CPU ticks, its PSS memory, its
 * virtual size and its network traffic by uid. The getters then report the latest sample, its
 * change from the previous one, or an average, as CMode selects. stop unbinds the process; later
 * updates do nothing and the figures keep their last values. CPU and the DIFF and AVG figures need
 * at least two updates before they mean anything.
 */
package com.ibm.rational.test.mobile.android.collector.iml;

import android.app.ActivityManager;
import android.content.Context;
import android.net.TrafficStats;

import com.ibm.rational.test.mobile.android.collector.iml.util.CMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Collects the figures of the application's own process, as DevDataCollector does for the device:
 * its share of the CPU between two reads of /proc, its heap (PSS) and virtual memory in MB, and its
 * network traffic in KiB. Each update() keeps the previous sample, for the AVG and DIFF modes.
 */
public class AppDataCollector extends Collector {
    private final Context context;
    private final String packageName;
    private String webAppName;
    private ActivityManager.RunningAppProcessInfo process;
    /**
     * Locale.ROOT keeps the decimal separator as '.', so Double.valueOf in updateCpu can parse the
     * formatted text back. The "#.##" pattern keeps at most two decimals.
     */
    private final DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));

    /**
     * Tick counts from the previous CPU read; a totalBefore of 0 means no read has happened yet.
     */
    private long workBefore, totalBefore;
    private double uCpu;
    private long heapSize;
    /**
     * Fields starting with p hold the previous sample's value and are shifted in by each update.
     */
    private long virtMem, pVirtMem;
    private long rxBytes, pRxBytes, txBytes, pTxBytes;

    public AppDataCollector(Context context, String packageName) {
        super();
        this.context = context;
        this.packageName = packageName;
    }

    public void setWebAppName(String webAppName) {
        this.webAppName = webAppName;
    }

    /**
     * The name the figures are reported under: the web application's when one is set
     */
    public String getAppName() {
        return webAppName != null ? webAppName : packageName;
    }

    /**
     * Only the base class's timing and sample count are reset here. CPU baselines and previous
     * samples carry over from any earlier run.
     */
    public void start(ActivityManager.RunningAppProcessInfo process) {
        this.process = process;
        timeStat.setZero();
        sampleStat.curSample = 1;
        timeStat.startTime = System.currentTimeMillis();
    }

    public void stop() {
        process = null;
    }

    public void update() {
        // Without a bound process, update reads nothing and leaves every figure as it was.
        if (process == null) {
            return;
        }
        updateCpu();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        android.os.Debug.MemoryInfo[] memory = activityManager.getProcessMemoryInfo(new int[] { process.pid });
        // getTotalPss is in KiB, and integer division gives MB. For example, 52000 KiB gives 50.
        heapSize = (memory != null && memory.length > 0) ? memory[0].getTotalPss() / 1024 : 0;
        // The current value moves into the previous-sample field before the new read, which is
        // what DIFF and AVG compare against.
        pVirtMem = virtMem;
        virtMem = readVirtMem();
        pRxBytes = rxBytes;
        pTxBytes = txBytes;
        long rx = TrafficStats.getUidRxBytes(process.uid);
        long tx = TrafficStats.getUidTxBytes(process.uid);
        // UNSUPPORTED becomes 0, and bytes become KiB by integer division. For example, 5000 bytes
        // gives 4.
        rxBytes = rx == TrafficStats.UNSUPPORTED ? 0 : rx / 1024L;
        txBytes = tx == TrafficStats.UNSUPPORTED ? 0 : tx / 1024L;
    }

    /**
     * Ticks of the process (utime and stime of /proc/pid/stat) against the ticks of the device
     * (/proc/stat), in percent between two reads.
     */
    private void updateCpu() {
        try {
            // the fields after the command name, which is in brackets: utime and stime are the 12th and 13th
            String stat = readLine("/proc/" + process.pid + "/stat");
            // The command name may hold spaces or ')', so the split starts two characters past the
            // last ')'. proc[0] is then the state field, which puts utime and stime at indices 11
            // and 12.
            String[] proc = stat.substring(stat.lastIndexOf(')') + 2).split(" ");
            long work = Long.parseLong(proc[11]) + Long.parseLong(proc[12]);
            // The first line of /proc/stat is the summary "cpu" line. Splitting into at most 9
            // parts puts the first seven tick counters, from user through softirq and idle
            // included, in cpu[1..7].
            String[] cpu = readLine("/proc/stat").split("[ ]+", 9);
            long total = 0;
            for (int i = 1; i <= 7; i++) {
                total += Long.parseLong(cpu[i]);
            }
            // The first read only sets the baselines, and the check that total grew guards the
            // division against zero. For example, work going from 1000 to 1030 while total goes
            // from 50000 to 50400 gives 30 * 100 / 400 = 7.5.
            if (totalBefore != 0 && total > totalBefore) {
                // Formatting and parsing round to two decimals. For example, 7.456 becomes 7.46.
                uCpu = Double.valueOf(twoDForm.format((double) (work - workBefore) * 100 / (total - totalBefore)));
            }
            workBefore = work;
            totalBefore = total;
        } catch (Exception e) {
            // the process's figures cannot be read: they stay as they were
        }
    }

    private long readVirtMem() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + process.pid + "/status"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("VmSize:")) {
                    // A line such as "VmSize:  1048576 kB" splits so that [1] is the size in kB;
                    // dividing by 1024 gives MB, here 1024.
                    return Long.parseLong(line.split("[ \t]+")[1]) / 1024;
                }
            }
        } catch (Exception e) {
            // not readable
        }
        // A missing line and a failed read both give 0, so either shows as a drop to zero in the
        // figures.
        return 0;
    }

    private static String readLine(String path) throws Exception {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            // Only the first line is read: the single line of /proc/pid/stat, or the summary line
            // of /proc/stat.
            return reader.readLine();
        }
    }

    public double getUCpuUsage() {
        return uCpu;
    }

    public long getHeapSize() {
        return heapSize;
    }

    public double getVirtMemUsed(CMode mode) {
        // For virtual memory, AVG is the mean of the last two samples rather than a rate. For
        // example, 300 and 310 give 305.0.
        return mode == CMode.SNAPSHOT ? virtMem : mode == CMode.DIFF ? virtMem - pVirtMem : (virtMem + pVirtMem) / 2.0;
    }

    public long getTotalRxBytes(CMode mode) {
        return figure(mode, rxBytes, pRxBytes);
    }

    public long getTotalTxBytes(CMode mode) {
        return figure(mode, txBytes, pTxBytes);
    }

    /**
     * AVG treats samplingPeriod as milliseconds and turns the change into a per-second rate. For
     * example, with 5000 ms, going from 1024 to 2048 KiB gives 1024 / 5 = 204. A period under one
     * second falls back to the plain difference.
     */
    private long figure(CMode mode, long current, long previous) {
        if (mode == CMode.AVG) {
            long seconds = samplingPeriod / 1000;
            return seconds > 0 ? (current - previous) / seconds : current - previous;
        }
        return mode == CMode.DIFF ? current - previous : current;
    }
}
