// Stand-in for the Gotye IM SDK (not served by any registry): a chat room (the relay has none).
package com.gotye.api;

public class GotyeRoom extends GotyeChatTarget {
	public GotyeRoom(long id) {
		super(GotyeChatTargetType.GotyeChatTargetTypeRoom, id, "");
	}

	public String getRoomName() {
		return name;
	}
}
