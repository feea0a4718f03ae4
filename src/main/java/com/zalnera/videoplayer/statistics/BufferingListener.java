/*
 * Forwards each buffering percentage reported by the media player to the helper's download speed
 * monitor, and does nothing while that monitor is null.
 */
package com.zalnera.videoplayer.statistics;

import com.zalnera.videoplayer.BaseMediaPlayer;

final class BufferingListener implements BaseMediaPlayer.OnBufferingUpdateListener {
	BufferingListener(DACHelper helper) {
		this.helper = helper;
	}

	@Override
	public final void onBufferingUpdate(BaseMediaPlayer mediaPlayer, int i) {
		if (helper.downloadSpeedMonitor != null)
			helper.downloadSpeedMonitor.updateProgress(i);
	}

	final DACHelper helper;
}
