// Stand-in for the Gotye IM SDK (not served by any registry): a message kept in a local session.
package com.gotye.api;

public class GotyeMessage {
	long id, date;
	String text = "", path;
	int duration;
	GotyeMessageType type;
	GotyeUser sender;
	GotyeChatTarget receiver;
	GotyeMedia media = new GotyeMedia("");

	public static GotyeMessage createUserDataMessage(GotyeChatTarget receiver, String filePath, int durationSec) {
		GotyeMessage m = new GotyeMessage();
		m.type = GotyeMessageType.GotyeMessageTypeUserData;
		m.sender = GotyeAPI.getInstance().getLoginUser();
		m.receiver = receiver;
		m.path = filePath;
		m.duration = durationSec;
		return m;
	}

	public String getText() {
		return text;
	}

	public long getDate() {
		return date;
	}

	public GotyeMessageType getType() {
		return type;
	}

	public GotyeUser getSender() {
		return sender;
	}

	public GotyeMedia getMedia() {
		return media;
	}
}
