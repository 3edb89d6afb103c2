package com.dratenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import yenoserver.BackEnd;

/** 测试的宿主: the back-end stand-in in-process, the main looper run until the app has answered, what the app shows. */
public class Host {
	public static void server() {
		BackEnd.start();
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
