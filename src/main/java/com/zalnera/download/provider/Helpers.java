/*
 * Static helpers for the download code that build save paths, check free space, validate selection
 * strings and start the MediaSDK P2P engine. Each generate*SaveFile method resolves a base
 * directory (either the stored preference or a fixed one), makes sure it exists, compares StatFs
 * free space with the expected size, and then picks a path. On failure they return a
 * DownloadFileInfo with null paths and code 492, most of them after broadcasting an intent; on
 * success they return code 0. validateSelection drives SelectionTokenizer through the recursive
 * parseClause. startP2PEngine writes configuration into MediaSDK's static fields before starting
 * and keeps a static flag recording whether the mp4 cache directory was set.
 */
package com.zalnera.download.provider;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zalnera.download.extend.DynamicLoadManager;
import com.zalnera.download.util.DirectoryManager;
import com.zalnera.download.util.LogUtils;
import com.zalnera.videoplayer.utils.NetworkUtils;
import com.zalnera.sdk.MediaSDK;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Helpers {
	
	/**
	 * Quality codes accepted as the type argument of getFtString and generateSaveFile;
	 * FT_MIDDLE_400 and FT_LOW_300 share one label, and any other value yields no label.
	 */
	public final static int FT_MIDDLE_400 = 0; 
	public final static int FT_MIDDLE_600 = 1; 
	public final static int FT_HIGH = 2;
	public final static int FT_BD = 3;
	public final static int FT_LOW_300 = 5;
	
	public static final String DEFAULT_DIRECTORY = DirectoryManager.DOWNLOAD_DIR;
	public static Random sRandom = new Random(SystemClock.uptimeMillis());
	/**
	 * Suffix for in-progress files; findAvailableName treats a name as taken if either the final
	 * file or its suffixed form exists.
	 */
	public static final String TEMP_EXTENSION = ".pdd";
	
	/**
	 * Returns the quality label wrapped in square brackets, so FT_HIGH gives "[" + its label +
	 * "]"; unknown codes return null, which generateSaveFile uses to skip the suffix. The context
	 * is not read.
	 */
	public static final String getFtString(Context context, int ft) {
		String ft_string = null;
		switch (ft) {
			case FT_MIDDLE_400:
			case FT_LOW_300: {
				ft_string = "流畅";
				break;
			}
			case FT_HIGH: {
				ft_string = "超清";
				break;
			}
			case FT_MIDDLE_600: {
				ft_string = "高清";
				break;
			}
			case FT_BD: {
				ft_string = "蓝光";
				break;
			}
			default: {
				break;
			}
		}
		if (ft_string != null) {
			ft_string = new StringBuilder("[").append(ft_string).append("]")
					.toString();
		}
		return ft_string;
	}
	
	/**
	 * Reads the chosen storage directory from the private "download" preferences and falls back to
	 * DEFAULT_DIRECTORY when no value was saved.
	 */
	public static String getDownloadPath(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("download", Context.MODE_PRIVATE);
		String storagePath = preferences.getString("STORAGE_DIRECTORY", DEFAULT_DIRECTORY);
		return storagePath;
	}
	
	/**
	 * Builds the temp path for a video download; for example, "movie.mp4" with FT_HIGH and no
	 * clashes gives <dir>/movie[label].mp4.pdd. findAvailableName creates the temp file on disk,
	 * so the returned name is already reserved.
	 */
	public static DownloadFileInfo generateSaveFile(Context context, 
			String filename, int type, long totalBytes) throws FileNotFoundException {
		File base = null;
		int dotIndex = filename.lastIndexOf(".");
        if (dotIndex < 0) {
        	// A name with no dot fails at once, before any directory or space check.
        	return new DownloadFileInfo(null, null, 492);
        }
		LogUtils.error(new StringBuilder().append(filename).toString());
		
		// Splits at the last dot, so "a.b.mp4" keeps "a.b" as the name and "mp4" as the extension;
		// the dot is dropped here and added back when paths are built.
		String extension = filename.substring(dotIndex + 1);
		filename = filename.substring(0, dotIndex);
		
		String newFilename = null;
		base = new File(getDownloadPath(context));
		// Fails only when the path is not a directory, does not exist, and cannot be created.
		if (!base.isDirectory() && !base.exists() && !base.mkdirs()) {
			LogUtils.error(new StringBuilder()
								.append("download aborted - can't create base directory ")
								.append(base.getPath())
								.toString());
			context.sendBroadcast(new Intent("android.intent.action.DOWNLOAD_NOTEXSIT_PPTV"));
			return new DownloadFileInfo(null, null, 492);
		}
		
		// Free space is measured on the base directory's file system; a totalBytes of zero or less
		// always passes.
		if (Helpers.getAvailableSize(context, base.getPath()) < totalBytes) {
			LogUtils.error("download aborted - not enough free space");
			context.sendBroadcast(new Intent("android.intent.action.DOWNLOAD_FULL_PPTV"));
			return new DownloadFileInfo(null, null, 492);
		}
		// Removes path separators, the characters : * ? " < > | and all whitespace, so "My Film:
		// Part 1" becomes "MyFilmPart1" before the label is appended.
		Pattern p = Pattern.compile("[\\\\/:*?\"<>|\\s]");
		Matcher m = p.matcher(filename); 
		filename = m.replaceAll("").trim();
		
		String ft_string = getFtString(context, type);
		if (ft_string != null) {
			filename = new StringBuilder().append(filename).append(ft_string).toString();
		}
		
		LogUtils.error(new StringBuilder().append("filename:").append(filename).toString());
        newFilename = findAvailableName(context, base, filename, extension);  
		LogUtils.error(new StringBuilder().append("newFilename:").append(newFilename).toString());
		// If the temp file could not be created, the name is retried in URL-encoded form, where
		// non-ASCII characters become %XX escapes; an encoding exception just leaves newFilename
		// null.
		if (newFilename == null) {
			try {
				filename = URLEncoder.encode(filename, "UTF-8");
				newFilename = findAvailableName(context, base, filename, extension);
				LogUtils.error(new StringBuilder().append("newFilename:").append(newFilename).toString());
			} catch (Exception e) {
				LogUtils.error(e.toString(), e);
			}
		}
		if (newFilename == null) {
			return new DownloadFileInfo(null, null, 492);
		}
		// path is the final file name; only its .pdd form is returned, in the first field of the
		// result.
		String path = new StringBuilder()
							.append(base.getPath()).append(File.separator)
    	        			.append(newFilename).append(".").append(extension)
    	        			.toString();
        String tempFilePath = new StringBuilder().append(path).append(TEMP_EXTENSION).toString();
        return new DownloadFileInfo(tempFilePath, null, 0);
	}
	
	/**
	 * Temp path for an APK download: the name is used whole, with no extension split or character
	 * cleaning, under the preferred directory plus .pdd. An existing file at that path is deleted
	 * rather than renamed. The new file itself is not created here.
	 */
	public static DownloadFileInfo generateApkSaveFile(Context context, 
			String filename, 
			int totalBytes) throws Exception {
		File base = null;
		String newFilename = filename;

		base = new File(getDownloadPath(context));
		if (!base.isDirectory() && !base.exists() && !base.mkdirs()) {
			LogUtils.error(new StringBuilder()
								.append("download aborted - can't create base directory ")
								.append(base.getPath())
								.toString());
			context.sendBroadcast(new Intent("android.intent.action.DOWNLOAD_NOTEXSIT_PPTV"));
			return new DownloadFileInfo(null, null, 492);
		}
		if (Helpers.getAvailableSize(context, base.getPath()) < totalBytes) {
			LogUtils.error("download aborted - not enough free space");
			context.sendBroadcast(new Intent("android.intent.action.DOWNLOAD_FULL_PPTV"));
			return new DownloadFileInfo(null, null, 492);
		}
		
		String path = new StringBuilder()
							.append(base.getPath()).append(File.separator)
    	        			.append(newFilename)
    	        			.append(TEMP_EXTENSION)
    	        			.toString();
		File dst = new File(path);
		if (dst.exists()) {
			dst.delete();
		}
        // getCanonicalPath resolves relative parts and can throw IOException, which the throws
        // clause passes on to the caller.
        return new DownloadFileInfo(dst.getCanonicalPath(), null, 0);
	}
	
	/**
	 * Temp path for an ad file under VAST_AD_DIR that sends no broadcast on failure and never
	 * deletes: the first unused numbered name is taken. "ad.mp4" tries ad.mp4.pdd, then
	 * ad(1).mp4.pdd, ad(2).mp4.pdd and so on. No file is created.
	 */
	public static DownloadFileInfo generateAdSaveFile(Context context, 
			String filename, 
			int totalBytes) throws Exception {
		File base = null;
		String newFilename = filename;

		base = new File(DirectoryManager.VAST_AD_DIR);
        if (!(base.isDirectory() || base.exists() || base.mkdirs())) {
        	LogUtils.error(new StringBuilder()
        		.append("download aborted - can't create base directory ")
        		.append(base.getPath())
        		.toString());
			return new DownloadFileInfo(null, null, 492);
		}
		if (Helpers.getAvailableSize(context, base.getPath()) < totalBytes) {
			LogUtils.error("download aborted - not enough free space");
			return new DownloadFileInfo(null, null, 492);
		}
		
		String prefix = null, extension = null;
		int index = newFilename.lastIndexOf(".");
		if (index == -1) {
			prefix = newFilename;
			extension = "";
		} else {
			prefix = newFilename.substring(0, index);
			// Here the extension keeps its leading dot, unlike generateSaveFile; a name with no
			// dot gets an empty extension.
			extension = newFilename.substring(index);
		}
		// count starts at -1 so the first pass tries the plain name with count 0.
		int count = -1;
		String path;
		File destinationFile = null;
		do {
			count++;
			path = new StringBuilder()
							.append(base.getPath()).append(File.separator)
							.append(prefix)
        	        		.toString();
			if (count == 0) {
				path = new StringBuilder().append(path).append(extension).toString();
			} else {
				path = new StringBuilder()
							.append(path).append("(").append(count).append(")")
							.append(extension)
							.toString();
			}
			path = new StringBuilder().append(path).append(TEMP_EXTENSION).toString();
			destinationFile = new File(path);
		} while (destinationFile.exists());
        return new DownloadFileInfo(destinationFile.getCanonicalPath(), null, 0);
	}

	/**
	 * Same as generateApkSaveFile except that the base is the fixed DEFAULT_DIRECTORY, ignoring
	 * the stored preference.
	 */
	public static DownloadFileInfo generateApkGameSaveFile(Context context, 
			String filename, 
			int totalBytes) throws Exception {
		File base = null;
		String newFilename = filename;

		base = new File(DEFAULT_DIRECTORY);
		if (!base.isDirectory() && !base.exists() && !base.mkdirs()) {
			LogUtils.error(new StringBuilder()
								.append("download aborted - can't create base directory ")
								.append(base.getPath())
								.toString());
			context.sendBroadcast(new Intent("android.intent.action.DOWNLOAD_NOTEXSIT_PPTV"));
			return new DownloadFileInfo(null, null, 492);
		}
		if (Helpers.getAvailableSize(context, base.getPath()) < totalBytes) {
			LogUtils.error("download aborted - not enough free space");
			context.sendBroadcast(new Intent("android.intent.action.DOWNLOAD_FULL_PPTV"));
			return new DownloadFileInfo(null, null, 492);
		}
		
		String path = new StringBuilder()
							.append(base.getPath()).append(File.separator)
    	        			.append(newFilename)
    	        			.append(TEMP_EXTENSION)
    	        			.toString();
		File dst = new File(path);
		if (dst.exists()) {
			dst.delete();
		}
        return new DownloadFileInfo(dst.getCanonicalPath(), null, 0);
	}
	
	/**
	 * Results of checkAvailableSize: CHECK_NO_ROOM when space is short and no move was requested,
	 * CHECK_NO_ROOM_NO_TOAST when a directory-change broadcast was sent, CHECK_HAS_ROOM otherwise.
	 */
	public static final int CHECK_NO_ROOM = 0;
	public static final int CHECK_NO_ROOM_NO_TOAST = 1;
	public static final int CHECK_HAS_ROOM = 2;
	/**
	 * Checks the file system of filepath's parent directory. When it is short and noToast is
	 * false, it checks the preferred download directory, and if that has strictly more than
	 * totalBytes free it broadcasts a directory change carrying mid and filepath. For example,
	 * needing 500 MB with 100 MB free here and 2 GB there gives the broadcast and
	 * CHECK_NO_ROOM_NO_TOAST.
	 */
	public static int checkAvailableSize(int mid, Context context, String filepath, long totalBytes, boolean noToast) {
		File base = new File(filepath);
		long availSize = Helpers.getAvailableSize(context, base.getParent());
		if (availSize < totalBytes) {
			LogUtils.error("download aborted - not enough free space");
			boolean noRoom = true;
			if (noToast) {
				return CHECK_NO_ROOM;
			} else {
				base = new File(getDownloadPath(context));
				if (base.isDirectory() || base.exists() || base.mkdirs()) {
					availSize = Helpers.getAvailableSize(context, base.getPath());
					if (availSize > totalBytes) {
						// the default download directory has room: ask the receiver to move the task there
						Intent intent = new Intent("android.intent.action.DOWNLOAD_DIRECTORY_CHANGE_PPTV");
			        	// setClassName makes the intent explicit, so it is delivered to
			        	// DownloadReceiver only.
			        	intent.setClassName(context, DownloadReceiver.class.getName());
			        	intent.putExtra("mid", mid);
			        	intent.putExtra("file", filepath);
						context.sendBroadcast(intent);
						noRoom = false;
					}
				}
			}
			if (noRoom) {
				return CHECK_NO_ROOM;
			}
			return CHECK_NO_ROOM_NO_TOAST;
		}
		return CHECK_HAS_ROOM;
	}
	
	
	/**
	 * Final path, not a temp one, for a transfer under ROOT_DIR/transfer; no .pdd suffix is added
	 * and no file is created. Clashes get numbered names: "a.txt", then "a(1).txt", then
	 * "a(2).txt".
	 */
	public static DownloadFileInfo generateTransferSaveFile(Context context, String filename, int totalBytes) throws Exception {
		File base = null;
        
		base = new File(DirectoryManager.ROOT_DIR, "transfer");
        if (!base.isDirectory() && !base.exists() && !base.mkdirs()) {
        	LogUtils.error(new StringBuilder()
        							.append("download aborted - can't create base directory ")
        							.append(base.getPath())
        							.toString());
        	context.sendBroadcast(new Intent("android.intent.action.DOWNLOAD_NOTEXSIT_PPTV"));
            return new DownloadFileInfo(null, null, 492);
        }
		if (Helpers.getAvailableSize(context, base.getPath()) < totalBytes) {
			LogUtils.error("download aborted - not enough free space");
			context.sendBroadcast(new Intent("android.intent.action.DOWNLOAD_FULL_PPTV"));
			return new DownloadFileInfo(null, null, 492);
		}
		
		int dotIndex = filename.lastIndexOf(".");
        String extension = "";
        // The extension is split off only when the dot is neither first nor last, so ".nomedia"
        // and "name." stay whole and are numbered as ".nomedia(1)" and "name.(1)".
        if (dotIndex > 0 && dotIndex < filename.length() - 1) {
        	extension = filename.substring(dotIndex);
        	filename = filename.substring(0, dotIndex);
        }
        
        int count = 0;
        String path = new StringBuilder().append(base.getPath())
										.append(File.separator)
										.append(filename).append(extension)
										.toString();
		File dst = new File(path);
		while (dst.exists()) {
			path = new StringBuilder().append(base.getPath())
									.append(File.separator)
									.append(filename).append("(").append(++count).append(")").append(extension)
									.toString();
			dst = new File(path);
		}
		
        return new DownloadFileInfo(dst.getCanonicalPath(), null, 0);
	}

	/**
	 * Finds the first free numbered variant of filename and reserves it by creating its .pdd temp
	 * file. Returns the chosen name without extension, such as "movie(2)", or null if
	 * createNewFile returns false or throws. A name is taken while either its final file or its
	 * temp file exists.
	 */
	private static String findAvailableName(Context context, File base, String filename, String extension) {
		String newFilename = null;
		try {		
	        String path = new StringBuilder()
							.append(base.getPath()).append(File.separator)
							.append(filename).append(".").append(extension)
							.toString();
	        String tempPath = new StringBuilder().append(path).append(TEMP_EXTENSION).toString();
	        File file = new File(path);
			File tempFile = new File(tempPath);
			int count = 0;
			while (file.exists() || tempFile.exists()) {

				// A leftover temp file with no final file and no matching task in DownloadHelper
				// is deleted and its name reused; the loop stops with count unchanged, so
				// createNewFile below recreates the file.
				if (!file.exists() && tempFile.exists() && !DownloadHelper.isFileExist(context, path)) {
					LogUtils.error("下载任务不存在，删除文件：" + tempPath);
					tempFile.delete();
					break;
				}
				count++;
				path = new StringBuilder()
						.append(base.getPath()).append(File.separator)
         	        	.append(filename).append("(").append(count).append(")").append(".").append(extension)
         	        	.toString();
				tempPath = new StringBuilder().append(path).append(TEMP_EXTENSION).toString();
				file = new File(path);
				tempFile = new File(tempPath);
			}
			if (count > 0) {
				filename = new StringBuilder().append(filename).append("(").append(count).append(")").toString();
			}
			// createNewFile returns false if the file already exists, in which case the caller
			// gets null.
			if (tempFile.createNewFile()) {
				newFilename = filename;
			}
		} catch (IOException e) {
			LogUtils.error(e.toString(), e);
		}
		return newFilename;
	}

	/**
	 * Casting before the multiply keeps the product in long; an int product would overflow past
	 * about 2 GiB.
	 */
	public static long getTotalSize(Context context, String path) {
		StatFs stat = new StatFs(path);
		long totalSize = stat.getBlockCount() * (long) stat.getBlockSize();
	    return totalSize;
	}
	
	/**
	 * Bytes usable by the app: available blocks times block size, both held as long before the
	 * multiply.
	 */
	public static long getAvailableSize(Context context, String path) {
		StatFs stat = new StatFs(path);
		long blockSize = stat.getBlockSize();
	    long availableBlocks = stat.getAvailableBlocks();
	    long freeBlocks = stat.getFreeBlocks();
	    return availableBlocks * blockSize;
	}
	
	/**
	 * True when path names an existing file or directory, or a directory that could be created;
	 * null or empty paths and any exception give false.
	 */
	public static boolean isDirectoryAvailable(String path) {
		try {
			if (TextUtils.isEmpty(path)) {
				return false;
			}
			File destinationFolder = new File(path);
			if (destinationFolder.isDirectory()
					|| destinationFolder.exists()
					|| destinationFolder.mkdirs()) {
				return true;
			}
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
		}
		return false;
	}
	
	public static boolean isDirectoryFull(Context context, String path, long needSize) {
		if (!isDirectoryAvailable(path)) {
			return true;
		}
		// A floor of 1 MiB applies, so needSize 0 still requires 1,048,576 free bytes; an
		// unavailable path counts as full.
		long maxSize = Math.max(1024 * 1024L, needSize);
		if (Helpers.getAvailableSize(context, path) < maxSize) {
			LogUtils.error("download aborted - not enough free space");
			return true;
		}
		return false;
	}
	
    /**
     * A null selection means no filter. Otherwise the whole string must parse as one clause list
     * and end exactly at token 9, and any syntax error surfaces as IllegalArgumentException.
     */
    public static void validateSelection(String selection, Set<String> acceptableColumns) {
    	if (selection == null) {
    		return ;
    	}
        try {
	        SelectionTokenizer tok = new SelectionTokenizer(selection, acceptableColumns);
	        parseClause(tok);
	        // token 9 marks the end of the selection
	        if (tok.currentToken() != 9) {
	            throw new IllegalArgumentException("syntax error");
	        }
        } catch (RuntimeException ex) {
        	throw ex;
        }
    }
    
    // Token kinds: 1 opening and 2 closing parenthesis, 3 joins two clauses,
    // 4 column name, 5 and 7 operators after a column, 6 quoted string, 8 NULL.
    private static void parseClause(SelectionTokenizer tok) {
        // Each pass reads one term, either a parenthesised clause or a column test, and continues
        // only on token 3. For example, the tokens 4 5 6 3 1 4 7 8 2 are accepted, while 4 5 4
        // fails with "expected quoted string".
        while (true) {
            if (tok.currentToken() == 1) {
            	tok.advance();
            	parseClause(tok);
            	// The nested call returns at the first token that does not continue its list, and
            	// that token must be the closing parenthesis.
            	if (tok.currentToken() != 2) {
            		throw new IllegalArgumentException("syntax error, unmatched parenthese");
            	}
	            tok.advance();
            } else if (tok.currentToken() == 4) {
            	tok.advance();
            	if (tok.currentToken() == 5) {
            		tok.advance();
            		if (tok.currentToken() != 6) {
                        throw new IllegalArgumentException("syntax error, expected quoted string");
                    }
                    tok.advance();
            	} else if (tok.currentToken() != 7) {
	                throw new IllegalArgumentException("syntax error after column name");
	            } else {
	            	tok.advance();
	            	if (tok.currentToken() != 8) {
	                    throw new IllegalArgumentException("syntax error, expected NULL");
	                }
	                tok.advance();
	            }
            } else {
            	throw new IllegalArgumentException("syntax error, expected column name");
            }
            
            if (tok.currentToken() == 3) {
            	tok.advance();
            } else {
                break;
            }
        }
    }
    
    /**
     * Starts the engine before reading the version from MediaSDK; any Throwable, Errors included,
     * is logged and gives null.
     */
    public static String getPPBpxVersion(Context context) {
    	startP2PEngine(context);
    	try {
    		return MediaSDK.getPPBoxVersion();
    	} catch (Throwable throwable) {
    		LogUtils.error(throwable.toString());
    	}
		return null;
	}
    
    /**
     * Configures MediaSDK and starts its P2P engine. Returns false for a null context or when the
     * start result is -1 or 9. The library path is the local P2PSDK plugin's file when one exists,
     * and otherwise the lib folder beside the app's cache directory; logs go to the cache
     * directory.
     */
    public static boolean startP2PEngine(Context context) {
    	if (context == null) {
    		return false;
    	}
    	
    	String platformid = "12";
    	String productid = "161";
		String downloadapp = "DOWNLOAD_APP_KEY_PLACEHOLDER";
    	String logPath = null, libPath = null, cpuArch = null;
    	File cacheDir = context.getCacheDir();
    	logPath = cacheDir.getAbsolutePath();
    	libPath = new StringBuilder().append(cacheDir.getParentFile().getAbsolutePath()).append("/lib").toString();
    	cpuArch = DynamicLoadManager.getCpuArch();
    	if (DynamicLoadManager.getInstance(context).isLocalExist(DynamicLoadManager.PluginType.P2PSDK)) {
        	libPath = DynamicLoadManager.getInstance(context).filePath;
        } else {
        	libPath = new StringBuilder().append(cacheDir.getParentFile().getAbsolutePath()).append("/lib")
        			.toString();
        }
    	
    	MediaSDK.libPath = libPath;
    	MediaSDK.cpuArch = cpuArch;
    	MediaSDK.logPath = logPath;
    	MediaSDK.logOn = false;
    	
    	MediaSDK.setConfig("", "WorkerModule", "peer_log_name", new StringBuilder().append(DirectoryManager.CHECK_LOG_DIR).append("sdk.log").toString());
    	MediaSDK.setConfig("", "CommonConfigModule", "config_path", logPath);
    	MediaSDK.setConfig("", "HttpManager", "addr", "0.0.0.0:9007+");
    	MediaSDK.setConfig("", "RtspManager", "addr", "0.0.0.0:5055+");
    	
    	// The value stays -1 if the native call throws, so a thrown error and a returned -1 are
    	// both treated as failure below.
    	long retval = -1;
    	try {
    		retval = MediaSDK.startP2PEngine(platformid, productid, downloadapp);
    	} catch (Throwable throwable) {
    		LogUtils.error(throwable.toString(), throwable);
    	}
    	
    	LogUtils.error(new StringBuilder().append("startP2PEngine:").append(retval).toString());
    	if (retval == 0) {
    		LogUtils.error(new StringBuilder().append("vivi_p2psdk_libpath:").append(MediaSDK.libPath)
    				.append(",startP2PEngine:0").toString());
    	}
    	
    	boolean success = false;
    	if (retval == -1 || retval == 9) {
    		
    	} else {
    		success = true;
			// config mp4 cache dir
			if (!mp4CacheConfigured) {
				String cacheDirectory = DirectoryManager.getMp4CacheDir();
				if (!TextUtils.isEmpty(cacheDirectory)) {
					LogUtils.debug("Mp4 cache dir: " + cacheDirectory);
					MediaSDK.setConfig("httpd", "HttpManager", "mp4_head_path",
							cacheDirectory);
					mp4CacheConfigured = true;
				}
			}
    	}
    	
    	// UDP status is only switched on here; on other networks the previous status is left
    	// unchanged.
    	if (NetworkUtils.isWifiNetwork(context)) {
    		setUdpStatus(true);
    	}
    	return success;
    }
    
    /**
     * Passes the string "true" or "false" as the network status value.
     */
    public static void setUdpStatus(boolean isWifi) {
    	MediaSDK.setStatus("network", "status", String.valueOf(isWifi));
    	LogUtils.error("udp status: " + String.valueOf(isWifi));
    }
    /**
     * Shared by every startP2PEngine call in the process and never reset.
     */
    private static boolean mp4CacheConfigured = false;
    
    /**
     * Does nothing for null or missing files. On API level 8 and up the single path is scanned
     * through MediaScannerConnection, which reports to client; older levels broadcast
     * ACTION_MEDIA_MOUNTED for the file and never call client.
     */
    public static void scanPath(Context context, File scanFile, OnScanCompletedListener client) {
    	if (scanFile != null && scanFile.exists()) {
    		if (Build.VERSION.SDK_INT >= 8) {
        	    MediaScannerConnection.scanFile(context, new String[] {scanFile.getPath()}, null, client);
    		} else {
    			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(scanFile)));
    		}
    	}
    }
    
    /**
     * Not instantiable; every member is static.
     */
    private Helpers() {
    }
    
    /**
     * Same lookup as getDownloadPath, but returns null when context is null.
     */
    public static String getStorageDirectory(Context context) {
    	if (context == null) {
    		return null;
    	}
    	SharedPreferences setting = context.getSharedPreferences("download", Context.MODE_PRIVATE);
    	String directory = setting.getString("STORAGE_DIRECTORY", DEFAULT_DIRECTORY);
    	return directory;
    }
    
    public static final String PPBOX_SO = "libppbox-armandroid-r4-gcc44-mt-1.1.0.so";
}
