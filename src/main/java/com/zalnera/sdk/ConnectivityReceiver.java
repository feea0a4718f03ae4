/*
 * Receives connectivity-change broadcasts for PPTVSdkService and hands the broadcast's NetworkInfo
 * to the service handler as message 0. A broadcast without NetworkInfo is only logged.
 */
package com.zalnera.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Message;

import com.zalnera.download.util.LogUtils;

class ConnectivityReceiver extends BroadcastReceiver {
	final PPTVSdkService service;

	ConnectivityReceiver(PPTVSdkService service) {
		super();
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}

		// The service's context is overwritten on every non-null broadcast, before the action is
		// checked.
		service.context = context;

		String action = intent.getAction();
		if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
			LogUtils.debug("Receiver onConnectivity");
			NetworkInfo info = intent.getParcelableExtra("networkInfo");
			if (info != null) {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = info;
				service.handler.sendMessage(msg);
			} else {
				LogUtils.debug("NetworkInfo is null");
			}
		}
	}
}
