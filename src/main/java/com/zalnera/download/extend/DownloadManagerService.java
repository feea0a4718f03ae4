/*
 * Keeps the download state: tasks holds each tracked DownloadInfo by id, listeners and
 * notificationHandlers are keyed the same way, and three counts track running tasks per category.
 * The *Local methods change tasks and database rows and start or stop DownloadThreads; the on*
 * methods take results for a task id, tell its listener and update or cancel the notification, and
 * the ending ones (onPause, onSuccess, onFailure) lower the running count and call wakeUpPending.
 * A category's next waiting task is started through a WakeUpPendingRunnable on taskQueue, which
 * notifyWorker signals.
 */
package com.zalnera.download.extend;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.zalnera.download.provider.DownloadHelper;
import com.zalnera.download.provider.DownloadInfo;
import com.zalnera.download.provider.DownloadNotification;
import com.zalnera.download.provider.DownloadThread;
import com.zalnera.videoplayer.utils.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The download service that DownloadManager binds. Commands from DownloadBinder run one by one on
 * workerThread, each task downloads on its own DownloadThread, and results come back through
 * handler on the main thread. Control codes: 0 waiting, 1 running, 2 paused, 3 done, 4 failed,
 * 5 delete, 6 no network. Of the video, game and app tasks one per category runs at a time; the
 * others wait (0) and are woken in order.
 */
public class DownloadManagerService extends Service {
	Context context;
	/**
	 * Given to each DownloadThread and used for messages 100, 106 and 109 and for posted
	 * runnables.
	 */
	Handler handler;
	/**
	 * Its lock is not its own monitor: the worker holds that monitor while it waits.
	 */
	List<Runnable> taskQueue = new CopyOnWriteArrayList<Runnable>();
	/**
	 * Its monitor is the one notifyWorker signals.
	 */
	TaskWorkerThread workerThread;
	Hashtable<Integer, IDownloadListener> listeners = new Hashtable<Integer, IDownloadListener>();
	Hashtable<Integer, BaseNotificationHandler> notificationHandlers = new Hashtable<Integer, BaseNotificationHandler>();
	/**
	 * Tasks the service tracks, by database id; deleteTaskLocal and removeTaskLocal take them out,
	 * and getTaskLocal falls back to the database for ids not held here.
	 */
	SortedHashTable<Integer, DownloadInfo> tasks = new SortedHashTable<Integer, DownloadInfo>();
	/**
	 * Raised by resumeTaskLocal, lowered when a task pauses, succeeds, fails or is deleted while
	 * running.
	 */
	int runningVideoCount;
	int runningGameCount;
	int runningAppCount;
	private DownloadNotification notification;

	public static class DownloadProgress {
		int id;
		float speed;
		long current;
		long total;
		boolean pauseWhenMobile;

		public DownloadProgress(int id, float speed, long current, long total, boolean pauseWhenMobile) {
			this.id = id;
			this.speed = speed;
			this.current = current;
			this.total = total;
			this.pauseWhenMobile = pauseWhenMobile;
		}
	}

	/**
	 * The handler and notification are made before the worker starts, and the two start-up
	 * runnables are queued in this order before the worker is woken.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		handler = new DownloadMessageHandler(this);
		notification = new DownloadNotification(context);
		workerThread = new TaskWorkerThread(this, (byte) 0);
		workerThread.start();
		taskQueue.add(new TaskScheduleRunnable(this));
		taskQueue.add(new DirectoryVerifyRunnable(this));
		notifyWorker();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new DownloadBinder(this, (byte) 0);
	}

	@Override
	public void onDestroy() {
		// Queued before super.onDestroy, so the clearing runs on the worker and may finish after
		// onDestroy returns.
		taskQueue.add(new ClearStateRunnable(this));
		notifyWorker();
		super.onDestroy();
	}

	/**
	 * notify needs the monitor held, or it throws IllegalMonitorStateException; a notify with no
	 * thread waiting is lost.
	 */
	void notifyWorker() {
		synchronized (workerThread) {
			workerThread.notify();
		}
	}

	static int getDownloadCountLocal(Context context, String name) {
		return DownloadHelper.getCount(context, name);
	}

	/**
	 * Changes the running count of the task's category; other tasks have none.
	 */
	private synchronized void addRunning(DownloadInfo d, int n) {
		// The mime type is checked first, so a "video/mp4" task with channelType "game" counts as
		// video; synchronized so concurrent updates to the counts are not lost.
		if ("video/mp4".equals(d.mMimeType) || "video/virtual".equals(d.mMimeType)) {
			runningVideoCount += n;
		} else if ("game".equals(d.channelType)) {
			runningGameCount += n;
		} else if ("app".equals(d.channelType)) {
			runningAppCount += n;
		}
	}

