package com.zallerix.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the repeating alarm of ZalleRixSdk.initialize; reports a poll, then stops.
 */
public class PollService extends Service {
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SdkUtils.reportEvent(this, "poll", "");
		// Stopping by startId leaves the service running if a newer start arrived meanwhile.
		stopSelf(startId);
		return START_NOT_STICKY;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
