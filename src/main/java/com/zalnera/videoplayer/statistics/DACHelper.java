/*
 * Gathers playback statistics for one play session and sends them to DACService as a
 * DacPlayBackInfo. The player feeds status codes into onPrepare, which creates, starts and pauses
 * DACWatch and SpeedWatch timers and counts stalls. Seeks are marked through addSeekNum and
 * onSeekComplete, and callers fill the public fields with identifiers and durations. stopDac is
 * reached from status 5, from onError and from resetAllDac when a new start interrupts a session.
 * It copies everything into the info object, sends it, adds view time through
 * UtilMethod.addPlayTime, then clears the session state. init must supply a Context before status
 * 0, or no info object is created and nothing is sent.
 */
package com.zalnera.videoplayer.statistics;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.zalnera.sdk.BipHelper;
import com.zalnera.videoplayer.BaseMediaPlayer;
import com.zalnera.download.util.LogUtils;
import com.zalnera.videoplayer.utils.NetworkUtils;
import com.zalnera.videoplayer.utils.UnicomConfig;
import com.zalnera.videoplayer.utils.UtilMethod;

public class DACHelper {
	private Context context;
	private BaseMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new BufferingListener(this);

	/**
	 * setPhase stores one of these values, and stopDac copies it into playStopPhase. stopDac
	 * resets phase to 0, which matches none of them.
	 */
	public static final int PHASE_INIT = 10;
	public static final int PHASE_DETAIL = 20;
	public static final int PHASE_BOXPLAY = 30;
	public static final int PHASE_M3U8SDK = 40;
	public static final int PHASE_AD_FINISH = 50;
	public static final int PHASE_PLAY = 60;

	private int seekNum;

	/**
	 * Milliseconds. A non-seek buffer longer than this counts as a stall. A buffer that starts
	 * within this window after a seek completes counts as seek buffering.
	 */
	public static final int BUFFER_BLOCK_TIME = 500;
	/**
	 * Reported as field q of the info object.
	 */
	private int blockNum;

	public DacPlayBackInfo dacPlaybackInfo;
	private DACWatch bufferDacWatch;
	private DACWatch seekBufferDacWatch;
	SpeedWatch downloadSpeedMonitor;
	private DACWatch viewVideoDacWatch;
	private DACWatch jumpDacWatch;
	/**
	 * Both are elapsedRealtime stamps in ms. seekStartTime is nonzero only while a seek is in
	 * flight, between addSeekNum and onSeekComplete.
	 */
	private long seekStartTime;
	private long seekCompleteTime;
	private boolean succeed;

	/**
	 * Passed to stopDac when a new start flushes the previous session. Every assignment sets it to
	 * 1, so those watches stop as unsuccessful.
	 */
	private int resetErrorCode = 1;
	private int phase;

	public String ph;
	public String uh;
	public String ac;
	
	public String ft;
	public String bitrate;
	public String videoSecond;
	public String channelcatid;
	public String channelName;
	public String viewFrom;
	public String videoId;
	public String videoType;
	public String pw;
	public String pt;
	public String pp;
	public String channelId;// 频道Id
	public String lh;
	public String f1;
	public String f2;
	public String g1;
	public String ks;
	public DACParam dacParam;
	public boolean sdkruning;
	public DACWatch uiInitDacWatch;
	public long uiInitDuration;  // UI init duration(ms)
	// The duration to request details(ms)
	public long requestDetailDuration;
	// The duration from ad request to response(ms)
	public long requestAdInfoDuration;	
	public long downloadAdMaterialDuration; // The duration to download ad files(ms)
	public long displayAdDuration; 			// The display duration of ad(s)
	public DACWatch playerPrepareDacWatch; 	// Measures the time from prepare start to prepare finish
	public long timeBetweenStartAndPrepared;// The duration between play start and prepare finish(s)

	public DACWatch playStartDacWatch; 		// Measures the time from play to start
	public long timeBetweenPlayAndStart; 	// The duration between play and start(ms)
	public long playLaunchTime; 			// Video Play launch time
	/**
	 * Set as a string by onError, reported as errorcode and reset to "0" after each send. The int
	 * parameter of stopDac shadows it.
	 */
	private String errorCode = "0";

