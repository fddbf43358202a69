/*
 * Starts the wallpaper service and its settings screen under Robolectric and prints the state a
 * device would show, with no assertions. Two engines are created and their listeners printed. The
 * SDK preferences and poll alarms that engine creation left behind are printed next. Last, the
 * settings activity is found through the wallpaper meta-data and each preference on its screen is
 * printed with its value.
 */
package com.norrelio.lwpn_jayz;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.service.wallpaper.WallpaperService;

import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService.AndroidWallpaperEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the wallpaper as the Android host would: run with mvn test -Dtest=WallpaperStart.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStart {
	
	@Test
	public void start() throws Exception {
		// Echoes every Log call to standard output, so the SDK and ad stub messages appear in the
		// run's output.
		ShadowLog.stream = System.out;
		Context context = RuntimeEnvironment.getApplication();
		
		LiveWallpaper service = Robolectric.setupService(LiveWallpaper.class);
		// Two engines show whether each one gets its own listener and whether setup done at engine
		// creation runs again.
		for (int i = 1; i <= 2; i++) {
			AndroidWallpaperEngine engine = (AndroidWallpaperEngine) service.onCreateEngine();
			engine.onCreate(engine.getSurfaceHolder());
			System.out.println("engine " + i + " listener: " + engine.listener);
		}
		
		SharedPreferences sdk = context.getSharedPreferences("ADKAppsMobileSDK", Context.MODE_PRIVATE);
		// The defaults are values that stand out, so a key that was never written prints as 0,
		// null or true.
		System.out.println("AppId=" + sdk.getLong("AppId", 0) + " UserId=" + sdk.getString("UserId", null)
				+ " PushDisabled=" + sdk.getBoolean("PushDisabled", true) + " IconDisabled=" + sdk.getBoolean("IconDisabled", true));
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			// The interval is in milliseconds, and the saved intent names the service the alarm
			// starts.
			System.out.println("poll alarm every " + alarm.interval + " ms: " + shadowOf(alarm.operation).getSavedIntent());
		}
		
		// The picker's Settings button opens the settingsActivity named in the service's wallpaper meta-data.
		ResolveInfo wallpaper = context.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
		// The class name from the meta-data is loaded by reflection, so a wrong name fails here
		// with ClassNotFoundException.
		String settingsName = new WallpaperInfo(context, wallpaper).getSettingsActivity();
		PreferenceActivity settings = Robolectric.buildActivity(
				Class.forName(settingsName).asSubclass(PreferenceActivity.class),
				new Intent().setClassName(context, settingsName)).setup().get();
		for (int i = 0; i < settings.getPreferenceScreen().getPreferenceCount(); i++) {
			Preference p = settings.getPreferenceScreen().getPreference(i);
			// List preferences print their value, checkboxes their state, and any other preference
			// prints the intent it opens.
			Object value = p instanceof ListPreference ? ((ListPreference) p).getValue()
					: p instanceof CheckBoxPreference ? ((CheckBoxPreference) p).isChecked() : p.getIntent();
			System.out.println(p.getKey() + " (" + p.getTitle() + "): " + value);
		}
	}
}
