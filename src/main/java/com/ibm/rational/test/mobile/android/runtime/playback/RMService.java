/*
 * Samples device-level and app-level resource usage for one target package and ships the samples
 * as a zipped JSON file. startDevRM builds the collectors and polls the running processes until
 * the package appears. start() then schedules a sampling loop every devRmPollInterval and a flush
 * loop every sendInterval. Samples build up in deviceCounters. insertRMServiceData swaps out that
 * list, serializes it, zips it into private storage and passes the path to ServiceUtils.sendRMMsg.
 * setRMHelperData and setWebAppName must come before startDevRM, because the collectors read
 * applicationPackage and webAppName when they are created. Every runnable runs on the Looper of
 * the thread that constructed the service.
 */
package com.ibm.rational.test.mobile.android.runtime.playback;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.RMLogEntry;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.RMLogEvent;
import com.ibm.rational.test.lt.core.moeb.services.transfer.json.JSONUtils;
import com.ibm.rational.test.mobile.android.collector.iml.AppDataCollector;
import com.ibm.rational.test.mobile.android.collector.iml.DevDataCollector;
import com.ibm.rational.test.mobile.android.collector.iml.util.CMode;
import com.ibm.rational.test.mobile.android.runtime.service.ServiceUtils;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class RMService extends Service {

	    /**
	     * Milliseconds between process lookups while waiting for the target package to start.
	     */
	    private static final long PID_CHECK_INTERVAL=100;
		private final IBinder mBinder = new RMBinder();
	    private Timer granRmTimerTask;
		private boolean devRmRunning;
		private boolean granularRmRunning;
		private ActivityManager aManager;
		private int devRmPollInterval;
		
		//Serialization of resources
		private List<RMLogEntry> deviceCounters = new ArrayList<RMLogEntry>();
		private String applicationPackage;
		private String playbackUid;
		private String deviceUid;
		private int sendInterval;
		private String webAppName = null;
		private ServiceUtils serviceUtils;
		
		//RM counters and helpers
		private DevDataCollector devDataCollector;
		/**
		 * Flags indexed by resource id; indices 0 through 5 are read on every tick, so the array
		 * needs at least six elements.
		 */
		private boolean[] devRmRes;
		private AppDataCollector appDataCollector;
		
		//Timers and handlers
		private Handler resTimer=new Handler();
		private Handler pidCheckTimer=new Handler();
		private Handler sendRmLog=new Handler();
		
		/**
		 * Returns the pending samples and starts a fresh list, so each sample is sent at most
		 * once. The result is never null.
		 */
		private List<RMLogEntry> getDeviceCounters(){
			List<RMLogEntry> temp = new ArrayList<RMLogEntry>(deviceCounters);
			deviceCounters  = new ArrayList<RMLogEntry>();
			return temp;
		}
		
		/**
		 * The collectors, interval and flags are replaced on every call. It returns true when it
		 * scheduled the process check, and false if monitoring was already running.
		 */
		public boolean startDevRM(int pollingInterval, boolean[] rmRes) {
			aManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			devRmPollInterval=pollingInterval;
			devDataCollector= new DevDataCollector(this);
			appDataCollector= new AppDataCollector(this,applicationPackage);
			appDataCollector.setWebAppName(webAppName);
			devDataCollector.setSamplingPeriod(pollingInterval);
			appDataCollector.setSamplingPeriod(pollingInterval);
			devRmRes= rmRes;
			boolean startedRM=false;
			if(!devRmRunning){
				pidCheckTimer.post(pidCheckTimerRunnable);
				startedRM=true;
			}
			return startedRM;
		}
		
		
		public class RMBinder extends Binder {
	        public RMService getService() {
	            return RMService.this;
	        }
	    }
		@Override
		public IBinder onBind(Intent intent) {
			return mBinder;
		}

		
		/**
		 * Matches process names against the trimmed package name. When no process matches, it
		 * returns whatever dstProcessInfo already held: null before the first match or after
		 * stopDevRM. An exception from one entry, such as a null applicationPackage, is logged and
		 * the scan continues.
		 */
		public ActivityManager.RunningAppProcessInfo updateProcesInfo(){
			List<ActivityManager.RunningAppProcessInfo> l = aManager.getRunningAppProcesses();
			Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
		    while(i.hasNext()){
		            ActivityManager.RunningAppProcessInfo info = i.next();
		            try {
		                    if(info.processName.equals(applicationPackage.trim())){
		                            dstProcessInfo=info;
		                            break;
		                    }
		            } catch(Exception e) {
		                    e.printStackTrace();
		            }
		    }
		    return dstProcessInfo;
		}
		
		/**
		 * Reschedules itself every PID_CHECK_INTERVAL until the package is running. For example, a
		 * process that appears at 350 ms is found by the fifth lookup, at 400 ms.
		 */
		private Runnable pidCheckTimerRunnable = new Runnable() {

			@Override
			public void run() {
				if(updateProcesInfo()!=null){
					 System.out.println(applicationPackage+" starts running!. Start monitoring pid("+dstProcessInfo.pid+")");
					 start();
				}
				else
					pidCheckTimer.postDelayed(pidCheckTimerRunnable, PID_CHECK_INTERVAL);			}
			};
		
		private void start(){
		
			devDataCollector.start();
			appDataCollector.start(dstProcessInfo);
			// An update right after start gives the collectors a reading before the first timed
			// sample.
			devDataCollector.update();
			appDataCollector.update();
			resTimer.postDelayed(resTimerRunnable,  devRmPollInterval );
			// The value is in milliseconds, as postDelayed expects.
			sendInterval = 5757;
			sendRmLog.postDelayed(sendRmLogRunnable, sendInterval);
			devRmRunning=true;

		}
		
		private Runnable resTimerRunnable = new Runnable() {
			@Override
			public void run() {
				
				// Rescheduling first keeps the tick period close to devRmPollInterval regardless
				// of how long the collection below takes.
				resTimer.postDelayed(this, devRmPollInterval);
				// One timestamp is shared by every entry of this tick, so the device-level and
				// app-level values line up.
				long time =System.currentTimeMillis();
				devDataCollector.update();
				appDataCollector.update();
				CMode mode=CMode.AVG;//To get the average of data

				// Each enabled resource adds a device entry (isAppLevel false) and an app entry
				// (true) under the same id, except ids 2 and 3, which add one entry each. For
				// example, flags {true,true,false,false,false,false} add four entries per tick.
				if(devRmRes[0]){
					createRMLogEntry(time, 0, String.valueOf(devDataCollector.getCpu()), false);
					createRMLogEntry(time, 0, String.valueOf(appDataCollector.getUCpuUsage()), true);
				}
				if(devRmRes[1]){//Mem
					createRMLogEntry(time, 1,String.valueOf(devDataCollector.getUsedMemory(mode)), false);
					createRMLogEntry(time, 1, String.valueOf(appDataCollector.getHeapSize()), true);
				}
				if(devRmRes[2]){//vmem
					createRMLogEntry(time, 2, String.valueOf(appDataCollector.getVirtMemUsed(mode)), true);
				}
				if(devRmRes[3]){
					createRMLogEntry(time, 3, String.valueOf(devDataCollector.getBattery()), false);
				}
				if(devRmRes[5]){//NETRX
					createRMLogEntry(time,5, String.valueOf((double) devDataCollector.getTotalRxBytes(mode)),false);
					createRMLogEntry(time, 5, String.valueOf(appDataCollector.getTotalRxBytes(mode)),true);
				}
				if(devRmRes[4]){//NETTX
					createRMLogEntry(time, 4,String.valueOf((double) devDataCollector.getTotalTxBytes(mode)),false);
					createRMLogEntry(time, 4, String.valueOf(appDataCollector.getTotalTxBytes(mode)),true);
				
				}
			}
		};
		
		private void createRMLogEntry(long time, int resource, String value,	
				boolean isAppLevel) {
			RMLogEntry rm = new RMLogEntry(resource, time,value,isAppLevel);
			deviceCounters.add(rm);
		}


		public boolean devRmRunning() {
			return devRmRunning;
		}
		public boolean granularRmRunning() {
			return granularRmRunning;
		}

		/**
		 * The pending process check is removed even if monitoring never started; in that case it
		 * returns false. Otherwise it stops the collectors and both loops, then flushes the
		 * remaining samples once. aManager is cleared, so startDevRM is needed to monitor again.
		 */
		public boolean stopDevRM() {
			boolean successfulStop=false;
			pidCheckTimer.removeCallbacks(pidCheckTimerRunnable);
			if (devRmRunning){
				dstProcessInfo=null;
				aManager=null;
				devDataCollector.stop();
				appDataCollector.stop();
				devRmRunning = false;
				resTimer.removeCallbacks(resTimerRunnable);
				sendRmLog.removeCallbacks(sendRmLogRunnable);
				insertRMServiceData();
				successfulStop=true;
			}
			return successfulStop;
		}

		public boolean stopGranRM(){
			boolean stopped = false;
			if(granularRmRunning){
				granRmTimerTask.cancel();
				stopped = true;
			}
			return stopped;
		}
		
		
		private ActivityManager.RunningAppProcessInfo dstProcessInfo=null;
		
		/**
		 * Flushes the samples first, then schedules the next flush.
		 */
		private Runnable sendRmLogRunnable = new Runnable() {
			
			@Override
			public void run() {
				insertRMServiceData();
				sendRmLog.postDelayed(this, sendInterval);
			}
		};
		
		
		/**
		 * Does nothing when no samples are pending. The list has already been swapped out, so a
		 * batch whose serialization fails is dropped.
		 */
		private void insertRMServiceData() {
			List<RMLogEntry> temp = getDeviceCounters();
			if (temp != null	&& temp.size() > 0) {
			RMLogEvent e = new RMLogEvent("",temp);
			e.playbackUID = playbackUid;
			e.device_uid = deviceUid;
			e.application_uid = appDataCollector.getAppName();
			String rmJSON=null;
			try 
			{
				rmJSON = JSONUtils.toJson(e);
			} catch (JSONUtils.JSONException je) {
			}
			if(rmJSON!=null){
				try {
				    // Compress the RM log into a zip file before sending it
				    String baseFileName = "rm-result.zip";
				    // Every flush overwrites the same private file; MODE_PRIVATE truncates the
				    // earlier contents.
				    FileOutputStream fos = this.getApplicationContext().openFileOutput(baseFileName, Context.MODE_PRIVATE);
				    String resultFileName = this.getApplicationContext().getFileStreamPath(baseFileName).toString();
				    CheckedOutputStream checksum = new CheckedOutputStream(fos, new Adler32());
				    ZipOutputStream dataZip = new ZipOutputStream(new BufferedOutputStream(checksum));
				    ZipEntry zipEntry = new ZipEntry("rmLogEvents.json");
				    dataZip.putNextEntry(zipEntry);
				    byte[] bytearray = rmJSON.getBytes("UTF-8");
				    dataZip.write(bytearray, 0, bytearray.length);
				    dataZip.closeEntry();
				    // Closing finishes the zip structure and closes the underlying streams, so the
				    // file is complete before its path is handed to ServiceUtils.
				    dataZip.close();
				    getServiceUtils().sendRMMsg(playbackUid, resultFileName);
				 } catch (IOException f) {
				      f.printStackTrace();
				 }
			}

		}
		}

		/**
		 * Fetches the ServiceUtils instance lazily on the first send and reuses it afterwards.
		 */
		private ServiceUtils getServiceUtils() {
			if (serviceUtils == null)
				serviceUtils = ServiceUtils.instance(getApplicationContext());
			return serviceUtils;
		}

		/**
		 * applicationPackage drives the process lookup and AppDataCollector, so this must be
		 * called before startDevRM.
		 */
		public void setRMHelperData(String applicationPackage,	String testUid, String playbackUid , String deviceUid) {
			this.applicationPackage = applicationPackage;
			this.playbackUid = playbackUid;
			this.deviceUid = deviceUid;
			
		}


		public void setWebAppName(String webAppName) {
			this.webAppName = webAppName;
		}


}
