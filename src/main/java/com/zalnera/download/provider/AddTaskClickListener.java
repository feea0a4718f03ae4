/*
 * Dialog button handler that runs DownloadHelper.check when clicked and adds the stored
 * DownloadInfo to the DownloadManager with the given listener only if the check returns true. All
 * four values are fixed at construction. The dialog and which-button arguments are ignored, so any
 * button wired to it takes the same path.
 */
package com.zalnera.download.provider;

import android.content.Context;
import android.content.DialogInterface;

import com.zalnera.download.extend.DownloadManager;
import com.zalnera.download.extend.IDownloadListener;

/**
 * Adds the download task once the download check passes.
 */
final class AddTaskClickListener implements DialogInterface.OnClickListener {
	private final Context context;
	private final DownloadManager downloadManager;
    private final DownloadInfo downloadInfo;
    private final IDownloadListener listener;

    AddTaskClickListener(Context context, DownloadManager downloadManager, DownloadInfo downloadInfo, IDownloadListener listener) {
    	this.context = context;
        this.downloadManager = downloadManager;
        this.downloadInfo = downloadInfo;
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	if (DownloadHelper.check(context, true, false, null, null, false)) {
    		downloadManager.addTask(downloadInfo, listener);
    	}
    }
}
