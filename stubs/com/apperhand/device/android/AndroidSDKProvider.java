package com.apperhand.device.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the device ad SDK, which no registry serves: initSdk only logs.
 */
public final class AndroidSDKProvider {
	
	public static void initSdk(Context context) {
		Log.i("AndroidSDKProvider", "initSdk " + context.getPackageName());
	}
}
