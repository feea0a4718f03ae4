/*
 * Builds the SDK's storage paths under the external storage root and creates or cleans directories
 * there. The image and log getters first delete their legacy directory recursively, then create
 * the current directory if it is missing. They return its absolute path even when creation failed.
 * getMp4CacheDir instead returns an empty string on failure.
 */
package com.zalnera.videoplayer;

import android.os.Environment;

import com.zalnera.download.util.LogUtils;

import java.io.File;

public class DirectoryManager {

	/**
	 * Evaluated once when the class loads, so every path below is fixed from the storage root at
	 * that moment.
	 */
	public static final String ROOT_DIR = Environment.getExternalStorageDirectory() + "/pptv_video_sdk/";
	
	public static final String AD_DIR = ROOT_DIR + "ad/";
	public static final String DOWNLOAD_DIR = ROOT_DIR + "download/";
	/**
	 * Unlike the other paths, this one is an absolute path that is not under ROOT_DIR.
	 */
	public static final String DOWNLOAD_DIR_91 = "/pptv/download/91/";
	public static final String PAD_DOWNLOAD_DIR = ROOT_DIR + "download/pad/";
	@Deprecated
	public static final String APP_DOWNLOAD_DIR = ROOT_DIR + "app/";
	
	private static final String appLogDir = ROOT_DIR + ".log/";
	public static final String CHECK_LOG_DIR = ROOT_DIR + ".checklog/";
	public static final String PLAYER_CHECK_LOG = CHECK_LOG_DIR + "player.log";
	public static final String SUBTITLE_DIR = ROOT_DIR + "subtitles/";
	
	private static final String padLogDir = ROOT_DIR + ".log/pad/";
	@Deprecated
	private static final String legacyLogDir = ROOT_DIR + "log/";
	
	public static final String IMAGE_DIR = ROOT_DIR + ".image/";
	public static final String VAST_AD_DIR = ROOT_DIR + "vast_ad/";
	@Deprecated
	private static final String legacyImageDir = ROOT_DIR + "image/";

	public static final String PLAYER_TMP_LOG = ROOT_DIR + "tmp/";

	/**
	 * 获取 mp4 缓存目录，不存在时创建，失败返回空字符串
	 */
	public static String getMp4CacheDir() {
		File file = new File(ROOT_DIR, ".cache/mp4");
		if (file.exists()) {
			if (file.isDirectory()) {
				return file.getAbsolutePath();
			} else if (file.isFile()) {
				// A plain file at this path is removed so the directory can be created, and if it
				// cannot be removed the method gives up.
				if (!file.delete()) {
					return "";
				}
			}
		}
		// Also reached when the path exists but is neither a file nor a directory, in which case
		// mkdirs is tried anyway.
		if (file.mkdirs()) {
			return file.getAbsolutePath();
		} else {
			return "";
		}
	}
	
	public final static String getImageDir() {
		// The legacy directory is wiped on every call, not only the first one.
		delAllFile(legacyImageDir);
		File file = new File(IMAGE_DIR);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	public final static String getAppLogPath() {
		delAllFile(legacyLogDir);
		
		File f = new File(appLogDir);
		if (!f.exists()) {
			f.mkdirs();
		}
		return f.getAbsolutePath();
	}
	
	public final static String getPadAppLogPath() {
		// Both log getters clear the same legacy log directory.
		delAllFile(legacyLogDir);
		
		File f = new File(padLogDir);
		if (!f.exists()) {
			f.mkdirs();
		}
		return f.getAbsolutePath();
	}

	/**
	 * Deletes a file, or a directory tree depth-first. Children go first because File.delete does
	 * not remove a non-empty directory. Failed individual deletes are ignored, and any exception
	 * is logged with the path.
	 */
	public static void delAllFile(String path) {
		try {
			File ff = new File(path);
			if (!ff.exists()) {
				return;
			}
			if (ff.isFile()) {
				ff.delete();
				return;
			}
			// If list() returns null, the loop throws and the catch below logs it, leaving the
			// directory in place.
			String[] tempList = ff.list();
			File temp = null;
			for (String s : tempList) {
				temp = new File(ff, s);
				if (temp.isFile()) {
					temp.delete();
				} else if (temp.isDirectory()) {
					delAllFile(temp.getAbsolutePath());
					temp.delete();
				}
			}
			ff.delete();
		} catch (Exception e) {
			LogUtils.error(path, e);
		}
	}
}
