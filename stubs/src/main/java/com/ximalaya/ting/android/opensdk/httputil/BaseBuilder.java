// Stand-in for the Ximalaya open SDK (not served by any registry): builds a form-encoded POST request.
package com.ximalaya.ting.android.opensdk.httputil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class BaseBuilder {
	private final String mUrl;
	private final Map<String, String> mParams;

	private BaseBuilder(String url, Map<String, String> params) {
		mUrl = url;
		mParams = params;
	}

	public static BaseBuilder urlPost(String url, Map<String, String> params) {
		return new BaseBuilder(url, params);
	}

	public Request build() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : mParams.entrySet()) {
			if (sb.length() > 0) sb.append('&');
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		return new Request(mUrl, sb.toString());
	}

	public static class Request {
		final String url;
		final String form;

		Request(String url, String form) {
			this.url = url;
			this.form = form;
		}
	}
}
