package com.zalnera.videoplayer;

import android.content.Context;
import android.os.Handler;

/**
 * The error state of one video view. The view posts each player error to the handler as message 1
 * (arg1 1 for a network error, 0 otherwise; arg2 the extra code, obj the what code), and
 * PlayerErrorMessageHandler decides from these counters whether to report, retry or give up.
 */
final class PlayerErrorHandler implements Runnable {

	/** Milliseconds before a retry plays the item again. */
	static final int RETRY_DELAY = 3000;

	PPTVVideoView videoView;
	final Context context;
	final Handler handler = new PlayerErrorMessageHandler(this);
	int errorFlag;
	int errorCount;

	PlayerErrorHandler(PPTVVideoView videoView, Context context) {
		this.videoView = videoView;
		this.context = context;
	}

	/**
	 * Reports the error to the player listener; false when there is none to tell.
	 */
	boolean handleError(int extra, Integer what) {
		BasePlayerStatusListener listener = videoView.getPlayStatusListener();
		if (listener == null) {
			return false;
		}
		listener.onError(PlayerErrorCode.ERROR_PLAYER_OTHER, what, extra);
		return true;
	}

	void scheduleNetworkRetry() {
		handler.postDelayed(this, RETRY_DELAY);
	}

	/**
	 * The retry: the item plays again from where the error stopped it.
	 */
	@Override
	public void run() {
		if (videoView != null) {
			videoView.setForceSeekTo(videoView.getCurrentPosition());
			videoView.replay();
		}
	}
}
