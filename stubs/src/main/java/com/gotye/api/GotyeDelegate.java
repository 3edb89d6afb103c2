// Stand-in for the Gotye IM SDK (not served by any registry): listener with empty defaults, called on the main looper.
package com.gotye.api;

public class GotyeDelegate {
	public void onLogin(int code, GotyeUser user) {
	}

	public void onLogout(int code) {
	}

	public void onReceiveMessage(GotyeMessage message) {
	}

	public void onDownloadMedia(int code, GotyeMedia media) {
	}

	public void onSendMessage(int code, GotyeMessage message) {
	}
}
