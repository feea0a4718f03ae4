/*
 * Turns numeric messages posted to the service handler into service callbacks on the handler's
 * thread. Codes 100 delete, 101 failure, 104 start, 105 success and 106 task added carry the task
 * id in arg1. Codes 102, 103, 107 and 108 carry a DownloadManagerService.DownloadProgress in obj;
 * 107 and 108 pause with the mobile flag forced to false. Code 109 carries a boxed id in obj.
 */
package com.zalnera.download.extend;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class DownloadMessageHandler extends Handler {
	final DownloadManagerService service;

	DownloadMessageHandler(DownloadManagerService s) {
		service = s;
	}

	public final void handleMessage(Message message) {
		switch (message.what) {
			case 103:
				if (message.obj != null) {
					DownloadManagerService.DownloadProgress dp = (DownloadManagerService.DownloadProgress) message.obj;
					service.onProgress(dp.id, dp.speed, dp.current, dp.total);
				}
				break;
			case 104:
				service.onStart(message.arg1);
				break;
			case 101:
				service.onFailure( message.arg1, 0);
				break;
			case 105:
				service.onSuccess(message.arg1);
				break;
			case 100:
				service.onDelete(message.arg1);
				break;
			case 106:
				// Here obj is the caller's listener itself rather than an entry in the listener
				// table; DownloadBinder sends arg1 -1 for a rejected add.
				IDownloadListener l = (IDownloadListener) message.obj;
				l.onTaskAdd(message.arg1);
				break;
			case 102:
				if (message.obj != null) {
					DownloadManagerService.DownloadProgress dp = (DownloadManagerService.DownloadProgress) message.obj;
					service.onPause(dp.id, dp.speed, dp.current, dp.total, dp.pauseWhenMobile);
				}
				break;
			case 107:
				if (message.obj != null) {
					DownloadManagerService.DownloadProgress dp = (DownloadManagerService.DownloadProgress) message.obj;
					service.onPause(dp.id, dp.speed, dp.current, dp.total, false);
				}
				// Shown even when obj is null, so the out-of-space notice appears without a pause
				// callback.
				Toast.makeText(service.context, "空间不足", Toast.LENGTH_LONG).show();
				break;
			case 108:
				if (message.obj != null) {
					DownloadManagerService.DownloadProgress progress = (DownloadManagerService.DownloadProgress) message.obj;
					service.onPause(progress.id, progress.speed, progress.current, progress.total, false);
				}
				break;
			case 109:
				if (message.obj != null) {
					int id = (Integer) message.obj;
					if (service.listeners == null) {
						return;
					}
					IDownloadListener listener = (IDownloadListener) service.listeners.get(id);
					if (listener != null) {
						listener.onPause(id);
					}
				}
				break;
		}
	}
}
