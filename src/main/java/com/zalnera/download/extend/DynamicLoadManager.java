package com.zalnera.download.extend;

import android.content.Context;
import android.os.Build;

import com.zalnera.download.provider.DownloadInfo;
import com.zalnera.download.util.LogUtils;
import com.zalnera.download.util.PreferencesUtils;
import com.zalnera.videoplayer.utils.MD5;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.json.JSONObject;

/**
 * Plugins downloaded at run time into filePath. Each plugin has an entry under its type name in the
 * "dependencies" of files/configcenter.txt (written by ConfigDownloadTask) with its "url" and "md5".
 * A plugin is downloaded as a silent DownloadManager task and counts as present locally once its
 * file has passed the digest check.
 */
public class DynamicLoadManager {
	private static final String VERIFIED_PREFS = "dynamic_plugins";
	private static final int ERROR_CODE = -1;

	private static DynamicLoadManager instance;
	final Context context;
	public final String filePath;

	public enum PluginType {
		P2PSDK
	}

	public interface IDynamicDownloadListener {
		void onSuccess(String fileFullName);

		void onProgress(float progress);

		void onFailure(String error, int errorCode);
	}

	private DynamicLoadManager(Context context) {
		this.context = context.getApplicationContext();
		filePath = this.context.getDir("plugin", Context.MODE_PRIVATE).getAbsolutePath();
	}

	public static synchronized DynamicLoadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DynamicLoadManager(context);
		}
		return instance;
	}

	public static String getCpuArch() {
		return Build.SUPPORTED_ABIS[0];
	}

	/**
	 * The "dependencies" of the stored config, or null while there is no readable config.
	 */
	private JSONObject getDependencies() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.openFileInput("configcenter.txt")));
			StringBuilder text = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				text.append(line);
			}
			reader.close();
			return new JSONObject(new JSONObject(text.toString()).getString("configvalue")).getJSONObject("dependencies");
		} catch (Exception e) {
			LogUtils.error(e + "");
			return null;
		}
	}

	private static String getFileName(String fileUrl) {
		return fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
	}

	public boolean isLocalExist(PluginType pluginType) {
		JSONObject dependencies = getDependencies();
		JSONObject plugin = dependencies == null ? null : dependencies.optJSONObject(pluginType.name());
		if (plugin == null) {
			return false;
		}
		String fileName = getFileName(plugin.optString("url"));
		return new File(filePath, fileName).exists() && PreferencesUtils.getPreference(context, VERIFIED_PREFS, fileName, false);
	}

	public void startDownload(PluginType pluginType, IDynamicDownloadListener listener) {
		JSONObject dependencies = getDependencies();
		if (dependencies == null) {
			// no config yet: fetch it, and the dependency listener starts this download again
			new Thread(new ConfigDownloadTask(this, new DependencyDownloadListener(this, pluginType, listener))).start();
			return;
		}
		JSONObject plugin = dependencies.optJSONObject(pluginType.name());
		if (plugin == null) {
			if (listener != null)
				listener.onFailure("no plugin " + pluginType, ERROR_CODE);
			return;
		}
		String fileUrl = plugin.optString("url");
		String fileName = getFileName(fileUrl);
		PreferencesUtils.setPreferences(context, VERIFIED_PREFS, fileName, false);
		File file = new File(filePath, fileName);
		try {
			// the file is reserved empty, so the task writes it in place
			file.delete();
			file.createNewFile();
		} catch (Exception e) {
			LogUtils.error(e + "");
			if (listener != null)
				listener.onFailure(e + "", ERROR_CODE);
			return;
		}
		DownloadInfo info = new DownloadInfo();
		info.mUri = fileUrl;
		info.mTitle = pluginType.name();
		info.mHint = fileName;
		info.mFileName = file.getAbsolutePath();
		info.mMimeType = "dynamic/download";
		DownloadManager downloadManager = DownloadManager.getInstance(context);
		downloadManager.addTask(info, new PluginDownloadListener(this, listener, ERROR_CODE, pluginType.name(), fileName, fileUrl, pluginType, downloadManager));
	}

	/**
	 * Checks the downloaded file against the config's digest on a thread of its own.
	 */
	void onPluginDownloaded(String pluginName, String fileName, int errorCode, String fileUrl, IDynamicDownloadListener listener) {
		JSONObject dependencies = getDependencies();
		JSONObject plugin = dependencies == null ? null : dependencies.optJSONObject(pluginName);
		String checkValue = plugin == null ? null : plugin.optString("md5");
		new Thread(new PluginVerifyTask(this, fileName, checkValue, listener, errorCode, fileUrl)).start();
	}

	boolean check(String fileName, String checkValue) {
		return checkValue != null && checkValue.equalsIgnoreCase(MD5.MD5_32(new File(filePath, fileName)));
	}

	static void onPluginVerified(DynamicLoadManager manager, String fileName) {
		PreferencesUtils.setPreferences(manager.context, VERIFIED_PREFS, fileName, true);
	}
}
