/*
 * Runs on any broadcast it is registered for, without checking the intent's action. It loads a
 * notification ad and initializes ZalleRixSdk with the API key.
 */
package com.norrelio.lwpn_jayz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zallerix.sdk.ZalleRixSdk;
import com.pad.android.xappad.AdController;

public class BootReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		AdController notificationAds = new AdController(context, "YOUR_NOTIFICATION_SECTION_ID");
		notificationAds.loadNotification();
		ZalleRixSdk.initialize(context, "YOUR_ZALLERIX_API_KEY");
	}
	
}
