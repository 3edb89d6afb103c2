// Stand-in for the Gotye IM SDK (not served by any registry): a user, named by the app's account.
package com.gotye.api;

public class GotyeUser extends GotyeChatTarget {
	String nickname = "";

	public GotyeUser(String name) {
		super(GotyeChatTargetType.GotyeChatTargetTypeUser, name.hashCode() & 0xffffffffL, name);
	}

	public String getNickname() {
		return nickname;
	}
}
