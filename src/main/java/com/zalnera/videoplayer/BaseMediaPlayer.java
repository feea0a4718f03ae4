package com.zalnera.videoplayer;

/**
 * The media player whose buffering progress the statistics read (DACHelper hands out its listener).
 */
public class BaseMediaPlayer {

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(BaseMediaPlayer mp, int percent);
	}
}
