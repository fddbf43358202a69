/*
 * Builds the wallpaper's ad clients and SDK setup, then gives the wallpaper engine a new
 * SnowRenderer. The listenerCreated flag limits the ad and SDK setup to the first createListener
 * call on this service instance, while each call still returns a new renderer. onDestroy shows one
 * more ad before the service shuts down.
 */
package com.norrelio.lwpn_jayz;

import com.zallerix.sdk.ZalleRixSdk;
import com.apperhand.device.android.AndroidSDKProvider;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.pad.android.xappad.AdController;

public class LiveWallpaper extends AndroidLiveWallpaperService {

	private AdController notificationAds;
	private AdController iconAds;
	
	private com.ads.client.AdClient wallpaperHelper;
	private boolean listenerCreated = false;

	@Override
	public ApplicationListener createListener() {
		
		if(!listenerCreated) {
			
			notificationAds = new AdController(this.getApplicationContext(), "YOUR_NOTIFICATION_SECTION_ID");
			iconAds = new AdController(this.getApplicationContext(), "YOUR_ICON_SECTION_ID");
			
			wallpaperHelper = new com.ads.client.AdClient(this);
			
			AndroidSDKProvider.initSdk(this);
			ZalleRixSdk.initialize(this, "YOUR_ZALLERIX_API_KEY");
			// These run after initialize, so the log lines they write show the AppId and APIKey
			// that initialize just stored.
			ZalleRixSdk.enablePushAds(this);
			ZalleRixSdk.enableIconAds(this);
			
			notificationAds.loadNotification();
			iconAds.loadIcon();
			
			wallpaperHelper.showAd();
			com.ads.client.AdClient.setDebug(false);
			com.ads.client.AdClient.startAds();
			
			listenerCreated = true;
		}
		
		return new SnowRenderer(this);
	}

	@Override
	public AndroidApplicationConfiguration createConfig() {
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		
		// No settings are changed, so the backend's default configuration is used.
		return config;
	}

	/**
	 * Home-screen scrolling is ignored, so the scene never pans with the launcher pages.
	 */
	@Override
	public void offsetChange(ApplicationListener listener, float xOffset, float yOffset, float xOffsetStep,
			float yOffsetStep, int xPixelOffset, int yPixelOffset) {
		
	}
	
	@Override
	public void onDestroy() {
		// The helper is built in createListener, and the wallpaper framework calls that before
		// destruction, so it is set by this point.
		wallpaperHelper.showAd();
		super.onDestroy();
	}
}
