/*
 * Preference screen for the wallpaper, backed by the same named preferences file that SnowRenderer
 * reads. Because of that, each edit here reaches the renderer's change listener. The screen shows
 * an ad when it is created and again when it is destroyed. It attaches a share intent, an external
 * link and an in-app offer screen to three menu entries, and reports start and stop to analytics.
 */
package com.norrelio.lwpn_jayz;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * Settings screen of the live wallpaper.
 */
public class LiveWallpaperSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	private com.ads.client.AdClient settingsHelper;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		settingsHelper = new com.ads.client.AdClient(this);
		settingsHelper.showAd();
		
		// This name must match the file that SnowRenderer opens in create(), or the wallpaper
		// would never see these settings.
		getPreferenceManager().setSharedPreferencesName("com.norrelio.lwpn_jayz");
		
		// Add 'general' preferences.
		addPreferencesFromResource(R.xml.wallpaper_settings);
		
		// register for settings changes
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		
		Preference sharePreference = findPreference("wallpaper_menu_share");
		
		// Plain-text send intent, so the system offers a chooser of apps that accept shared text.
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "check out #Jay Z live wallpaper#");
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "check out the best live wallpaper of this year. https://www.andapponline.com/public/product/jay-z-live-wa");
		sharePreference.setIntent(shareIntent);
		
		Preference moreApps = findPreference("wallpaper_menu_getMore");
		Intent moreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://moreapps.example"));
		moreApps.setIntent(moreIntent);		
		
		Preference bestOffer = findPreference("wallpaper_menu_bestOffer");
		// Opens SmartWallActivity, whose only action is to show an ad.
		Intent bestIntent = new Intent(this, SmartWallActivity.class);
		bestOffer.setIntent(bestIntent);
	}
	
	@Override
	public void onDestroy() {
		// The listener is removed before the activity goes away, so the preferences file no longer
		// holds a callback to a destroyed activity.
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		settingsHelper.showAd();
		super.onDestroy();
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    EasyTracker.getInstance().activityStart(this);
	}
	
	@Override
	  public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance().activityStop(this); // Google Analytics 
	}

	/**
	 * Left empty. The wallpaper responds to changes through SnowRenderer's own listener.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
	}
}
