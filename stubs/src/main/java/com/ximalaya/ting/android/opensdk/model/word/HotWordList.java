// Stand-in for the Ximalaya open SDK (not served by any registry): the hot search words.
package com.ximalaya.ting.android.opensdk.model.word;

import java.util.List;

public class HotWordList {
	private final List<HotWord> hotWordList;

	public HotWordList(List<HotWord> hotWordList) {
		this.hotWordList = hotWordList;
	}

	public List<HotWord> getHotWordList() {
		return hotWordList;
	}
}
