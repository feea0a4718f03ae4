package com.zalnera.download.provider;

/**
 * Constants used by the download provider.
 */
public class DownloadsConstants {

	/**
	 * Broadcast sent when a download notification is clicked
	 */
	public static final String ACTION_LIST = "android.intent.action.DOWNLOAD_LIST_PPTV";

	public static final String ACTION_APP_INSTALL = "android.intent.action.DOWNLOAD_APP_INSTALL_PPTV";

	public static final String ACTION_APP_OPEN = "android.intent.action.DOWNLOAD_APP_OPEN_PPTV";

	/**
	 * Broadcast sent after the download notifications are updated.
	 */
	public static final String ACTION_NOTIFY_NUM = "android.intent.action.DOWNLOAD_NOTIFY_PPTV";
	
	/**
	 * Broadcast indicating that the target directory no longer exists
	 */
	public static final String ACTION_DIRECTORY_NOTEXSIT="android.intent.action.DOWNLOAD_NOTEXSIT_PPTV";
	/**
	 * Broadcast indicating that the target directory is full
	 */
	public static final String ACTION_DIRECTORY_FULL="android.intent.action.DOWNLOAD_FULL_PPTV";

	/**
	 * The default base name for downloaded files
	 */
	public static final String DEFAULT_DL_FILENAME = "downloadfile";

	/**
	 * The default extension for html files
	 */
	public static final String DEFAULT_DL_HTML_EXTENSION = ".html";

	/**
	 *  The default extension for text files
	 */
	public static final String DEFAULT_DL_TEXT_EXTENSION = ".txt";


	/**
	 * The default extension for binary files
	 */
	public static final String DEFAULT_DL_BINARY_EXTENSION = ".bin";

	/**
	 * Used when filename is generated from increment
	 */
	public static final String FILENAME_SEQUENCE_SEPARATOR = "-";

	/** the spuriously-named file in the downloads directory */
	public static final String KNOWN_SPURIOUS_FILENAME = "lost+found";

	/**
	 * The android recovery directory.
	 */
	public static final String RECOVERY_DIRECTORY = "recovery";

	public static final String DEFAULT_USER_AGENT = "AndroidDownloadManager";

	/**
	 * Broadcast asking the user to download a file again into the current download directory
	 */
	public static final String ACTION_DIRECTORY_CHANGE="android.intent.action.DOWNLOAD_DIRECTORY_CHANGE_PPTV";
	
	public static final String MIMETYPE_DRM_MESSAGE = "application/vnd.oma.drm.message";
	/**
	 * This is not the same string as "application/vnd.android.package-archive", the APK type
	 * compared in DownloadInfo, DownloadNotification and DownloadReceiver. The two do not match
	 * each other.
	 */
	public static final String MIMETYPE_APK = "application/vnd.android.package";

	/**
	 * 4096 bytes, the same amount as MIN_PROGRESS_STEP.
	 */
	public static final int BUFFER_SIZE = 1024 * 4;

	/**
	 * The minimum amount of progress between progress updates
	 */
	public static final int MIN_PROGRESS_STEP = 4096;

	/**
	 * The minimum amount of time between progress updates, in ms
	 */
	public static final long MIN_PROGRESS_TIME = 1500;
	
	/**
	 * The maximum number of rows in the database
	 */
	public static final int MAX_DOWNLOADS = 1000;

	/**
	 * The maximum number of times a download can be retried
	 */
	public static final int MAX_RETRIES = 5;

	/**
	 * The minimum retry delay, in seconds.
	 */
	public static final int MIN_RETRY_AFTER = 30; // 30s
  
	/**
	 * The maximum retry delay, in seconds.
	 */
	public static final int MAX_RETRY_AFTER = 24 * 60 * 60; // 24h

	/**
	 * The maximum number of redirects.
	 */
	public static final int MAX_REDIRECTS = 5;

	/**
	 * The time between a failure and the first retry, in seconds.
	 */
	public static final int RETRY_FIRST_DELAY = 30;
}
