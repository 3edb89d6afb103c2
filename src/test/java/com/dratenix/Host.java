package com.dratenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import yenoserver.BackEnd;

/** 测试的宿主: the back-end stand-in in-process, the main looper run until the app has answered, what the app shows. */
public class Host {
	public static void server() {
		BackEnd.start();
	}

	/** A GET to the stand-in, as another phone would send it: a whole URL or a path ("/yeno/open/...", "/im/..."). */
	public static String get(String url) throws Exception {
		try (InputStream in = new URL(url.startsWith("http") ? url : "http://" + System.getProperty("yeno.host") + ":8088" + url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** A new account (password 123456) registered through the stand-in's SMS code: {userId, account}. */
	public static String[] newUser(String nick) throws Exception {
		String m = "139" + (Math.floorMod(System.nanoTime(), 100000000L) + 100000000L + "").substring(1);
		get("/yeno/open/user/getCode.html?mobile=" + m);
		get("/yeno/open/user/mobileReg.html?username=" + m + "&password=123456&validateCode=" + BackEnd.lastSms(m) + "&fullname=" + nick);
		return new String[] { new JSONObject(get("/yeno/open/user/login.html?username=" + m + "&password=123456")).getString("userId"), m };
	}

	/** Idles the main looper until the condition holds, 20 s at most (HTTP callbacks arrive from worker threads). */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("timed out waiting for " + what);
	}

	public static void waitToast(String text) throws Exception {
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
		return Robolectric.buildActivity(type, started(type)).setup().get();
	}
}