	public void setPhase(int phase) {
		LogUtils.error("~~~set phase-->"+phase);
		this.phase = phase;
	}

	public int getPhase() {
		return phase;
	}

	public DACWatch getDacViewVideo() {
		return viewVideoDacWatch;
	}
	/**
	 * Resets only the success flag and resetErrorCode. Timers and counters are left for
	 * onPrepare(0) to rebuild.
	 */
	public void init(Context ctx) {
		context = ctx;
		succeed = false;
		resetErrorCode = 1;
	}

	/**
	 * Without a context or info object, a later stopDac sends nothing, but its reset still runs.
	 */
	public void uninit() {
		context = null;
		dacPlaybackInfo = null;
	}

	public void setDacJumpUrl(DACWatch dacJumpUrl) {
		jumpDacWatch = dacJumpUrl;
	}

	/**
	 * Code 2 is not 0, so the watches stop as failed, and the report carries both 2 and the given
	 * string.
	 */
	public void onError(String error) {
		errorCode = error;
		stopDac(2);
	}

	public BaseMediaPlayer.OnBufferingUpdateListener getBufferingUpdateListener() {
		return bufferingUpdateListener;
	}
	private long bufferStartTime;
	private boolean seekBuffering;
	/**
	 * Status codes, going by the log text: 0 new start, 3 prepare start, 701/702 buffering
	 * start/end, 4 prepared, 5 finished, 7 play start. Any other value is ignored.
	 */
	public void onPrepare(int status) {
		LogUtils.error("dacHelper.onPrepare: status=" + status + ", seekNum=" + seekNum + ", blockNum=" + blockNum);
		switch (status) {
		case 0:
			LogUtils.debug("STATUS_NEW_START");
			// A previous session's info that was never sent is flushed first, before its watches
			// are replaced.
			if (dacPlaybackInfo != null) {
				resetAllDac();
			}
			downloadSpeedMonitor = new SpeedWatch((byte) 0);
			downloadSpeedMonitor.start();
			bufferDacWatch = new DACWatch();
			seekBufferDacWatch = new DACWatch();
			playerPrepareDacWatch = new DACWatch();
			playerPrepareDacWatch.start();
			succeed = false;
			if (context != null) {
				dacPlaybackInfo = new DacPlayBackInfo(UtilMethod.getDacBaseInfo(context));
			} else {
				LogUtils.debug("新节目播放，但 VideoView 为空");
			}
			seekNum = 0;
			blockNum = 0;
			viewVideoDacWatch = null;
			break;
		case 3:
			LogUtils.debug("STATUS_PREPARE_START");
			// Restarts the timers but keeps seekNum, blockNum and the info object, so a re-prepare
			// stays in the same session.
			downloadSpeedMonitor = new SpeedWatch((byte) 0);
			downloadSpeedMonitor.start();
			bufferDacWatch = new DACWatch();
			seekBufferDacWatch = new DACWatch();
			playerPrepareDacWatch = new DACWatch();
			playerPrepareDacWatch.start();
			break;
		case 701:
			Log.e("tag-hw","STATUS_BUFFER_START");
			bufferStartTime = SystemClock.elapsedRealtime();
			if (bufferDacWatch != null) {
				bufferDacWatch.start();
			}
			seekBuffering = false;
			Log.e("tag-hw","STATUS_BUFFER_START dacSeekBuffer ="+seekBufferDacWatch+" ,seekStartTime ="+seekStartTime+" ,bufferStartTime ="+bufferStartTime+" ,seekCompleteTime + 3000 ="+seekCompleteTime+3000);
			// Example: a seek completes at 10000 and buffering starts at 10300, which is below
			// 10500, so it is seek buffering. Starting at 10600 would be an ordinary buffer. A
			// nonzero seekStartTime means the seek has not completed yet.
			if ((seekStartTime > 0) || (bufferStartTime < (seekCompleteTime + BUFFER_BLOCK_TIME))) {
				seekBuffering = true;
				if (seekBufferDacWatch != null) {
					seekBufferDacWatch.start();
					Log.e("tag-hw","dacSeekBuffer.start()");
				}
			}
			break;
		case 702:
			Log.e("tag-hw","STATUS_BUFFER_END");
			if (bufferDacWatch != null) {
				bufferDacWatch.pause();
			}
			
			Log.e("tag-hw","STATUS_BUFFER_END dacSeekBuffer ="+seekBufferDacWatch);
			if (seekBufferDacWatch != null) {
				seekBufferDacWatch.pause();
				Log.e("tag-hw","dacSeekBuffer.pause()");
			}
			// Example: buffering started at 20000 and ended at 20800, 800 > 500, so blockNum goes
			// up by one. The bufferStartTime > 0 test skips a 702 without a matching 701.
			if ((bufferStartTime > 0) && (!seekBuffering)
					&& ((SystemClock.elapsedRealtime() - bufferStartTime) > BUFFER_BLOCK_TIME)) {
				blockNum++;
				if (seekBufferDacWatch != null) {
					seekBufferDacWatch.getDurationNoStop();
				}
			}
			// Cleared so a repeated 702 cannot count the same stall twice.
			bufferStartTime = 0L; // reset
			break;
		case 4:
			LogUtils.debug("STATUS_PREPARE_FINISH");
			succeed = true;
			if (playerPrepareDacWatch != null) {
				playerPrepareDacWatch.stop(true);
				// Milliseconds to whole seconds, rounded: 1499 gives 1 and 1500 gives 2.
				timeBetweenStartAndPrepared = Math.round(playerPrepareDacWatch.getDuration() / 1000f);
				playerPrepareDacWatch = null;
			}
			// Created only when absent, so a re-prepare after status 3 keeps the existing view
			// watch.
			if (viewVideoDacWatch == null) {
				viewVideoDacWatch = new DACWatch();
			}
			resetErrorCode = 1;
			break;
		case 5:
			LogUtils.debug("STATUS_PLAY_FINISH");
			stopDac(0);
			break;
		case 7: // play start
			// playStartDacWatch is set from outside through the public field. The result stays in
			// ms.
			if (playStartDacWatch != null) {
				playStartDacWatch.stop(true);
				timeBetweenPlayAndStart = playStartDacWatch.getDuration();
				playStartDacWatch = null;
			}
			break;
		}
	}

