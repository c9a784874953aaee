/*
 * Binds a client to RMService and hands it the configuration gathered before the connection
 * exists. The setters only store values; onServiceConnected pushes them into the service and, when
 * startOnConnect is set, starts device monitoring with the stored interval and resource flags.
 * Setters must therefore be called before the binding completes to affect that start.
 */
package com.ibm.rational.test.mobile.android.runtime.playback;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class DevRMServiceConnection implements ServiceConnection {

	private RMService rmService;
	private boolean mBound;
	private String applicationPackage;
	private String testUid;
	private String playbackUid;
	private String deviceUid;
	private String webAppName = null;
	
	private boolean startOnConnect;
	private int pollingInterval;
	private boolean[] rmRes;

	
	public DevRMServiceConnection(boolean startOnConnect, int pollingInterval, boolean[] rmRes) {
		this.startOnConnect = startOnConnect;
		this.pollingInterval = pollingInterval;
		this.rmRes = rmRes;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		RMService.RMBinder binder = (RMService.RMBinder) service;
		rmService = binder.getService();
		// The binder cast above only works when the service runs in the client's own process,
		// which is what makes this direct method call possible.
		rmService.setRMHelperData(applicationPackage, testUid, playbackUid,deviceUid);
		rmService.setWebAppName(webAppName);
		if(startOnConnect) rmService.startDevRM(pollingInterval, rmRes);
		mBound = true;
		
	}

	@Override
	public void onServiceDisconnected(ComponentName arg0) {
		mBound = false;
	}
	
	public boolean isBound() {
		return mBound;
	}
	
	public RMService getService() {
		return rmService;
	}

	public boolean isRMRunning() {
		// Returns false until the service is attached.
		return (rmService != null) ? rmService.devRmRunning(): false;
	}

	public void setRMHelperData(String applicationPackage, String testUid, String playbackUid, String deviceUid) {
		this.applicationPackage = applicationPackage;
		this.testUid = testUid;
		this.playbackUid = playbackUid;
		this.deviceUid = deviceUid;
	}

	public void setWebAppName(String webAppName) {
		this.webAppName = webAppName;
	}

}
