// Stand-in for the Ximalaya open SDK (not served by any registry): a track of an album.
package com.ximalaya.ting.android.opensdk.model.track;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

public class Track extends PlayableModel {
	private final String trackTitle;
	private final String downloadUrl;

	public Track(long id, String trackTitle, String downloadUrl) {
		super(id, "track");
		this.trackTitle = trackTitle;
		this.downloadUrl = downloadUrl;
	}

	public String getTrackTitle() {
		return trackTitle;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	// tracks are never radio programmes
	public long getRadioId() {
		return 0;
	}
}
