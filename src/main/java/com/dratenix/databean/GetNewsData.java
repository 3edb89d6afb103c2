package com.dratenix.databean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetNewsData implements Serializable {
	private String id;
	private String roleId;
	private String contents;
	private String likes;
	private String comments;
	private String address;
	private String createDate;
	private String mac;
	private String userHead;
	private String nickName;
	private boolean showDianzan = true;
	private boolean showPingLun = true;
	private boolean gvShow;
	private int pics;
	private List<String> pic = new ArrayList<String>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getLikes() {
		return likes;
	}

	public void setLikes(String likes) {
		this.likes = likes;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getUserHead() {
		return userHead;
	}

	public void setUserHead(String userHead) {
		this.userHead = userHead;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public boolean getShowDianzan() {
		return showDianzan;
	}

	public void setShowDianzan(boolean showDianzan) {
		this.showDianzan = showDianzan;
	}

	public boolean getShowPingLun() {
		return showPingLun;
	}

	public void setShowPingLun(boolean showPingLun) {
		this.showPingLun = showPingLun;
	}

	public boolean getGvShow() {
		return gvShow;
	}

	public void setGvShow(boolean gvShow) {
		this.gvShow = gvShow;
	}

	public int getPics() {
		return pics;
	}

	public void setPics(int pics) {
		this.pics = pics;
	}

	public List<String> getPic() {
		return pic;
	}

	public void setPic(List<String> pic) {
		this.pic = pic;
	}
}