	public void resetAllDac() {
		stopDac(resetErrorCode);
	}

	/**
	 * Only 0 marks the watches successful. The seek-buffer watch is always stopped with true.
	 */
	private void stopDac(int errorCode) {
		LogUtils.debug("errorCode:" + errorCode);
		if (playerPrepareDacWatch != null) {
			playerPrepareDacWatch.stop(errorCode == 0);
			timeBetweenStartAndPrepared = Math.round(playerPrepareDacWatch.getDuration() / 1000f);
			playerPrepareDacWatch = null;
		}
		if (downloadSpeedMonitor != null) {
			downloadSpeedMonitor.stop(errorCode == 0);
		}
		if (bufferDacWatch != null) {
			bufferDacWatch.stop(errorCode == 0);
		}
		if (seekBufferDacWatch != null) {
			seekBufferDacWatch.stop(true);
			Log.e("tag-hw","dacSeekBuffer.stop(true)");
		}
		if (viewVideoDacWatch != null) {
			viewVideoDacWatch.stop(errorCode == 0);
		}
		if (context == null) {
			LogUtils.debug("统计DAC，但是PPTVVideoView为空！");
		}
		// Any exception while building or sending is logged, and the reset below still runs.
		try {
			// pp is forced to "2" for the report and set to "5" after the send.
			pp = "2";
			DacPlayBackInfo tmp = dacPlaybackInfo;
			if (tmp == null) {
				LogUtils.debug("dacPlaybackInfo == null");
			} else {
				if (viewVideoDacWatch == null) {
					LogUtils.debug("dacViewVideo == null，还未播放起来");
				}
				if(context == null){
					LogUtils.debug("统计DAC，但是channelVideoView为空！");
				}else{
					// Integer division: 125400 ms becomes 125 s.
					if (viewVideoDacWatch != null)
						tmp.setVideoviewTime((int) (viewVideoDacWatch.getDuration() / 1000L));
					else
						tmp.setVideoviewTime(0);
					LogUtils.debug("观看时长：" + tmp.getVideoviewTime() + "s");
					tmp.setSeekNum(seekNum);
					tmp.setStartuptimeVideoplay(timeBetweenStartAndPrepared);
					LogUtils.debug("播放启动时长：" + timeBetweenStartAndPrepared + "s");
					tmp.setSucceedVideoPlay(succeed);
					LogUtils.debug("播放是否成功：" + succeed);
					if (jumpDacWatch != null) {
						tmp.setTimeJumpVideoUrl((int) jumpDacWatch.getDuration());
						LogUtils.debug("跳转中心时长：" + (int) jumpDacWatch.getDuration() + "ms");
						tmp.setSucceedJumpVideoUrl((jumpDacWatch.isSucceed() ? "1" : "0"));
						LogUtils.debug("跳转中心是否成功：" + jumpDacWatch.isSucceed());
					}
					tmp.setErrorCodeVideoPlay(errorCode);
					// Seconds since playLaunchTime, filled only if a caller set that launch time.
					if(playLaunchTime > 0){
						tmp.stopTime = (SystemClock.elapsedRealtime()-playLaunchTime)/1000;
					}
					tmp.playStopPhase = phase;
					tmp.errorcode = this.errorCode;
					LogUtils.debug("播放停止原因:" + errorCode);
					if (bufferDacWatch != null) {
						// Cast to int, then divided, so 2999 ms reports as 2 s.
						tmp.setBufferTime(((int) bufferDacWatch.getDuration()) / 1000);
						tmp.bufferNum = bufferDacWatch.num;
					}
					tmp.q = blockNum;
					if(null != seekBufferDacWatch){
						tmp.seekBufferTime = (int)(seekBufferDacWatch.getDuration()/1000);
					}
					if (downloadSpeedMonitor != null)
						tmp.setAverageDownloadSpeed(downloadSpeedMonitor.getSpeed());
					// "0" on Wi-Fi, "1" on mobile. Otherwise no data type is set.
					if (NetworkUtils.isWifiNetwork(context)) {
						tmp.setDataType("0");
					} else if (NetworkUtils.isMobileNetwork(context)) {
						tmp.setDataType("1");
					}
					tmp.setVvid(BipHelper.s_vvid);
					tmp.pt = this.pt;
					tmp.pp = this.pp;
					tmp.ac = ac;
					tmp.lh = lh;
					tmp.f1 = f1;
					tmp.f2 = f2;
					tmp.g1 = g1;
					tmp.channelId = channelId;
					tmp.videoId = videoId;
					tmp.videoType = videoType;
					tmp.ft = ft;
					tmp.bitrate = bitrate;
					tmp.videoSecond = videoSecond;
					tmp.channelName = channelName;
					tmp.viewFrom = viewFrom;
					tmp.pw = pw;
					// pd gets the box version only when sdkruning is true.
					tmp.pk = sdkruning?"1":"0";
					tmp.pd = sdkruning ? UtilMethod
							.getPPBoxVersion(context) : null;
					tmp.uiInitDuration = this.uiInitDuration;
					tmp.requestDetailDuration = this.requestDetailDuration;
					tmp.requestAdInfoDuration = this.requestAdInfoDuration;
					tmp.downloadAdMaterialDuration = this.downloadAdMaterialDuration;
					tmp.displayAdDuration = this.displayAdDuration;
					// If status 7 never arrived, the still-running play-start duration is used
					// instead of the stored value.
					if (playStartDacWatch != null){
						tmp.timeBetweenPlayAndStart = playStartDacWatch.getDuration();
						playStartDacWatch = null; // reset
					}else{
						tmp.timeBetweenPlayAndStart = timeBetweenPlayAndStart;
					}
					
					
					LogUtils.debug("DAC UI Init Duration: " + uiInitDuration	+ "(ms)");
					LogUtils.debug("DAC Detail Request Duration: "+ tmp.requestDetailDuration + "(ms)");
					LogUtils.debug("DAC Play Request Duration: "+ (jumpDacWatch != null ? jumpDacWatch.getDuration() : 0) + "(ms)");
					LogUtils.debug("DAC AD Info Request Duration: "	+ tmp.requestAdInfoDuration + "(ms)");
					LogUtils.debug("DAC AD Material Download Duration: "+ tmp.downloadAdMaterialDuration + "(ms)");
					LogUtils.debug("DAC AD Display Duration: "+ tmp.displayAdDuration + "(s)");
					LogUtils.debug("DAC timeBetweenPlayAndPrepared Duration: "+ timeBetweenStartAndPrepared + "(s)");
					LogUtils.debug("DAC timeBetweenPlayAndStart Duration: "+ tmp.timeBetweenPlayAndStart + "(ms)");
					
					// On mobile only. An empty number gives r1 "0" and leaves r2 unset. Otherwise
					// r1 gets the channel and r2 the number. r3 and r4 are always "0" here.
					if(NetworkUtils.isMobileNetwork(context)){
						String flow = UnicomConfig.getUnicomNumber(context);
						if(TextUtils.isEmpty(flow))
							tmp.r1 = "0";
						else{
							tmp.r1 = UnicomConfig.getUnicomNumberChannel(context);
							tmp.r2 = flow;
						}
						tmp.r3 = "0";
						tmp.r4 = "0";
					}
					tmp.serverAddrass = ph;
					tmp.userAddrass = uh;
					DACService.get(context).sendRequest(tmp);
				}
			}
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
		}
		// Play time is added only when both the info object and the view watch existed for this
		// session.
		if (viewVideoDacWatch == null || dacPlaybackInfo == null) {
			LogUtils.debug("dacViewVideo为空");
		} else {
			LogUtils.debug("dacViewVideo不为空");
			UtilMethod.addPlayTime(context, viewVideoDacWatch.getDuration());
		}
		// Clears counters, watches and several report fields so the next session starts fresh.
		// Identifiers such as videoId, ft and channelId, the context and requestDetailDuration are
		// kept as set.
		dacPlaybackInfo = null;
		pt = "0";
		pp = "5";
		ac = "";
		seekNum = 0;
		blockNum = 0;
		seekStartTime = 0;
		seekCompleteTime = 0;
		succeed = false;
		bufferDacWatch = null;
		seekBufferDacWatch = null;
		downloadSpeedMonitor = null;
		viewVideoDacWatch = null;
		resetErrorCode = 1;
		jumpDacWatch = null;
		playerPrepareDacWatch = null;
		playStartDacWatch = null;
		uiInitDacWatch = null;
		uiInitDuration = 0;
		requestAdInfoDuration = 0;
		downloadAdMaterialDuration = 0;
		displayAdDuration = 0;
		timeBetweenStartAndPrepared = 0;
		timeBetweenPlayAndStart = 0;
		playLaunchTime = 0;
		this.errorCode = "0";
		phase=0;
		sdkruning = false;
	}

