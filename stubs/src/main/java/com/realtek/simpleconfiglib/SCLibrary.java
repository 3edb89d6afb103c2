// Stand-in for Realtek SimpleConfig (not served by any registry): the real one runs Wi-Fi setup in a native library; nothing runs here.
package com.realtek.simpleconfiglib;

public class SCLibrary {
	public void rtk_sc_stop() {
	}
}
