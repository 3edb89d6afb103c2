// Stand-in for the Ximalaya open SDK (not served by any registry): POSTs a request to the back-end stand-in (yeno.host:8088, same path and query).
package com.ximalaya.ting.android.opensdk.httputil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BaseCall {
	public static Response doSync(BaseBuilder.Request request) throws IOException {
		URL url = new URL("http://" + System.getProperty("yeno.host", "127.0.0.1") + ":8088" + new URL(request.url).getFile());
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(request.form.getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; in != null && (n = in.read(b)) > 0;) buf.write(b, 0, n);
			return new Response(buf.toString("UTF-8"));
		} finally {
			conn.disconnect();
		}
	}

	public static class Response {
		private final Body mBody;

		Response(String text) {
			mBody = new Body(text);
		}

		public Body body() {
			return mBody;
		}
	}

	public static class Body {
		private final String mText;

		Body(String text) {
			mText = text;
		}

		public String string() {
			return mText;
		}
	}
}
