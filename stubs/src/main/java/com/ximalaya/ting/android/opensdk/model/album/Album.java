// Stand-in for the Ximalaya open SDK (not served by any registry): an album.
package com.ximalaya.ting.android.opensdk.model.album;

public class Album {
	private final long id;
	private final String albumTitle;
	private final String albumTags;
	private final String coverUrlMiddle;

	public Album(long id, String albumTitle, String albumTags, String coverUrlMiddle) {
		this.id = id;
		this.albumTitle = albumTitle;
		this.albumTags = albumTags;
		this.coverUrlMiddle = coverUrlMiddle;
	}

	public long getId() {
		return id;
	}

	public String getAlbumTitle() {
		return albumTitle;
	}

	public String getAlbumTags() {
		return albumTags;
	}

	public String getCoverUrlMiddle() {
		return coverUrlMiddle;
	}
}
