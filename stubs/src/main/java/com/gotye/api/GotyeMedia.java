// Stand-in for the Gotye IM SDK (not served by any registry): a media file (icon, voice) by its path under the service's REST base.
package com.gotye.api;

import java.io.Serializable;

public class GotyeMedia implements Serializable {
	String url;

	GotyeMedia(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
