package com.dratenix.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * 去掉标题，沉淀状态栏 (the title is removed by the theme; content stays below the status bar)
 */
public class SetTitle {
	public static void Set(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// Must run after setContentView. Before it, there is no child, and only the status bar
		// flag is set. Fitting system windows pads the content below the status bar.
		View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		if (root != null) {
			root.setFitsSystemWindows(true);
		}
	}
}
