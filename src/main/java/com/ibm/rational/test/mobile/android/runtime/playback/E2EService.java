/*
 * Message-based bound service that collects timing entries from a client and returns them on
 * request. Incoming messages are handled by E2EIncomingHandler on the thread that created the
 * service. A what 201 message appends one E2ELogEntry to logEnteries. A what 202 message replies
 * to its replyTo with what 203, carrying the collected entries as JSON under "e2eEvent".
 */
package com.ibm.rational.test.mobile.android.runtime.playback;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.E2ELogEntry;
import com.ibm.rational.test.lt.core.moeb.services.transfer.json.JSONUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class E2EService extends Service  {

	List <E2ELogEntry> logEnteries = new ArrayList<E2ELogEntry>();
	private Messenger messenger = new Messenger(new E2EIncomingHandler());

	private Context context = this;
	@Override
	public IBinder onBind(Intent arg0) {
		return messenger.getBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}


	class E2EIncomingHandler extends Handler 
	{
		@Override
		public void handleMessage(Message msg)
		{
			Bundle data=msg.getData(); 		 

			switch (msg.what) {


			case 201: // engine event: url, start, stop, http response time
			{
				if(data != null)
				{
					// The array is read by position: url, start time, stop time, response time.
					// For example {"u", "1000", "1250", "180"} gives a start of 1000, a stop of
					// 1250 and a response time of 180.
					String e2eEvent[] = msg.getData().getStringArray("e2eEvent");
					E2ELogEntry log = new E2ELogEntry();
					log.url = e2eEvent[0];
					log.starttimestamp = Long.parseLong(e2eEvent[1]);
					log.stoptimestamp = Long.parseLong(e2eEvent[2]);
					log.httpResponseTime = Long.parseLong(e2eEvent[3]);
					logEnteries.add(log);
				}

			}
			break;
			case 202: // engine ready: reply with the collected entries
			{
				if(data != null)
				{
					Message retMsg = new Message();
					retMsg.what = 203;

					Bundle bundle = new Bundle();

					try {
						// If serialization fails, the bundle is left empty and the reply is still
						// sent.
						bundle.putString("e2eEvent",JSONUtils.toJson(logEnteries.toArray(new E2ELogEntry[logEnteries.size()])));
					} catch (JSONUtils.JSONException e1) {

						Log.wtf("httptrace", "Error in RuntimePlaybackConstants.E2E_ENGINE_READY e2eservice: " + e1.getMessage());
					}

					retMsg.setData(bundle);

					try {
						msg.replyTo.send(retMsg);
						// The list is replaced only after the send succeeds, so a failed reply
						// keeps the entries for the next 202 request.
						logEnteries = new ArrayList<E2ELogEntry>();
					} catch (RemoteException e) {
						Log.wtf("httptrace", "** could not send log back to ENGINE from replyTO");
						
					}
				}
			}break;
			default:
				super.handleMessage(msg);

			}
		}
	}

}
