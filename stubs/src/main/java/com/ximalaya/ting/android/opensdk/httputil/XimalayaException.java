// Stand-in for the Ximalaya open SDK (not served by any registry): an SDK error with its code.
package com.ximalaya.ting.android.opensdk.httputil;

public class XimalayaException extends Exception {
	public XimalayaException(int code, String message) {
		super(code + " " + message);
	}
}
