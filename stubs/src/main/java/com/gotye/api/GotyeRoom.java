// Stand-in for the Gotye IM SDK (not served by any registry): a chat room (the relay has none, so nothing makes one).
package com.gotye.api;

public class GotyeRoom extends GotyeChatTarget {
	private GotyeRoom() {
		super(GotyeChatTargetType.GotyeChatTargetTypeRoom, 0, "");
	}

	public String getRoomName() {
		return name;
	}
}
