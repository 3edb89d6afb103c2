/*
 * True only when external storage is mounted for reading and writing.
 */
package com.dratenix.utils;

import android.os.Environment;

public class CommonUtils {
	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