	/**
	 * Holds the classification of the most recent 701 until the next one.
	 */
	public boolean isSeekBuffer() {
		return seekBuffering;
	}

	/**
	 * Clearing seekCompleteTime ties the post-seek window to this seek's completion, not an
	 * earlier one.
	 */
	public void addSeekNum() {
		seekStartTime = SystemClock.elapsedRealtime();
		seekCompleteTime = 0;
		seekNum++;
		LogUtils.debug("seekNum:" + seekNum);
	}

	public void onSeekComplete() {
		seekCompleteTime = SystemClock.elapsedRealtime();
		seekStartTime = 0;
	}

	/**
	 * progress is not used. Each call only starts a new segment in the speed monitor.
	 */
	public void onProgressChange(int progress) {
		if (downloadSpeedMonitor != null) {
			downloadSpeedMonitor.beginSegment();
		}
	}
	
	/**
	 * Returns 0 before status 0 or 3 and after stopDac, when no seek-buffer watch exists.
	 */
	public long getSeekBufferTime(){
		Log.e("tag-hw","dacSeekBuffer ="+seekBufferDacWatch);
		if(seekBufferDacWatch == null){
			return 0;	
		}
		return seekBufferDacWatch.getDurationNoStop();
	}
	
	public int getSeekCount(){
		return seekNum;
	}
}
