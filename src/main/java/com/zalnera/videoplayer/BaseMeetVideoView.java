/*
 * Base video view that prepares the media SDK and chooses a decode mode. initSDK sets log paths
 * under the app cache directory, initializes the SDK and clears canLiveSeek. It uses AUTO decoding
 * only when BipHelper.s_cp is "2" or "3" (ignoring case) and the play type is LIVE; every other
 * case gets HW_SYSTEM. It returns the SDK init result whichever mode was chosen.
 */
package com.zalnera.videoplayer;

import android.content.Context;
import android.pplive.media.MeetSDK;
import android.pplive.media.player.MediaPlayer.DecodeMode;
import android.pplive.media.player.MeetVideoView;
import android.util.AttributeSet;

import com.zalnera.sdk.BipHelper;
import com.zalnera.sdk.PlayType;

public abstract class BaseMeetVideoView extends MeetVideoView {
    public boolean canLiveSeek;

    public BaseMeetVideoView(Context context) {
        this(context, null);
    }

    public BaseMeetVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseMeetVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean initSDK(Context context) {
        // The first argument is the log file cacheDir/log/meetplayer.log, and the second is the
        // cache directory itself with a trailing slash.
        MeetSDK.setLogPath(new StringBuilder(String.valueOf(context.getCacheDir().getAbsolutePath())).append("/log/meetplayer.log").toString(), new StringBuilder(String.valueOf(context.getCacheDir().getAbsolutePath())).append("/").toString());
        boolean init = MeetSDK.initSDK(context);
        // Every initSDK call resets this flag, so any true value set before initialization is
        // lost.
        this.canLiveSeek = false;
        if ("2".equalsIgnoreCase(BipHelper.s_cp) || "3".equalsIgnoreCase(BipHelper.s_cp)) {
            if (BipHelper.s_playType == PlayType.LIVE) {
                super.setDecodeMode(DecodeMode.AUTO);
            } else {
                super.setDecodeMode(DecodeMode.HW_SYSTEM);
            }
        } else {
            super.setDecodeMode(DecodeMode.HW_SYSTEM);
        }
        return init;
    }
}
