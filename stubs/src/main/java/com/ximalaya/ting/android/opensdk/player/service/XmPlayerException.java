// Stand-in for the Ximalaya open SDK (not served by any registry): a player error (MediaPlayer's what/extra).
package com.ximalaya.ting.android.opensdk.player.service;

public class XmPlayerException extends Exception {
	public XmPlayerException(int what, int extra) {
		super("player error " + what + "/" + extra);
	}
}
