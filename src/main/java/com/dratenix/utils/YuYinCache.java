/*
 * Maps URLs and names to file paths in one fixed storage directory, naming URL-based files by
 * MDJiaMi.getEncryption(url).
 */
package com.dratenix.utils;

import java.io.File;

public class YuYinCache {

	private static String CaCheDlr = "/mnt/sdcard/yeno";
	private static final String MusicCaCheDlr = CaCheDlr + "/music";
	private static final String getNewsPic = CaCheDlr + "/newsPic"; 
	public static String putFile(String url) {
		String fileName = MDJiaMi.getEncryption(url);
		return CaCheDlr + "/" + fileName;
	}

	public static String putPic(String url) {
		String fileName = MDJiaMi.getEncryption(url);
		// Only putPic creates the directory; putFile, putMusicFile and getApkPath return paths
		// without creating it.
		File file = new File(CaCheDlr);
		if (!file.exists()) {
			file.mkdirs();
		}
		return CaCheDlr + "/" + fileName;
	}

	/**
	 * 音乐
	 * 
	 * @param Musicname
	 *            文件名称
	 * @return 文件路径
	 */
	public static String putMusicFile(String Musicname) {
		return MusicCaCheDlr + "/" + Musicname;
	}
    
	public static String getApkPath(){
		return CaCheDlr + "/Yeno.APK";
	}
}
