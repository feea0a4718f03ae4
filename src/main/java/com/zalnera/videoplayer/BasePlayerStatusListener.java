/*
 * Callback contract for player and ad events. Most events have their own method, while onStatus
 * carries one of the STATUS_ integer codes below. For example, the network handler sends 2000 or
 * 2001 through onStatus when connectivity changes.
 */
package com.zalnera.videoplayer;

public interface BasePlayerStatusListener {
    public static final int STATUS_BUFFER_AD_END = 2;
    public static final int STATUS_BUFFER_AD_START = 1;
    /**
     * The buffer codes 701 and 702 lie outside the small 0–12 range used by the other playback
     * codes.
     */
    public static final int STATUS_BUFFER_END = 702;
    public static final int STATUS_BUFFER_START = 701;
    /**
     * These two codes are the ones the network message handler passes to onStatus.
     */
    public static final int STATUS_NETWORK_CONNECTED = 2000;
    public static final int STATUS_NETWORK_DISCONNECTED = 2001;
    public static final int STATUS_NEW_START = 0;
    public static final int STATUS_PLAY_FINISH = 5;
    public static final int STATUS_PLAY_PAUSE = 8;
    public static final int STATUS_PLAY_PREPARED = 11;
    public static final int STATUS_PLAY_START = 7;
    public static final int STATUS_PLAY_STOP = 10;
    public static final int STATUS_PLAY_UNCOMPLETED = 12;
    public static final int STATUS_PLAY_UNKNOWN = -1;
    public static final int STATUS_PREPARE_FINISH = 4;
    public static final int STATUS_PREPARE_START = 3;

    void onAdCountDown(int count);

    void onAdError(int what, int extra);

    void onAdFinished();

    void onAdLoading();

    void onAdSizeChanged(int width, int height);

    void onAdStarted();

    void onAdWebViewVisibleChanged(int visibility);

    void onBufferEnd();

    void onBufferStart();

    void onBufferingUpdate(int percent);

    void onCompletion();

    void onError(int errorCode, int what, int extra);

    void onLoading(boolean loading);

    void onPaused();

    void onPrepared();

    void onProgressUpdate(int position, int duration);

    void onResolutionChanged(int resolution);

    void onSeekComplete(int position, int duration);

    void onSeekStartFromUser();

    void onSizeChanged(int width, int height);

    void onStarted();

    /**
     * Receives a plain int, so nothing stops a caller from passing a value that is not one of the
     * STATUS_ constants.
     */
    void onStatus(int status);

    void onStoped();
}
