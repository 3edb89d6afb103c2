// Stand-in for the Ximalaya open SDK (not served by any registry): the SDK's log helper.
package com.ximalaya.ting.android.opensdk.util;

import android.util.Log;

public class Logger {
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
