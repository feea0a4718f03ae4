package com.zalnera.videoplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.pplive.media.player.MediaPlayer;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalnera.download.data.model.BoxPlay2;
import com.zalnera.sdk.BipHelper;
import com.zalnera.videoplayer.Vast.AdParam;
import com.zalnera.videoplayer.Vast.IAdPlayController;
import com.zalnera.videoplayer.Vast.VastAdController;
import com.zalnera.videoplayer.Vast.VendorAdUtil;
import com.zalnera.videoplayer.statistics.DACHelper;
import com.zalnera.videoplayer.statistics.DACWatch;

import java.util.Arrays;
import java.util.List;

/**
 * The view a host puts on screen and hands to initVideoView. It plays a PPTVPlayerItem through the
 * vendor view, first running the pre-roll ads of a VastAdController while enableAd is on and ads
 * are not auto-skipped, and reports the player's events to the status listener (STATUS_* codes and
 * callbacks) and to the DACHelper, which sends the play report when a play ends.
 */
public class PPTVVideoView extends BaseMeetVideoView implements IAdPlayController, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	public BoxPlay2 mBoxPlay;
	/** Milliseconds from the play call to the play url, reported as the UI init time. */
	public long durFromClickToUI;
	public boolean mSavePosition;

	private Context context;
	private ImageView adView;
	private DACHelper dacHelper;
	private BasePlayerStatusListener statusListener;
	private PlayerErrorHandler errorHandler;
	/** The ads of the item being started; null once they ended (or without ads). */
	private VastAdController adController;
	private PPTVPlayerItem item;
	private boolean enableAd = true;
	private boolean playingAd;
	private int forceSeekTo;
	private int playState = BasePlayerStatusListener.STATUS_PLAY_UNKNOWN;

	private final Handler handler = new Handler(Looper.getMainLooper());
	/** Reports the position once a second while the video plays. */
	private final Runnable progress = new Runnable() {
		public void run() {
			if (isPlaying() && !playingAd) {
				dacHelper.onProgressChange(getCurrentPosition());
				if (statusListener != null) {
					statusListener.onProgressUpdate(getCurrentPosition(), getDuration());
				}
				handler.postDelayed(this, 1000);
			}
		}
	};

	public PPTVVideoView(Context context) {
		this(context, null);
	}

	public PPTVVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * adView shows the image ads; the DACHelper gets its context here, so the play report can be
	 * sent.
	 */
	public void init(Context context, ImageView adView, DACHelper dacHelper) {
		this.context = context;
		this.adView = adView;
		this.dacHelper = dacHelper;
		dacHelper.init(context);
		errorHandler = new PlayerErrorHandler(this, context);
		setOnPreparedListener(this);
		setOnInfoListener(this);
		setOnBufferingUpdateListener(this);
		setOnSeekCompleteListener(this);
		setOnCompletionListener(this);
		setOnErrorListener(this);
	}

	public void uninit() {
		stop(true, false);
		dacHelper.uninit();
		// pending retries are dropped without a view
		errorHandler.videoView = null;
	}

	public BasePlayerStatusListener getPlayStatusListener() {
		return statusListener;
	}

	public void setStatusListener(BasePlayerStatusListener listener) {
		statusListener = listener;
		if (adController != null) {
			adController.setPlayStatusListener(listener);
		}
	}

	public boolean getEnableAd() {
		return enableAd;
	}

	public void setEnableAd(boolean enableAd) {
		this.enableAd = enableAd;
	}

	/**
	 * The position (ms) the next prepared video starts at.
	 */
	public void setForceSeekTo(int msec) {
		forceSeekTo = msec;
	}

	public int getPlayState() {
		return playState;
	}

	/** The status to the DACHelper (which takes the codes it counts) and to the listener. */
	private void report(int status) {
		if (status != BasePlayerStatusListener.STATUS_BUFFER_START && status != BasePlayerStatusListener.STATUS_BUFFER_END) {
			playState = status;
		}
		dacHelper.onPrepare(status);
		if (statusListener != null) {
			statusListener.onStatus(status);
		}
	}

	public void startPPTVPlayer(PPTVPlayerItem item) {
		endAds();
		stopPlayback();
		this.item = item;
		report(BasePlayerStatusListener.STATUS_NEW_START);
		// the play report's video: the item, its ft and the channel its play info names
		BoxPlay2.Channel channel = mBoxPlay == null ? null : mBoxPlay.channel;
		BoxPlay2.Channel.Item ftItem = channel == null ? null : mBoxPlay.getItem(BipHelper.s_ft);
		dacHelper.videoId = item.mVid;
		dacHelper.ft = BipHelper.s_ft < 0 ? null : String.valueOf(BipHelper.s_ft);
		dacHelper.videoType = BipHelper.s_vt;
		dacHelper.viewFrom = BipHelper.s_viewfrom;
		dacHelper.channelId = channel == null ? null : channel.id;
		dacHelper.channelName = channel == null ? null : channel.nm;
		dacHelper.videoSecond = channel == null ? null : String.valueOf(channel.dur);
		dacHelper.bitrate = ftItem == null ? null : ftItem.bitrate;
		dacHelper.uiInitDuration = durFromClickToUI;
		dacHelper.playLaunchTime = SystemClock.elapsedRealtime();
		dacHelper.playStartDacWatch = new DACWatch();
		dacHelper.playStartDacWatch.start();
		if (enableAd && !BipHelper.s_autoSkip) {
			report(BasePlayerStatusListener.STATUS_BUFFER_AD_START);
			adController = new VastAdController(context, this);
			adController.setPlayStatusListener(statusListener);
			adController.loadVastAd(newAdParam(), this);
		} else {
			playVideo();
		}
	}

	/**
	 * The pre-roll request for the item; the program length (seconds) comes from its play info, -1
	 * when there is none.
	 */
	private AdParam newAdParam() {
		long length = mBoxPlay == null || mBoxPlay.channel == null ? -1 : mBoxPlay.channel.dur;
		return new AdParam(VendorAdUtil.Vast.VAST_PREROLL_AD, BipHelper.s_vvid, null, BipHelper.s_sid, item.mVid, length);
	}

	private void playVideo() {
		playingAd = false;
		if (adView != null) {
			adView.setVisibility(GONE);
		}
		dacHelper.setPhase(DACHelper.PHASE_AD_FINISH);
		report(BasePlayerStatusListener.STATUS_PREPARE_START);
		setVideoPath(item.mRefer);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (playingAd) {
			start();
			adController.onAdStarted();
			return;
		}
		report(BasePlayerStatusListener.STATUS_PREPARE_FINISH);
		if (statusListener != null) {
			statusListener.onPrepared();
		}
		report(BasePlayerStatusListener.STATUS_PLAY_PREPARED);
		if (forceSeekTo > 0) {
			super.seekTo(forceSeekTo);
			forceSeekTo = 0;
		}
		dacHelper.setPhase(DACHelper.PHASE_PLAY);
		startVideo();
	}

	public void resume() {
		if (playingAd) {
			pleaseStartAd();
		} else if (playState == BasePlayerStatusListener.STATUS_PLAY_PAUSE) {
			startVideo();
		}
	}

	private void startVideo() {
		start();
		// the watched time runs while the video plays; the play report stops it
		if (dacHelper.getDacViewVideo() != null) {
			dacHelper.getDacViewVideo().start();
		}
		report(BasePlayerStatusListener.STATUS_PLAY_START);
		if (statusListener != null) {
			statusListener.onStarted();
		}
		handler.removeCallbacks(progress);
		handler.post(progress);
	}

	@Override
	public void pause() {
		if (playingAd) {
			pleasePauseAd();
			return;
		}
		if (playState != BasePlayerStatusListener.STATUS_PLAY_START) {
			return;
		}
		super.pause();
		if (dacHelper.getDacViewVideo() != null) {
			dacHelper.getDacViewVideo().pause();
		}
		report(BasePlayerStatusListener.STATUS_PLAY_PAUSE);
		if (statusListener != null) {
			statusListener.onPaused();
		}
	}

	/**
	 * Plays the item again from its start (or the position set by setForceSeekTo), without ads.
	 */
	public void replay() {
		if (item != null) {
			boolean ad = enableAd;
			enableAd = false;
			startPPTVPlayer(item);
			enableAd = ad;
		}
	}

	public void seekTo(int msec, boolean fromUser) {
		if (fromUser && statusListener != null) {
			statusListener.onSeekStartFromUser();
		}
		dacHelper.addSeekNum();
		super.seekTo(msec);
	}

	/**
	 * Ends the play and its ads. completed: the video reached its end (play report as finished);
	 * otherwise a stop. clear: the item is forgotten, so replay has nothing to play.
	 */
	public void stop(boolean clear, boolean completed) {
		endAds();
		stopPlayback();
		handler.removeCallbacks(progress);
		if (completed) {
			report(BasePlayerStatusListener.STATUS_PLAY_FINISH);
		} else {
			dacHelper.resetAllDac();
			report(BasePlayerStatusListener.STATUS_PLAY_STOP);
			if (statusListener != null) {
				statusListener.onStoped();
			}
		}
		if (clear) {
			item = null;
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			boolean start = what == MediaPlayer.MEDIA_INFO_BUFFERING_START;
			if (playingAd) {
				adController.onBuffering(start);
				return true;
			}
			report(what);
			if (statusListener != null) {
				if (start) {
					statusListener.onBufferStart();
				} else {
					statusListener.onBufferEnd();
				}
			}
		}
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (!playingAd) {
			dacHelper.getBufferingUpdateListener().onBufferingUpdate(null, percent);
			if (statusListener != null) {
				statusListener.onBufferingUpdate(percent);
			}
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		dacHelper.onSeekComplete();
		if (statusListener != null) {
			statusListener.onSeekComplete(getCurrentPosition(), getDuration());
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// an ad video ends with its countdown, not with its file
		if (playingAd) {
			return;
		}
		if (statusListener != null) {
			statusListener.onCompletion();
		}
		stop(false, true);
	}

	/**
	 * An ad error goes on to the next ad; a video error goes to the error handler, a read error as a
	 * network error, which is retried.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (playingAd) {
			adController.onAdError(what, extra);
			return true;
		}
		handler.removeCallbacks(progress);
		report(BasePlayerStatusListener.STATUS_PLAY_UNCOMPLETED);
		boolean network = extra == MediaPlayer.MEDIA_ERROR_IO;
		dacHelper.onError(String.valueOf(network ? PlayerErrorCode.ERROR_PLAYER_NONETWORK : PlayerErrorCode.ERROR_PLAYER_OTHER));
		errorHandler.handler.obtainMessage(1, network ? 1 : 0, extra, what).sendToTarget();
		return true;
	}

	public List<Integer> getScaleTypeList() {
		return Arrays.asList(SCREEN_FIT, SCREEN_STRETCH, SCREEN_FILL, SCREEN_CENTER);
	}

	public Integer getCurrentScaleType() {
		return getDisplayMode();
	}

	public void changeScaleType(Integer type) {
		setDisplayMode(type);
	}

	public void clickToDetail() {
		if (adController != null) {
			adController.clickToDetail();
		}
	}

	public void clickToSkip() {
		if (adController != null) {
			adController.clickToSkip();
		}
	}

	/**
	 * Ends the ads still running (as a skip does) without letting them start the video.
	 */
	private void endAds() {
		VastAdController ads = adController;
		adController = null;
		playingAd = false;
		if (ads != null) {
			ads.clickToSkip();
		}
	}

	// IAdPlayController: what the ad controller asks of the view

	@Override
	public void isAdExist(boolean isAdExist) {
		if (adController != null) {
			playingAd = isAdExist;
		}
	}

	@Override
	public void pleasePlayVideo() {
		if (adController == null) {
			return;
		}
		adController = null;
		report(BasePlayerStatusListener.STATUS_BUFFER_AD_END);
		playVideo();
	}

	@Override
	public void prepareToPlayVideoAd(String adURL) {
		if (adController != null) {
			playingAd = true;
			if (adView != null) {
				adView.setVisibility(GONE);
			}
			setVideoPath(adURL);
		}
	}

	@Override
	public void prepareToPlayImageAd(Bitmap bitmap) {
		if (adController != null) {
			stopPlayback();
			if (adView != null) {
				adView.setImageBitmap(bitmap);
				adView.setVisibility(VISIBLE);
			}
		}
	}

	@Override
	public void pleaseStartAd() {
		if (adController != null) {
			start();
			adController.onAdStarted();
		}
	}

	@Override
	public void pleasePauseAd() {
		if (adController != null) {
			super.pause();
			adController.onAdPaused();
		}
	}

	@Override
	public void onAdStarted() {
		if (statusListener != null) {
			statusListener.onAdStarted();
		}
	}
}
