/*
 * Background thread that drains manager.logQueue into manager.logFile, writing each entry on its
 * own line and flushing right away. The stream stays open across entries and is reopened after the
 * file is rotated into backupLogFile. The thread ends after ten idle seconds or on any error, then
 * closes the stream and calls destory on the manager.
 */
package com.zalnera.download.data;

import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

class ApplogWriter extends Thread {

	final ApplogManager manager;
	public ApplogWriter(ApplogManager manager) {
		this.manager = manager;
		setName("applog_thread");
	}

	@Override
	public void run() {
		while (true) {
			String val = "";
			synchronized (manager.logQueue) {
				if (manager.logQueue.isEmpty()) {
					try {
						// A wake-up with entries leaves val empty, so this pass writes nothing and
						// the next pass removes the entry.
						manager.logQueue.wait(10000);
						if (manager.logQueue.isEmpty()) {
							break;
						}
					} catch (Exception e) {
						break;
					}
				} else {
					try {
						val = manager.logQueue.remove();
					} catch (Exception e) {
						break;
					}
				}
			}
			try {
				// rotate the log file once it grows past 100 KB
				if (manager.logFile.length() > 102400) {
					// Nulling the stream makes the open step below reopen the new, empty file.
					ApplogManager.closeStream(manager.logOutputStream);
					manager.logOutputStream = null;
					if (manager.backupLogFile.exists()) {
						manager.backupLogFile.delete();
					}
					manager.logFile.renameTo(manager.backupLogFile);
					manager.logFile.createNewFile();
				}
				
				if(manager.logOutputStream == null){
					manager.logOutputStream = new FileOutputStream(manager.logFile, true);
					manager.logWriter = new BufferedWriter(new OutputStreamWriter(manager.logOutputStream));
				}
				
				if (!TextUtils.isEmpty(val)) {
					manager.logWriter.newLine();
					manager.logWriter.write(val);
					manager.logWriter.flush();
				}
			} catch (Exception e) {
				break;
			}
		}
		synchronized (ApplogWriter.class) {
			ApplogManager.closeStream(manager.logOutputStream);
			manager.logOutputStream = null;
			manager.destory();
		}
	}
}
