package com.google.analytics.tracking.android;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the analytics tracker, which no registry serves: each call only logs.
 */
public class EasyTracker {
	
	private static final EasyTracker INSTANCE = new EasyTracker();
	
	public static EasyTracker getInstance() {
		return INSTANCE;
	}
	
	public void activityStart(Activity activity) {
		Log.i("EasyTracker", "activityStart " + activity.getClass().getSimpleName());
	}
	
	public void activityStop(Activity activity) {
		Log.i("EasyTracker", "activityStop " + activity.getClass().getSimpleName());
	}
}
