package com.ads.client;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the wallpaper ad client, which no registry serves: each call only logs.
 */
public class AdClient {
	
	private final Context context;
	
	public AdClient(Context context) {
		this.context = context;
	}
	
	public void showAd() {
		Log.i("AdClient", "showAd " + context.getClass().getSimpleName());
	}
	
	public static void setDebug(boolean debug) {
		Log.i("AdClient", "setDebug " + debug);
	}
	
	public static void startAds() {
		Log.i("AdClient", "startAds");
	}
}
