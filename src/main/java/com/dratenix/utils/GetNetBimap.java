/*
 * Each getBimap call starts its own thread. A cache file that already exists is decoded without
 * any network access; otherwise the url is streamed into that file first. The decoded bitmap is
 * then posted to the main thread through a shared Handler, since views may only be changed there.
 */
package com.dratenix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 加载网络图片: saves it under YuYinCache.putPic(url), then shows it in the ImageView.
 */
public class GetNetBimap {
	/**
	 * Bound to the main looper, so posts from any worker thread run on the UI thread.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());
	private ImageView iv;
	private String url;

	public GetNetBimap(ImageView iv, String url) {
		this.iv = iv;
		this.url = url;
	}

	public void getBimap() {
		// A null or empty url loads nothing, and the view keeps its current image.
		if (url == null || url.length() == 0) {
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				File file = new File(YuYinCache.putPic(url));
				try {
					// The file's existence is the only cache check.
					if (!file.exists()) {
						InputStream in = new URL(url).openStream();
						OutputStream out = new FileOutputStream(file);
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) > 0;) {
							out.write(buf, 0, n);
						}
						out.close();
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					// On a download error nothing is posted, and the view is left unchanged.
					return;
				}
				// decodeFile gives null for a file it cannot decode, which clears the image.
				final Bitmap bm = BitmapFactory.decodeFile(file.getPath());
				handler.post(new Runnable() {
					public void run() {
						iv.setImageBitmap(bm);
					}
				});
			}
		}).start();
	}
}
