/*
 * Pairs a Ximalaya SDK Track with an isShowSend flag that starts false; the track stays null until
 * set.
 */
package com.dratenix.databean;

import com.ximalaya.ting.android.opensdk.model.track.Track;

public class ToDevicesMusicList {
	private Track mTrack;
	private boolean isShowSend = false;
	public Track getmTrack() {
		return mTrack;
	}

	public void setmTrack(Track mTrack) {
		this.mTrack = mTrack;
	}

	public boolean isShowSend() {
		return isShowSend;
	}

	public void setIsShowSend(boolean isShowSend) {
		this.isShowSend = isShowSend;
	}
	

}