	/**
	 * Examples: mp4 and virtual match; mp4 and a game don't; two "app" tasks match; two tasks with
	 * another or a null channelType don't, and the short-circuit keeps a null a.channelType from
	 * being dereferenced.
	 */
	private static boolean sameCategory(DownloadInfo a, DownloadInfo b) {
		boolean videoA = "video/mp4".equals(a.mMimeType) || "video/virtual".equals(a.mMimeType);
		boolean videoB = "video/mp4".equals(b.mMimeType) || "video/virtual".equals(b.mMimeType);
		if (videoA || videoB) {
			return videoA && videoB;
		}
		return ("game".equals(a.channelType) || "app".equals(a.channelType)) && a.channelType.equals(b.channelType);
	}

	/**
	 * Another task of d's category that is downloading, or null.
	 */
	private DownloadInfo getRunningOther(DownloadInfo d) {
		for (Object key : new ArrayList<Object>(tasks.getKeys())) {
			DownloadInfo other = tasks.get(key);
			// A task counts as running only with control 1 and a downloadThread; one marked 1
			// without a thread does not block its category.
			if (other != null && other != d && other.mControl == 1 && other.downloadThread != null && sameCategory(d, other)) {
				return other;
			}
		}
		return null;
	}

	/**
	 * Queues the first waiting task of d's category once that category has nothing running.
	 */
	private void wakeUpPending(DownloadInfo d) {
		if (getRunningOther(d) != null) {
			return;
		}
		// At most one task is queued per call, the first waiting one in the key order of tasks.
		for (Object key : new ArrayList<Object>(tasks.getKeys())) {
			DownloadInfo next = tasks.get(key);
			if (next != null && next != d && next.mControl == 0 && sameCategory(d, next)) {
				taskQueue.add(new WakeUpPendingRunnable(this, next));
				notifyWorker();
				return;
			}
		}
	}

	private boolean showsNotification(int id) {
		BaseNotificationHandler h = notificationHandlers.get(id);
		// With no handler registered for the id, the notification is shown.
		return h == null || h.makeNotification() != 0;
	}

	private boolean matches(DownloadInfo d, String channelType) {
		// Only "game"-ness is compared: "game" matches game tasks, and any other value, null
		// included, matches every non-game task, videos and apps alike.
		return "game".equals(channelType) == "game".equals(d.channelType);
	}

	void addTaskLocal(DownloadInfo info, IDownloadListener l) {
		// Set before the insert, so the stored row starts as waiting.
		info.mControl = 0;
		long id = DownloadHelper.insertDownload(context, info);
		info.mId = (int) id;
		// If the insert fails (negative id), the task is neither tracked nor started, yet the
		// listener still gets message 106 carrying that id.
		if (id >= 0) {
			tasks.put(info.mId, info);
			if (l != null)
				listeners.put(info.mId, l);
		}
		if (l != null)
			handler.sendMessage(handler.obtainMessage(106, info.mId, 0, l));
		// Starts at once only when its category has nothing running; otherwise it waits for
		// wakeUpPending.
		if (id >= 0 && getRunningOther(info) == null) {
			resumeTaskLocal(info.mId);
		}
	}

	void resumeTaskLocal(int id) {
		DownloadInfo info = getTaskLocal(id);
		// getTaskLocal may load the task from the database; a finished task (3) is never
		// restarted.
		if (info == null || info.mControl == 3) {
			return;
		}
		if (!tasks.containsKey(id)) {
			tasks.put(id, info);
		}
		Thread old = info.downloadThread;
		if (old != null && info.mControl == 1) {
			return;
		}
		DownloadInfo other = getRunningOther(info);
		// This task is stored as waiting, in memory and in its row, before StartTaskRunnable is
		// queued with the running task's id.
		if (other != null) {
			// the running task of the category makes way for this one
			info.updateControl(0);
			DownloadHelper.updateControl(context, id, 0);
			taskQueue.add(new StartTaskRunnable(this, other.mId));
			notifyWorker();
			return;
		}
		if (old != null) {
			// a stopped thread still closing its file
			try {
				// Blocks until the old thread ends; an interrupt only ends the wait, and the new
				// thread starts anyway.
				old.join();
			} catch (InterruptedException e) {
			}
		}
		// The same lock that pause and delete hold while reading downloadThread and mControl, so
		// they see both set together.
		synchronized (info) {
			info.pausedMnual = false;
			info.mControl = 1;
			info.downloadThread = new DownloadThread(context, info, handler);
		}
		DownloadHelper.resumeTask(context, id);
		addRunning(info, 1);
		// Started last, after the row and the running count are updated.
		info.downloadThread.start();
	}

