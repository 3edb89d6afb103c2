/*
 * Returns the current display width in pixels from the activity's resources.
 */
package com.dratenix.utils;

import android.app.Activity;

public class GetWindow {
	public static int getScreenWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}
}
