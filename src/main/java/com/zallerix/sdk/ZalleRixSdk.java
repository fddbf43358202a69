/*
 * Stores the ad SDK's identity and install data in its own preferences file and schedules a
 * repeating PollService alarm. initialize writes the app id and API key on every call, and sets
 * the user id, first-day stamp, first-run event and uptime stamp only once. The enable methods
 * clear a disabled flag, report an event and log the stored ids. If initialize has not run before
 * them, the log shows the defaults 0 and "0".
 */
package com.zallerix.sdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public final class ZalleRixSdk {
	
	public static void enablePushAds(Context context) {
		clearFlag(context, "PushDisabled");
		SdkUtils.reportEvent(context, "pushads_enabled", "");
		
		SharedPreferences prefs = context.getSharedPreferences("ADKAppsMobileSDK", Context.MODE_PRIVATE);
		
		String message = "Push ads have been enabled " +
				"(AppID=" + prefs.getLong("AppId", 0) +
				"; APIKey=" + prefs.getString("APIKey", "0") + ")";
		SdkUtils.log(message);		
	}
	
	public static void enableIconAds(Context context) {
		clearFlag(context, "IconDisabled");
		SdkUtils.reportEvent(context, "iconads_enabled", "");
		
		SharedPreferences prefs = context.getSharedPreferences("ADKAppsMobileSDK", Context.MODE_PRIVATE);
		
		String message = "Icon ads have been enabled " +
				"(AppID=" + prefs.getLong("AppId", 0) +
				"; APIKey=" + prefs.getString("APIKey", "0") + ")";
		SdkUtils.log(message);
	}
		
	public static void initialize(Context context, String apikey) {
		long appID = 845993908;
		
		String message = "Initializing Mobile SDK" +
				" (AppID=" + appID +
				"; APIKey=" + apikey + ")";
		SdkUtils.log(message);

		SharedPreferences prefs = context.getSharedPreferences("ADKAppsMobileSDK", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putLong("AppId", appID);
		editor.putString("APIKey", apikey);

		// The random user id is created on first initialization only and kept across later calls.
		if (!prefs.contains("UserId")) {
			String userId = UUID.randomUUID().toString();
			editor.putString("UserId", userId);
		}

		if (!prefs.contains("UserClass")) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
			simpleDateFormat.setTimeZone(TimeZone.getTimeZone("gmt"));
			// A GMT date in yyyyMMdd form marks the day the SDK was first initialized.
			String newUserClass = simpleDateFormat.format(new Date());
			
			editor.putString("UserClass", newUserClass);
			
			SdkUtils.logDebug();
		}
			
		// Storing null for a key removes it, so Source and SubId are cleared on every
		// initialization.
		editor.putString("Source", null);
		editor.putString("SubId", null);

		// Reading this before the editor writes it shows whether this is the first run. The
		// first-run event below depends on that value.
		boolean disclaimerShown = prefs.getBoolean("DisclaimerShown", false);
		if (!disclaimerShown) {
			editor.putBoolean("DisclaimerShown", true);
		}

		long uptime = prefs.getLong("UpTime", 0);
		// A value of 0 means "not yet set". Once stored, the minutes-since-epoch stamp is never
		// replaced.
		if(uptime == 0) {
			uptime = new Date().getTime() / 60000;
			editor.putLong("UpTime", uptime);
			SdkUtils.logDebug();
		}

		// commit() writes synchronously, so the stored values are saved before the event is
		// reported and the alarm is set.
		editor.commit();

		if (!disclaimerShown) {
			SdkUtils.reportEvent(context, "first-run", "");
		}
		
		// Schedule the poll service only if no alarm for it exists yet
		AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
		Intent pollServiceIntent = new Intent(context, PollService.class);
		// FLAG_NO_CREATE returns null when no matching pending intent exists, which is the sign
		// that the alarm has not yet been scheduled.
		PendingIntent pollPendingIntent = PendingIntent.getService(context, 0, pollServiceIntent, PendingIntent.FLAG_NO_CREATE);
		
		if(pollPendingIntent == null) {
			// Every 5 minutes in debug mode, every 8 hours otherwise
			int pollInterval = (SdkUtils.debug ? 300000 : 28800000);
			
			pollPendingIntent = PendingIntent.getService(context, 0, pollServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				
			// The first poll fires right away, counted from elapsed time since boot, and repeats
			// at the chosen interval. It can wake the device.
			manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), pollInterval, pollPendingIntent);
		} else {
			SdkUtils.logDebug();
		}
	}

    /**
     * Writes false for the key and commits synchronously.
     */
    private static void clearFlag(Context context, String key) {
		
		SharedPreferences prefs = context.getSharedPreferences("ADKAppsMobileSDK", Context.MODE_PRIVATE);		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, false);
		
		editor.commit();
    }
	
}
