/*
 * Opens the app's private "yeno" preferences and keeps one editor, through which callers write and
 * then commit.
 */
package com.dratenix.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class GetSp {
	public SharedPreferences sp;
	public SharedPreferences.Editor ed;

	public GetSp(Context context) {
		sp = context.getSharedPreferences("yeno", Context.MODE_PRIVATE);
		ed = sp.edit();
	}
}
