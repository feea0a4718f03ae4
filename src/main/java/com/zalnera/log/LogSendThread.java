/*
 * Worker that posts crash logs from the manager's directory, at most four .log files per run,
 * rechecking the network before each send.
 */
package com.zalnera.log;

import android.content.Context;

import com.zalnera.download.util.LogUtils;
import com.zalnera.videoplayer.utils.NetworkUtils;

import java.io.File;

final class LogSendThread  extends Thread {
	final LogManager manager ;
	
	LogSendThread(LogManager manager){
		this.manager=manager;
	}
	
	@Override
	public final void run(){
		
		Context context = manager.context;
		String logDir = manager.logDir;
		
		try {
			File fileLog = new File(logDir);
			File[] crFiles = fileLog.listFiles(new SuffixFilenameFilter(".log"));
			if (crFiles != null && crFiles.length > 0) {
				LogUtils.error("crFiles.length::"+ crFiles.length);
				final int THREAD_NUM  = Math.min(4, crFiles.length) ; 
				int num = 0;
				for (File file : crFiles) {
					final File target = file;

					if (!NetworkUtils.isNetworkAvailable(context)
							|| NetworkUtils.isMobileNetwork(context)) {

					} else {
						LogManager.sendCrashFile(context, target);
						// Deleted after the send whatever its result; files skipped for lack of a
						// suitable network stay, but they still count toward the four.
						file.delete();
					}
					 LogUtils.error("发送crash log结束！！！！！！！");
					if (++num >= THREAD_NUM) {
						break;
					}
				}
			}
		} catch(Exception e) {
			 LogUtils.error(e.toString(), e);
		}
		
		// Reached after success or a caught failure, such as a null logDir, so the slot is freed
		// either way.
		LogManager.sendThread = null;
	}

}
