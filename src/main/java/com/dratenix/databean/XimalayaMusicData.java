/*
 * Pairs a Ximalaya SDK Track with two boolean flags and two int fields. All start false or 0, and
 * the track starts null.
 */
package com.dratenix.databean;

import com.ximalaya.ting.android.opensdk.model.track.Track;

public class XimalayaMusicData {
	private Track mTrack = null;
	private boolean showMeun = false;
	private boolean shouChan = false;
	private int download = 0;
	private int playIng = 0;

	

	/**
	 * Despite the is prefix, this returns an int, so callers compare it with a number rather than
	 * testing it as a boolean.
	 */
	public int isPlayIng() {
		return playIng;
	}

	public void setPlayIng(int playIng) {
		this.playIng = playIng;
	}

	public boolean isShouChan() {
		return shouChan;
	}

	public void setShouChan(boolean shouChan) {
		this.shouChan = shouChan;
	}

	/**
	 * Returns an int counter-style field starting at 0, not a boolean.
	 */
	public int isDownload() {
		return download;
	}

	public void setDownload(int download) {
		this.download = download;
	}



	public Track getmTrack() {
		return mTrack;
	}

	public void setmTrack(Track mTrack) {
		this.mTrack = mTrack;
	}

	public boolean isShowMeun() {
		return showMeun;
	}

	public void setShowMeun(boolean showMeun) {
		this.showMeun = showMeun;
	}

}
