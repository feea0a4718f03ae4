package com.zalnera.download.extend;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Callbacks of one download task, called on the main thread. onTaskAdd gets the new task id, or -1
 * when the task was not added; progress is a fraction from 0 to 1.
 */
public interface IDownloadListener {

	void onTaskAdd(int taskId);

	void onStart(int taskId);

	void onProgress(int taskId, float speed, float progress);

	void onPause(int taskId);

	void onSuccess(int taskId);

	void onFailure(int taskId, int errorCode);

	void onDelete(int taskId);

	/**
	 * Called once every task that was running when pauseAllTasks was called has stopped.
	 */
	public interface IAllPausedListener {
		void onAllPaused();
	}

	/**
	 * Asks the user before a download on a mobile network; onOk goes to the confirm button.
	 */
	public interface IDownloadAlertListener {
		void onAlert(Context context, DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onCancel, boolean isGame);
	}

	public class SimpleOnDownloadListener implements IDownloadListener {
		public void onTaskAdd(int taskId) {
		}

		public void onStart(int taskId) {
		}

		public void onProgress(int taskId, float speed, float progress) {
		}

		public void onPause(int taskId) {
		}

		public void onSuccess(int taskId) {
		}

		public void onFailure(int taskId, int errorCode) {
		}

		public void onDelete(int taskId) {
		}
	}
}
