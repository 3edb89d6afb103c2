package com.dratenix.databean;

public class PicsData {
	private String id;
	private String picId;
	private String picurl;
	private String date;
	private boolean cb;
	private boolean cb2;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPicId(String picId) {
		this.picId = picId;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public boolean getCb() {
		return cb;
	}

	public void setCb(boolean cb) {
		this.cb = cb;
	}

	public boolean getCb2() {
		return cb2;
	}

	public void setCb2(boolean cb2) {
		this.cb2 = cb2;
	}
}
