/*
 * Completes the bind started by PPTVSdkMgr. On connect it takes the service from the binder, calls
 * init with the manager's stored context, URL, param and library path, and reports 0 or -1 through
 * onInitEnd. Init runs only while the manager holds no service reference, and a disconnect clears
 * that reference so the next connection initializes again.
 */
package com.zalnera.sdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

final class SdkServiceConnection implements ServiceConnection {
	final PPTVSdkMgr manager;

	SdkServiceConnection(PPTVSdkMgr manager) {
		this.manager = manager;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.e("pptv_sdk", "onServiceDisconnected");
		manager.mPPTVSdkService = null;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Log.e("pptv_sdk", "onServiceConnected: mPPTVSdkService=" + manager.mPPTVSdkService);

		if (manager.mPPTVSdkService == null) {
			int ret = -1;
			manager.mPPTVSdkService = ((PPTVSdkService.PPTVSdkBinder)service).getService();
			try {
				manager.mPPTVSdkService.init(manager.mContext, manager.mUrl, manager.mParam, manager.mLibpath);
				ret = 0;
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (manager.mListener != null) {
				manager.mListener.onInitEnd(ret);
			}
		}
	}
}
