/*
 * Gives app code a single entry point to the download service. getInstance keeps one shared
 * instance. Whenever the static bound flag is false, it binds to DownloadManagerService through
 * the application context. The connection fills in the service field once Android reports the
 * binding. Until then, and after stopDownload, each forwarding method finds service null and
 * either returns a default (0, -1 or null) or does nothing, so early calls are dropped rather than
 * queued.
 */
package com.zalnera.download.extend;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;

import com.zalnera.download.provider.DownloadHelper;
import com.zalnera.download.provider.DownloadInfo;
import com.zalnera.download.provider.DownloadNotification;
import com.zalnera.download.provider.DownloadReceiver;
import com.zalnera.download.util.LogUtils;

import java.util.ArrayList;

public class DownloadManager {
    public static final String DOWNLOAD_COMPLETE = "com.zalnera.androidphone.download.complete";
    public static final String ACTION_LOCAL_VIDEO_SCAN_COMPLETE = "action.local.video.scan.complete";

    /**
     * Set and cleared by the DownloadServiceConnection callbacks and by stopDownload; the
     * forwarding methods read it without locking.
     */
    IDownloadInterface service;
    public static synchronized DownloadManager getInstance(Context context) {
        if(instance == null) {
            instance = new DownloadManager(context);
        }
        // Rebinds on every call while unbound, including after stopDownload or after a bind that
        // bindService refused, since both leave bound false.
        if(!bound) {
            instance.init(context);
        }
        return instance;
    }

    private static DownloadManager instance;
    private ServiceConnection connection = new DownloadServiceConnection(this);
    /**
     * Static, so it tracks the binding of the single shared instance.
     */
    private static boolean bound = false;

    private DownloadManager(Context context) {
        // A null context is only logged; no field here depends on the context.
        if(context == null) {
            LogUtils.error("init download error ");
            return;
        }
    }

    public void init (Context context) {
        if(bound) {
            return;
        }
        // The application context is used both here and for unbinding in stopDownload, so the
        // binding is not tied to the caller's Activity.
        Intent service = new Intent(context.getApplicationContext(),
                DownloadManagerService.class);
        // bound only records whether bindService accepted the request; service stays null until
        // onServiceConnected arrives.
        bound = context.getApplicationContext().bindService(service, connection,
                Context.BIND_AUTO_CREATE);
    }

    public long addTask(DownloadInfo downloadInfo, IDownloadListener l) {
        if(service != null) {
            return service.addTask(downloadInfo, l);
        }
        // 0 is also what the bound service returns, so it does not show whether the task was
        // accepted.
        return 0;
    }
    
    public long addTask(String title, String downloadUrl, IDownloadListener l) {
    	if (service != null) {
    		return service.addTask(title, downloadUrl, l);
    	}
    	return -1;
    }

    public void deleteAllTasks (int[] taskIds) {
        if (service != null) {
            service.deleteAllTasks(taskIds);
        }
    }
    @Deprecated
    public void deleteAllTasks(String channelType, boolean clear) {
        if(service != null) {
            service.deleteAllTasks(channelType, clear);
        }
    }

    public long deleteTask(int id, boolean clear) {
        if(service != null) {
            return service.deleteTask(id, clear);
        }
        return -1;
    }

    public ArrayList<DownloadInfo> getAllTasks(String channelType) {
        if(service != null) {
            return service.getAllTasks(channelType);
        }
        return null;
    }
    
    public ArrayList<DownloadInfo> getFinishedTasks(String channelType) {
    	if (service != null) {
    		return service.getFinishedTasks(channelType);
    	}
    	return null;
    }

    public DownloadInfo getTask(int id) {
        if(service != null) {
            return service.getTask(id);
        }
        return null;
    }
    @Deprecated
    public void pauseAllTasks(String channelType, boolean active) {
        if(service != null) {
            service.pauseAllTasks(channelType, active);
        }
    }

    /**
     * 暂停所有下载任务
     */
    public void pauseAllTasks(boolean active, IDownloadListener.IAllPausedListener l) {
        if(service != null) {
            service.pauseAllTasks(active, l);
        }
    }

    public void pauseTask(int id, boolean active) {
        if(service != null) {
            service.pauseTask(id, active);
        }
    }
    
    @Deprecated
    public void resumeAllTask(String channelType) {
    }

    /**
     * 继续所有下载
     */
    public void resumeAllTask(boolean wifiOnly) {
        if(service != null) {
            service.resumeAllTask(wifiOnly);
        }
    }

    public void resumeTask(int id) {
        if(service != null) {
            service.resumeTask(id);
        }
    }

    public void setNotificationHandler(int id, BaseNotificationHandler handler) {
        if(service != null) {
            service.setNotificationHandler(id, handler);
        }
    }
    
    public void setDownloadListener(int id, IDownloadListener l) {
    	if (service != null) {
    		service.setDownloadListener(id, l);
    	}
    }
    
    public void stopDownload(Context context) {
        if(context == null) {
            return;
        }
        try {
            context.getApplicationContext().unbindService(connection);
            // The flag and the service reference are reset only if unbindService does not throw;
            // after an exception both keep their values.
            bound = false;
            service = null;
        } catch(Exception e) {
            LogUtils.error("unbind sevice " + e);
        }
    }

    public DownloadInfo getTask(String appSid) {
        if(service != null) {
            return service.getTask(appSid);
        }
        return null;
    }


    public boolean check(Context context, boolean wifiOnly, boolean allowMobile,
            DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onCancel, boolean isVideo) {
        // Any non-Activity context, including null, yields false without asking DownloadHelper.
        if (!(context instanceof Activity))
            return false;
        return DownloadHelper.check(context, wifiOnly, allowMobile, onOk, onCancel, isVideo);
    }

    public static <T> void setConfig(IDownloadListener.IDownloadAlertListener d, int defaultAppIcon, Class<T> cls) {
        // Sets process-wide static configuration: the alert listener, the default notification
        // icon and the class stored as DownloadReceiver.sJumpActivity; later calls overwrite
        // earlier ones.
        DownloadHelper.setIDownloadAlertListener(d);
        DownloadNotification.defaulticon = defaultAppIcon;
        DownloadReceiver.sJumpActivity = cls;
    }
}
