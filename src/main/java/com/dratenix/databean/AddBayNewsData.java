package com.dratenix.databean;

import java.io.Serializable;
import java.util.ArrayList;

public class AddBayNewsData implements Serializable {
	private String address;
	private String input;
	private String mac;
	private String type;
	private String assignerId;
	private ArrayList<String> picPath;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getInput() {
		return input;
	}

	public void setInput(String input) {
		this.input = input;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAssignerId() {
		return assignerId;
	}

	public void setAssignerId(String assignerId) {
		this.assignerId = assignerId;
	}

	public ArrayList<String> getPicPath() {
		return picPath;
	}

	public void setPicPath(ArrayList<String> picPath) {
		this.picPath = picPath;
	}
}
