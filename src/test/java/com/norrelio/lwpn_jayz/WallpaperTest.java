package com.norrelio.lwpn_jayz;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService.AndroidWallpaperEngine;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.utils.Array;
import com.zallerix.sdk.PollService;
import com.zallerix.sdk.ZalleRixSdk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	
	/**
	 * Each test gets a new instance, so these point at the current test's application.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences sdkPrefs = context.getSharedPreferences("ADKAppsMobileSDK", Context.MODE_PRIVATE);
	
	/**
	 * Counts the messages for tag that contain text; a message logged twice counts twice.
	 */
	static long logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
	}
	
	static List<ScheduledAlarm> alarms(Context context) {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}
	
	@Test
	public void initializeStoresIdsOnceAndArmsOnePollAlarm() {
		ZalleRixSdk.initialize(context, "KEY");
		String userId = sdkPrefs.getString("UserId", null);
		long upTime = sdkPrefs.getLong("UpTime", 0);
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		day.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		// The stored AppId is a constant that the test expects initialize to write.
		assertEquals(845993908L, sdkPrefs.getLong("AppId", 0));
		assertEquals("KEY", sdkPrefs.getString("APIKey", null));
		assertNotNull(userId);
		// UserClass holds the first-run day as yyyyMMdd in GMT, so the check formats today the
		// same way.
		assertEquals(day.format(new Date()), sdkPrefs.getString("UserClass", null));
		assertTrue(upTime > 0);
		assertEquals(1, logged("ZalleRixSdk", "Event first-run"));
		ScheduledAlarm alarm = alarms(context).get(0);
		// 28800000 ms is 8 × 60 × 60 × 1000, the 8-hour poll interval used when debug mode is off.
		assertEquals(28800000L, alarm.interval);
		assertEquals(PollService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		
		// Backdating UserClass shows whether a second initialize rewrites it.
		sdkPrefs.edit().putString("UserClass", "20000101").commit();
		ZalleRixSdk.initialize(context, "KEY");
		assertEquals(userId, sdkPrefs.getString("UserId", null));
		assertEquals("20000101", sdkPrefs.getString("UserClass", null));
		assertEquals(upTime, sdkPrefs.getLong("UpTime", 0));
		// The second call must not report first-run again or add a second alarm.
		assertEquals(1, logged("ZalleRixSdk", "Event first-run"));
		assertEquals(1, alarms(context).size());
		
		ZalleRixSdk.enablePushAds(context);
		ZalleRixSdk.enableIconAds(context);
		// Defaults of true mean these only pass once enablePushAds and enableIconAds have stored
		// false.
		assertFalse(sdkPrefs.getBoolean("PushDisabled", true));
		assertFalse(sdkPrefs.getBoolean("IconDisabled", true));
	}
	
	@Test
	public void bootArmsPollAlarmAndLoadsNotificationAds() {
		new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
		
		assertEquals(1, alarms(context).size());
		// A boot arms the poll alarm and calls the notification ad stub once.
		assertEquals(1, logged("AdController", "loadNotification"));
	}
	
	@Test
	public void pollServiceStartedByTheAlarmReportsThePoll() {
		ZalleRixSdk.initialize(context, "KEY");
		// The alarm's own saved intent starts the service, as it would when the alarm fires.
		Intent alarmIntent = shadowOf(alarms(context).get(0).operation).getSavedIntent();
		
		// Flags 0 and start id 1; PollService stops itself with that id after reporting.
		PollService service = Robolectric.buildService(PollService.class, alarmIntent).create().startCommand(0, 1).get();
		
		assertEquals(1, logged("ZalleRixSdk", "Event poll"));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
	
	@Test
	public void enginesGetOwnRenderersWhileAdSetupRunsOnce() {
		LiveWallpaper service = Robolectric.setupService(LiveWallpaper.class);
		AndroidWallpaperEngine first = (AndroidWallpaperEngine) service.onCreateEngine();
		AndroidWallpaperEngine second = (AndroidWallpaperEngine) service.onCreateEngine();
		first.onCreate(first.getSurfaceHolder());
		second.onCreate(second.getSurfaceHolder());
		
		// Each engine must get its own renderer, while the SDK setup runs only for the first
		// engine: one first-run report and one alarm.
		assertTrue(first.listener instanceof SnowRenderer);
		assertTrue(second.listener instanceof SnowRenderer);
		assertNotSame(first.listener, second.listener);
		assertEquals(1, logged("ZalleRixSdk", "Event first-run"));
		assertEquals(1, alarms(service).size());
		assertFalse(sdkPrefs.getBoolean("PushDisabled", true));
		assertFalse(sdkPrefs.getBoolean("IconDisabled", true));
	}
	
	@Test
	public void settingsShowPreferencesAndTheirIntents() {
		Intent picker = new Intent().setClassName(context, "com.norrelio.lwpn_jayz.LiveWallpaperSettings");
		LiveWallpaperSettings settings = Robolectric.buildActivity(LiveWallpaperSettings.class, picker).setup().get();
		// The settings screen writes to preferences named after the package, so the test reads
		// them from there.
		SharedPreferences prefs = context.getSharedPreferences("com.norrelio.lwpn_jayz", Context.MODE_PRIVATE);
		
		assertTrue(((CheckBoxPreference) settings.findPreference("Snow")).isChecked());
		((ListPreference) settings.findPreference("Fps")).setValue("12");
		assertEquals("12", prefs.getString("Fps", null));
		// Snow_speed was never set here, so 1.3 is the default the preferences screen wrote.
		assertEquals("1.3", prefs.getString("Snow_speed", null));
		
		assertEquals(Intent.ACTION_SEND, click(settings, "wallpaper_menu_share").getAction());
		assertEquals("text/plain", settings.findPreference("wallpaper_menu_share").getIntent().getType());
		assertEquals(Intent.ACTION_VIEW, click(settings, "wallpaper_menu_getMore").getAction());
		// The best-offer entry opens SmartWallActivity, and each of the two activities calls
		// showAd once as it starts.
		Intent best = click(settings, "wallpaper_menu_bestOffer");
		assertEquals(SmartWallActivity.class.getName(), best.getComponent().getClassName());
		assertEquals(1, logged("AdClient", "showAd LiveWallpaperSettings"));
		
		Robolectric.buildActivity(SmartWallActivity.class, best).setup();
		assertEquals(1, logged("AdClient", "showAd SmartWallActivity"));
	}
	
	@Test
	public void snowSettingChangedWhileSnowIsOffIsAppliedWhenItIsTurnedOn() throws Exception {
		// Mocked screen width of 720 for the renderer code that reads Gdx.graphics.
		Gdx.graphics = mock(Graphics.class);
		when(Gdx.graphics.getWidth()).thenReturn(720);
		SharedPreferences prefs = context.getSharedPreferences("com.norrelio.lwpn_jayz", Context.MODE_PRIVATE);
		ParticleEffect snow = new ParticleEffect();
		snow.loadEmitters(new FileHandle("src/main/assets/data/snowparticle.p"));
		ParticleEmitter emitter = snow.getEmitters().get(0);
		// Base velocity from the shipped effect file; a speed setting is expected to scale it.
		float velocity = emitter.getVelocity().getHighMax();
		// What create sets up, without the GL objects that can't be made here.
		SnowRenderer renderer = new SnowRenderer(context);
		set(renderer, "snowEffect", snow);
		set(renderer, "emitters", new Array<ParticleEmitter>(snow.getEmitters()));
		set(renderer, "maxVelocity", velocity);
		// The renderer's sprite array is filled in place with 7-frame animations cut from the test
		// atlas.
		AnimatedSprite[] sprites = (AnimatedSprite[]) get(renderer, "sprites");
		for (int i = 0; i < 3; i++) {
			sprites[i] = new AnimatedSprite(RendererAssetsTest.atlas(), "pic" + i, 7);
		}
		prefs.registerOnSharedPreferenceChangeListener(renderer);
		// A null key applies all current preferences once, as setup would.
		renderer.onSharedPreferenceChanged(prefs, null);
		
		// Speed changes while snow is off; turning snow back on must apply it, so Snow_speed 2
		// gives twice the base velocity.
		prefs.edit().putBoolean("Snow", false).commit();
		prefs.edit().putString("Snow_speed", "2").commit();
		prefs.edit().putBoolean("Snow", true).commit();
		assertEquals(2 * velocity, emitter.getVelocity().getHighMax(), 0.001f);
	}
	
	/**
	 * getDeclaredField searches only the object's own class, so the field must be declared in that
	 * class, not inherited.
	 */
	private static Object get(Object target, String name) throws Exception {
		java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}
	
	private static void set(Object target, String name, Object value) throws Exception {
		java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}
	
	/**
	 * Clicking starts the preference's intent; getNextStartedActivity returns that intent and
	 * removes it from the queue, so each click returns its own.
	 */
	private static Intent click(LiveWallpaperSettings settings, String key) {
		Preference preference = settings.findPreference(key);
		preference.performClick(settings.getPreferenceScreen());
		return shadowOf(settings).getNextStartedActivity();
	}
}
