// Stand-in for xUtils 2.x HttpUtils (not served by any registry): HTTP on a worker thread, callbacks on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {
	static final Executor POOL = Executors.newCachedThreadPool(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "xutils");
			t.setDaemon(true);
			return t;
		}
	});

	// no cache in the stand-in, so every request goes to the server
	public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
		return this;
	}

	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		return this;
	}

	public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	public <T> void send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		start(method, url, params, null, callBack);
	}

	public void download(String url, String target, RequestCallBack<File> callBack) {
		start(HttpMethod.GET, url, null, new File(target), callBack);
	}

	// resume and rename are not needed: always a fresh download to target
	public void download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
		download(url, target, callBack);
	}

	private <T> void start(final HttpMethod method, final String url, final RequestParams params, final File target,
			final RequestCallBack<T> cb) {
		final Handler main = new Handler(Looper.getMainLooper());
		POOL.execute(new Runnable() {
			@SuppressWarnings("unchecked")
			public void run() {
				try {
					final ResponseInfo<T> info = new ResponseInfo<T>((T) request(method, url, params, target, cb, main));
					main.post(new Runnable() {
						public void run() {
							cb.onSuccess(info);
						}
					});
				} catch (Exception e) {
					final HttpException he = e instanceof HttpException ? (HttpException) e : new HttpException(e);
					final String msg = e.getMessage();
					main.post(new Runnable() {
						public void run() {
							cb.onFailure(he, msg);
						}
					});
				}
			}
		});
	}

	private static Object request(HttpMethod method, String url, RequestParams params, File target,
			final RequestCallBack<?> cb, Handler main) throws Exception {
		// raw non-ASCII text in the URL is sent percent-encoded as UTF-8
		StringBuilder u = new StringBuilder(new URI(url).toASCIIString());
		if (params != null) {
			for (String[] q : params.query) {
				u.append(u.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(q[0], "UTF-8")).append('=')
						.append(URLEncoder.encode(q[1], "UTF-8"));
			}
		}
		HttpURLConnection c = (HttpURLConnection) new URL(u.toString()).openConnection();
		c.setConnectTimeout(15000);
		c.setReadTimeout(15000);
		c.setRequestMethod(method.name());
		if (method == HttpMethod.POST) {
			c.setDoOutput(true);
			String b = "----xUtils" + System.nanoTime();
			boolean multi = params != null && !params.files.isEmpty();
			if (multi) {
				c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
			}
			OutputStream out = c.getOutputStream();
			if (multi) {
				for (Map.Entry<String, File> f : params.files.entrySet()) {
					out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + f.getKey() + "\"; filename=\""
							+ f.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					Files.copy(f.getValue().toPath(), out);
					out.write("\r\n".getBytes());
				}
				out.write(("--" + b + "--\r\n").getBytes());
			}
			out.close();
		}
		int code = c.getResponseCode();
		if (code < 200 || code > 299) {
			c.disconnect();
			throw new HttpException(code + " " + c.getResponseMessage());
		}
		InputStream in = c.getInputStream();
		try {
			if (target == null) {
				return new String(in.readAllBytes(), "UTF-8");
			}
			File dir = target.getParentFile();
			if (dir != null) {
				dir.mkdirs();
			}
			final long total = c.getContentLengthLong();
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buf = new byte[8192];
				long cur = 0, last = 0;
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
					cur += n;
					long now = System.currentTimeMillis();
					if (now - last >= 1000 || cur == total) { // at most once a second, as xUtils
						last = now;
						final long at = cur;
						main.post(new Runnable() {
							public void run() {
								cb.onLoading(total, at, false);
							}
						});
					}
				}
			} finally {
				out.close();
			}
			return target;
		} finally {
			in.close();
			c.disconnect();
		}
	}
}
