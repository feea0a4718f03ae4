/*
 * Lists the download operations a client can call on the service: add, delete, pause and resume
 * tasks, look them up by int id, appSid or channel type, and attach per-id listeners and
 * notification handlers. DownloadBinder implements it and DownloadManager forwards to it.
 */
package com.zalnera.download.extend;

import com.zalnera.download.provider.DownloadInfo;

import java.util.ArrayList;

public interface IDownloadInterface {
    /**
     * DownloadBinder returns -1 here for a null or empty uri.
     */
    long addTask(String title, String uri, IDownloadListener l);

    long addTask(DownloadInfo downloadInfo, IDownloadListener l);

    long deleteTask(int id, boolean clear);

    void deleteAllTasks(int[] taskIds);

    void deleteAllTasks(String channelType, boolean clear);

    void pauseTask(int id, boolean active);

    @Deprecated
    void pauseAllTasks(String channelType, boolean active);

    void pauseAllTasks(boolean active, IDownloadListener.IAllPausedListener l);

    void resumeTask(int id);

    @Deprecated
    void resumeAllTask(String channelType);

    void resumeAllTask(boolean wifiOnly);

    DownloadInfo getTask(int id);

    DownloadInfo getTask(String appSid);

    ArrayList<DownloadInfo> getAllTasks(String channelType);

    ArrayList<DownloadInfo> getFinishedTasks(String channelType);

    void setDownloadListener (int id, IDownloadListener l);

    void setNotificationHandler(int id, BaseNotificationHandler handler);

    void scanLocal();

    int getDownloadCount(String channelType);
}
