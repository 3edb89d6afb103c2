/*
 * A data holder for one list item. It has string fields, three JSONArray fields, five visibility
 * flags and a PingLunListAdapter reference, each with a getter and a setter and no other logic.
 * Most string fields start as an empty string, but userAccount and the arrays start null. The
 * flags all start true, so every section is shown until a setter turns it off.
 */
package com.dratenix.databean;

import com.dratenix.adapter.PingLunListAdapter;

import org.json.JSONArray;

public class DongTaiData {
	/**
	 * Initialised to an empty string so the getter returns a non-null value unless a setter is
	 * passed null; this holds for every string field except userAccount.
	 */
	private String address = "";
	/**
	 * The JSONArray fields have no initializer and stay null until set, so callers must check
	 * before reading them.
	 */
	private JSONArray comments;
	private String contents = "";
	private String createDate = "";
	private String headPic = "";
	private String isbaby = "";
	/**
	 * A like count held as text, not as a number.
	 */
	private String likeCount = "";
	private JSONArray likes;
	private String moodId = "";
	private String nikeName = "";
	private JSONArray pic;
	/**
	 * Unlike the other strings, this field has no default and starts null.
	 */
	private String userAccount;
	/**
	 * All five flags default to true.
	 */
	private boolean textShow = true;
	private boolean gvShow = true;
	private boolean llWhoZanShow = true;
	private boolean llPingLunShow = true;
	private boolean addressShow = true;
	/**
	 * Holds a reference to a comment list adapter per item; the setter stores the given instance
	 * without copying it.
	 */
	private PingLunListAdapter myAdpter;
	
	public PingLunListAdapter getMyAdpter() {
		return myAdpter;
	}

	public void setMyAdpter(PingLunListAdapter myAdpter) {
		this.myAdpter = myAdpter;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public JSONArray getComments() {
		return comments;
	}

	/**
	 * Stores the caller's array reference, so later changes made through that array are visible
	 * here.
	 */
	public void setComments(JSONArray comments) {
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

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getIsbaby() {
		return isbaby;
	}

	public void setIsbaby(String isbaby) {
		this.isbaby = isbaby;
	}

	public String getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}

	public JSONArray getLikes() {
		return likes;
	}

	public void setLikes(JSONArray likes) {
		this.likes = likes;
	}

	public String getMoodId() {
		return moodId;
	}

	public void setMoodId(String moodId) {
		this.moodId = moodId;
	}

	public String getNikeName() {
		return nikeName;
	}

	public void setNikeName(String nikeName) {
		this.nikeName = nikeName;
	}

	public JSONArray getPic() {
		return pic;
	}

	public void setPic(JSONArray pic) {
		this.pic = pic;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}


	public boolean isTextShow() {
		return textShow;
	}

	public void setTextShow(boolean textShow) {
		this.textShow = textShow;
	}

	public boolean isGvShow() {
		return gvShow;
	}

	public void setGvShow(boolean gvShow) {
		this.gvShow = gvShow;
	}

	public boolean isLlWhoZanShow() {
		return llWhoZanShow;
	}

	public void setLlWhoZanShow(boolean llWhoZanShow) {
		this.llWhoZanShow = llWhoZanShow;
	}

	public boolean isLlPingLunShow() {
		return llPingLunShow;
	}

	public void setLlPingLunShow(boolean llPingLunShow) {
		this.llPingLunShow = llPingLunShow;
	}

	public boolean isAddressShow() {
		return addressShow;
	}

	public void setAddressShow(boolean addressShow) {
		this.addressShow = addressShow;
	}
	
	
}
