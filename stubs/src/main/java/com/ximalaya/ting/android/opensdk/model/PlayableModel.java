// Stand-in for the Ximalaya open SDK (not served by any registry): something the player plays.
package com.ximalaya.ting.android.opensdk.model;

public class PlayableModel {
	private final long dataId;
	private final String kind;

	public PlayableModel(long dataId, String kind) {
		this.dataId = dataId;
		this.kind = kind;
	}

	public long getDataId() {
		return dataId;
	}

	public String getKind() {
		return kind;
	}
}
