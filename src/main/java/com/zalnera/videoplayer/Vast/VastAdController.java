/*
 * Drives ad playback for one player slot. loadVastAd records the parameters, stores the seconds
 * since the slot's last ad and hands loading to VastAdInfoManager with this object as the callback
 * target. onAdInfosLoadSucceed sizes adMaterialStatus. Each material callback then marks its slot
 * and starts playback once the first slot that did not fail has loaded. playNextAd and playAd step
 * through the ads: image ads are shown at once, and video ads have their URL resolved on a
 * separate thread. Finish, played and load-fail work is posted to the UI thread. doAdFinished
 * stores the watch time and sends the play log.
 */
package com.zalnera.videoplayer.Vast;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.zalnera.videoplayer.BasePlayerStatusListener;
import com.zalnera.videoplayer.PPTVVideoView;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear.ClickThrough;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear.ClickTracking;
import com.zalnera.videoplayer.statistics.AdLocation;
import com.zalnera.videoplayer.statistics.DACWatch;
import com.zalnera.videoplayer.utils.ConfigUtil;
import com.zalnera.videoplayer.utils.DeviceInfo;
import com.zalnera.download.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class VastAdController implements IAdPlayStatusListener, IAdUiEventListener{
    Context context;
    IAdPlayController playController;
    VastAdInfoManager adInfoManager;
    BasePlayerStatusListener statusListener = null;
    /**
     * Adapter built around this controller; its onDisplayAdEnd is called whenever the ad display
     * ends for lack of a file, a failed image or no next ad.
     */
    private IAdMonitorListener monitorListener = new AdMonitorListenerAdapter(this);
    AdParam adParam;
    PPTVVideoView videoView;
    DACWatch requestAdInfoWatch;
    DACWatch downloadMaterialWatch;
    DACWatch displayAdWatch;

    /**
     * 0:未加载,1:加载成功,2:加载失败
     */
    private volatile int[] adMaterialStatus;

    /**
     * 从播放器开始尝试播放广告时候,index++开始为0
     */
    private volatile int currentAdIndex = -1;

    /**
     * 用于防止countPlayTime时重复调用
     */
    private volatile int countTimes = -1;

    /**
     * 是否正在展示广告容器
     */
    private boolean adWebViewShown = false;

    /**
     * 当前广告信息
     */
    private VastAdInfo currentAdInfo = null;


    private ArrayList<VastAdInfo> adInfos;

    public VastAdController(Context context, PPTVVideoView videoView) {
        this.context = context;
        this.videoView = videoView;
        adInfoManager = new VastAdInfoManager();
    }

    public void setPlayStatusListener (BasePlayerStatusListener listener) {
        statusListener = listener;
    }

    /**
     * 加载广告视频信息
     */
    public void loadVastAd(AdParam param, IAdPlayController playCtrl) {
        playController = playCtrl;
        adParam = param;
        // Seconds, matching the unit stored by saveLastAdWatchTime; for example a last watch at
        // 1000 and a current time of 1600 gives 600.
        long time = System.currentTimeMillis () / 1000;
        long lastWatchTime = 0L;
        // Only the preroll and pause slots keep a saved time; for any other id lastWatchTime stays
        // 0, so the stored difference is the current epoch seconds.
        if( adParam.getAdId ().equals (VendorAdUtil.Vast.VAST_PREROLL_AD) ) {
            lastWatchTime = ConfigUtil.getLastAdWatchTime( this.context , "PLAYER_LAST_AD_WATCHTIME" );

        } else if( adParam.getAdId().equals(VendorAdUtil.Vast.VAST_PAUSE_AD)) {
            lastWatchTime = ConfigUtil.getLastAdWatchTime( context , "PAUSE_LAST_AD_WATCHTIME" );

        }
        adParam.setWatchTimeSinceLastAd(time - lastWatchTime);
        adInfoManager.loadVastAdInfo(context, param, this, monitorListener);
    }

    /**
     * 播放广告视频信息
     */
    private void playAd(final VastAdInfo vastAdInfo) {
        // The index advances before the file check, so skipped ads still count toward reaching the
        // last ad.
        currentAdIndex++;
        if (!vastAdInfo.isFileDownSuc) {
            // For example, with 3 ads and the third (index 2) missing, 2 >= 2 asks the controller
            // to play the main video; a missing earlier ad just returns.
            if (currentAdIndex >= adInfoManager.getAdCount() - 1) {
                // 文件不存在表示加载失败
                if (playController != null) {
                    playController.pleasePlayVideo();
                }
            }
            return;
        }
        if (playController != null) {
            playController.isAdExist(vastAdInfo.isFileDownSuc);
        }
        if (vastAdInfo.playMode == VastAdInfo.PlayMode.IMAGE) {
            if (playController != null) {
                String mediaUrl = vastAdInfo.currentMediaFile.getUrl();
                Bitmap bitmap = AdUtils.loadImgFromSdcard(context, mediaUrl);
                // An image that fails to decode is deleted and handled as a played ad, so playback
                // moves on rather than stalling.
                if (bitmap == null) {
                    AdUtils.removeAdFile(mediaUrl);
                    monitorListener.onDisplayAdEnd();
                    onAdPlayed();
                    return;
                }
                playController.prepareToPlayImageAd(bitmap);
            }
            // Image ads start their countdown here; video ads are counted from onAdStarted
            // instead.
            countPlayTime(vastAdInfo);
        } else if (vastAdInfo.playMode == VastAdInfo.PlayMode.VIDEO) {

            UiAdUrlListener adInfoDownloadListener = new UiAdUrlListener(this);
            AdUrlResolveTask adUrlResolveTask = new AdUrlResolveTask(this, vastAdInfo, adInfoDownloadListener);
            // URL resolution runs off the calling thread, and UiAdUrlListener receives the result.
            Thread playThread = new Thread(adUrlResolveTask);
            playThread.start();
        }
    }
    /**
     * 播放下一个广告
     */
    final void playNextAd() {
        // A null result means no ad is left to try, so the display ends and the whole ad session
        // finishes.
        currentAdInfo = adInfoManager.getNextAvailableVastAdInfo();
        if (currentAdInfo == null) {
            monitorListener.onDisplayAdEnd();
            onAdFinished();// 不存在后备backup ad
        } else {
            playAd(currentAdInfo);
        }
    }

    /**
     * 播放后备广告
     */
    public void playBackupAd() {
        // With no backup ad available, it falls through to the normal next-ad path.
        currentAdInfo = adInfoManager.getBackupAdInfo();
        if (currentAdInfo == null) {
            playNextAd();
        } else {
            playAd(currentAdInfo);
        }
    }

    public void clickToDetail() {
        if(currentAdInfo != null  && currentAdInfo.clickTrackings != null) {
            String clickThrough = null;
            List<ClickThrough> clickThroughs = currentAdInfo.videoClicks;
            if ((clickThroughs != null) && (!clickThroughs.isEmpty())) {
                clickThrough =  clickThroughs.get(0).getClickThroughUrl();
            }
            List<ClickTracking> finalTrack  = new ArrayList<>();
            // Removes duplicate tracking URLs by comparing each one against those already kept, so
            // each distinct URL is hit once per click; for example [a, b, a] becomes [a, b].
            for (int i =0 ; i < currentAdInfo.clickTrackings.size() ; i ++) {
                boolean contains = false;
                ClickTracking clickTracking = currentAdInfo.clickTrackings.get(i);
                String url = clickTracking.getClickTrackingUrl();
                for ( int j = 0 ; j < finalTrack.size() ; j ++) {
                    //to check whether duplicate checking url
                    String existUrl = finalTrack.get(j).getClickTrackingUrl();
                    if( existUrl.equals(url)) {
                        contains = true;
                        break;
                    }
                }
                if ( !contains) {
                    finalTrack.add(clickTracking);
                }
            }
            if (!finalTrack.isEmpty ()) {
                for (int i = 0 ; i < finalTrack.size() ; i ++) {
                    if( adParam.getAdId ().equals (AdPosition.VAST_PREROLL_AD) ) {
                        BaseBipLog bipLog = new AdErrorLog();
                        bipLog.setAdUid(CookieUtils.getCookieByKey(context, "http://de.as.ixraren.com/ikandelivery/vast/3.0draft/", "aduid"));
                        if (adParam != null) {
                            bipLog.setVvid(adParam.getVvid());
                        }

                        bipLog.setPlatform("aph");
                        bipLog.setPositionId(AdPosition.VAST_PREROLL_AD);
                        bipLog.setOsv(Build.VERSION.RELEASE);
                        bipLog.setVer(DeviceInfo.getAppVersionName(context));
                        bipLog.setMake(Build.MANUFACTURER);
                        bipLog.setAreaCode(AdLocation.getinstance().getCityCode());
                    }
                    String clickUrl = finalTrack.get(i).getClickTrackingUrl();

                    // Every kept tracking URL goes through sendMonitor with hasRandomTwo true, and
                    // no failure log is attached.
                    SendMonitorRequest.sendMonitor(context, clickUrl, currentAdInfo.sdkMonitor, true);
                }
            }
            // Only the first videoClicks entry is used as the landing page, and it is opened only
            // when it is non-empty.
            if (clickThrough != null && !clickThrough.equalsIgnoreCase("")) {
                onAdClick(currentAdInfo, clickThrough);
            }
        }
    }

    public void clickToSkip() {
        if (monitorListener != null) {
            monitorListener.onDisplayAdEnd();
        }
        onSkipAdClick(currentAdInfo);
    }

    /**
     * 统计广告播放时间
     */
    private void countPlayTime(VastAdInfo adInfo) {
        adInfoManager.countPlayTime(adInfo);
    }

    /**
     * ui线程运行
     */
    private void runOnUi(Runnable r) {
        // The context must be an Activity; work posted while the Activity is finishing is dropped,
        // not run.
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        ((Activity) context).runOnUiThread(r);
    }

    @Override
    public void onAdMaterialLoadSucceed(int index, boolean isBackupAd, VastAdInfo adInfo) {

        LogUtils.error("lisi condition onAdMaterialLoadSuccess index=" + index
                + ", isBackupAd:" + isBackupAd
                + ", url=" + adInfo.currentMediaFile.getUrl()
                + ", adMaterialIndexs.length=" + adMaterialStatus.length + " => 广告素材加载完成");

        String indexstr = "";
        for (int i = 0; i < adMaterialStatus.length; i++) {
            indexstr += adMaterialStatus[i] + " ";
        }
        LogUtils.error("adMaterialIndexs: " + indexstr);
        // 状态已经初始化从onAdInfosLoadSuccess();
        if (adMaterialStatus != null) {
            // Marks this ad's material as ready (1); slots still loading hold 0 and failed slots
            // hold 2.
            adMaterialStatus[index] = 1; // 标志为加载成功
        }
        // Scans from slot 0 and stops at the first slot that did not fail: playback starts only if
        // that slot is this one. For example, [2,1,0] with index 1 plays, while [0,1] with index 1
        // waits for slot 0.
        boolean shouldPlay = true;
        for (int i = 0; i < adMaterialStatus.length; i++) {
            if (adMaterialStatus[i] == 0) {
                shouldPlay = false;
                break;
            } else if (adMaterialStatus[i] == 1) {
                if (i == index) {
                    break;
                }
                shouldPlay = false;
                break;
            }
        }
        if (shouldPlay) {
            if (playController != null) {
                playController.onAdStarted();
            }
            currentAdInfo = adInfo;
            AdInfoDownloadTask adInfoDownloadTask = new AdInfoDownloadTask(this, adInfo);
            // The download task touches views, so it is posted to the UI thread.
            runOnUi(adInfoDownloadTask);
        }
    }

    @Override
    public void onAdMaterialLoadFail(int index, boolean isBackupAd, VastAdInfo adInfo) {
        LogUtils.info("lisi onAdMaterialLoadFail index=" + index + ", isBackupAd=" + isBackupAd);
        if (adInfo != null && adInfo.currentMediaFile != null) {
            LogUtils.info("zhangsan onAdMaterialLoadFail index:" + index + "isBackupAd:" + isBackupAd + " url:" + adInfo.currentMediaFile.getUrl());
        }
        if (adMaterialStatus != null) {
            // A failure only marks the slot, so a later slot's success can pass over it in the
            // scan above.
            adMaterialStatus[index] = 2; // 标志为加载失败
        }
    }

    @Override
    public void onAdInfosLoadSucceed(ArrayList<VastAdInfo> adInfos) {

        LogUtils.info("lisi condition onAdInfosLoadSuccess => 广告信息加载完成");
        this.adInfos = adInfos;
        // A new array starts at 0 for every slot, so no material counts as loaded until its
        // callback arrives.
        adMaterialStatus = new int[this.adInfos.size()];
        for (int i = 0; i < adMaterialStatus.length; i++) {
            adMaterialStatus[i] = 0;
        }
    }

    @Override
    public void onAdInfosLoadFailed() {
        AdInfosLoadFailTask adInfosLoadFailTask = new AdInfosLoadFailTask(this);
        runOnUi(adInfosLoadFailTask);
    }

    @Override
    public void onAdFinished() {
        // Resetting both counters lets the next ad round count play time again from index 0.
        currentAdIndex = -1;
        countTimes = -1;
        AdFinishTask adFinishTask = new AdFinishTask(this);
        runOnUi(adFinishTask);
    }

    @Override
    public void onAdPaused() {
        adInfoManager.setAdPause(true);
    }

    @Override
    public void onAdStarted() {
        LogUtils.error("mCountTimes=" + countTimes + ", mCurrentAdIndex=" + currentAdIndex);

        // A paused ad resuming counts its time only if this index has not been counted and the
        // manager reports no time left. A fresh start counts once per index; for example, index 0
        // with countTimes -1 counts and sets countTimes to 0, so a repeat start does nothing.
        if (adInfoManager.getAdPause()) {
            LogUtils.error("adResume");
            adInfoManager.setAdPause(false);
            if (countTimes == currentAdIndex) {
                LogUtils.error("adResume: mCountTimes==mCurrentAdIndex==" + countTimes);
                return;
            } else {
                countTimes = currentAdIndex;
            }
            if (adInfoManager.getCurrentAdLeftTime() == 0) {
                LogUtils.error("getCurrentAdLeftTime() == 0");

                countPlayTime(currentAdInfo);
            }

        } else {
            adInfoManager.setAdPause(false);
            if (countTimes != currentAdIndex) {
                LogUtils.error("countPlayTime");

                countPlayTime(currentAdInfo);
                countTimes = currentAdIndex;
            } else {
                LogUtils.error("mCountTimes==mCurrentAdIndex==" + countTimes);
            }
        }
    }

    @Override
    public void onAdResumed() {

        LogUtils.error("onAdResumed: mCountTimes=" + countTimes + ", mCurrentAdIndex=" + currentAdIndex);
        adInfoManager.setAdPause(false);
    }

    @Override
    public void onTimesCountDown(int remain, int current) {
        LogUtils.error("onTimesCountDown: remain=" + remain + ", current=" + current);
        statusListener.onAdCountDown (remain);
    }

    @Override
    public void onAdPlayed() {
        AdPlayedTask adPlayedTask = new AdPlayedTask(this);
        runOnUi(adPlayedTask);
    }

    @Override
    public void onAdError(int i, int i1) {
        Log.e("pptv_sdk", "onAdError: what=" + i + ", extra=" + i1);

        if(statusListener != null ) {
            statusListener.onAdError(i, i1);
        }
        // An error on one ad moves playback to the next available ad, not to the main video.
        playNextAd();
    }

    @Override
    public void onAdBuffering(boolean isBuffering) {

    }

    @Override
    public void onAdInfosLoading() {
        if(statusListener != null ) {
            statusListener.onAdLoading ();
        }
    }

    public void onBuffering(boolean isBuffering) {
        // Buffering reuses the pause flag, so the ad countdown holds while the player buffers.
        adInfoManager.setAdPause(isBuffering);
    }

    @Override
    public void onAdClick(VastAdInfo vastAdInfo, String url) {
        // The context is cast to Activity, so the controller must be built with an Activity.
        AdWebView.handleAdClickLink((Activity) context, url, this);
    }

    @Override
    public void onSkipAdClick(VastAdInfo vastAdInfo) {
        // Skipping ends the whole ad session, not just the current ad.
        onAdFinished();
    }


    @Override
    public void onAdWebViewShow() {
        // While the landing page is shown, the current ad is paused; onAdWebViewHidden restarts
        // it.
        adWebViewShown = true;
        if (currentAdInfo != null) {
            if (playController != null) {
                playController.pleasePauseAd();
            }
        }

        if(statusListener != null ) {
            statusListener.onAdWebViewVisibleChanged(View.VISIBLE);
        }
    }

    @Override
    public void onAdWebViewHidden() {
        adWebViewShown = false;
        if (currentAdInfo != null) {
            if (playController != null) {
                playController.pleaseStartAd();
            }
        }

        if(statusListener != null ) {
            statusListener.onAdWebViewVisibleChanged(View.GONE);
        }
    }

    @Override
    public void onAdSizeChanged(int width, int height) {
        if(statusListener != null ) {
            statusListener.onAdSizeChanged(width, height);
        }
    }

    public int getAdIndex() {
        return currentAdIndex;
    }

    public int getAdCount() {
        return adInfoManager.getAdCount();
    }

    public boolean isAdWebViewShow() {
        // Checking has a side effect: if the web view is shown, this tries to close it, and the
        // flag clears only when closeAdWebView reports success.
        if (adWebViewShown) {
            adWebViewShown = !AdWebView.closeAdWebView((Activity) context);
        }
        return adWebViewShown;
    }

    public void closeAdWebView() {
        AdWebView.closeAdWebView2((Activity) context);
    }

    /**
     * 播放指定广告
     */
    static void playAdFor(VastAdController controller, VastAdInfo vastAdInfo) {
        controller.playAd(vastAdInfo);
    }

    /**
     * 广告结束: 保存观看时间, 发送广告播放日志(广告总数, 播放完的个数)
     */
    void doAdFinished() {
        saveLastAdWatchTime(this);
        // The ads of the slot are unknown when they ended before their list loaded.
        if (adInfoManager.adInfos != null) {
            // getBaseBipData(false) must yield an AdPlayLog here; it carries the total ad count
            // and how many finished.
            AdPlayLog playLog = (AdPlayLog) adInfoManager.getBaseBipData(false);
            playLog.setAdTotalCount(adInfoManager.getAdCount());
            playLog.setAdFinishCount(adInfoManager.adFinishCount);
            playLog.sendLog(context);
        }
    }

    /**
     * 保存最近一次广告观看时间
     */
    static void saveLastAdWatchTime(VastAdController controller) {
        long time = System.currentTimeMillis() / 1000;
        // Uses the same two keys that loadVastAd reads; ads in any other slot leave no watch time
        // behind.
        if (controller.adParam.getAdId().equals(VendorAdUtil.Vast.VAST_PREROLL_AD)) {
            ConfigUtil.putLastAdWatchTime(controller.context, "PLAYER_LAST_AD_WATCHTIME", time);
            return;
        }
        if (controller.adParam.getAdId().equals(VendorAdUtil.Vast.VAST_PAUSE_AD)) {
            ConfigUtil.putLastAdWatchTime(controller.context, "PAUSE_LAST_AD_WATCHTIME", time);
        }
    }
}
