/*
 * Links DownloadManager to the bound service: on connect it stores the binder as the manager's
 * IDownloadInterface, and on disconnect it clears it.
 */
package com.zalnera.download.extend;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class DownloadServiceConnection implements ServiceConnection {
	final DownloadManager manager;

	DownloadServiceConnection(DownloadManager m) {
		manager = m;
	}

	public final void onServiceDisconnected(ComponentName name) {
		manager.service = null;
	}

	public final void onServiceConnected(ComponentName name, IBinder binder) {
		manager.service = (IDownloadInterface) binder;
	}
}
