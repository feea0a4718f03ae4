/*
 * Reloads scheduled tasks from DownloadHelper into the service's task table and picks which to
 * resume. Tasks whose lastControl is 1 are resumed at once if the check allows. Tasks with
 * lastControl 0 are only considered off mobile networks, and the first video, game and app among
 * them become candidates. Each candidate is then resumed only when no task of its kind is running,
 * so at most one waiting task per kind starts on each run.
 */
package com.zalnera.download.extend;

import com.zalnera.download.provider.DownloadHelper;
import com.zalnera.download.provider.DownloadInfo;
import com.zalnera.videoplayer.utils.NetworkUtils;

final class TaskScheduleRunnable implements Runnable {
    final DownloadManagerService service;

    TaskScheduleRunnable(DownloadManagerService manager) {
        service = manager;
    }

    @Override
    public final void run() {
        DownloadInfo video = null;
        DownloadInfo game = null;
        DownloadInfo app = null;
        for (DownloadInfo d : DownloadHelper.getShedualTasks(service.context)) {
            // Entries with a negative id are skipped and never enter the task table.
            if (d != null && d.mId >= 0) {
                service.tasks.put(d.mId, d);
                d.updateControl(2);
                if (d.lastControl == 1) {
                    // isVideo is passed as true only for the video/virtual mime type.
                    if (DownloadHelper.check(service.context, false, true, null, null,
                            "video/virtual".equals(d.mMimeType))) {
                        service.resumeTaskLocal(d.mId);
                    }
                } else if (d.lastControl == 0) {
                    if (!NetworkUtils.isMobileNetwork(service.context)) {
                        d.updateControl(0);
                        // One task can fill more than one slot; for example, a video/mp4 task in
                        // the game channel becomes both the video and the game candidate.
                        if (video == null
                                && ("video/mp4".equals(d.mMimeType) || "video/virtual".equals(d.mMimeType)))
                            video = d;
                        if (game == null && "game".equals(d.channelType)) {
                            game = d;
                        }
                        if (app == null && "app".equals(d.channelType)) {
                            app = d;
                        }
                    }
                }
            }
        }
        if (service.runningVideoCount <= 0 && video != null) {
            if (DownloadHelper.check(service.context, false, true, null, null,
                    "video/virtual".equals(video.mMimeType))) {
                video.updateControl(2);
                service.resumeTaskLocal(video.mId);
            }
        }
        if (service.runningGameCount <= 0 && game != null) {
            if (DownloadHelper.check(service.context, false, true, null, null, true)) {
                game.updateControl(2);
                service.resumeTaskLocal(game.mId);
            }
        }
        // Example: with two waiting app tasks and runningAppCount 0, only the first is resumed;
        // with runningAppCount 1, neither is.
        if (service.runningAppCount <= 0 && app != null) {
            if (DownloadHelper.check(service.context, false, true, null, null, true)) {
                app.updateControl(2);
                service.resumeTaskLocal(app.mId);
            }
        }
    }
}
