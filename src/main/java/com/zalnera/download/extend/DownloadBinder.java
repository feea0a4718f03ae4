/*
 * Acts as the binder that clients call to control downloads. Commands that change task state (add,
 * delete, pause, resume) are wrapped in small Runnable objects. Each is appended to the service's
 * taskQueue and followed by notifyWorker, so commands run later and in order on the worker thread
 * while these methods return at once. Queries such as getTask, getAllTasks, getFinishedTasks and
 * getDownloadCount run on the caller's thread and read the service or DownloadHelper directly. Add
 * and resume requests are first gated by DownloadHelper.check with no dialog callbacks.
 */
package com.zalnera.download.extend;

import android.os.Binder;

import com.zalnera.download.provider.DownloadHelper;
import com.zalnera.download.provider.DownloadInfo;

import java.util.ArrayList;

final class DownloadBinder extends Binder implements IDownloadInterface {
	final DownloadManagerService service;

	private DownloadBinder(DownloadManagerService s) {
		service = s;
	}

	public final long addTask(String title, String downloadUrl, IDownloadListener l) {
		// A null or empty URL is rejected with -1 before any DownloadInfo is built; otherwise only
		// the URL and title are filled in.
		if (downloadUrl == null || "".equals(downloadUrl)) {
			return -1;
		}
		DownloadInfo dInfo = new DownloadInfo();
		dInfo.mUri = downloadUrl;
		dInfo.mTitle = title;
		return addTask(dInfo, l);
	}

	public final long addTask(DownloadInfo data, IDownloadListener l) {
		// When the check fails nothing is queued, and a null listener gets no notice at all.
		if (DownloadHelper.check(service.context, false, false, null, null, false)) {
			service.taskQueue.add(new AddTaskRunnable(this, data, l));
			service.notifyWorker();
		} else if (l != null) {
			// report the rejected task to the listener with id -1
			service.handler.sendMessage(service.handler.obtainMessage(106, -1, 0, l));
		}
		// Returns 0 whether the task was queued or rejected, so the value carries no task id.
		return 0;
	}

	public final long deleteTask(int id, boolean deleteFile) {
		service.taskQueue.add(new DeleteTaskRunnable(this, id, deleteFile));
		service.notifyWorker();
		return 0;
	}

	public final void deleteAllTasks(String channelType, boolean clear) {
		service.taskQueue.add(new DeleteAllTasksRunnable(this, channelType, clear));
		service.notifyWorker();
	}

	public final void deleteAllTasks(final int[] ids) {
		service.taskQueue.add(new DeleteTasksByIdsRunnable(this, ids));
		service.notifyWorker();
	}

	public final void pauseTask(int id, boolean userInitiative) {
		service.taskQueue.add(new PauseTaskRunnable(this, id, userInitiative));
		service.notifyWorker();
	}

	public final void pauseAllTasks(String channelType, boolean userInitiative) {
		service.taskQueue.add(new PauseAllTasksRunnable(this, channelType, userInitiative));
		service.notifyWorker();
	}

	public final void resumeTask(int id) {
		// A failed check drops the resume silently, and no listener is told.
		if (DownloadHelper.check(service.context, false, false, null, null, false)) {
			service.taskQueue.add(new ResumeTaskRunnable(this, id));
			service.notifyWorker();
		}
	}

	public final void resumeAllTask(String channelType) {
	}

	public final DownloadInfo getTask(int id) {
		return service.getTaskLocal(id);
	}

	public final ArrayList<DownloadInfo> getAllTasks(String channelType) {
		return service.getAllTasksLocal(channelType);
	}

	public final void setDownloadListener(int id, IDownloadListener l) {
		// Listener changes go straight to the service map on the calling thread, not through the
		// worker queue; a null listener unregisters the id.
		if (service.listeners == null) {
			return;
		}
		if (l == null) {
			// The id is boxed so the key matches the Integer stored by put(id, l).
			service.listeners.remove(Integer.valueOf(id));
		} else {
			service.listeners.put(id, l);
		}
	}

	public final ArrayList<DownloadInfo> getFinishedTasks(String channelType) {
		if (service.context != null) {
			return DownloadHelper.getFinishedTasks(service.context, channelType);
		}
		return null;
	}

	public final void setNotificationHandler(int id, BaseNotificationHandler holder) {
		// A null holder is ignored, so this method cannot clear a handler.
		if (service.notificationHandlers != null && holder != null) {
			service.notificationHandlers.put(id, holder);
		}
	}

	public final void scanLocal() {
	}

	public final DownloadInfo getTask(String appSid) {
		if (service.tasks != null) {
			// Walks tasks in key order and returns the first game or app task whose appSid equals
			// the argument; other channel types never match.
			ArrayList<?> keys = service.tasks.getKeys();
			if (keys == null)
				return null;
			for (int i = 0, s = keys.size(); i < s; i++) {
				int key = -1;
				try {
					// A key that is not an Integer leaves key at -1, so that entry is skipped.
					key = (Integer) keys.get(i);
				} catch (Exception e) {
				}
				if (key >= 0) {
					DownloadInfo d = (DownloadInfo) service.tasks.get(key);
					if (d != null) {
						if ("game".equals(d.channelType) || "app".equals(d.channelType)) {
							if (d.appSid.equals(appSid)) {
								return d;
							}
						}
					}
				}
			}
			return null;
		}
		return null;
	}

	public final int getDownloadCount(String name) {
		return DownloadManagerService.getDownloadCountLocal(service.context, name);
	}

	public final void pauseAllTasks(boolean userInitiative, IDownloadListener.IAllPausedListener l) {
		service.taskQueue.add(new PauseAllWithListenerRunnable(this, userInitiative, l));
		service.notifyWorker();
	}

	public final void resumeAllTask(boolean isWifiOnly) {
		if (DownloadHelper.check(service.context, false, false, null, null, false)) {
			service.taskQueue.add(new ResumeAllRunnable(this, isWifiOnly));
			service.notifyWorker();
		}
	}

	/**
	 * The byte argument is unused; this package-visible constructor only delegates to the private
	 * one.
	 */
	DownloadBinder(DownloadManagerService s, byte marker) {
		this(s);
	}
}
