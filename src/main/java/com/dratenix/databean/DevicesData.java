package com.dratenix.databean;

import java.io.Serializable;

public class DevicesData implements Serializable {
	private String groupHead;
	private String groupId;
	private String groupNames;
	private String mac;
	private String token;
	private String userAccount;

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

	public String getGroupNames() {
		return groupNames;
	}

	public void setGroupNames(String groupNames) {
		this.groupNames = groupNames;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}
}
