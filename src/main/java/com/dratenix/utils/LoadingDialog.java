/*
 * Hands out one shared progress dialog that cannot be dismissed by touching outside it. The dialog
 * is rebuilt for a new screen only while the old one is hidden, and setDiaLogNull forces a rebuild
 * on the next call.
 */
package com.dratenix.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.example.yeno.R;

/**
 * 加载对话框: one cached dialog, built again after setDiaLogNull or for another screen.
 */
public class LoadingDialog {
	private static Dialog dialog;
	private static Context owner;

	public static Dialog Finding(Context context) {
		// Contexts are compared by reference; while a dialog from another screen is showing, that
		// same dialog is returned.
		if (dialog == null || (owner != context && !dialog.isShowing())) {
			dialog = new Dialog(context, R.style.dialog);
			dialog.setContentView(new ProgressBar(context));
			dialog.setCanceledOnTouchOutside(false);
			owner = context;
		}
		return dialog;
	}

	public static void setDiaLogNull() {
		dialog = null;
		owner = null;
	}
}
