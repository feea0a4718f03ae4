/*
 * Background thread that loads VAST ads for a VastAdInfoManager. It fetches the ad info list
 * through AdService, resolves each entry, then downloads each ad's material, using the backup ad
 * when the main download fails. Progress goes to the manager's monitor listener and play status
 * listener, each checked for null before use. cancel() sets a flag that run checks after the fetch
 * and before each download, so a cancelled run returns at those points. Results are written into
 * the manager's adInfos field.
 */
package com.zalnera.videoplayer.Vast;

import com.zalnera.download.util.LogUtils;

final class LoadVastAdThread extends Thread
{

    /**
     * Volatile, so a cancel() call from another thread is seen by run.
     */
    private volatile boolean cancelled;
    final VastAdInfoManager manager;
    /**
     * Passed to AdService when run fetches the infos; it is null unless set before that point.
     */
    public volatile BaseBipLog bipLog;

    private LoadVastAdThread(VastAdInfoManager vastadinfomanager)
    {
        super();
        manager = vastadinfomanager;
        cancelled = false;
        bipLog = null;
    }

    /**
     * The byte argument is not read; this only delegates to the private constructor.
     */
    LoadVastAdThread(VastAdInfoManager vastadinfomanager, byte marker)
    {
        this(vastadinfomanager);
    }

    public final void cancel()
    {
        cancelled = true;
    }

    public final void run()
    {
        String adId = manager.adParam.getAdId();
        try
        {
            if(manager.monitorListener != null)
                manager.monitorListener.onReqeustAdInfoBegin();
            if(manager.playStatusListener != null)
                manager.playStatusListener.onAdInfosLoading();
            // The list is stored on the manager before the cancel check, so a cancelled run still
            // leaves the fetched list there.
            manager.adInfos = AdService.get(manager.appContext, bipLog).getVastAdInfos(adId, manager.adParam);
            if(cancelled)
            {
                LogUtils.error("skipLoad");
                return;
            }
            // A null or empty list ends the run through the manager's own failure notice, and
            // onRequestAdInfoEnd is not sent.
            if(manager.adInfos == null || manager.adInfos.isEmpty())
            {
                LogUtils.error("adInfos is empty");
                manager.notifyAdInfosLoadFailed();
                return;
            }
            if(manager.monitorListener != null)
                manager.monitorListener.onRequestAdInfoEnd();
            for(int i = 0; i < manager.adInfos.size(); i++)
            {
                VastAdInfo vastadinfo = manager.adInfos.get(i);
                if(vastadinfo != null)
                    manager.resolveAdInfo(vastadinfo);
            }
            if(manager.playStatusListener != null)
                manager.playStatusListener.onAdInfosLoadSucceed(manager.adInfos);
            LogUtils.error((new StringBuilder("LoadVastAdThread: adInfos.size=")).append(manager.adInfos.size()).toString());
            // 逐个下载广告素材，失败时尝试备用广告
            for(int i = 0; i < manager.adInfos.size(); i++)
            {
                if(cancelled)
                {
                    LogUtils.error("skipLoad");
                    return;
                }
                VastAdInfo vastadinfo = manager.adInfos.get(i);
                if(vastadinfo == null)
                {
                    // A null entry is reported as a failed non-backup load for index i, with a
                    // null info, and the loop moves on.
                    LogUtils.error((new StringBuilder("i=")).append(i).append(", adInfo == null").toString());
                    if(manager.playStatusListener != null)
                        manager.playStatusListener.onAdMaterialLoadFail(i, false, vastadinfo);
                    continue;
                }
                boolean isBackup = false;
                // If both the main and the backup download fail, the failure is reported with
                // isBackup true and the main info. For example, index 2 failing twice reports (2,
                // true, main info).
                if(!manager.downloadAdFile(vastadinfo))
                {
                    LogUtils.error((new StringBuilder("request ad file failed: index=")).append(i).toString());
                    if(!manager.downloadAdFile(vastadinfo.getBackupAd()))
                    {
                        LogUtils.error((new StringBuilder("request backup ad file failed: index=")).append(i).toString());
                        if(manager.playStatusListener != null)
                            manager.playStatusListener.onAdMaterialLoadFail(i, true, vastadinfo);
                        continue;
                    }
                    vastadinfo = vastadinfo.getBackupAd();
                    isBackup = true;
                }
                if(manager.playStatusListener != null)
                {
                    // A download that returned true is still reported as failed when the info's
                    // isFileDownSuc flag is false.
                    if(vastadinfo.isFileDownSuc)
                    {
                        manager.playStatusListener.onAdMaterialLoadSucceed(i, isBackup, vastadinfo);
                    } else
                    {
                        manager.playStatusListener.onAdMaterialLoadFail(i, isBackup, vastadinfo);
                    }
                }
            }
        }
        catch(Exception exception)
        {
            // Any exception, including one thrown inside a listener callback, ends the whole run
            // with onAdInfosLoadFailed.
            LogUtils.error((new StringBuilder("LoadVastAdThread.run: ")).append(exception.toString()).toString());
            if(manager.playStatusListener != null)
                manager.playStatusListener.onAdInfosLoadFailed();
        }
    }

}
