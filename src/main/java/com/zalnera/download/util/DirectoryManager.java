/*
 * Defines the app's storage paths as string constants under the external storage root, and offers
 * getters that create some of them on demand. The getters for the image and log directories first
 * remove a legacy tree with delAllFile on every call. On failure getMp4CacheDir returns an empty
 * string and getRequestCache returns null, while the others still return the path.
 */
package com.zalnera.download.util;

import android.os.Environment;

import java.io.File;

public class DirectoryManager {
	/**
	 * Evaluated once when the class loads; every path constant here except DOWNLOAD_DIR_91 and
	 * LOCAL_FILE_INDEX is built from it by concatenation.
	 */
	public final static String ROOT_DIR = Environment.getExternalStorageDirectory() + "/pptv/";
	public final static String AD_DIR = ROOT_DIR + "ad/";

	public final static String CLOUD_DIR = ROOT_DIR + ".cloud/";
	public final static String CLOUD_PLAY_HISTORY = CLOUD_DIR + ".play_history";
	public final static String CLOUD_PLAY_HISTORY_INFO = CLOUD_DIR + ".play_history_info";
	
	public final static String DOWNLOAD_DIR = ROOT_DIR + "download/";
	/**
	 * Not prefixed with ROOT_DIR, so it names a path from the file-system root.
	 */
	public final static String DOWNLOAD_DIR_91 = "/pptv/download/91/";
	public final static String PAD_DOWNLOAD_DIR = ROOT_DIR + "download/pad/";
	@SuppressWarnings("unused")
	@Deprecated
	public final static String APP_DOWNLOAD_DIR = ROOT_DIR + "app/";
	private final static String LOG_DIR = ROOT_DIR + ".log/";
	public final static String PLAYER_TMP_LOG = ROOT_DIR + "tmp/";
	
	public final static String CHECK_LOG_DIR = ROOT_DIR + ".checklog/";
	public final static String PLAYER_CHECK_LOG = CHECK_LOG_DIR + "player.log";
	
	public final static String SUBTITLE_DIR = ROOT_DIR + "subtitles/";
	
	private final static String PAD_LOG_DIR = ROOT_DIR + ".log/pad/";
	@Deprecated
	private final static String OLD_LOG_DIR = ROOT_DIR + "log/";
	
	public final static String IMAGE_DIR = ROOT_DIR + ".image/";
	public final static String OLD_VAST_AD_DIR = ROOT_DIR + "vast_ad/";
	public final static String VAST_AD_DIR = ROOT_DIR + ".vast_ad/";

	/**
	 * Example: a plain file at .cache/mp4 is deleted and the directory is made in its place; if
	 * that delete or the mkdirs fails, the empty string comes back.
	 */
	public static String getMp4CacheDir(){
		File file =new File(ROOT_DIR,".cache/mp4");
    	if(file.exists()){
    		if(file.isDirectory()) {
    			return file.getAbsolutePath();
    		}
    		else if(file.isFile()) {
    			if(!file.delete()) {
    				return "";
    			}
    		}
    	}
    	if(file.mkdirs()){
    		return file.getAbsolutePath();
    	}
    	return "";
	}
	
	/**
	 * Any existing entry is accepted even if it is a file, and a failed mkdirs gives null.
	 */
	public static String getRequestCache(){
    	String cloudDir = ROOT_DIR +".cache/request/";
		File file =new File(cloudDir);
    	if(file.exists()){
    		return file.getPath();
    	}
    	if(!file.mkdirs()){
    		return null;
    	}
    	return file.getPath();
	}
	
	public final static String BIP_DIR = ROOT_DIR + "bip/";
	public final static String LOCAL_FILE_INDEX = ".downloads.index";
	
	@SuppressWarnings("unused")
	@Deprecated
	private final static String OLD_IMAGE_DIR = ROOT_DIR + "image/";
	
	public final static String getImageDir() {
		File f = null;

		delAllFile(OLD_IMAGE_DIR);

		f = new File(IMAGE_DIR);
		if (!f.exists()) {
			// The mkdirs result is ignored, so the returned path may not exist.
			f.mkdirs();
		}
		return f.getAbsolutePath();
	}
	
	public final static String getAppLogPath() {
		File f = null;

		delAllFile(OLD_LOG_DIR);

		f = new File(LOG_DIR);
		if (!f.exists()) {
			f.mkdirs();
		}
		return f.getAbsolutePath();
	}
	
	public final static String getPadAppLogPath() {
		File f = null;

		delAllFile(OLD_LOG_DIR);

		f = new File(PAD_LOG_DIR);
		if (!f.exists()) {
			f.mkdirs();
		}
		return f.getAbsolutePath();
	}


    public final static String getBipLogPath() {
        File f = null;

        f = new File(BIP_DIR);
        if (!f.exists()) {
            f.mkdirs();
        }
        return f.getAbsolutePath();
    }
    
	   /**
     * 删除指定目录下文件及目录.
     * 
     * @param sPath 删除目录路径
     */
    @SuppressWarnings("unused")
	public static void delAllFile(String sPath) {
        try {
            File file = new File(sPath);
            if (!file.exists()) return;
            if (file.isFile()) {
                file.delete();
                return;
            }
            // Depth-first: children go before their directory because File.delete fails on a
            // non-empty directory.
            for (String f : file.list()) {
                File temp = new File(file, f);
                if (temp.isFile()) {
                    temp.delete();
                } else if (temp.isDirectory()) {
                    delAllFile(temp.getAbsolutePath());
                    temp.delete();
                }
            }
            file.delete();
        } catch (Exception e) {
        	  // Any exception stops the walk where it happened and is logged with the path as the
        	  // message.
        	  LogUtils.error(sPath, e);
        }
    }
}
