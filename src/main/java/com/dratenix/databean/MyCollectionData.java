package com.dratenix.databean;

import java.io.Serializable;

public class MyCollectionData implements Serializable {
	private int id;
	private String name;
	private String url;
	private int download;
	private int tepy;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getDownload() {
		return download;
	}

	public void setDownload(int download) {
		this.download = download;
	}

	public int getTepy() {
		return tepy;
	}

	public void setTepy(int tepy) {
		this.tepy = tepy;
	}
}
