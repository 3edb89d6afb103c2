/*
 * A row holder for a music list. The string fields start null. shouCan and zhangKai start false
 * and are read through get-prefixed getters. type defaults to 1.
 */
package com.dratenix.databean;

public class LibraryListviewData {
	/**
	 * Package-private fields, so classes in this package can read them without the getters.
	 */
	String cid;
	String id;
	String musicName;
	String url;
	boolean shouCan = false;
	boolean zhangKai = false;
	/**
	 * Defaults to 1, like DownloadTppe.
	 */
	int type = 1;
	/**
	 * Defaults to 1.
	 */
	int DownloadTppe = 1;
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public boolean getShouCan() {
		return shouCan;
	}
	public void setShouCan(boolean shouCan) {
		this.shouCan = shouCan;
	}
	public String getMusicName() {
		return musicName;
	}
	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}
	public boolean getZhangKai() {
		return zhangKai;
	}
	public void setZhangKai(boolean zhangKai) {
		this.zhangKai = zhangKai;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getDownloadTppe() {
		return DownloadTppe;
	}
	public void setDownloadTppe(int downloadTppe) {
		this.DownloadTppe = downloadTppe;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	
}
