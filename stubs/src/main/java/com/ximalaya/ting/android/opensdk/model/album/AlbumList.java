// Stand-in for the Ximalaya open SDK (not served by any registry): one page of albums.
package com.ximalaya.ting.android.opensdk.model.album;

import java.util.List;

public class AlbumList {
	private final List<Album> albums;

	public AlbumList(List<Album> albums) {
		this.albums = albums;
	}

	public List<Album> getAlbums() {
		return albums;
	}
}
