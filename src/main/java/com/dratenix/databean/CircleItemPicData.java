/*
 * A plain holder for a list of picture paths, a list of bitmaps and an int count.
 */
package com.dratenix.databean;

import android.graphics.Bitmap;

import java.util.List;

public class CircleItemPicData {
	private List<String> picPath;
	private List<Bitmap> pics;
	/**
	 * Set on its own; neither setPicPath nor setPics updates it, so it may differ from either
	 * list's size.
	 */
	private int picsCunt;
	public int getPicsCunt() {
		return picsCunt;
	}

	public void setPicsCunt(int picsCunt) {
		this.picsCunt = picsCunt;
	}
	public List<String> getPicPath() {
		return picPath;
	}

	public void setPicPath(List<String> picPath) {
		this.picPath = picPath;
	}

	public List<Bitmap> getPics() {
		return pics;
	}

	public void setPics(List<Bitmap> pics) {
		this.pics = pics;
	}

}
