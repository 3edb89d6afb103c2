/*
 * Converts between strings and UTF-8 bytes; the two DEBUG flags are compile-time constants set to
 * false.
 */
package com.vallarix.util;

import java.nio.charset.Charset;

public class SwtrCommon {
	public static final boolean DEBUG_TEST_FREQ = false;
	public static final boolean DEBUG_WRITEOUT_PCM = false;

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static byte[] string2Bytes(String s) {
		return s.getBytes(UTF8);
	}

	public static String bytes2String(byte[] buf, int offset, int len) {
		return new String(buf, offset, len, UTF8);
	}
}
