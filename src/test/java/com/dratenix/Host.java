package com.dratenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.dratenix.ui.MainActivity;
import com.dratenix.ui.YenoActivity;
import com.dratenix.utils.GetSp;
import com.dratenix.utils.UrlUtils;
import com.example.yeno.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import yenoserver.BackEnd;

/** 测试的宿主: the back-end stand-in in-process, the main looper run until the app has answered, what the app shows. */
public class Host {
	/**
	 * Each test starts here; it also restores the address that offline(true) may have left.
	 */
	public static void server() {
		BackEnd.start();
		offline(false);
	}

	/** A GET to the stand-in, as another phone would send it: a whole URL or a path ("/yeno/open/...", "/im/..."). */
	public static String get(String url) throws Exception {
		// Paths go to the host in system property yeno.host, port 8088, the same port
		// offline(false) sets.
		try (InputStream in = new URL(url.startsWith("http") ? url : "http://" + System.getProperty("yeno.host") + ":8088" + url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** A phone number no account has yet. */
	public static String newPhone() {
		// Last eight digits of nanoTime, zero-padded: 1234 becomes 100001234, minus its leading 1,
		// giving 13900001234.
		return "139" + (Math.floorMod(System.nanoTime(), 100000000L) + 100000000L + "").substring(1);
	}

	/** A new account (password 123456) registered through the stand-in's SMS code: {userId, account, token}. */
	public static String[] newUser(String nick) throws Exception {
		// Registration needs the SMS code, read back through BackEnd.lastSms.
		String m = newPhone();
		get("/yeno/open/user/getCode.html?mobile=" + m);
		get("/yeno/open/user/mobileReg.html?username=" + m + "&password=123456&validateCode=" + BackEnd.lastSms(m) + "&fullname=" + nick);
		JSONObject js = new JSONObject(get("/yeno/open/user/login.html?username=" + m + "&password=123456"));
		return new String[] { js.getString("userId"), m, js.getString("access_token") };
	}

	/** A new account, logged in the way the login leaves the app (its friends already downloaded): its account. */
	public static String loggedIn(String nick) throws Exception {
		String[] u = newUser(nick);
		MainActivity.uId = u[0];
		MainActivity.uName = u[1];
		MainActivity.toKen = u[2];
		// The flag a real login leaves; CircleFragmentTest.circle() waits for the same value.
		new GetSp(RuntimeEnvironment.getApplication()).ed.putInt("getFriendData", 1).commit();
		return u[1];
	}

	/** The login screen as logging out leaves it (no tour, no version check). */
	public static MainActivity loginScreen() {
		// With the extra "exit", the login screen opens directly.
		Intent exit = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("exit", "exit");
		return Robolectric.buildActivity(MainActivity.class, exit).setup().get();
	}

	/** Logs in by hand on the login screen and waits for the main screen. */
	public static MainActivity login(String name, String password) throws Exception {
		MainActivity main = loginScreen();
		type(main, R.id.et_name, name);
		type(main, R.id.et_password, password);
		click(main, R.id.bt_land);
		started(YenoActivity.class);
		return main;
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The text of a view in an activity or in another view. */
	public static String text(Object o, int id) {
		// A non-Activity argument must be a View, or the cast throws ClassCastException.
		View v = o instanceof Activity ? ((Activity) o).getWindow().getDecorView() : (View) o;
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static View row(AbsListView lv, int position) {
		// A fresh row with no convertView, bound to the adapter's current data without a layout
		// pass.
		return lv.getAdapter().getView(position, null, lv);
	}

	/** Idles the main looper until the condition holds, 20 s at most (HTTP callbacks arrive from worker threads). */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		do {
			// Runs queued main-looper tasks before each check; the sleep gives worker threads
			// time.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("timed out waiting for " + what);
	}

	public static void waitToast(String text) throws Exception {
		// Only the latest toast counts; one replaced before a check is missed.
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The phone's media scanner, which Android asks about a file:// camera output (target SDK 22). */
	public static void mediaScanner() {
		ContentProviderController.of(new SearchRecentSuggestionsProvider() {
			{
				setupSuggestions("media", DATABASE_MODE_QUERIES);
			}

			public Bundle call(String method, String path, Bundle extras) {
				Bundle out = new Bundle();
				out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
				return out;
			}
		}).create("media");
	}

	/** Waits until the app starts an activity of this type; returns its intent. */
	public static Intent started(Class<?> type) throws Exception {
		Intent[] intent = new Intent[1];
		waitFor("start of " + type.getSimpleName(), () -> {
			// Each call takes the next intent off the queue, so starts of other types are dropped
			// while waiting.
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (i != null && i.getComponent().getClassName().equals(type.getName())) {
				intent[0] = i;
			}
			return intent[0] != null;
		});
		return intent[0];
	}

	/** Starts the activity the app starts next, as Android would. */
	public static <T extends Activity> T next(Class<T> type) throws Exception {
		// Uses the intent the app started, so its extras reach the new activity.
		return Robolectric.buildActivity(type, started(type)).setup().get();
	}

	/** The app server out of reach (a closed port), as on a lost network, or back again (as server() leaves it). */
	public static void offline(boolean off) {
		// Port 1 refuses connections, so requests fail as on a lost network.
		ReflectionHelpers.setStaticField(UrlUtils.class, "getDataPathNew", "http://" + System.getProperty("yeno.host") + (off ? ":1" : ":8088") + "/yeno");
	}
}
