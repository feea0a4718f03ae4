/*
 * Shows one ongoing, auto-cancel notification per running download and tells listeners through an
 * ACTION_NOTIFY_NUM broadcast. updateActiveNotification reads the running rows from
 * DownloadDatabaseHelper and posts each under its row id. updateNotification(DownloadInfo) and
 * cancelNotification use the same id, so posting replaces that entry and cancelling removes it. A
 * click broadcasts ACTION_LIST to DownloadReceiver with the id and MIME type.
 */
package com.zalnera.download.provider;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.format.Formatter;

import com.zalnera.download.data.database.DownloadDatabaseHelper;
import com.zalnera.download.util.LogUtils;

import java.util.ArrayList;

/*
 * Display the download notifications.
 */
public class DownloadNotification {

	/**
	 * Shared by all instances; the small icon is set only when this value is above zero.
	 */
	public static int defaulticon = 0;

	public NotificationManager mNotificationMgr;
	Context context;
	ArrayList<DownloadRecord> items;

	public DownloadNotification(Context context) {
		this.context = context;
		mNotificationMgr = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		items = new ArrayList<DownloadRecord>();
	}

	public void updateNotification() {
		updateActiveNotification();
		notifyNum(context);
	}

	public static void notifyNum(Context context) {
		Intent intent = new Intent(DownloadsConstants.ACTION_NOTIFY_NUM);
		context.sendBroadcast(intent);
	}

	public void updateNotification(DownloadInfo info) {
		if (info == null)
			return;
		try {
			Notification n = new Notification();
			if (defaulticon > 0)
				n.icon = defaulticon;
			n.flags |= Notification.FLAG_ONGOING_EVENT;
			n.flags |= Notification.FLAG_AUTO_CANCEL;
			Intent intent;
			intent = new Intent(DownloadsConstants.ACTION_LIST);
			intent.setClassName(this.context, DownloadReceiver.class.getName());
			intent.putExtra("_id", info.mId);
			intent.putExtra("mimetype", info.mMimeType);
			// The task id is also the PendingIntent request code, because extras alone do not make
			// PendingIntents distinct. Without it, clicks on different tasks could share one
			// intent.
			n.setLatestEventInfo(this.context, info.mTitle, formatProgress(
					info.mTotalBytes, info.mCurrentBytes), PendingIntent
					.getBroadcast(this.context, info.mId, intent, 0));
			mNotificationMgr.notify(info.mId, n);
		} catch (Exception e) {
			LogUtils.error("notification error " + e);
		}

	}

	public void cancelNotification(int taskId) {
		if (mNotificationMgr != null) {
			mNotificationMgr.cancel(taskId);
		}
	}

	public void updateActiveNotification() {
		try {
			// Selects rows whose control is '1' and whose MIME type is null or one of four types,
			// ordered by _id. The projection order fixes the indices 0 to 4 used below.
			Cursor cursor = DownloadDatabaseHelper.getInstance(context).query(new String[] {
					"_id", "title",
					"current_bytes",
					"total_bytes", "mimetype" },
					"(control == '1') AND ( mimetype is null OR mimetype in(?,?,?,?))",
					new String[] {"video/mp4",
							"video/virtual",
							"application/vnd.android.package-archive",
							"video/dmp" }, "_id");
			if (cursor == null) {
				return;
			}
			items.clear();
			ArrayList<long[]> sizes = new ArrayList<long[]>();
			// With an empty result isAfterLast is true at once, so nothing is posted and items
			// stays empty.
			cursor.moveToFirst();
			int mTotalIndex = 3;
			int mCurrentIndex = 2;
			int mTitleIndex = 1;
			int mMimeTypeIndex = 4;
			while (!cursor.isAfterLast()) {
				long mTotal = cursor.getLong(mTotalIndex);
				long mCurrent = cursor.getLong(mCurrentIndex);
				String mTitle = cursor.getString(mTitleIndex);
				String mMimeType = cursor.getString(mMimeTypeIndex);
				if (mTitle == null || mTitle.length() == 0) {
					mTitle = "未命名";
				}
				DownloadRecord item = new DownloadRecord();
				// DownloadRecord fields serve as carriers: type holds the row id, url the title,
				// path the MIME type, and the two int fields the byte counts cut to int.
				item.type = cursor.getInt(0);
				item.url = mTitle;
				item.retryCount = (int) mCurrent;
				item.errorCode = (int) mTotal;
				item.path = mMimeType;
				items.add(item);
				// The exact long sizes go into a parallel list in the same order, and the
				// notification text uses them rather than the int copies.
				sizes.add(new long[] { mTotal, mCurrent });
				cursor.moveToNext();
			}
			// The cursor is closed before posting, so the notifications are built only from the
			// collected lists.
			cursor.close();
			int index = 0;
			for (DownloadRecord item : items) {
				long[] size = sizes.get(index++);
				Notification n = new Notification();
				if (defaulticon > 0)
					n.icon = defaulticon;
				n.flags |= Notification.FLAG_ONGOING_EVENT;
				n.flags |= Notification.FLAG_AUTO_CANCEL;
				Intent intent;
				intent = new Intent(DownloadsConstants.ACTION_LIST);
				intent.setClassName(this.context,
						DownloadReceiver.class.getName());
				intent.putExtra("_id", item.type);
				intent.putExtra("mimetype", item.path);
				n.setLatestEventInfo(this.context, item.url, formatProgress(
						size[0], size[1]), PendingIntent
						.getBroadcast(this.context, item.type, intent, 0));
				mNotificationMgr.notify(item.type, n);
			}

		} catch (Exception err) {
			LogUtils.error(err.toString(), err);
		}
	}

	private String formatProgress(long total, long current) {
		// A zero or unknown total shows no text. Otherwise the percent uses integer division, so
		// 999 of 1000 bytes gives 99, not 100.
		if (total <= 0) {
			return "";
		} else {
			String progress = "";
			long progressVal = current * 100 / total;
			progress = new StringBuilder()
					.append(Formatter.formatFileSize(context, current))
					.append("/")
					.append(Formatter.formatFileSize(context, total))
					.append("  ").append(progressVal).append('%').toString();

			return progress;
		}
	}
}