	/**
	 * The task stops with control 2. A pause by the user is stored with last_control 2, so
	 * resuming all leaves it paused. With wakeNext the next waiting task of its category starts.
	 */
	void pauseTaskLocal(int id, boolean userInitiative, boolean wakeNext) {
		DownloadInfo info = tasks.get(id);
		if (info == null) {
			return;
		}
		boolean running;
		synchronized (info) {
			// Read under the lock before control changes, so running reflects the state before
			// this pause.
			running = info.downloadThread != null && info.mControl == 1;
			info.mControl = 2;
			info.pausedMnual = userInitiative;
		}
		if (userInitiative) {
			DownloadHelper.pauseTask(context, id);
		} else {
			ContentValues values = new ContentValues();
			values.put("control", 2);
			DownloadHelper.updateStatus(context, id, values);
		}
		// Only a task that had no running thread gets message 109 sent here.
		if (!running) {
			handler.sendMessage(handler.obtainMessage(109, Integer.valueOf(id)));
		}
		if (wakeNext) {
			wakeUpPending(info);
		}
	}

	void pauseAllTasksLocal(String channelType, boolean userInitiative) {
		for (Object key : new ArrayList<Object>(tasks.getKeys())) {
			DownloadInfo d = tasks.get(key);
			if (d != null && (d.mControl == 0 || d.mControl == 1) && matches(d, channelType)) {
				// wakeNext is false, since waking a waiting task of the category would queue one
				// this loop is about to pause.
				pauseTaskLocal(d.mId, userInitiative, false);
			}
		}
	}

	/**
	 * l is told once the tasks running now have all stopped, at once when none runs.
	 */
	void pauseAllTasksLocal(boolean userInitiative, IDownloadListener.IAllPausedListener l) {
		// Each running task gets l, and onPause posts the notice once no task holds l: with A and
		// B running, A's pause finds B still holding l, and B's pause posts it.
		boolean waiting = false;
		for (Object key : new ArrayList<Object>(tasks.getKeys())) {
			DownloadInfo d = tasks.get(key);
			if (d != null && (d.mControl == 0 || d.mControl == 1)) {
				if (d.mControl == 1 && d.downloadThread != null) {
					d.mIAllPausedListener = l;
					waiting = l != null;
				}
				pauseTaskLocal(d.mId, userInitiative, false);
			}
		}
		// With nothing running, the notice is posted at once.
		if (l != null && !waiting) {
			handler.post(new AllPausedNotifyRunnable(this, l));
		}
	}

	/**
	 * Tasks paused without the user (all paused, no network) wait again and one task per category
	 * starts.
	 */
	void resumeAllTaskLocal(boolean wifiOnly) {
		if (wifiOnly && !NetworkUtils.isWifiNetwork(context)) {
			return;
		}
		DownloadHelper.restoreLastControl(context);
		ArrayList<Object> keys = new ArrayList<Object>(tasks.getKeys());
		for (Object key : keys) {
			DownloadInfo d = tasks.get(key);
			// Tasks paused without the user, marked running without a thread, or failed all become
			// waiting.
			if (d != null && (d.mControl == 2 && !d.pausedMnual || d.mControl == 1 && d.downloadThread == null || d.mControl == 4)) {
				d.updateControl(0);
			}
		}
		// The first waiting task per category starts and is then seen as running, so later ones
		// stay waiting: with videos V1 and V2 and game G, V1 and G start and V2 waits.
		for (Object key : keys) {
			DownloadInfo d = tasks.get(key);
			if (d != null && d.mControl == 0 && getRunningOther(d) == null) {
				resumeTaskLocal(d.mId);
			}
		}
	}

	void deleteTaskLocal(int id, boolean deleteFile) {
		// Fetched before removal, so a task held only in the database still has its file deleted.
		DownloadInfo info = getTaskLocal(id);
		tasks.remove(Integer.valueOf(id));
		if (info != null) {
			boolean running;
			synchronized (info) {
				running = info.downloadThread != null && info.mControl == 1;
				if (running) {
					// the thread removes the file itself with control 5
					info.mControl = deleteFile ? 5 : 2;
				}
			}
			// tasks no longer holds the id, so onPause and onEnd find no task and leave the count
			// alone; it is lowered here instead.
			if (running) {
				addRunning(info, -1);
				wakeUpPending(info);
			} else if (deleteFile && !TextUtils.isEmpty(info.mFileName)) {
				new File(info.mFileName).delete();
			}
		}
		DownloadHelper.delete(context, id);
		handler.sendMessage(handler.obtainMessage(100, id, 0));
	}

	/**
	 * A null array deletes nothing; each id is deleted with its file.
	 */
	void deleteAllTasksLocal(int[] ids) {
		if (ids == null) {
			return;
		}
		for (int id : ids) {
			deleteTaskLocal(id, true);
		}
	}

