/*
 * Drives the network-setup screen through Robolectric. With no network it only warns; with a
 * shadowed connected Wi-Fi it shows that network's SSID and refuses to send without a password.
 * Once a password is typed it plays the SSID and password as sound, which a listener measures by
 * the bytes written to AudioTrack. It then checks that the button resets, that volume keys are
 * left to the system and that back closes the screen.
 */
package com.dratenix.ui;

import static com.dratenix.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.yeno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SetNetActivityTest {
	@Test
	public void sendsSsidAndPasswordBySound() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(SetNetActivity.class).setup();
		// This first screen is built before any network is set on the shadows, so it can only
		// report that Wi-Fi is not connected.
		waitToast("当前未连接wifi");
		// on the home Wi-Fi
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo
				.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSSID("HomeNet");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		// The listener may be called off the test thread, so the running byte total is kept in an
		// AtomicInteger.
		AtomicInteger played = new AtomicInteger();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));
		SetNetActivity a = Robolectric.buildActivity(SetNetActivity.class).setup().get();
		TextView send = (TextView) a.findViewById(R.id.tv_onclickset);
		assertEquals("HomeNet", ((TextView) a.findViewById(R.id.tv_netname)).getText().toString());
		// The password field is still empty here, so the click must stop at the empty-input toast.
		send.performClick();
		waitToast("ssid和密码不能为空");
		((EditText) a.findViewById(R.id.et_netpassword)).setText("12345678");
		send.performClick();
		// The label switches to the reset text as soon as sending starts, before the completion
		// toast arrives.
		assertEquals("复位", send.getText().toString());
		// The 40 fits 8 codes plus 2 per byte for 16 bytes: "HomeNet", one separator byte and
		// "12345678". With the silent symbols that is 49, and 49 × 5 × 512 samples × 2 bytes =
		// 250880 bytes.
		waitToast("发送完成");
		// 1 + 40 + 8 symbols of 5 periods of 512 samples, 16 bits
		assertEquals(49 * 5 * 512 * 2, played.get());
		// A click in the reset state stops sending and restores the start label.
		send.performClick();
		assertEquals("开始发送", send.getText().toString());
		// volume keys go to the system, back leaves
		assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// Activity runs its back handling only on the key-up that follows a tracked key-down, so
		// both events are dispatched before checking that the screen is finishing.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}
}
