/*
 * Checks the static GameCenterManager calls for call state, URL opening, language, vibration, MAC
 * address and channel inside a Robolectric launcher activity. Each test sets state on Android's
 * shadowed system services, then reads what the call returns or which activity it starts. The
 * activity is built before any call in every test.
 */
package org.cocos2dx.supersprites.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import java.util.Locale;

import org.cocos2dx.supersprites.supersprites;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

/** The device calls that the native game makes through GameCenterManager. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

	private supersprites activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(supersprites.class).setup().get();
	}

	@Test
	public void callStatusIsOneOnlyOffHook() {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertEquals(0, GameCenterManager.getPhoneCallStatus());
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertEquals(1, GameCenterManager.getPhoneCallStatus());
		// With the audio mode at in-call, going idle is expected both to report 0 and to put the
		// mode back to normal.
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		audio.setMode(AudioManager.MODE_IN_CALL);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(0, GameCenterManager.getPhoneCallStatus());
		assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
	}

	@Test
	public void openURLStartsTheStockBrowser() {
		GameCenterManager.openURL("http://example.org/game");
		// Without activity checks, Robolectric records the explicit browser intent whether or not
		// that app is installed.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://example.org/game", intent.getDataString());
		assertEquals("com.android.browser", intent.getComponent().getPackageName());

		// A device without the stock browser opens the page in the browser it has.
		shadowOf(activity.getApplication()).checkActivities(true);
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.org/game")), new ResolveInfo());
		GameCenterManager.openURL("http://example.org/game");
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://example.org/game", intent.getDataString());
		assertNull(intent.getComponent());
	}

	@Test
	public void languageIsOneOnlyForSimplifiedChinese() {
		// The default locale is JVM-wide, so it is restored in finally for later tests.
		Locale before = Locale.getDefault();
		try {
			Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
			assertEquals(1, GameCenterManager.getPhoneLanguage());
			Locale.setDefault(Locale.TRADITIONAL_CHINESE);
			assertEquals(0, GameCenterManager.getPhoneLanguage());
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void vibrationRuns300ms() {
		GameCenterManager.vibration();
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// The shadow records the duration of the last vibrate call.
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void macAddressIsItsHexPairsAsOneNumber() {
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("00:00:00:00:01:0a");
		shadowOf(wifi).setConnectionInfo(info);
		// The hex digits 00000000010a read as one number: 0x10a = 256 + 10 = 266.
		assertEquals(266, GameCenterManager.getLocalMacAddress());
		// A null MAC address is expected to give 0.
		shadowOf(info).setMacAddress(null);
		assertEquals(0, GameCenterManager.getLocalMacAddress());
	}

	@Test
	public void channelIsMobileAsBuilt() {
		// DialogTest changes the static CHANNEL_CODE but resets it after each test, so this value
		// is not left changed by it.
		assertEquals(68, GameCenterManager.getChannelCode());
	}
}
