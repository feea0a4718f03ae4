/*
 * Routes each broadcast by its action. A directory-change request opens a re-download dialog,
 * shutdown pauses all downloads, and a connectivity change pauses or resumes them. A notification
 * click opens the sJumpActivity screen and dismisses that notification. Boot is only logged, other
 * actions are ignored, and pausing and resuming go through the DownloadManager singleton.
 */
package com.zalnera.download.provider;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.zalnera.download.extend.DownloadManager;
import com.zalnera.download.util.LogUtils;
import com.zalnera.videoplayer.utils.NetworkUtils;

/**
 * Receives system broadcasts (boot, shutdown, network connectivity) and download notification clicks.
 */
public class DownloadReceiver extends BroadcastReceiver {
	/**
	 * Screen opened on a notification click; while it is null, a click only dismisses the
	 * notification.
	 */
	public static Class<?> sJumpActivity = null;
	
	public DownloadReceiver() {
	}
	
	private String getFileName(String path)
	{
		if(TextUtils.isEmpty(path))
			return path;
		// Returns the base name without its extension, so /sdcard/a/movie.mp4 gives movie. A path
		// with no slash, or whose last dot comes before the last slash (as in /a.b/c), is returned
		// unchanged.
		if (path.lastIndexOf('/') >= 0 && path.lastIndexOf('.') > path.lastIndexOf('/'))
			return path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf("."));
		return path;
	}
	
	/*
	 * receive system broadcasts
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null)
			return;		
		
		LogUtils.debug("action:"+intent.getAction());
      
		//帮助用户在当前下载目录下重新下载
		if(DownloadsConstants.ACTION_DIRECTORY_CHANGE.equals(intent.getAction())){
	        String file=intent.getStringExtra("file");
	        int mid=intent.getIntExtra("mid", 0);
	        
	        // The message quotes the file's base name and asks whether to download it again in the
	        // current directory.
	        final String title= "旧下载目录空间不足，是否将\"" + getFileName(file) + "\"在当前下载目录下重新下载";
	        Intent downdlg = new Intent();
	        downdlg.setClassName(context, "com.zalnera.androidphone.layout.DownloadDialogActivity");
	        // Needed because a receiver context has no activity task of its own.
	        downdlg.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        downdlg.putExtra("type", 0);
	        downdlg.putExtra("mid", mid);
	        downdlg.putExtra("file", file);
	        downdlg.putExtra("content", title);
	        context.startActivity(downdlg);    
	        
		}else if ("android.intent.action.BOOT_COMPLETED"
				.equals(intent.getAction())) {
			LogUtils.debug("Receiver onBoot");
		} else if ("android.intent.action.ACTION_SHUTDOWN"
				.equals(intent.getAction())) {
			LogUtils.debug("Receiver shut down");
			DownloadManager downloadManager=DownloadManager.getInstance(context);
			downloadManager.pauseAllTasks(false, null);
		} else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
			LogUtils.debug("Receiver onConnectivity");
			NetworkInfo netInfo = intent.getParcelableExtra("networkInfo");
			if(netInfo != null)
				LogUtils.error(netInfo.toString());
            // With no network every task pauses; with a network, DownloadHelper.check decides
            // between resuming and pausing.
            if(!NetworkUtils.isNetworkAvailable(context)) {
            	LogUtils.error("download receiver pauseAllTasks");
    	        DownloadManager downloadManager=DownloadManager.getInstance(context);
    	        downloadManager.pauseAllTasks(false, null);
            } else {
                if(DownloadHelper.check(context, false, true,null,null,false)) {
                   LogUtils.error("download receiver resumeAllTask");   	
    	           DownloadManager downloadManager = DownloadManager.getInstance(context);
    	           downloadManager.resumeAllTask(false);
                } else {
                   LogUtils.error("download receiver pauseAllTasks");
                   DownloadManager downloadManager = DownloadManager.getInstance(context);
                   downloadManager.pauseAllTasks(false, null);
                }        	
            }
		} else if (DownloadsConstants.ACTION_LIST.equals(intent.getAction())) {
			LogUtils.debug("Receiver list for "+ intent.getIntExtra("_id", -1));
			
			// A missing mimetype counts as non-APK here, so it also opens the screen; an APK click
			// only dismisses the notification.
			if (!"application/vnd.android.package-archive".equals(intent.getStringExtra("mimetype"))) {
				if(sJumpActivity != null){
					Intent open = new Intent(context, sJumpActivity);
					open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					open.setAction(Intent.ACTION_MAIN);
					open.addCategory(Intent.CATEGORY_LAUNCHER);
					context.startActivity(open);
				}
			}
			NotificationManager nmgr = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			if (nmgr != null) {
				// -1 is the default for a missing id, and then nothing is cancelled.
				int taskId = intent.getIntExtra("_id", -1);
				if (taskId != -1)
					nmgr.cancel(taskId);
			}
		}
	}
}
