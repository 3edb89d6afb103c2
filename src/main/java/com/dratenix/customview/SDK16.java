/*
 * Calls View.postOnAnimation, an API level 16 method, from a class marked as targeting that level.
 */
package com.dratenix.customview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {

	public static void postOnAnimation(View content, Runnable r) {
		content.postOnAnimation(r);
	}
}
