/*
 * Gives the picture folder on external storage and maps a picked picture Uri to a path: file URIs
 * directly, others through the MediaStore DATA column.
 */
package com.dratenix.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

public class URIUtil {
	/**
	 * 拍照图片的保存目录
	 */
	public static String getAppFIlePath() {
		return Environment.getExternalStorageDirectory().getPath() + "/yeno/pic/";
	}

	/**
	 * 相册返回的uri转为文件路径
	 */
	public static String uriToPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		// With no cursor the Uri's own path is returned; an empty cursor gives null.
		if (cursor == null) {
			return uri.getPath();
		}
		String path = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return path;
	}
}
