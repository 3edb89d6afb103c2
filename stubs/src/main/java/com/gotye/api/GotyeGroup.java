// Stand-in for the Gotye IM SDK (not served by any registry): a group; name and icon come from getGroupDetail.
package com.gotye.api;

public class GotyeGroup extends GotyeChatTarget {
	public GotyeGroup(long id) {
		super(GotyeChatTargetType.GotyeChatTargetTypeGroup, id, "");
	}

	public long getGroupID() {
		return id;
	}

	public String getGroupName() {
		return name;
	}
}
