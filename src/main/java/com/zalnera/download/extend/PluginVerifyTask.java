/*
 * Checks a downloaded plugin file against its expected value through manager.check. When the check
 * fails, it deletes the file from the manager's filePath and reports failure with the given code.
 * When it passes, it calls DynamicLoadManager.onPluginVerified, then reports success with a path
 * under filePath for URLs ending in .apk only.
 */
package com.zalnera.download.extend;

import com.zalnera.download.util.LogUtils;

import java.io.File;

final class PluginVerifyTask implements Runnable {
	private final DynamicLoadManager.IDynamicDownloadListener listener;
	private final String fileUrl;
	private final String checkValue;
	final DynamicLoadManager manager;
	private final int errorCode;
	private final String fileName;
	
	PluginVerifyTask(DynamicLoadManager manager, String fileName, String checkValue, DynamicLoadManager.IDynamicDownloadListener listener, int errorCode, String fileUrl){
		this.manager = manager;
		this.fileName = fileName;
		this.checkValue = checkValue;
		this.listener = listener;
		this.errorCode = errorCode;
		this.fileUrl = fileUrl;
	}
	
	public final void run() {
		boolean result = manager.check(fileName, checkValue);
		if (!result) {
			File file = new File(manager.filePath, fileName);
			if (file.exists())
				file.delete();
			if (listener != null)
				listener.onFailure("Check is not passed", errorCode);
			return;
		}
		DynamicLoadManager.onPluginVerified(manager, fileName);
		
		// For any other URL the listener gets no callback after a passed check; fileUrl must be
		// non-null here.
		if (fileUrl.toLowerCase().endsWith(".apk")) {
			try {
				String sourceFileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
				String fileFullName = manager.filePath + "/" + sourceFileName;
				fileFullName = fileFullName.substring(0, fileFullName.lastIndexOf("."));
				fileFullName = fileFullName + ".zip";
				LogUtils.info("vivi_fileFullName:"+fileFullName);
				if (listener != null) 
					listener.onSuccess(fileFullName);
			} catch (Exception e) {
				LogUtils.error(e + "");
			} 
		}
	}
}