	void deleteAllTasksLocal(String channelType, boolean clear) {
		for (Object key : new ArrayList<Object>(tasks.getKeys())) {
			DownloadInfo d = tasks.get(key);
			if (d != null && matches(d, channelType)) {
				deleteTaskLocal(d.mId, clear);
			}
		}
		// Finished tasks are taken from the database, since tasks holds only the ones the service
		// tracks.
		ArrayList<DownloadInfo> finished = DownloadHelper.getFinishedTasks(context, channelType);
		if (finished != null) {
			for (DownloadInfo d : finished) {
				deleteTaskLocal(d.mId, clear);
			}
		}
	}

	/**
	 * Drops a finished task from the task table; its row stays, and its listener hears of its
	 * deletion.
	 */
	void removeTaskLocal(int id) {
		tasks.remove(Integer.valueOf(id));
		notificationHandlers.remove(id);
	}

	/**
	 * A task loaded from the database is not added to tasks here.
	 */
	DownloadInfo getTaskLocal(int id) {
		DownloadInfo info = tasks.get(id);
		return info != null ? info : DownloadHelper.getTask(context, id);
	}

	/**
	 * Lists only tracked tasks, so finished tasks already removed are left out.
	 */
	ArrayList<DownloadInfo> getAllTasksLocal(String channelType) {
		ArrayList<DownloadInfo> list = new ArrayList<DownloadInfo>();
		for (Object key : new ArrayList<Object>(tasks.getKeys())) {
			DownloadInfo d = tasks.get(key);
			if (d != null && matches(d, channelType)) {
				list.add(d);
			}
		}
		return list;
	}

	void onStart(int id) {
		IDownloadListener l = listeners.get(id);
		if (l != null)
			l.onStart(id);
		DownloadInfo info = tasks.get(id);
		if (info != null && showsNotification(id))
			notification.updateNotification(info);
	}

	void onProgress(int id, float speed, long current, long total) {
		IDownloadListener l = listeners.get(id);
		if (l != null)
			l.onProgress(id, speed, total > 0 ? (float) current / total : 0);
		DownloadInfo info = tasks.get(id);
		if (info != null) {
			info.mProgress = total > 0 ? (float) current / total : 0;
			if (showsNotification(id))
				notification.updateNotification(info);
		}
	}

	void onPause(int id, float speed, long current, long total, boolean pauseWhenMobile) {
		// The notification and listener are handled before the null check, so a task already
		// removed still reports its pause.
		notification.cancelNotification(id);
		IDownloadListener l = listeners.get(id);
		if (l != null)
			l.onPause(id);
		DownloadInfo info = tasks.get(id);
		if (info == null) {
			return;
		}
		// Not reached for a deleted task, whose count deleteTaskLocal already lowered.
		addRunning(info, -1);
		IDownloadListener.IAllPausedListener allPaused = info.mIAllPausedListener;
		info.mIAllPausedListener = null;
		if (allPaused != null) {
			boolean last = true;
			for (Object key : new ArrayList<Object>(tasks.getKeys())) {
				DownloadInfo d = tasks.get(key);
				if (d != null && d.mIAllPausedListener == allPaused) {
					last = false;
				}
			}
			if (last)
				handler.post(new AllPausedNotifyRunnable(this, allPaused));
		}
		wakeUpPending(info);
	}

	/**
	 * Shared end of success and failure: cancels the notification, lowers the count and wakes the
	 * next waiting task.
	 */
	private void onEnd(int id) {
		notification.cancelNotification(id);
		DownloadInfo info = tasks.get(id);
		if (info != null) {
			addRunning(info, -1);
			wakeUpPending(info);
		}
	}

	void onSuccess(int id) {
		IDownloadListener l = listeners.get(id);
		if (l != null)
			l.onSuccess(id);
		// The listener hears first, then the count drops, and only then is the task's removal
		// queued to the worker.
		onEnd(id);
		taskQueue.add(new RemoveTaskRunnable(this, id));
		notifyWorker();
	}

	void onFailure(int id, int errorCode) {
		DownloadInfo info = tasks.get(id);
		// Only a running task becomes failed (4), which resumeAllTaskLocal later turns back to
		// waiting.
		if (info != null && info.mControl == 1)
			info.updateControl(4);
		IDownloadListener l = listeners.get(id);
		if (l != null)
			l.onFailure(id, errorCode);
		onEnd(id);
	}

	void onDelete(int id) {
		notification.cancelNotification(id);
		// The listener and notification handler are removed before the call, so the listener hears
		// nothing more for that id.
		IDownloadListener l = listeners.remove(id);
		notificationHandlers.remove(id);
		if (l != null)
			l.onDelete(id);
	}
}
