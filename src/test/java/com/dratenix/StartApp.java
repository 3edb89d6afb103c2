/*
 * Builds the launcher activity with Robolectric after Host.server, idles the main looper once, and
 * prints the visible view tree, plus the newest dialog if it is showing, to standard output.
 * Nothing is asserted.
 */
package com.dratenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** README's start command: the back-end stand-in, then the manifest's launcher activity, and what its first screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Host.server();
		// Resolved by package name through the package manager, so the class comes from the
		// manifest rather than the test.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.example.yeno");
		Activity first = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + first.getClass().getName() + " (" + first.getApplication().getClass().getName() + ")");
		print(first.getWindow().getDecorView(), "");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			print(dialog.getWindow().getDecorView(), "");
		}
	}

	private static void print(View v, String indent) {
		// A hidden view ends the walk for its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			// An empty EditText prints its hint in parentheses; other text views print their text,
			// even if empty.
			String text = tv.getText().length() > 0 || !(v instanceof EditText) ? tv.getText().toString() : "(" + tv.getHint() + ")";
			System.out.println(indent + v.getClass().getSimpleName() + " " + text);
		} else if (v.getContentDescription() != null) {
			System.out.println(indent + v.getClass().getSimpleName() + " " + v.getContentDescription());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}
}
