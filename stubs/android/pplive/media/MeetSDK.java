/*
 * Stand-in for the vendor video player's native SDK (its library set-up calls): it keeps the log
 * paths it is given and reports init as done once the log folder exists or can be made.
 */
package android.pplive.media;

import android.content.Context;

import java.io.File;

public class MeetSDK {

	private static String logFile;

	public static void setLogPath(String file, String dir) {
		logFile = file;
	}

	public static boolean initSDK(Context context) {
		File folder = new File(logFile).getParentFile();
		return folder.isDirectory() || folder.mkdirs();
	}
}
