/*
 * Samples CPU load, memory, network traffic and battery level into a DevStat, keeping the previous
 * sample next to the current one so getters can return snapshots, differences or averages. Each
 * update first sets the previous sample from the current one, then refreshes CPU from /proc/stat,
 * memory, and network totals. At API level 18 and above, memory comes from ActivityManager and
 * network from TrafficStats; below that, from /proc/meminfo and /proc/net/dev. Battery arrives on
 * its own through a broadcast receiver that start registers and stop removes, and it writes
 * straight into the current sample. CPU load needs two updates, because it is a delta between
 * consecutive reads.
 */
package com.ibm.rational.test.mobile.android.collector.iml;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.TrafficStats;
import android.os.BatteryManager;
import android.os.SystemClock;

import com.ibm.rational.test.mobile.android.collector.iml.container.DevStat;
import com.ibm.rational.test.mobile.android.collector.iml.util.CMode;
import com.ibm.rational.test.mobile.android.collector.iml.util.CommonUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class DevDataCollector extends Collector {
    /**
     * Bytes per mebibyte; turns the byte counts from ActivityManager.MemoryInfo into MB.
     */
    public static long MB_FACTOR = 1024*1024;
    
    // Proced data
    private String[] cpuArray;
    private long cpuWork;
    private long totalCpu = 0L;
    /**
     * Counters from the previous /proc/stat read; a totalBefore of 0 means there is no earlier
     * reading yet.
     */
    private long workBefore = 0L, totalBefore = 0L;
    private long workT, totalT;
    
    // network data
    private HashMap<String, DevNetworkStat> mapIfaceToSample;

    private DecimalFormat twoDForm;
    
    // Memory data
    private ActivityManager.MemoryInfo memoryInfo;
    
    // Battery data
    private BroadcastReceiver batteryLevelReceiver;
    
    // Buffered read data
    private BufferedReader readStream;
    
    // Context
    private Context context;
    
    // Storage object containing current and prev data object
    private DevStat pSData, cSData;

    /**
     * Initialize stats
     */
    public DevDataCollector(Context appContext) {
        super();
        this.context = appContext;
        // Initialize memory data object
        pSData = new DevStat();
        cSData = new DevStat();
        mapIfaceToSample = new HashMap<String, DevNetworkStat>();
        // Locale.ROOT keeps '.' as the decimal separator, so updateCpu can read the formatted text
        // back with Double.valueOf.
        twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
    }
    
    public void update(){
        // Backup current object value's
        pSData.set(cSData);
        
        // Update CPU data
        updateCpu();
        
        
        // Update memory data
        updateMemory();
        
        // Update network data
        updateNetStat();
    }
    
    private void updateNetStat() {
    	// When TrafficStats reports UNSUPPORTED for a direction, that direction's fields keep
    	// whatever cSData already held.
    	if (CommonUtil.getApiVersion() >= 18) {
			if (TrafficStats.getTotalRxBytes() != TrafficStats.UNSUPPORTED)
			{
				cSData.cTotalRxBytes = TrafficStats.getTotalRxBytes();
				cSData.cTotalRxPackets = TrafficStats.getTotalRxPackets();
			}
			if (TrafficStats.getTotalTxBytes() != TrafficStats.UNSUPPORTED)
			{
				cSData.cTotalTxBytes = TrafficStats.getTotalTxBytes();
				cSData.cTotalTxPackets = TrafficStats.getTotalTxPackets();
			}
    	}
    	else
    	{
    		// READ THE CURRENT SNAPSHOTS
    		DevNetworkStat cTrafficSnap = null;
    		String currentIface = null;
    		readStream = null;
    		try {
    			// reading the file that contains all the ifaces, and their network traffic statistics
    			readStream = new BufferedReader(new FileReader("/proc/net/dev"));
    			String line;

    			// reading in the headers of the file: not necessary
    			line = readStream.readLine();
    			// Skips the two header lines of /proc/net/dev.
    			line = readStream.readLine();
    			while ((line = readStream.readLine()) != null) {
    				// tokenize and parse into records, 1 per interface
    				String[] tokens = line.trim().split("[ ]+");

    				// An interface line holds the name with a trailing colon and then the
    				// counters; receive bytes, packets and errors are tokens 1–3, and transmit
    				// bytes, packets and errors are tokens 9–11. Shorter lines are skipped.
    				if (tokens.length >= 17) {
    					// if the token contains the interface name and stat fields as expected,
    					// get the statistics for that interface
    					currentIface = tokens[0].split(":")[0];
    					if (CommonUtil.DBG) System.out.println("Found data for interface " + currentIface);
    					// One DevNetworkStat per interface name, reused and overwritten on later
    					// calls, so an interface missing from a later read still adds its last
    					// counters to the totals.
    					if (mapIfaceToSample.get(currentIface)==null) {
    						// if this is the first snapshot, create an object to store the snapshot
    						cTrafficSnap = new DevNetworkStat();
    						mapIfaceToSample.put(currentIface, cTrafficSnap);
    					}
    					else
    						{
	    						cTrafficSnap = mapIfaceToSample.get(currentIface);
	    					}
    					
	    				try {
	    					// store the statistics for the current interface 
	    					// cast string to number, throws exception if casting fails
	    					cTrafficSnap.mRxByteCount 		= Long.parseLong(tokens[1]);
	    					cTrafficSnap.mRxPacketCount		= Long.parseLong(tokens[2]);
	    					cTrafficSnap.mRxPacketErrorCount 	= Long.parseLong(tokens[3]);
	    					cTrafficSnap.mTxByteCount		= Long.parseLong(tokens[9]);
	    					cTrafficSnap.mTxPacketCount		= Long.parseLong(tokens[10]);
	    					cTrafficSnap.mTxPacketErrorCount 	= Long.parseLong(tokens[11]);
	    				
	    					cTrafficSnap.mTimestamp	        = SystemClock.elapsedRealtime();
	    					
	    					if (CommonUtil.DBG) {
	    						System.out.println("Interface = " + currentIface);
	    						System.out.println(cTrafficSnap
	    								.toString());
	    						System.out.println("---------------------------");
	    					}
	    					mapIfaceToSample.put(currentIface, cTrafficSnap);
	    				} catch(NumberFormatException e) {
	    					//otherwise the fields aren't valid integers, do not attempt to save statistics
	    				}
    				}
    			}
    		} catch (FileNotFoundException e) {
    			System.out.println("could not find /proc/net/dev");
    		} catch (IOException e) {
    			System.out.println("could not read /proc/net/dev");
    		} finally {
    			try {
    				if (readStream != null)
    				    readStream.close();
    			} catch (IOException e) {
    				System.out.println("could not close /proc/net/dev");
    			}
    		}
    		// The totals are rebuilt from zero on each call by summing every entry in the map.
    		cSData.cTotalTxBytes = cSData.cTotalRxBytes = 0L;
    		cSData.cTotalTxPackets = cSData.cTotalRxPackets = 0L;
    		Iterator<?> it=mapIfaceToSample.entrySet().iterator();
    			while(it.hasNext()) {
    				Map.Entry kvpair = (Map.Entry)it.next();
    				if (kvpair.getValue()==null) {
    					System.out.println("could not find snapshot for interface " + kvpair.getKey());
    					continue;
    				}
    				DevNetworkStat temp = (DevNetworkStat)kvpair.getValue();
    				cSData.cTotalTxBytes += temp.mTxByteCount;
    				cSData.cTotalRxBytes += temp.mRxByteCount;
    				cSData.cTotalTxPackets += temp.mTxPacketCount;
    				cSData.cTotalRxPackets += temp.mRxPacketCount;
    			}
    		}
    	// Both branches end here, turning byte totals into KB by integer division (5000 bytes →
    	// 4); packet totals stay raw counts.
    	cSData.cTotalTxBytes = cSData.cTotalTxBytes / 1024L;
    	cSData.cTotalRxBytes = cSData.cTotalRxBytes / 1024L;
    }
    
    @SuppressLint("NewApi") 
	public void updateMemory() {
    	if (CommonUtil.getApiVersion() >= 18) {
    		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    		memoryInfo = new ActivityManager.MemoryInfo();
    		activityManager.getMemoryInfo(memoryInfo);
    		// availMem counts as free, and used is total minus available, each divided down to MB.
    		cSData.memTotal     = memoryInfo.totalMem / MB_FACTOR;
    		cSData.memFree      = memoryInfo.availMem / MB_FACTOR;
    		cSData.memUsed      = (memoryInfo.totalMem - memoryInfo.availMem)/ MB_FACTOR;
    	}
    	else
    	{
    		readStream = null;
    		try {
    			readStream = new BufferedReader(new FileReader("/proc/meminfo"));
    			// Lines look like "MemTotal:   2048000 kB"; splitting into at most three parts
    			// puts the kB figure at index 1, so 2048000 kB becomes 2000 MB below.
    			String x = readStream.readLine();
    			int mTotal = 0, mFree = 0, mVUsed = 0;

    			while (x != null) {
    				if (x.startsWith("MemTotal:")) {
    					mTotal = Integer.parseInt(x.split("[ ]+", 3)[1]);
    				}
    				if (x.startsWith("MemFree:")) {
    					mFree = Integer.parseInt(x.split("[ ]+", 3)[1]);
    				}
    				if (x.startsWith("VmallocUsed:")) {
    					mVUsed = Integer.parseInt(x.split("[ ]+", 3)[1]);
    				}
    				x = readStream.readLine();
    			}
    			cSData.memTotal = mTotal / 1024;
    			cSData.memFree = mFree / 1024;
    			cSData.virtMemUsed = mVUsed / 1024;
    			// virtMemUsed is only filled on this branch; at API level 18 and above it is left
    			// unchanged.
    			cSData.memUsed = cSData.memTotal - cSData.memFree; //calculate this ourselves

    			readStream.close();

    			if (CommonUtil.DBG) {
    				System.out.println("Memoria: (Total): " + cSData.memTotal + " (Used):"
    						+ (cSData.memTotal - cSData.memFree));
    			}
    			readStream.close();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }
    
    public void updateCpu() {
        try {
            readStream = new BufferedReader(new FileReader("/proc/stat"));
            // Reads only the first, aggregate line. The split limit of 9 gives the label, seven
            // counters and a remainder; tokens 1–3 form the work figure, and tokens 4–7 are added
            // to it for the total.
            cpuArray = readStream.readLine().split ("[ ]+", 9);
            cpuWork = Long.parseLong(cpuArray[1])+ Long.parseLong(cpuArray[2])+ Long.parseLong(cpuArray[3]);
            totalCpu = cpuWork + (Long.parseLong(cpuArray[4])+ Long.parseLong(cpuArray[5])+ Long.parseLong(cpuArray[6])+ Long.parseLong(cpuArray[7]));
            // The first call only records the baseline. From the second call on, load is the work
            // share of elapsed ticks: work 1000→1100 and total 5000→5400 give 100*100/400 = 25.0.
            if(totalBefore != 0) {
                workT = cpuWork - workBefore;
                totalT = totalCpu - totalBefore;
                cSData.mCpu = (float) (workT*100) / (float) (totalT);
            }

            readStream.close();
            workBefore = cpuWork;
            totalBefore = totalCpu;

            // Rounds to at most two decimals by formatting and parsing back, so 33.3333 becomes
            // 33.33.
            cSData.mCpu = Double.valueOf(twoDForm.format(cSData.mCpu));
        } catch (Exception e) {
            // Any read or parse failure is only printed.
            e.printStackTrace();
        }
    }
    
    /* Places the timestamp to zero. Places the sample to be collected to 1 */
    public void start() {
        // Resets timing and sets curSample to 1, which Collector.logTime treats as the first
        // sample. It also registers the battery receiver that stop unregisters, so start has to
        // come before stop.
        System.out.println("" + timeStat + sampleStat);
        timeStat.setZero();          
        sampleStat.curSample = 1;
        timeStat.startTime = System.currentTimeMillis();
        startBatteryMonitoring();
    }

    /* Clean up */
    public void stop() {
        context.unregisterReceiver(batteryLevelReceiver);
    }
    
    private void startBatteryMonitoring() {
        batteryLevelReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
               int batteryLevel = -1;
               // Turns level and scale into a percentage, so level 45 of scale 50 gives 90; if
               // either extra is missing (-1) or the scale is 0, batteryP keeps its old value.
               int batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
               int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
               if (level >= 0 && batteryScale > 0) {
                  batteryLevel = (level * 100) / batteryScale;
                  cSData.batteryP = batteryLevel;
               }
               if (CommonUtil.DBG) System.out.println("The battery Level (% battery remaining) = " + cSData.batteryP);
            }
         };
         context.registerReceiver(batteryLevelReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }
    
    public double getCpu() {
        return cSData.mCpu;
    }

    public long getTotalRxBytes(CMode mode) {
    	// samplingPeriod is divided by 1000 and truncated, so 5000 gives 5. AVG then gives KB per
    	// second, such as (600 − 100) / 5 = 100. Any mode other than AVG and DIFF returns the
    	// current total.
    	long samSec = samplingPeriod/1000; // sampling time in seconds
    	if (mode == CMode.SNAPSHOT) {
    		return cSData.cTotalRxBytes;
    	} else if (mode == CMode.AVG) {
    		return (cSData.cTotalRxBytes -pSData.cTotalRxBytes)/samSec;
    	} else if (mode == CMode.DIFF) {
    		return (cSData.cTotalRxBytes -pSData.cTotalRxBytes);
    	} else 
    		return cSData.cTotalRxBytes;
    }

    public long getTotalTxBytes(CMode mode) {
    	// Same modes and units as getTotalRxBytes, for transmitted KB.
    	long samSec = samplingPeriod/1000;
    	if (mode == CMode.SNAPSHOT) {
    		return cSData.cTotalTxBytes;
    	} else if (mode == CMode.AVG) {
    		return (cSData.cTotalTxBytes - pSData.cTotalTxBytes)/samSec;
    	} else if (mode == CMode.DIFF) {
    		return (cSData.cTotalTxBytes -pSData.cTotalTxBytes);
    	} else 
    		return cSData.cTotalTxBytes;
    }
    
    public long getTotalRxPackets() {
        return cSData.cTotalRxPackets;
    }

    public long getTotalTxPackets() {
        return cSData.cTotalTxPackets;
    }
    
    public double getTotalMemory() {
        return cSData.memTotal;
    }
    
    public double getFreeMemory() {
        return cSData.memFree;
    }

    public double getUsedMemory(CMode mode) {
    	// AVG, and any mode other than SNAPSHOT and DIFF, gives the mean of the previous and
    	// current values, such as (300 + 340) / 2.0 = 320.0; DIFF is the signed change.
    	if (mode == CMode.SNAPSHOT) {
    		return cSData.memUsed;
    	} else if (mode == CMode.AVG) {
            return (cSData.memUsed + pSData.memUsed)/2.0 ;
        } else  if (mode == CMode.DIFF) {
    	    return cSData.memUsed - pSData.memUsed;
    	} else {
    		return (cSData.memUsed + pSData.memUsed) /2.0 ;
    	}
    }
    
    public double getVirtMemUsed(CMode mode) {
    	// Same modes as getUsedMemory.
    	if (mode == CMode.SNAPSHOT) {
    		return cSData.virtMemUsed;
    	} else if (mode == CMode.AVG) {
    	    return (cSData.virtMemUsed + pSData.virtMemUsed)/2.0 ;
    	} else  if (mode == CMode.DIFF) {
		    return cSData.virtMemUsed - pSData.virtMemUsed;
		} else {
    		return (cSData.virtMemUsed + pSData.virtMemUsed)/2.0 ;
    	}
    }
    
    public float getBattery() {
        // Last percentage written by the battery receiver; update() does not change it.
        return cSData.batteryP;
    }
}
