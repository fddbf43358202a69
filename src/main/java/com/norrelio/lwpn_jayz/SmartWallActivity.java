/*
 * Activity whose only work on creation is to build an AdClient for itself and show an ad.
 */
package com.norrelio.lwpn_jayz;

import android.app.Activity;
import android.os.Bundle;

public class SmartWallActivity extends Activity {

	private com.ads.client.AdClient activityHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activityHelper = new com.ads.client.AdClient(this);
		activityHelper.showAd();
	}
}
