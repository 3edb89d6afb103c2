// Stand-in for the Ximalaya open SDK (not served by any registry): one listen record of the statistics upload.
package com.ximalaya.ting.android.opensdk.player.service.modelinner;

public class XmTrackRecord {
	private long id;
	private int duration;
	private int startedPosition;
	private long startTime;
	private boolean playTrack;
	private int playType;
	private int playedSecs;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getStartedPosition() {
		return startedPosition;
	}

	public void setStartedPosition(int startedPosition) {
		this.startedPosition = startedPosition;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public boolean isPlayTrack() {
		return playTrack;
	}

	public void setIfPlayTrack(boolean playTrack) {
		this.playTrack = playTrack;
	}

	public void setPlayType(int playType) {
		this.playType = playType;
	}

	public int getPlayedSecs() {
		return playedSecs;
	}

	public void setPlayedSecs(int playedSecs) {
		this.playedSecs = playedSecs;
	}
}
