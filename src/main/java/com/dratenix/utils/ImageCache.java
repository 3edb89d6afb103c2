/*
 * Process-wide bitmap memory cache with least-recently-used eviction, reached through a lazily
 * created single instance.
 */
package com.dratenix.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存, keyed by file path.
 */
public class ImageCache {
	private static ImageCache instance;
	/**
	 * The limit is one eighth of the VM's maximum heap, counted in bitmap bytes through sizeOf: a
	 * 256 MB heap allows 32 MB.
	 */
	private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	/**
	 * Synchronized so threads calling at the same time on first use still get one instance.
	 */
	public static synchronized ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	public Bitmap get(String key) {
		return cache.get(key);
	}

	public void put(String key, Bitmap bm) {
		cache.put(key, bm);
	}
}
