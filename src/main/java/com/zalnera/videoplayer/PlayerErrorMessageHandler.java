/*
 * Dispatches player error messages: what 1 branches on arg1, posting message 3 after two seconds
 * when offline or message 4 at once otherwise; what 3 and 4 bump counters on errorHandler and
 * either stop or call scheduleNetworkRetry.
 */
package com.zalnera.videoplayer;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zalnera.videoplayer.utils.ConfigUtil;
import com.zalnera.download.util.LogUtils;
import com.zalnera.videoplayer.utils.NetworkUtils;

final class PlayerErrorMessageHandler extends Handler {

	final PlayerErrorHandler errorHandler;

	PlayerErrorMessageHandler(PlayerErrorHandler erroHandler) {
		this.errorHandler = erroHandler;
	}

	@Override
	public final void handleMessage(Message msg) {

		LogUtils.debug("error handle!");

		// Without a video view there is nothing to recover, so every message is dropped.
		if (errorHandler.videoView == null) {
			return;
		}

		switch (msg.what) {

		case 1:

			switch (msg.arg1) {

			case 1:

				if (!NetworkUtils.isNetworkAvailable(errorHandler.context)) {

					Message msgDelayNoNetwork = errorHandler.handler
							.obtainMessage(3);
					errorHandler.handler.sendMessageDelayed(msgDelayNoNetwork,
							2000);

				} else {

					// Clearing pending 4 messages first avoids queueing a second one alongside an
					// earlier one.
					errorHandler.handler.removeMessages(4);
					Message msgDelayGetBoxPlay = errorHandler.handler
							.obtainMessage(4);
					errorHandler.handler.sendMessage(msgDelayGetBoxPlay);
				}

				return;

			case 4:

				return;

			case 0:
				
				// handleError returning true ends handling here; msg.obj must be an Integer or the
				// cast throws.
				if (this.errorHandler.handleError(msg.arg2, (Integer) msg.obj)) {
					return;
				}

				if (!NetworkUtils.isNetworkAvailable(errorHandler.context)) {
					Toast.makeText(errorHandler.context, "没有找到网络，去设置一下吧~",
							Toast.LENGTH_LONG).show();
					return;
				}

				ConfigUtil.getVideoQualityPref(errorHandler.context);
				return;
			}
			
			return;

		case 3:

			errorHandler.errorFlag++;

			LogUtils.debug("MESSAGE_DELAY_PLAY:" + errorHandler.errorFlag);

			// Odd counts retry and even counts toast, so flags 1, 2, 3 give retry, toast, retry.
			if (errorHandler.errorFlag % 2 == 0) {
				Toast.makeText(errorHandler.context, "没有找到网络，去设置一下吧~",
						Toast.LENGTH_SHORT).show();
				return;
			}

			errorHandler.scheduleNetworkRetry();
			return;

		case 4:

			errorHandler.errorCount++;

			LogUtils.debug("MESSAGE_DELAY_GETBOXPLAY:" + errorHandler.errorCount);

			// Every third count stops: counts 1 and 2 retry, and 3 returns silently.
			if (errorHandler.errorCount % 3 == 0) {

				return;
			}
			errorHandler.scheduleNetworkRetry();
			return;

		default:
			
			return;
		}
	}

}
