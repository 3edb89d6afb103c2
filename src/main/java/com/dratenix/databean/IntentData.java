/*
 * A Serializable holder for item data passed between screens. Most string fields default to an
 * empty string, id and picsList start null, and pics starts at 1. The three boolean flags default
 * to true and use get rather than is getters. Unlike DongTaiData, comments and likes are plain
 * strings here.
 */
package com.dratenix.databean;

import java.io.Serializable;
import java.util.List;

public class IntentData implements Serializable{
	/**
	 * Defaults to an empty string so the getter never returns null unless a setter passes null.
	 */
	private String address = "";
	private String comments = "";
	private String contents = "";
	private String createDate = "";
	private String likes = "";
	private String mac = "";
	private String roleId = "";
	/**
	 * No initializer, so it starts null.
	 */
	private String id;
	private boolean gvShow = true;
	/**
	 * Starts at 1, not 0.
	 */
	private int pics = 1;
	private boolean showDianzan = true;
	private boolean showPingLun = true;
	/**
	 * Declared as the List interface; serialising this object succeeds only if the list assigned
	 * here is itself serializable, such as an ArrayList.
	 */
	private List<String> picsList;
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public String getContents() {
		return contents;
	}
	public void setContents(String contents) {
		this.contents = contents;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getLikes() {
		return likes;
	}
	public void setLikes(String likes) {
		this.likes = likes;
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public String getRoleId() {
		return roleId;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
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
	public List<String> getPicsList() {
		return picsList;
	}
	public void setPicsList(List<String> picsList) {
		this.picsList = picsList;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	

}
