package com.zallerix.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Logging and event reports of the SDK. The ad server the reports went to is not rebuilt, so a
 * report is written to the log with the ids initialize stored.
 */
final class SdkUtils {
	
	static final String TAG = "ZalleRixSdk";
	
	/**
	 * Debug mode polls every 5 minutes instead of every 8 hours and logs where logDebug was called.
	 */
	static boolean debug = false;
	
	static void log(String message) {
		Log.i(TAG, message);
	}
	
	static void logDebug() {
		if (debug) {
			// Element 1 of the stack trace is the caller of logDebug, so the log names that
			// caller's method and line.
			log("at " + new Throwable().getStackTrace()[1]);
		}
	}
	
	static void reportEvent(Context context, String event, String data) {
		SharedPreferences prefs = context.getSharedPreferences("ADKAppsMobileSDK", Context.MODE_PRIVATE);
		
		// Ids that initialize never stored are logged as the defaults: AppID 0, APIKey "0" and
		// empty user fields.
		log("Event " + event + " (" + data + ")" +
				" (AppID=" + prefs.getLong("AppId", 0) +
				"; APIKey=" + prefs.getString("APIKey", "0") +
				"; UserId=" + prefs.getString("UserId", "") +
				"; UserClass=" + prefs.getString("UserClass", "") + ")");
	}
}
