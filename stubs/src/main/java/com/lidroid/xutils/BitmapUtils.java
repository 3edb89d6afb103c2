// Stand-in for xUtils 2.x BitmapUtils (not served by any registry): loads an image URL or file path into an ImageView.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {
	// the last uri asked for each view (main thread only), so a reused list row shows its newest image
	private static final Map<View, String> BOUND = new WeakHashMap<View, String>();

	public BitmapUtils(Context context) {
	}

	public <T extends View> void display(final T container, final String uri) {
		BOUND.put(container, uri);
		final Handler main = new Handler(Looper.getMainLooper());
		HttpUtils.POOL.execute(new Runnable() {
			public void run() {
				final Bitmap bm = decode(uri);
				if (bm != null) {
					main.post(new Runnable() {
						public void run() {
							if (uri.equals(BOUND.get(container))) {
								((ImageView) container).setImageBitmap(bm);
							}
						}
					});
				}
			}
		});
	}

	private static Bitmap decode(String uri) {
		try {
			if (!uri.startsWith("http")) {
				return BitmapFactory.decodeFile(uri);
			}
			InputStream in = new URL(new URI(uri).toASCIIString()).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
