package com.dratenix.databean;

public class PingLunData {
	private String nikeName;
	private String contents;
	private String commentId;
	private String replyId;
	private String beReplyName;
	private String moodId;
	private String userAccount;

	public String getNikeName() {
		return nikeName;
	}

	public void setNikeName(String nikeName) {
		this.nikeName = nikeName;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getReplyId() {
		return replyId;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public String getBeReplyName() {
		return beReplyName;
	}

	public void setBeReplyName(String beReplyName) {
		this.beReplyName = beReplyName;
	}

	public void setMoodId(String moodId) {
		this.moodId = moodId;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}
}
