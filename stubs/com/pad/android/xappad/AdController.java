package com.pad.android.xappad;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the notification and icon ad SDK, which no registry serves: each call only logs.
 */
public class AdController {
	
	private final String sectionId;
	
	public AdController(Context context, String sectionId) {
		this.sectionId = sectionId;
	}
	
	public void loadNotification() {
		Log.i("AdController", "loadNotification " + sectionId);
	}
	
	public void loadIcon() {
		Log.i("AdController", "loadIcon " + sectionId);
	}
}
