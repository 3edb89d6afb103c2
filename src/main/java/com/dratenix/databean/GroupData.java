package com.dratenix.databean;

public class GroupData {
	private String groupName;
	private String groupHead;
	private String groupId;
	private String userAccount;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupHead() {
		return groupHead;
	}

	public void setGroupHead(String groupHead) {
		this.groupHead = groupHead;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}
}
