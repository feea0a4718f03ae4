/*
 * Runs a sequence of VAST pre-roll ads. loadVastAdInfo stores the context, parameters and
 * listeners and starts a LoadVastAdThread. resolveAdInfo flattens each parsed inline or wrapper
 * ad, and its chain of backup ads, into a media file, duration, play mode and merged impression
 * and tracking lists. downloadAdFile fetches each ad's material, and the get*AdInfo methods pick
 * the next ad whose file is ready. countPlayTime starts a one-second count-down thread per ad that
 * reports time to the listeners, fires quartile tracking and blocks on a lock condition while
 * paused. playIndex, currentAdInfo, the counters and adPaused are shared with that thread, and
 * destroyAd stops both threads.
 */
package com.zalnera.videoplayer.Vast;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.URLUtil;

import com.zalnera.videoplayer.Vast.VastAdInfo.InLine;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear.CreativeExtension;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear.Extension;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear.MediaFile;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear.TrackingEvent;
import com.zalnera.videoplayer.Vast.VastAdInfo.PlayMode;
import com.zalnera.videoplayer.statistics.AdLocation;
import com.zalnera.videoplayer.utils.DeviceInfo;
import com.zalnera.download.util.LogUtils;
import com.zalnera.videoplayer.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class VastAdInfoManager {
	IAdMonitorListener monitorListener;
	IAdPlayStatusListener playStatusListener;
	Context appContext;
	AdParam adParam;
	private LoadVastAdThread loadThread;
	/**
	 * Null until assigned. Every method that indexes it assumes it has been set.
	 */
	volatile ArrayList<VastAdInfo> adInfos = null;
	/**
	 * Position in adInfos of the ad being played. getNextAvailableVastAdInfo advances it, and
	 * getAvailableVastAdInfo and getVastAdTotalTime move it to the ad actually chosen.
	 */
	private int playIndex = 0;
	VastAdInfo currentAdInfo;
	/**
	 * adDuration is the current ad's length in seconds. countDown is the seconds left in the
	 * current ad plus all later ads, and both are decremented once per tick by the count-down
	 * thread.
	 */
	int adDuration;
	int countDown;
	int currentAdLeftTime;	//当前广告位剩余时间
	/** The ads whose count-down ran to their end. */
	int adFinishCount;
	
	/**
	 * Only one count-down thread exists at a time: countPlayTime joins the previous one before
	 * starting a new one.
	 */
	private VastAdCountDownThread countDownThread = null;

	public Lock lock = new ReentrantLock();
	/**
	 * Created anew for each ad in countPlayTime. It stays null before the first ad, so
	 * signalResume does nothing until then.
	 */
	Condition pauseCondition = null;
	volatile boolean adPaused = false;

	/**
	 * The fields are assigned before the thread starts so that getBaseBipData can read adParam. An
	 * exception is only logged: no listener is told, and the load thread may never start.
	 */
	public void loadVastAdInfo(Context c, AdParam adParam,
			IAdPlayStatusListener playStatusListener,
			IAdMonitorListener monitorListener) {
		try {
			appContext = c.getApplicationContext();
			this.adParam = adParam;
			this.playStatusListener = playStatusListener;
			this.monitorListener = monitorListener;
			VastAdMonitor.initAdMaster(c);
			loadThread = new LoadVastAdThread(this, (byte) 0);
			// Passing true builds an AdErrorLog as the thread's log template.
			loadThread.bipLog = getBaseBipData(true);
			loadThread.start();
		} catch (Exception e) {
			LogUtils.error("adtrace " + e.toString());
		}
	}

	/**
	 * Passing true gives an AdErrorLog and false gives an AdPlayLog. Both get the same device,
	 * platform, position and area fields, and vvid is set only when adParam is present.
	 */
	protected BaseBipLog getBaseBipData(boolean error) {
		BaseBipLog bipLog;
		if (error) {
			bipLog = new AdErrorLog();
		} else {
			bipLog = new AdPlayLog();
		}
		bipLog.setAdUid(CookieUtils.getCookieByKey(appContext,
				"http://ad.vendor.example/delivery/vast/3.0draft/", "aduid"));
		if (adParam != null) {
			bipLog.setVvid(adParam.getVvid());
		}
		bipLog.setPlatform("aph");
		bipLog.setPositionId(AdPosition.VAST_PREROLL_AD);
		bipLog.setOsv(android.os.Build.VERSION.RELEASE);
		bipLog.setVer(DeviceInfo.getAppVersionName(appContext));
		bipLog.setMake(android.os.Build.MANUFACTURER);
		bipLog.setAreaCode(AdLocation.getinstance().getCityCode());
		return bipLog;
	}

	/**
	 * The inline order reads media, duration and tracking from the ad's own first creative. The
	 * wrapper order takes tracking from the wrapper and the media file and duration from the
	 * wrapped third-party inline ad. Any missing piece returns early with currentMediaFile still
	 * null, which later methods treat as unresolved.
	 */
	final void resolveAdInfo(VastAdInfo adinfo) {
		InLine.Creative.Linear.MediaFile file = null;
		VastAdInfo nextAd = null;
		int adduration = 0;
		try {
			if (adinfo.getOrder() == VastAdInfo.AdOrder.INLINE_FIRST
					&& adinfo.getInLine() != null) {
				List<String> list = adinfo.getInLine().getImpressions();
				if (list != null && !list.isEmpty()) {
					for (String str : list) {
						adinfo.impressions.add(str);
					}
				}
				List<InLine.Creative> creativeList = adinfo.getInLine()
						.getCreatives();
				if (creativeList == null || creativeList.isEmpty()) {
					return;
				}
				InLine.Creative.Linear linearList = creativeList.get(0)
						.getLinear();
				if (linearList == null) {
					return;
				}

				if (linearList.getMediaFiles() == null
						|| linearList.getMediaFiles().isEmpty()) {
					return;
				}
				file = linearList.getMediaFiles().get(0);
				if (linearList.getDuration() != null) {
					adduration = TimeUtil.getSeconds(linearList.getDuration());
				}

				// The lists are appended to rather than replaced, so resolving the same ad twice
				// duplicates entries; sendVastAdDac removes duplicate URLs before sending.
				adinfo.trackingEvents.addAll(linearList.getTrackingEvents());
				adinfo.clickTrackings.addAll(linearList.getClickTrackings());
				adinfo.videoClicks.addAll(linearList.getVideoClicks());
				if (linearList.getCreativeExtensions() != null
						&& !linearList.getCreativeExtensions().isEmpty()) {
					CreativeExtension creativeExtension = linearList
							.getCreativeExtensions().get(0);
					adinfo.sdkMonitor = creativeExtension.getSdkMonitor();
					adinfo.mute = creativeExtension.getMute();
					// owner is copied only on the inline path.
					adinfo.owner = creativeExtension.getOwner();
				}

				if (adinfo.getInLine().getExtensions() != null
						&& !adinfo.getInLine().getExtensions().isEmpty()) {
					Extension extension = adinfo.getInLine().getExtensions()
							.get(0);
					List<VastAdInfo> backupAdList = extension
							.getBackupAdList();
					if (backupAdList != null && !backupAdList.isEmpty()) {
						nextAd = backupAdList.get(0);
					}
				}

			} else if (adinfo.getOrder() == VastAdInfo.AdOrder.WRAPPER_FIRST
					&& adinfo.getWrapper() != null) {
				List<String> list = adinfo.getWrapper().getImpressions();
				if (list != null && !list.isEmpty()) {
					for (String str : list) {
						adinfo.impressions.add(str);
					}
				}
				List<Creative> creativeList = adinfo.getWrapper()
						.getCreatives();
				if (creativeList == null || creativeList.isEmpty()) {
					return;
				}
				Linear linearList = creativeList.get(0).getLinear();
				if (linearList == null) {
					return;
				}

				adinfo.trackingEvents.addAll(linearList.getTrackingEvents());
				adinfo.clickTrackings.addAll(linearList.getClickTrackings());
				adinfo.videoClicks.addAll(linearList.getVideoClicks());
				if (linearList.getCreativeExtensions() != null
						&& !linearList.getCreativeExtensions().isEmpty()) {
					adinfo.sdkMonitor = linearList.getCreativeExtensions()
							.get(0).getSdkMonitor();
					adinfo.mute = linearList.getCreativeExtensions().get(0)
							.getMute();
				}
				// the wrapped third-party ad supplies the media file and duration
				VastAdInfo thirdAdInfo = adinfo.getThirdAdInfo();
				if (thirdAdInfo != null) {
					// The third-party ad must have an inline part. Otherwise the exception is
					// caught below, leaving the impressions already added but no media file.
					List<String> list2 = thirdAdInfo.getInLine().getImpressions();
					if (list2 != null && !list2.isEmpty()) {
						for (String str : list2) {
							adinfo.impressions.add(str);
						}
					}
					List<InLine.Creative> creativeList2 = thirdAdInfo
							.getInLine().getCreatives();
					if (creativeList2 != null && !creativeList2.isEmpty()) {
						InLine.Creative.Linear linearList2 = creativeList2
								.get(0).getLinear();
						if (linearList2 != null) {
							// The first media file is taken without an emptiness check. An empty
							// list throws and ends resolution the same way.
							file = linearList2.getMediaFiles().get(0);
							if (linearList2.getDuration() != null) {
								adduration = TimeUtil.getSeconds(linearList2
										.getDuration());
							}

							adinfo.trackingEvents.addAll(linearList2
									.getTrackingEvents());
							adinfo.clickTrackings.addAll(linearList2
									.getClickTrackings());
							adinfo.videoClicks.addAll(linearList2
									.getVideoClicks());
						}
					}
				}

				if (adinfo.getWrapper().getExtensions() != null
						&& !adinfo.getWrapper().getExtensions().isEmpty()) {
					Extension extension = adinfo.getWrapper().getExtensions()
							.get(0);
					List<VastAdInfo> backupAdList = extension
							.getBackupAdList();
					if (backupAdList != null && !backupAdList.isEmpty()) {
						nextAd = backupAdList.get(0);
					}
				}

			}
			// Without a media file the backup ad is not resolved or attached either.
			if (file == null) {
				return;
			}

			adinfo.currentMediaFile = file;
			adinfo.duration = adduration;
			// The image check runs first, so a URL accepted by both checks plays as IMAGE.
			if (file != null && file.getUrl() != null
					&& URLUtil.isValidUrl(file.getUrl())
					&& AdUtils.isValidImgUrl(file.getUrl())) {
				adinfo.playMode = PlayMode.IMAGE;
			} else if (file != null && file.getUrl() != null
					&& URLUtil.isValidUrl(file.getUrl())
					&& AdUtils.isValidMp4File(file.getUrl())) {
				adinfo.playMode = PlayMode.VIDEO;
			} else {
				adinfo.playMode = PlayMode.UNKNOW;
			}
			if (nextAd == null) {
				return;
			}
			// The backup is fully resolved, recursively through its own backups, before being
			// attached. This means getBackupAd always returns an already resolved ad.
			resolveAdInfo(nextAd);
			adinfo.setBackupAd(nextAd);
		} catch (Exception e) {
			LogUtils.error( e.toString());
		}
	}

	/**
	 * Returns and stores isFileDownSuc. A file that compareLocalAdFromRemote reports as already
	 * matching locally counts as success, with no download and no monitor calls. Images succeed
	 * when loadImgFile returns a bitmap, and other modes take downLoadFile's result. Any exception
	 * marks the ad as failed.
	 */
	final boolean downloadAdFile(VastAdInfo adinfo) {
		if (adinfo == null || adinfo.currentMediaFile == null) {
			return false;
		}
		MediaFile mediaFile = adinfo.currentMediaFile;
		try {
			if (adinfo.playMode == PlayMode.IMAGE) {
				// 图片
				if (AdUtils.compareLocalAdFromRemote(mediaFile.url)) {
					adinfo.isFileDownSuc = true;
				} else {
					try {
						if (monitorListener != null) {
							monitorListener.onDownloadAdMaterialBegin();
						}
						Bitmap bitmap = AdUtils.loadImgFile(appContext,
								mediaFile.getUrl());

						if (monitorListener != null) {
							monitorListener.onDownloadAdMaterialEnd();
						}

						if (bitmap != null) {
							adinfo.isFileDownSuc = true;
						} else {
							adinfo.isFileDownSuc = false;
						}
					} catch (Exception e) {
						adinfo.isFileDownSuc = false;
						LogUtils.error("loadImgFile failed: "
								+ mediaFile.getUrl());
					}

				}
			} else {
				try {
					if (AdUtils.compareLocalAdFromRemote(mediaFile.getUrl())) {
						// 视频
						adinfo.isFileDownSuc = true;
					} else {
						if (monitorListener != null) {
							monitorListener.onDownloadAdMaterialBegin();
						}

						boolean isDownSuccess = AdUtils.downLoadFile(mediaFile
								.getUrl());
						adinfo.isFileDownSuc = isDownSuccess;
						if (monitorListener != null) {
							monitorListener.onDownloadAdMaterialEnd();
						}

					}
				} catch (Exception e) {
					adinfo.isFileDownSuc = false;
					LogUtils.error( "downLoadVideo failed: "
							+ mediaFile.getUrl());
				}

			}
		} catch (Exception e) {
			adinfo.isFileDownSuc = false;
			LogUtils.error("requestAdMediaFileMaterial failed: " + e.toString());
		}
		return adinfo.isFileDownSuc;
	}

	/**
	 * Moves currentAdInfo to its backup even when it then returns null, so each call steps one
	 * level further down the backup chain. A VIDEO backup is returned even if its file did not
	 * download.
	 */
	public VastAdInfo getBackupAdInfo() {
		if(currentAdInfo==null){
			return null;
		}
		
		if (currentAdInfo.getBackupAd() != null) {
			currentAdInfo = currentAdInfo.getBackupAd();
			if (currentAdInfo.currentMediaFile == null) {
				return null;
			}
			if (currentAdInfo.isFileDownSuc
					|| currentAdInfo.playMode == VastAdInfo.PlayMode.VIDEO) {
				return currentAdInfo;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Example: with three ads, playIndex 0, ad 1 failed with no downloaded backup and ad 2 ready,
	 * playIndex becomes 2 and ad 2 is returned. Once playIndex reaches the size it returns null
	 * and leaves currentAdInfo unchanged.
	 */
	public VastAdInfo getNextAvailableVastAdInfo() {
		playIndex++;
		if (playIndex >= adInfos.size()) {
			return null;
		}
		currentAdInfo = adInfos.get(playIndex);

		LogUtils.debug( "adtrace " + playIndex + currentAdInfo.getId()
				+ "isFileDownloadSuccess:" + currentAdInfo.isFileDownSuc);
		return getAvailableVastAdInfo();
	}

	/**
	 * Scans from playIndex and falls back only to the first-level backup of a failed ad. If
	 * nothing is ready, currentAdInfo is null and playIndex keeps its value.
	 */
	public VastAdInfo getAvailableVastAdInfo() {
		currentAdInfo = null;
		for (int i = playIndex; i < adInfos.size(); i++) {
			VastAdInfo adInfo = adInfos.get(i);
			if (!adInfo.isFileDownSuc) {
				adInfo = adInfo.getBackupAd();
			}
			if (adInfo != null && adInfo.isFileDownSuc) {
				playIndex = i;
				currentAdInfo = adInfo;
				break;
			}
		}
		return currentAdInfo;
	}

	public void setAdPause(boolean pause) {
		try {
			// The flag is cleared before signalling, so the awaiting loop sees false when it wakes
			// and leaves. Any exception is silently dropped.
			if (adPaused && !pause) {
				adPaused = pause;
				if (pauseCondition != null) {
					signalResume();
				}
			}
			adPaused = pause;
		} catch (Exception e) {
		}
	}

	public boolean getAdPause() {
		return adPaused;
	}

	/**
	 * signal wakes one waiter; in the shown code only the count-down thread waits on this
	 * condition.
	 */
	private void signalResume() {
		if (pauseCondition == null) {
			return;
		}
		try {
			lock.lock();
			pauseCondition.signal();
		} catch (Exception e) {
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Locates the ad by id, searching the backups when vastInfo is a backup, and sets playIndex to
	 * it. It then sums the primary ads' durations from there to the end. Example: with durations
	 * 15, 10 and 5, the second ad gives 10+5=15. An id that is not found leaves the start at 0 and
	 * sums all three.
	 */
	public int getVastAdTotalTime(VastAdInfo vastInfo) {
		int watchTime = 0;
		int adcount = 0;
		for (int i = 0; i < adInfos.size(); i++) {
			VastAdInfo info = adInfos.get(i);
			if (vastInfo.isbackup) {
				info = info.getBackupAd();
				if (info == null) {
					continue;
				}
			}
			if (info.getId().equals(vastInfo.getId())) {
				adcount = i;
				playIndex = i;
				break;
			}
		}
		for (int i = adcount; i < adInfos.size(); i++) {
			VastAdInfo info = adInfos.get(i);
			watchTime += info.duration;
		}
		return watchTime;
	}

	/**
	 * Called once per count-down tick. Tracking events are deduplicated by URL and impressions by
	 * string. The else-if chain fires at most one event per call, and impressions are sent only
	 * with start.
	 */
	public void sendVastAdDac(Context mContext, int totalTime, int leftTime,
			VastAdInfo vastAdInfo) {
		if (vastAdInfo == null) {
			return;
		}

		List<TrackingEvent> trackingEvents = new ArrayList<TrackingEvent>();
		for (int i = 0; i < vastAdInfo.trackingEvents.size(); i++) {
			TrackingEvent trackingEvent = vastAdInfo.trackingEvents.get(i);
			String url = trackingEvent.getTracking();
			boolean isHave = false;
			for (int j = 0; j < trackingEvents.size(); j++) {
				TrackingEvent tempEvent = trackingEvents.get(j);
				if (tempEvent.getTracking().equals(url)) {
					isHave = true;
					break;
				}
			}
			if (!isHave) {
				trackingEvents.add(trackingEvent);
			}
		}

		List<String> impressions = new ArrayList<String>();
		for (int i = 0; i < vastAdInfo.impressions.size(); i++) {
			String url = vastAdInfo.impressions.get(i);
			boolean isHave = false;
			for (int j = 0; j < impressions.size(); j++) {
				String tempstr = impressions.get(j);
				if (url.equals(tempstr)) {
					isHave = true;
					break;
				}
			}
			if (!isHave) {
				impressions.add(url);
			}
		}

		if (vastAdInfo.monitor.isStart(totalTime, leftTime)) {
			sendTracking(mContext, trackingEvents, "start",
					vastAdInfo.sdkMonitor, vastAdInfo);
			sendImpressions(mContext, impressions, "start",
					vastAdInfo.sdkMonitor, vastAdInfo);
		} else if (vastAdInfo.monitor.isFirstQuartile(totalTime, leftTime)) {
			sendTracking(mContext, trackingEvents, "firstQuartile",
					vastAdInfo.sdkMonitor, vastAdInfo);
		} else if (vastAdInfo.monitor.isMidPoint(totalTime, leftTime)) {
			sendTracking(mContext, trackingEvents, "midpoint",
					vastAdInfo.sdkMonitor, vastAdInfo);
		} else if (vastAdInfo.monitor.isThirdQuartile(totalTime, leftTime)) {
			sendTracking(mContext, trackingEvents, "thirdQuartile",
					vastAdInfo.sdkMonitor, vastAdInfo);
		} else if (vastAdInfo.monitor.isComplete(totalTime, leftTime)) {
			sendTracking(mContext, trackingEvents, "complete",
					vastAdInfo.sdkMonitor, vastAdInfo);
		}

	}

	/**
	 * Only events whose name matches eventName are sent. For start, the ad's media URL is passed
	 * along, and the event is skipped when that URL is absent.
	 */
	public void sendTracking(Context mContext,
			List<TrackingEvent> trackingEvents, String eventName,
			String sdkMonitor, VastAdInfo vastAdInfo) {
		if (trackingEvents == null) {
			return;
		}
		for (int i = 0; i < trackingEvents.size(); i++) {
			TrackingEvent trackingEvent = trackingEvents.get(i);
			if (trackingEvent.getEvent().equals(eventName)) {
				String url = trackingEvent.getTracking();
				if (url != null) {
					if (url.startsWith("http://vtrack")) {
						LogUtils.error( "find http://vtrack");
					}
					if ("start".equals(eventName)) {
						if (vastAdInfo.currentMediaFile != null
								&& vastAdInfo.currentMediaFile.url != null) {
							SendMonitorRequest.sendMonitor(appContext, url,
									sdkMonitor, false,
									vastAdInfo.currentMediaFile.url);
						}
					} else {
						SendMonitorRequest.sendMonitor(appContext, url,
								sdkMonitor, false);
					}
				}
			}
		}
	}

	/**
	 * As in sendTracking, start passes the current media URL. Here the URL is read without
	 * checking it first.
	 */
	public void sendImpressions(Context mContext, List<String> trackingEvents,
			String eventName, String sdkMonitor, VastAdInfo vastAdInfo) {
		if (trackingEvents == null) {
			return;
		}
		for (int i = 0; i < trackingEvents.size(); i++) {
			String url = trackingEvents.get(i);
			if (url != null) {
				if ("start".equals(eventName)) {
					SendMonitorRequest
							.sendMonitor(appContext, url, sdkMonitor, false,
									vastAdInfo.currentMediaFile.url);
				} else {
					SendMonitorRequest.sendMonitor(appContext, url, sdkMonitor,
							false);
				}
			}
		}
	}

	/**
	 * join waits for any previous count-down thread to run to its end. The counters and a new
	 * pause condition are set up before start. currentAdInfo is assigned before start() because
	 * run() reads it once on entry.
	 */
	public void countPlayTime(VastAdInfo vastAdInfo) {
		LogUtils.error( "countPlayTime: playIndex=" + playIndex
				+ ", adInfos.size=" + adInfos.size() + ", url="
				+ vastAdInfo.currentMediaFile.url);
		if (countDownThread != null) {
			try {
				countDownThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			countDownThread = null;
		}
		adDuration = vastAdInfo.duration;
		currentAdLeftTime = adDuration;
		countDown = getVastAdTotalTime(vastAdInfo);
		if (countDown<15) {
			LogUtils.error( "countDown=" + countDown);
		}
		
		pauseCondition = lock.newCondition();
		if (countDownThread == null) {
			countDownThread = new VastAdCountDownThread();
		}
		currentAdInfo = vastAdInfo;
		countDownThread.start();
	}

	/**
	 * Unpausing first wakes a thread blocked in awaitResume so it can see the stop flags. join
	 * then waits at most about one sleep period.
	 */
	public void destroyAd() {
		if (countDownThread != null) {
			if (adPaused) {
				adPaused = false;
				signalResume();
			}
			countDownThread.skipThread();
			countDownThread.stopThread();

			try {
				countDownThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			countDownThread = null;
		}

		if (loadThread != null) {
			loadThread.cancel();
			loadThread = null;
		}
	}

	public int getAdCount() {
		return adInfos.size();
	}

	public int getCurrentAdLeftTime() {
		return currentAdLeftTime;
	}

	/**
	 * Reports a failed load to both listeners, ending the ad display for the monitor.
	 */
	void notifyAdInfosLoadFailed() {
		if (playStatusListener != null) {
			playStatusListener.onAdInfosLoadFailed();
		}
		if (monitorListener != null) {
			monitorListener.onDisplayAdEnd();
		}
	}

	// Blocks the count-down thread until setAdPause(false) signals the condition
	private void awaitResume() {
		// The while loop re-checks adPaused, so a spurious wake-up does not resume the count-down.
		try {
			lock.lock();
			LogUtils.info("adtrace condition await ");
			while (adPaused) {
				pauseCondition.await();
			}
		} catch (Exception e) {
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Counts the current ad down one second per tick and reports the remaining time along with the
	 * whole sequence's remaining time. It sends tracking each tick and waits on pauseCondition
	 * while paused. When it ends, it reports either that this ad was played or that the whole
	 * sequence finished. skipThread and stopThread both only end the loop.
	 */
	public class VastAdCountDownThread extends Thread {
		private volatile boolean running = true;
		private volatile boolean skipped = false;

		public void skipThread() {
			skipped = true;
		}

		public void stopThread() {
			running = false;
		}

		@Override
		public void run() {
			// The ad is captured once, so later changes to currentAdInfo do not redirect this ad's
			// tracking.
			VastAdInfo adInfo = currentAdInfo;
			if (monitorListener != null) {
				monitorListener.onDisplayAdBegin();
			}
			// Each tick reports first and then decrements. Example: an ad of 5 seconds reports 5,
			// 4, 3, 2, 1 and leaves the loop at 0.
			while (currentAdLeftTime > 0 && running && !skipped) {
				if (playStatusListener != null) {
					playStatusListener.onTimesCountDown(countDown,
							currentAdLeftTime);
				}
				sendVastAdDac(appContext, adDuration, currentAdLeftTime, adInfo);
				currentAdLeftTime = currentAdLeftTime - 1;
				countDown = countDown - 1;
				if (adPaused) {
					awaitResume();
				}
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			LogUtils.error("VastAdCountDownThread done: countDown=" + countDown);
			// Only ads that ran out count. A skip or stop leaves adFinishCount unchanged.
			if (currentAdLeftTime <= 0) {
				adFinishCount++;
			}
			// A positive countDown means later ads remain, so onAdPlayed fires only if this ad ran
			// out; a stopped ad reports nothing. Example: with durations 15 and 10, the first ad
			// starts at 25 and ends at 10, which gives onAdPlayed. The second starts at 10 and
			// ends at 0, which gives onAdFinished and unitAdMaster.
			if (countDown > 0) {
				if (currentAdLeftTime <= 0 && playStatusListener != null) {
					playStatusListener.onAdPlayed();
					return;
				}
			} else {
				if (monitorListener != null) {
					monitorListener.onDisplayAdEnd();
				}
				if (playStatusListener != null) {
					playStatusListener.onAdFinished();
				}
				VastAdMonitor.unitAdMaster();
			}
		}
	}
}
