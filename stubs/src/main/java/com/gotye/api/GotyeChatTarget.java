// Stand-in for the Gotye IM SDK (not served by any registry): a user, room or group one chats with.
package com.gotye.api;

import java.io.Serializable;

public class GotyeChatTarget implements Serializable {
	long id;
	String name;
	GotyeChatTargetType type;
	GotyeMedia icon = new GotyeMedia("");

	GotyeChatTarget(GotyeChatTargetType type, long id, String name) {
		this.type = type;
		this.id = id;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public GotyeChatTargetType getType() {
		return type;
	}

	public GotyeMedia getIcon() {
		return icon;
	}
}
