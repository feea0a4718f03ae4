/*
 * Static helpers over the download table reached through the DownloadDatabaseHelper singleton,
 * plus a small JSON-lines index file kept in a download directory. Callers first use check or
 * downloadWithCheck to test storage and network before a task is added, then insertDownload
 * creates rows, and the update, count, lookup and delete methods work on those rows by _id,
 * channel_vid, playlink_id, channel_playcode, mimetype and the control column. The delete paths
 * that remove files on disk do so only for rows whose control is 3, and they read _data before the
 * row is deleted. Shared state is the alert listener and the selection fragments in
 * downloadedSelection and getSelection. Most methods log any exception and return 0, -1, false or
 * null instead of throwing; verifyLocal rewrites the index and then calls scanLocalFiles.
 */
package com.zalnera.download.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalnera.download.data.database.DownloadDatabaseHelper;
import com.zalnera.download.extend.DownloadManager;
import com.zalnera.download.extend.IDownloadListener;
import com.zalnera.download.util.LogUtils;
import com.zalnera.videoplayer.utils.NetworkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

public class DownloadHelper {

    /**
     * Matches rows at control 3 whose mimetype is null or anything other than the APK type, so
     * game and app packages are left out. getDownloadedNum and deleteAllDownloaded both use it, so
     * changing it changes both the count and what the bulk delete removes.
     */
    static String downloadedSelection = "control == '3' AND (mimetype is null OR mimetype != 'application/vnd.android.package-archive' )";
	
	/**
	 * Read only by check, and only when the mobile-network branch is reached with toasts enabled.
	 * While it is null, that branch still returns false but shows nothing.
	 */
	private static IDownloadListener.IDownloadAlertListener alertListener;
	

	/**
	 * Replaces any earlier listener for the whole process. Passing null turns the mobile-network
	 * alert off.
	 */
	public static void setIDownloadAlertListener(IDownloadListener.IDownloadAlertListener l){
		alertListener = l;
	}


    /**
     * Runs four checks in a fixed order: directory present, directory not full, any network, then
     * mobile network. The first one that fails returns false, so only one message is shown per
     * call. The two click listeners and isGame are never used here; they are only passed on to the
     * alert listener. The method returns true only when every check passes, and the mobile-network
     * check blocks only when needAlert is set.
     */
    public static boolean check(Context context, boolean needShowToast, boolean needAlert,
                                DialogInterface.OnClickListener onClickListener,
                                DialogInterface.OnClickListener onCancelListener, boolean isGame) {
        // check download path exist. if not, return false

        String dir = Helpers.getDownloadPath(context);

        // The directory checks come before the network checks, so a missing or full directory is
        // reported even when the device is offline.
        if (!Helpers.isDirectoryAvailable(dir)) {
            if (needShowToast) {
                Toast.makeText(context, "本地下载目录不存在", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        // check if the download directory not full.
        if (Helpers.isDirectoryFull(context, dir, 0)) {
            if (needShowToast) {
                Toast.makeText(context, "本地下载目录容量不足", Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        // check network

        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (needShowToast) {
                Toast.makeText(context, "没有找到网络，去设置一下吧~", Toast.LENGTH_SHORT)
                        .show();
            }
            return false;
        }

        // check network type
        if (needAlert && NetworkUtils.isMobileNetwork(context)) {
            // The alert needs both needShowToast and a registered listener. Either way the method
            // returns false, so on mobile data the task can only go ahead through whatever the
            // alert's buttons then invoke.
            if (needShowToast && alertListener != null) {
                alertListener.onAlert(context, onClickListener, onCancelListener, isGame);
            }
            return false;
        }

        return true;
    }


    /**
     * 下载前，检测环境是否ok
     */
    public static void downloadWithCheck(final DownloadInfo info, Context context, final IDownloadListener l) {

        // The manager is fetched before the check so the listener can capture it together with
        // info and l. That listener is handed to the mobile-data alert, while on a passing check
        // the task is added here directly.
        final DownloadManager dm = DownloadManager.getInstance(context);
        DialogInterface.OnClickListener listener = new AddTaskClickListener(context, dm, info, l);

        // Toasts and the alert are both on, no cancel listener is given and isGame is false, so a
        // blocked call returns silently after showing its message.
        if (check(context, true, true, listener, null, false)) {
            dm.addTask(info, l);
        }
    }

    public static long insertDownload(Context context, DownloadInfo info) {
        // Same insert with location_code stored as null.
        return insertDownload(context, info, null);
    }

    /**
     * Copies the DownloadInfo fields into column values and inserts one row. It writes back to
     * info: a zero dateModified and an empty uuid are filled in on the caller's object, so the
     * caller sees the values that were stored. It returns the id from the helper's insert, or -1
     * if any step throws.
     */
    public static long insertDownload(Context context, DownloadInfo info, String location_code) {
        try {
            ContentValues values = new ContentValues();
            values.put("control", info.mControl);
            values.put("_data", info.mFileName);
            values.put("total_bytes", info.mTotalBytes);
            // Zero is taken to mean unset, so the row gets the insert time, for example the
            // current millis, and info.dateModified now holds that same value.
            if (info.dateModified == 0) {
                info.dateModified = System.currentTimeMillis();
            }
            values.put("lastmod", info.dateModified);
            values.put("mimetype", info.mMimeType);
            values.put("uri", info.mUri);
            // visibility is always written as 1, whatever info holds.
            values.put("visibility", 1);
            values.put("hint", info.mHint);
            values.put("title", info.mTitle);
            values.put("playlink_id", info.videoId);
            values.put("channel_type", info.channelType);
            values.put("channel_vid", info.channelVid);
            values.put("channel_name", info.channelName);
            values.put("channel_playcode", info.channelPlaycode);
            values.put("channel_imgurl", info.channelImgurl);
            values.put("channel_act", info.channelAct);
            values.put("channel_mark", info.channelMark);
            values.put("channel_duration", info.channelDuration);
            values.put("ft", info.ft);
            values.put("video_title", info.videoTitle);
            values.put("video_sloturl", info.videoSolturl);
            values.put("channel_vt", info.channelVt);
            values.put("app_sid", info.appSid);
            values.put("app_icon", info.appIcon);
            values.put("app_link", info.appLink);
            values.put("app_finish_report", info.appFinishReport);
            // allow_3g comes from the network type at the moment of insert, not from info, so
            // inserting over mobile data stores 1.
            values.put("allow_3g", NetworkUtils.isMobileNetwork(context) ? 1 : 0);
            values.put("app_install", info.tjInstall);
            values.put("app_installsuc", info.tjInstallsuc);
            values.put("virtual_weburl", info.virtualWeburl);
            values.put("virtual_siteid", info.virtualSiteid);
            values.put("virtual_extid", info.virtualExtid);
            values.put("virtual_contenttype", info.virtualContenttype);
            values.put("notificationpackage", info.appPackage);
            values.put("location_code", location_code);
            values.put("read", info.isRead ? 1 : 0);
            // A fresh random UUID is made only when info has none. When info already carries a
            // uuid, no uuid value is put at all, so this insert does not write that column.
            if (TextUtils.isEmpty(info.uuid)) {
                info.uuid = UUID.randomUUID().toString();
                values.put("uuid", info.uuid);
            }
            // The row id is logged through the error channel and returned unchanged.
            long id = DownloadDatabaseHelper.getInstance(context).insert(values);
            LogUtils.error("id:" + id);
            return id;
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            return -1;
        }
    }

    /**
     * Sets read to 1 or 0 on every row whose channel_vid equals vid, not on a single task. vid is
     * a long written straight into the clause, and any failure is only logged.
     */
    public static void updateReadStatus(Context context, long vid, boolean read) {
        ContentValues values = new ContentValues();
        values.put("read", read ? 1 : 0);

        try {
            DownloadDatabaseHelper.getInstance(context)
                    .update(values, "channel_vid = " + vid, null);
        } catch (Throwable e) {
            LogUtils.error("janedoe " + e, e);
        }
    }

    /**
     * Writes control, last_control and allow_3g for one row by _id and returns the number of rows
     * updated, or 0 on failure. allow_3g becomes 1 only when control is 0 or 1 and the device is
     * on mobile data; every other call resets it to 0. last_control copies control except that 6
     * is stored as 2. For example, control 6 gives control 6 and last_control 2, while control 1
     * on mobile data gives control 1, last_control 1 and allow_3g 1.
     */
    public static int updateControl(Context context, long id, int control) {
        try {
            ContentValues values = new ContentValues();
            values.put("control", control);
            int allow_3g = 0;
            if ((control == 1 || control == 0)
                    && NetworkUtils.isMobileNetwork(context)) {
                allow_3g = 1;
            }
            if (6 == control) {
                values.put("last_control", 2);
            } else {
                values.put("last_control", control);
            }
            values.put("allow_3g", allow_3g);
            return DownloadDatabaseHelper.getInstance(context).update(values, "_id=?",
                    new String[] {id + ""});
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return 0;
    }

    /**
     * Moves rows at control 2 back to 0 and clears allow_3g, last_control and numfailed, but only
     * where last_control is not 2. Rows paused through updateControl or pauseTask carry
     * last_control 2 and stay paused. Rows set to 2 by pauseAllByType keep their older
     * last_control, so they are restored. Example: resumeTask leaves control 1 and last_control 1;
     * pauseAllByType then sets control 2 with last_control still 1; this method puts the row back
     * at control 0. It returns the number of rows updated, or 0 on failure.
     */
    public static int restoreLastControl(Context context) {
        try {
            ContentValues values = new ContentValues();
            values.put("control", 0);
            values.put("allow_3g", 0);
            values.put("last_control", 0);
            values.put("numfailed", 0);
            return DownloadDatabaseHelper.getInstance(context).update(values,
                    "control == '2' AND last_control != '2'", null);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return 0;
    }

    /**
     * Matches the canonical form of pathname against _data, so a row only matches when it stored a
     * canonical path, as scanLocalFiles does. A null or empty path returns false without querying,
     * and an IOException from canonicalisation is caught and also yields false.
     */
    public static boolean isFileExist(Context context, String pathname) {
        try {
            if (TextUtils.isEmpty(pathname))
                return false;
            Cursor cursor = null;
            try {
                cursor = DownloadDatabaseHelper.getInstance(context).query(null,
                        "_data =? ",
                        new String[] {new File(pathname).getCanonicalPath()}, null);
                return (cursor.getCount() > 0);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return false;
    }

    /**
     * Returns true when any row has this playcode or this playlink id. String.valueOf on a null
     * cpc gives the text "null", which is then bound as the playcode argument.
     */
    public static boolean isExist(Context context, String cpc, long playlinkId) {
        try {
            Cursor cursor = null;
            try {
                cursor = DownloadDatabaseHelper.getInstance(context).query(
                        null,
                        "channel_playcode == ? OR playlink_id == " + playlinkId,
                        new String[] {String.valueOf(cpc)}, null);

                return (cursor.getCount() > 0);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return false;
    }

    /**
     * A zero id returns false with no query. Otherwise only playlink_id is matched.
     */
    public static boolean isVirtualExist(Context context, long cpc) {
        if (cpc == 0)
            return false;
        Cursor cursor = null;
        try {
            try {
                cursor = DownloadDatabaseHelper.getInstance(context).query(null,
                        "playlink_id=?", new String[] {cpc + ""}, null);

                return (cursor.getCount() > 0);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return false;
    }



    /**
     * Takes the _id of the first row that matches either the playcode or the playlink id and
     * deletes just that row, after removing its file when its control is 3. Any further matches
     * are left alone. It returns 1 or 0 from the delete, and 0 when nothing matched or an
     * exception was thrown.
     */
    public static int deleteByPlaycode(Context context, String cpc, long playlinkId) {
        try {
            Cursor cursor = null;
            long id = -1;
            try {
                cursor = DownloadDatabaseHelper.getInstance(context).query(
                        new String[] {"_id", "control"},
                        "channel_playcode == ? OR playlink_id==" + playlinkId,
                        new String[] {String.valueOf(cpc)}, null);
                if (cursor.moveToFirst()) {
                    cursor.getInt(1);
                    id = cursor.getLong(0);
                }
                cursor.close();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }
            // -1 is still the starting value, so no row matched and nothing is deleted.
            if (id == -1)
                return 0;
            // The file goes first because deleteFilesById finds the path by reading this row,
            // which would be gone after the row delete.
            deleteFilesById(context, id);
            return DownloadDatabaseHelper.getInstance(context).delete("_id=?",
                    new String[] {id + ""});

        } catch (Exception e) {
            LogUtils.error(e.toString(), e);

        }
        return 0;
    }

    /**
     * Same flow as deleteByPlaycode, but the match is on playlink_id only, bound as text.
     */
    public static int deleteVirtual(Context context, long playlinkId) {
        try {
            Cursor cursor = null;
            long id = -1;
            try {
                cursor = DownloadDatabaseHelper.getInstance(context).query(
                        new String[] {"_id", "control"},
                        "playlink_id =?", new String[] {playlinkId + ""}, null);
                if (cursor.moveToFirst()) {
                    cursor.getInt(1);
                    id = cursor.getLong(0);
                }
                cursor.close();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }
            if (id == -1)
                return 0;
            deleteFilesById(context, id);
            return DownloadDatabaseHelper.getInstance(context).delete("_id=?",
                    new String[] {id + ""});

        } catch (Exception e) {
            LogUtils.error(e.toString(), e);

        }
        return 0;
    }

    /**
     * Returns the control of the first row matching either key. When nothing matches or the query
     * throws, it returns 3.
     */
    public static int getDownloadControl(Context context, String cpc, long playlinkId) {
        int control = 3;
        try {
            Cursor cursor = null;

            try {
                cursor = DownloadDatabaseHelper.getInstance(context).query(
                        new String[] {"control"},
                        "channel_playcode=? OR playlink_id==" + playlinkId,
                        new String[] {String.valueOf(cpc)}, null);
                if (cursor.moveToFirst()) {
                    control = cursor.getInt(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return control;
    }

    /**
     * Reads _id from the first row matching either the playcode or the playlink id, and gets it as
     * an int.
     */
    public static int getDownloadIDByVideo(Context context, String cpc, long playlinkId) {
        int control = 3;
        try {
            Cursor cursor = null;

            try {
                cursor = DownloadDatabaseHelper.getInstance(context).query(
                        new String[] {"_id"},
                        "channel_playcode=? OR playlink_id==" + playlinkId,
                        new String[] {String.valueOf(cpc)}, null);
                if (cursor.moveToFirst()) {
                    control = cursor.getInt(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return control;
    }

    public static int getGameDownloadingNum(Context context) {
        // -1 stands for no channel filter.
        return getGameDownloadingNum(context, -1);
    }

    /**
     * Counts APK rows not at control 3 whose channel_type is game or null. A channelVid other than
     * -1 adds an exact match; for example, 42 appends AND channel_vid == '42' after the
     * parenthesised filter.
     */
    public static int getGameDownloadingNum(Context context, int channelVid) {
        try {
            String filter = "control != '3' AND mimetype='application/vnd.android.package-archive' AND ("
                    + "channel_type='game' OR channel_type IS NULL)";
            if (channelVid != -1) {
                filter = "(" + filter + ") AND channel_vid == '" + channelVid + "'";
            }
            Cursor cursor = DownloadDatabaseHelper.getInstance(context).query(null, filter, null,
                    null);
            int count = cursor.getCount();
            cursor.close();
            return count;
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return 0;
    }

    public static int getGameDownloadedNum(Context context) {
        // -1 stands for no channel filter.
        return getGameDownloadedNum(context, -1);
    }

    /**
     * Same as getGameDownloadingNum but counts rows at control 3.
     */
    public static int getGameDownloadedNum(Context context, int channelVid) {
        try {
            String filter = "control == '3' AND mimetype='application/vnd.android.package-archive' AND ("
                    + "channel_type='game' OR channel_type IS NULL)";
            if (channelVid != -1) {
                filter = "(" + filter + ") AND channel_vid == '" + channelVid + "'";
            }
            Cursor cursor = DownloadDatabaseHelper.getInstance(context).query(null, filter, null,
                    null);
            int count = cursor.getCount();
            cursor.close();
            return count;
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return 0;
    }


    public static int getDownloadingNum(Context context) {
        // -1 stands for no channel filter.
        return getDownloadingNum(context, -1);
    }

    /**
     * Counts rows not at control 3 that are either video rows (null mimetype, video/mp4 or
     * video/virtual) or APKs tagged with channel_type app, so game APKs are left out. The two
     * bound arguments fill the two placeholders in the IN list.
     */
    public static int getDownloadingNum(Context context, int channelVid) {
        try {
            String filter = "control != '3' "
                    + "AND (mimetype is null OR mimetype in(?,?)    OR (mimetype='application/vnd.android.package-archive' AND channel_type='app'))";
            String[] selectionArgs = new String[] {
                    "video/mp4", "video/virtual"
            };
            if (channelVid != -1) {
                filter = "(" + filter + ") AND channel_vid == '" + channelVid + "'";
            }

            Cursor cursor = DownloadDatabaseHelper.getInstance(context).query(null, filter,
                    selectionArgs, null);
            int count = cursor.getCount();
            cursor.close();
            return count;
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return 0;
    }

    public static int getDownloadingingNum(Context context) {
        // -1 stands for no channel filter.
        return getDownloadingingNum(context, -1);
    }

    /**
     * Same row set as getDownloadingNum, but only rows whose control is exactly 1.
     */
    public static int getDownloadingingNum(Context context, int channelVid) {
        try {
            String filter = "control = '1' "
                    + "AND (mimetype is null OR mimetype in(?,?)    OR (mimetype='application/vnd.android.package-archive' AND channel_type='app'))";
            String[] selectionArgs = new String[] {
                    "video/mp4", "video/virtual"
            };
            if (channelVid != -1) {
                filter = "(" + filter + ") AND channel_vid == '" + channelVid + "'";
            }

            Cursor cursor = DownloadDatabaseHelper.getInstance(context).query(null, filter,
                    selectionArgs, null);
            int count = cursor.getCount();
            cursor.close();
            return count;
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return 0;
    }

    /**
     * Counts video rows only (null mimetype, video/mp4 or video/virtual) not at control 3. It
     * never counts APKs and has no channel filter.
     */
    public static int getUnfinishedVideoNum(Context context) {
        try {
            String filter = "control != '3' "
                    + "AND (mimetype is null OR mimetype in(?,?))";
            String[] selectionArgs = new String[] {"video/mp4", "video/virtual"};
            Cursor cursor = DownloadDatabaseHelper.getInstance(context).query(null, filter, selectionArgs, null);
            int count = cursor.getCount();
            cursor.close();
            return count;
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return 0;
    }

    public static int getDownloadedNum(Context context) {
        // -1 stands for no channel filter.
        return getDownloadedNum(context, -1);
    }

    /**
     * Uses downloadedSelection, which counts any non-APK mimetype at control 3, including types
     * such as video/mp4-local that the video-only counters above leave out.
     */
    public static int getDownloadedNum(Context context, int channelVid) {
        try {
            String filter = downloadedSelection;
            if (channelVid != -1) {
                filter = "(" + filter + ") AND channel_vid == '" + channelVid + "'";
            }
            Cursor cursor = DownloadDatabaseHelper.getInstance(context).query(null, filter, null,
                    null);
            int count = cursor.getCount();
            cursor.close();
            return count;
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return 0;
    }

    

    /**
     * Returns channel_type for the row with this _id, or null when there is no such row or the
     * query fails. The six-argument query overload is used with null grouping and order.
     */
    public static String getVideoTypeByID(Context context, long downloadid) {
        Cursor cursor = null;
        String videoType = null;
        try {
            String[] projection = new String[] {"channel_type"};
            if ((cursor = DownloadDatabaseHelper.getInstance(context).query(projection,
                    "_id=?", new String[] {downloadid + ""}, null, null, null)) != null
                    && cursor.moveToFirst()) {
                cursor.moveToFirst();
                videoType = cursor.getString(0);
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return videoType;
    }


    /**
     * Returns the mimetype for the row with this _id. The value is null when the row is missing,
     * the stored value is null, or the query fails.
     */
    public static String getMIMETypeByID(Context context, long downloadid) {
        Cursor cursor = null;
        String type = null;
        try {
            String[] projection = new String[] {"mimetype"};
            if ((cursor = DownloadDatabaseHelper.getInstance(context).query(projection,
                    "_id=?", new String[] {downloadid + ""}, null, null, null)) != null
                    && cursor.moveToFirst()) {
                type = cursor.getString(0);
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return type;
    }

    public static void umengAPPVideoStatistic(Context context, long downloadid, String startTime,
                                              String endTime) {
        String videoType = getVideoTypeByID(context, downloadid);
        String mimeType = getMIMETypeByID(context, downloadid);
        String name = getNameByID(context, downloadid);

        if (mimeType != null && mimeType.equals("application/vnd.android.package-archive")) {

        }
        return;

    }

    /**
     * Returns the title for the row with this _id. When no row matches, moveToFirst fails and
     * getString throws; the exception is logged and null is returned.
     */
    public static String getNameByID(Context context, long downloadid) {
        Cursor cursor = null;
        String name = null;
        try {
            String[] projection = new String[] {"title"};
            cursor = DownloadDatabaseHelper.getInstance(context).query(projection,
                    "_id=?", new String[] {downloadid + ""}, null, null, null);
            cursor.moveToFirst();
            name = cursor.getString(0);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return name;
    }

    /**
     * Deletes every row of the channel that is not at control 3, without touching files on disk. A
     * negative channel id returns at once.
     */
    public static void cancelDownloadByChannel(Context context, long channel_vid) {
        if (channel_vid < 0)
            return;
        try {
            DownloadDatabaseHelper.getInstance(context).delete(
                    "channel_vid == '" + channel_vid + "' AND control != '3'", null);
        } catch (Exception e) {
            LogUtils.error("e.getMessage:" + e.getMessage());
        }
    }


    /**
     * Only rows whose control differs from 3 are deleted. Because the lookup also returns 3 for a
     * missing row, an unknown id is logged and no delete is tried. No files are removed.
     */
    public static void cancelDownload(Context context, long downloadid) {
        if (downloadid < 0)
            return;
        if (getDownloadControl(context, downloadid) == 3) {

            LogUtils.error(downloadid + " already downloaded");
            return;
        }
        try {
            DownloadDatabaseHelper.getInstance(context).delete("_id=?",
                    new String[] {downloadid + ""});
        } catch (Exception e) {
            LogUtils.error("e.getMessage:" + e.getMessage());
        }
    }

    /**
     * Deletes the row by _id whatever its control, removes no files, and returns the number of
     * rows deleted or -1 on failure.
     */
    public static int delete(Context context, long downloadid) {
        try {
            return DownloadDatabaseHelper.getInstance(context).delete("_id=?",
                    new String[] {downloadid + ""});
        } catch (Exception e) {
            LogUtils.error("e.getMessage:" + e.getMessage());
        }
        return -1;
    }

    /**
     * Both the file removal and the row delete require control 3, so calling this with the id of
     * an unfinished task changes nothing.
     */
    public static void deleteDownloadedByID(Context context, long downloadid) {
        try {
            deleteFilesById(context, downloadid);
            DownloadDatabaseHelper.getInstance(context).delete(
                    "_id=? AND control == '3'", new String[] {downloadid + ""});

        } catch (Exception e) {
            LogUtils.error("e.getMessage:" + e.getMessage());
        }

    }

    /**
     * For each id, the file is removed only if that row is at control 3, but the row is deleted
     * whatever its control. The try wraps the whole loop, so one failure stops the ids after it. A
     * null array does nothing.
     */
    public static void deleteDownloadingByIDs(Context context, int[] ids) {
        if (ids == null)
            return;
        try {
            for (int i = 0; i < ids.length; i++) {
                deleteFilesById(context, ids[i]);
                DownloadDatabaseHelper.getInstance(context).delete("_id =?",
                        new String[] {ids[i] + ""});
            }
        } catch (Exception e) {
            LogUtils.error("e.getMessage:" + e.getMessage());
        }
    }

    /**
     * Deletes the file named in _data for the row with this _id, but only when its control is 3;
     * rows at any other control keep their files. The result of File.delete is ignored, and any
     * exception is dropped without logging.
     */
    private static void deleteFilesById(Context context, long id) {
        Cursor cursor = null;
        try {
            cursor = DownloadDatabaseHelper.getInstance(context).query(
                    new String[] {"_data"},
                    "_id = ? AND control = ?",
                    new String[] {id + "", "3"}, null);
            if (cursor != null) {
                String fn = null;
                while (cursor.moveToNext()) {
                    fn = cursor.getString(0);
                    if (!TextUtils.isEmpty(fn)) {

                        File torrent = new File(fn);
                        torrent.delete();
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes the files and then the rows for this channel, both limited to control 3. Errors in
     * the file pass are swallowed, so the row delete still runs.
     */
    public static void deleteDownloadByChannel(Context context, long channel_vid) {

        try {
            Context c = context;
            Cursor cursor = null;
            try {
                cursor = DownloadDatabaseHelper.getInstance(c).query(new String[] {"_data"},
                        "channel_vid == '" + channel_vid + "' AND control == '3'", null, null);
                if (cursor != null) {
                    String fn = null;
                    while (cursor.moveToNext()) {
                        fn = cursor.getString(0);
                        if (!TextUtils.isEmpty(fn)) {
                            File torrent = new File(fn);
                            torrent.delete();
                        }
                    }
                    cursor.close();
                }
            } catch (Exception e) {
            }
            DownloadDatabaseHelper.getInstance(context).delete(
                    "channel_vid == '" + channel_vid + "' AND control == '3'", null);
        } catch (Exception e) {
            LogUtils.error("e.getMessage:" + e.getMessage());
        }
    }

    /**
     * getSelection turns type into either "=?" or "<>?" with "game" bound to it. So "game" deletes
     * every game row, and any other type deletes every row whose channel_type is non-null and not
     * game. Under SQL NULL rules, rows with a null channel_type match neither form. No files are
     * removed.
     */
    public static void deleteByType(Context context, String type) {
        String selection = getSelection(type);
        try {
            DownloadDatabaseHelper.getInstance(context).delete("channel_type" + selection,
                    new String[] {"game"});
        } catch (Exception e) {
            LogUtils.error("e.getMessage:" + e.getMessage());
        }
    }

    /**
     * Returns every row not at control 3 as a DownloadInfo, except rows whose mimetype is
     * dynamic/download or vas_ad. The list is empty when nothing matches, and null when the query
     * fails or returns no cursor.
     */
    public static ArrayList<DownloadInfo> getShedualTasks(Context context) {
        Cursor cursor = null;
        try {
            cursor = DownloadDatabaseHelper.getInstance(context).query(null,
                    "control <>? ",
                    new String[] {"3"}, null);
            if (cursor != null) {
                ArrayList<DownloadInfo> list = new ArrayList<DownloadInfo>();
                while (cursor.moveToNext()) {
                    DownloadInfo info = new DownloadInfo();
                    info.buildInfo(cursor);
                    //过滤dynamic/download和vas_ad
                    if ("dynamic/download".equals(info.mMimeType) || "vas_ad".equals(info.mMimeType)) {
                        continue;
                    }
                    list.add(info);
                }
                return list;
            }
        } catch (Exception e) {
            LogUtils.error("e.getMessage:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }


    /**
     * The arguments fill the placeholders in order: "game" goes to channel_type and "3" to
     * control. For example, type "video" gives channel_type <>? AND control =? with game and 3,
     * which returns the finished rows of every non-game type. It returns null on failure.
     */
    public static ArrayList<DownloadInfo> getFinishedTasks(Context context, String type) {
        Cursor cursor = null;
        String selection = getSelection(type);
        try {
            cursor = DownloadDatabaseHelper.getInstance(context).query(null,
                    "channel_type" + selection + " AND control =? ",
                    new String[] {"game", "3"}, null);
            if (cursor != null) {
                ArrayList<DownloadInfo> list = new ArrayList<DownloadInfo>();
                while (cursor.moveToNext()) {
                    DownloadInfo info = new DownloadInfo();
                    info.buildInfo(cursor);
                    list.add(info);
                }
                return list;
            }
        } catch (Exception e) {
            LogUtils.error("e.getMessage:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Loads the first row with this _id into a DownloadInfo, or returns null when there is none or
     * the query fails.
     */
    public static DownloadInfo getTask(Context context, int id) {
        Cursor cursor = null;
        try {
            cursor = DownloadDatabaseHelper.getInstance(context).query(null,
                    "_id=" + id, null, null);
            if (cursor.moveToFirst()) {
                DownloadInfo info = new DownloadInfo();
                info.buildInfo(cursor);
                return info;
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Finds the first vas_ad row whose hint equals name. There is no catch here, so query
     * exceptions reach the caller, although the cursor is still closed by the finally block.
     */
    public static DownloadInfo getAdDownloadInfoByName(Context context, String name) {
        Cursor tCursor = null;
        try {
            String filter = "hint=? and mimetype='vas_ad'";
            tCursor = DownloadDatabaseHelper.getInstance(context).query(null, filter,
                    new String[] {String.valueOf(name)}, null);
            if (tCursor != null && tCursor.moveToNext()) {
                DownloadInfo info = new DownloadInfo();
                info.buildInfo(tCursor);
                return info;
            }
        } finally {
            if (tCursor != null) {
                tCursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the first row with this app_sid that is not at control 3, or null.
     */
    public static DownloadInfo getTaskByAppSid(Context context, String appSid) {
        Cursor cursor = null;
        try {

            String selection = "app_sid =?  AND control !=? ";
            cursor = DownloadDatabaseHelper.getInstance(context).query(null, selection,
                    new String[] {appSid, "3"}, null);
            if (cursor.moveToFirst()) {
                DownloadInfo info = new DownloadInfo();
                info.buildInfo(cursor);
                return info;
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static void pauseTask(Context context, int downloadid) {
        // Through updateControl this stores control 2 and last_control 2, which keeps the row out
        // of restoreLastControl, and resets allow_3g to 0.
        updateControl(context, downloadid, 2);
    }

    public static void resumeTask(Context context, int downloadid) {
        // Through updateControl this stores control 1 and last_control 1, with allow_3g set to 1
        // when the device is on mobile data.
        updateControl(context, downloadid, 1);
    }

    /**
     * Sets only control to 1 on every row not at control 3 within the type set from getSelection,
     * leaving allow_3g and last_control as they were. The arguments "3" and "game" fill the two
     * placeholders in order.
     */
    public static void resumeAllTask(Context context, String type) {
        String selection = getSelection(type);
        try {
            ContentValues values = new ContentValues();
            values.put("control", 1);
            DownloadDatabaseHelper.getInstance(context).update(values,
                    "control != ? AND channel_type" + selection, new String[] {"3", "game"});
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
    }

    /**
     * Deletes every row not at control 3 except APKs whose channel_type is not app, so unfinished
     * game packages survive. Only rows are removed, and the return value is the number deleted, or
     * 0 on failure.
     */
    public static int deleteAllDownloading(Context context) {

        try {
            String selection = "control != '3' "
                    + "AND (mimetype is null OR mimetype != 'application/vnd.android.package-archive'"
                    + " OR (mimetype='application/vnd.android.package-archive' AND channel_type='app'))";
            return DownloadDatabaseHelper.getInstance(context).delete(selection, null);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return 0;
    }


    /**
     * First deletes the file of every video/mp4-local row, whatever its control, then deletes the
     * rows that match downloadedSelection. A failure in the file pass is logged and the row delete
     * still runs. The return value is the number of rows deleted, or 0 on failure.
     */
    public static int deleteAllDownloaded(Context context) {
        try {
            String selection = downloadedSelection;
            try {
                Cursor cursor = DownloadDatabaseHelper.getInstance(context).query(new String[] {"_data"},
                        "mimetype=?", new String[] {"video/mp4-local"}, null);
                String fn = null;
                while (cursor.moveToNext()) {
                    fn = cursor.getString(0);
                    if (!TextUtils.isEmpty(fn)) {
                        File torrent = new File(fn);
                        torrent.delete();
                    }
                }
                cursor.close();

            } catch (Exception e) {
                LogUtils.error(e.toString(), e);
            }
            return DownloadDatabaseHelper.getInstance(context).delete(selection, null);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return 0;
    }

    public static boolean canAllPause(Context context) {
        // -1 stands for no channel filter.
        return canAllPause(context, -1);
    }

    /**
     * True when at least one row, optionally within the channel, is at control 1 or 0.
     */
    public static boolean canAllPause(Context context, int channelVid) {
        int count = countPausable(context, channelVid);
        if (count > 0) {
            return true;
        }
        return false;
    }


    /**
     * True when at least one row, optionally within the channel, is at control 2 or 4.
     */
    public static boolean canAllStart(Context context, int channelVid) {
        int count = countStartable(context, channelVid);
        if (count > 0) {
            return true;
        }
        return false;
    }

    private static int countPausable(Context context, int channelVid) {
        try {
            String filter = "control == '1' OR control == '0'";
            if (channelVid != -1) {
                // The parentheses matter here because the filter is an OR. Without them, "control
                // == '1' OR control == '0' AND channel_vid == '7'" would bind the AND first and
                // count every control-1 row in every channel.
                filter = "(" + filter + ") AND channel_vid == '" + channelVid + "'";
            }
            Cursor cursor = DownloadDatabaseHelper.getInstance(context).query(null, filter, null,
                    null);
            int count = cursor.getCount();
            cursor.close();
            return count;
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return 0;
    }

    private static int countStartable(Context context, int channelVid) {
        try {
            // The same parentheses rule applies to this OR filter when a channel is added.
            String filter = "control == '2' OR control == '4'";
            if (channelVid != -1) {
                filter = "(" + filter + ") AND channel_vid == '" + channelVid + "'";
            }
            Cursor cursor = DownloadDatabaseHelper.getInstance(context).query(null, filter, null,
                    null);
            int count = cursor.getCount();
            cursor.close();
            return count;
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return 0;
    }


    /**
     * Looks up control by _id and returns 3 when the row is missing or the query fails.
     * cancelDownload relies on this to skip ids it cannot find.
     */
    public static int getDownloadControl(Context context, long downloadid) {
        int control = 3;
        try {
            Cursor cursor = null;

            cursor = DownloadDatabaseHelper.getInstance(context).query(
                    new String[] {"control"}, "_id=?",
                    new String[] {downloadid + ""}, null);
            if (cursor.moveToFirst()) {
                control = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return control;
    }

    public static int startAll(Context context) {
        return startAll(context, -1);
    }

    /**
     * Moves rows at control 2 or 4, optionally within one channel, to control 0. It clears
     * last_control and numfailed, sets allow_3g from the current network, and returns the number
     * of rows changed, or 0 on failure.
     */
    public static int startAll(Context context, int channelVid) {
        try {

            ContentValues values = new ContentValues();
            values.put("control", 0);
            values.put("allow_3g", NetworkUtils.isMobileNetwork(context) ? 1 : 0);
            values.put("last_control", 0);
            values.put("numfailed", 0);

            // As in countStartable, the OR filter is wrapped before the channel clause is added,
            // so the channel limit applies to both control values.
            String filter = "control == '2' OR control == '4'";
            if (channelVid != -1) {
                filter = "(" + filter + ") AND channel_vid == '" + channelVid + "'";
            }
            return DownloadDatabaseHelper.getInstance(context).update(values, filter, null);

        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return 0;
    }



    /**
     * Moves rows at control 0 or 1 within the type set to control 2 and clears allow_3g and
     * numfailed, but leaves last_control untouched. That is why restoreLastControl later resumes
     * these rows but not ones paused through pauseTask. The arguments "0", "1" and "game" fill the
     * three placeholders in order.
     */
    public static void pauseAllByType(Context context, String type) {
        String selection = getSelection(type);
        try {
            ContentValues values = new ContentValues();
            values.put("control", 2);
            values.put("allow_3g", 0);
            values.put("numfailed", 0);
            String where = "(control=? OR control=?) AND channel_type" + selection;
            String[] selectionArgs = new String[] {
                    "0", "1", "game"
            };
            DownloadDatabaseHelper.getInstance(context).update(values, where, selectionArgs);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
    }

    /**
     * Removes only the rows of type video/mp4-local; their files stay on disk.
     */
    public static void deleteAllLocal(Context context) {
        try {
            DownloadDatabaseHelper.getInstance(context).delete("mimetype = 'video/mp4-local'", null);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
    }

    /**
     * Deletes completed video rows (null mimetype, video/mp4, video/mp4-local or video/virtual)
     * whose _data is empty or names a file that no longer exists. The query runs outside the try,
     * so a failure there reaches the caller, while failures during the loop are logged without
     * details. Rows are visited newest first by lastmod, one delete per missing file.
     */
    public static void deleteUnExistFile(Context context) {
        Cursor cursor = DownloadDatabaseHelper.getInstance(context).query(new String[] {"_id", "_data"},
                "control == '3' AND (mimetype is null OR mimetype in (?,?,?)  )",
                new String[] {"video/mp4", "video/mp4-local",
                        "video/virtual"}, null, null, "lastmod DESC");
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                    String fileName = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    boolean flag = TextUtils.isEmpty(fileName) || (!new File(fileName).exists());
                    if (flag) {
                        DownloadDatabaseHelper.getInstance(context).delete("_id == ?",
                                new String[] {String.valueOf(id)});
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtils.error("deleteUnExistFile error");
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Returns a DownloadInfo for the first video/dmp row with the given channel type and name.
     * Only _id, control, total_bytes, download_speed and current_bytes are filled in; every other
     * field keeps its default. It returns null when nothing matches.
     */
    public static DownloadInfo getDMPDownloadInfo(Context context, String channelType, String channelName) {
        try {
            Cursor cursor = null;
            try {
                cursor = DownloadDatabaseHelper.getInstance(context).query(
                        null,
                        "mimetype=? AND channel_type =?  and  channel_name=?",
                        new String[] {"video/dmp", channelType, channelName}, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        DownloadInfo info = new DownloadInfo();
                        info.mId = cursor.getInt(cursor.getColumnIndex("_id"));
                        info.mControl = cursor.getInt(cursor
                                .getColumnIndex("control"));
                        info.mTotalBytes = cursor.getLong(cursor
                                .getColumnIndex("total_bytes"));
                        info.mSpeedBytes = cursor.getLong(cursor
                                .getColumnIndex("download_speed"));
                        info.mCurrentBytes = cursor.getLong(cursor
                                .getColumnIndex("current_bytes"));
                        return info;
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return null;
    }

    /**
     * Counts video/dmp rows of the given channel type that are not at control 3.
     */
    public static int getDMPDownloadingNum(Context context, String type) {
        try {
            String filter = "control != ?  AND mimetype =? AND channel_type =?  ";
            String[] selectionArgs = new String[] {"3", "video/dmp", type};
            Cursor cursor = DownloadDatabaseHelper.getInstance(context).query(null, filter,
                    selectionArgs, null);
            int count = cursor.getCount();
            cursor.close();
            return count;
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return 0;
    }

    /**
     * Counts video/dmp rows at control 3 across all channel types.
     */
    public static int getDMPDownloadedNum(Context context) {
        try {
            String filter = "control == ?  AND mimetype =?  ";
            String[] selectionArgs = new String[] {
                    "3", "video/dmp"
            };
            Cursor cursor = DownloadDatabaseHelper.getInstance(context).query(null, filter,
                    selectionArgs, null);
            int count = cursor.getCount();
            cursor.close();
            return count;
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return 0;
    }

    /**
     * 更新控制状态
     */
    public static int updateStatus(Context context, long id, ContentValues values) {
        // Invalid input returns -1 before the database is touched. Unlike most methods here,
        // exceptions from the update are not caught.
        if (context == null || id < 0 || values == null) {
            return -1;
        }
        return DownloadDatabaseHelper.getInstance(context).update(values, "_id=?",
                new String[] {id + ""});
    }

    /**
     * Builds the comparison that callers append after "channel_type", and they always bind "game"
     * to its placeholder. For example, "game" yields "channel_type =? " and any other value, null
     * included, yields "channel_type <>? ".
     */
    public static String getSelection(String type) {
        String selection = " <>? ";
        if ("game".equals(type)) {
            selection = " =? ";
        }
        return selection;
    }

    /**
     * Only two types are recognised: "game" counts rows by channel_type and "video/mp4" counts
     * rows by mimetype, with no control filter in either case. Any other type returns 0 without a
     * query.
     */
    public static int getCount(Context context, String type) {
        Cursor cur = null;
        int count = 0;
        try {
            if ("game".equals(type)) {
                cur = DownloadDatabaseHelper.getInstance(context).query(null,
                        "channel_type=?", new String[] {type}, null);
                if (cur != null) {
                    count = cur.getCount();
                }
            } else if ("video/mp4".equals(type)) {
                cur = DownloadDatabaseHelper.getInstance(context).query(null,
                        "mimetype=?", new String[] {type}, null);
                if (cur != null) {
                    count = cur.getCount();
                }
            }
        } catch (Exception e) {
            LogUtils.error("get download num " + e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return count;
    }

    /**
     * Counts video/mp4 rows whose control is exactly 1.
     */
    public static int getVideoDownloadingNum(Context context) {
        try {
            String filter = "control = ?  AND mimetype =? ";
            String[] selectionArgs = new String[] {"1", "video/mp4"};
            Cursor cursor = DownloadDatabaseHelper.getInstance(context).query(null, filter,
                    selectionArgs, null);
            int count = cursor.getCount();
            cursor.close();
            return count;
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return 0;
    }


    /**
     * Deletes every dynamic/download row whatever its control; no files are touched.
     */
    public static void deleteDynamicDownloadType(Context context) {
        try {
            DownloadDatabaseHelper.getInstance(context).delete("mimetype=?",
                    new String[] {"dynamic/download"});
        } catch (Exception e) {
            LogUtils.error("e.getMessage:" + e.getMessage());
        }
    }

    /**
     * Reads seven columns from the cursor's current row without moving or closing it, so the
     * caller must have positioned it. getColumnIndexOrThrow throws IllegalArgumentException if the
     * projection lacks any of these columns, for example a query for _data alone.
     */
    public static DownloadInfo parseCursorToDownloadInfo(Cursor cursor) {
        DownloadInfo info = new DownloadInfo();
        info.videoId = cursor.getLong(cursor.getColumnIndexOrThrow("playlink_id"));
        info.channelVid = cursor.getInt(cursor.getColumnIndexOrThrow("channel_vid"));
        info.mFileName = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        info.channelName = cursor.getString(cursor.getColumnIndexOrThrow("channel_name"));
        info.videoTitle = cursor.getString(cursor.getColumnIndexOrThrow("video_title"));
        info.mTitle = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        info.channelType = cursor.getString(cursor.getColumnIndexOrThrow("channel_type"));
        return info;
    }

    /**
     * Returns an open cursor over the completed video rows of one channel, which the caller must
     * close. channelId is bound as text against channel_vid.
     */
    public static Cursor getDownloadPlayItemCursor(String channelType, long channelId,
                                                     Context context) {
        String orderBy = "_id";
        // these channel types are ordered by the numeric value of the video title
        if ("2".equals(channelType)
                || "3".equals(channelType)) {
            // SQLite's CAST to int reads the leading number of the title, so titles "10", "2" and
            // "1" come out as 1, 2, 10 rather than in text order, and _id breaks ties between
            // equal numbers.
            orderBy = " cast(video_title as int), _id";
        }

        return DownloadDatabaseHelper.getInstance(context).query(
                null,
                "channel_vid == ? AND control == '3' AND (mimetype is null OR mimetype in (?,?,?)  )",
                new String[] {channelId + "", "video/mp4",
                        "video/mp4-local", "video/virtual"}, orderBy);
    }

    /**
     * Appends one record plus a newline to ".downloads.index" under path. verifyLocal later parses
     * each line as a JSON object and reads its "hint" as a file path, so a record survives that
     * pass only if it is single-line JSON of that shape. Errors are logged and not thrown.
     */
    public static void saveLocal(Context context, String whole, String path) {
        FileWriter fos = null;
        try {
            File fileoutputindex = new File(path + File.separator + ".downloads.index");
            if (!fileoutputindex.exists()) {
                fileoutputindex.createNewFile();
            }
            // Append mode keeps the records already in the index.
            fos = new FileWriter(fileoutputindex, true);
            fos.write(whole);
            fos.write("\n");

        } catch (Exception e) {
            LogUtils.error("save local downloads " + e);
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (Exception ee) {
                    LogUtils.error("save local downloads close " + ee);
                }
            }

        }
    }

    /**
     * Rewrites the local index, keeping only entries whose files still exist,
     * then scans the directory for local files.
     */
    public static void verifyLocal(Context context, String path) {
        // The directory path is logged through the error channel before any file work.
        LogUtils.error("verify lcoal " + path);
        File fileinput = new File(path + File.separator + ".downloads.index");
        // An empty index is created when none exists so the reader below can open it; a failure
        // here is only logged.
        if (!fileinput.exists()) {
            try {
                fileinput.createNewFile();
            } catch (Exception e) {
                LogUtils.error("create local " + e);
            }

        }
        BufferedReader reader = null;
        FileWriter writer = null;
        // Kept lines are written to a file named temp in the same directory, which later replaces
        // the index.
        File fileoutputindex = new File(path + File.separator + "temp");
        try {

            reader = new BufferedReader(new FileReader(fileinput));
            writer = new FileWriter(fileoutputindex, true);

            String str = null;
            while ((str = reader.readLine()) != null) {
                try {
                    // A line is copied to temp only when it parses and its "hint" names a file
                    // that still exists. Lines that fail to parse or lack "hint" are logged and
                    // dropped, along with lines whose file is gone. A kept line whose path is not
                    // yet in the table, after canonicalisation, is also inserted as a new row.
                    JSONObject obj = new JSONObject(str);
                    String fileName = obj.getString("hint");
                    File check = new File(fileName);
                    if (check.exists()) {
                        writer.write(str);
                        writer.write("\n");
                        boolean isExist = isFileExist(context, fileName);
                        if (!isExist) {
                            // The JSON line is turned into a DownloadInfo and inserted with a null
                            // location_code.
                            insertDownload(context, DownloadInfo.parseDownloadInfo(str));
                        }

                    }
                } catch (Exception e) {
                    LogUtils.error("read local line err " + e);
                }
            }
        } catch (Exception e) {
            LogUtils.error("read local err " + e);
        } finally {
            if (writer != null) {
                try {
                    writer.flush();
                    writer.close();
                } catch (Exception e) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
            // temp replaces the index only when the old index could be deleted. If that delete
            // fails, the old index stays as it was and temp is left beside it.
            if (new File(path + File.separator + ".downloads.index").delete()) {
                boolean renameTo = fileoutputindex.renameTo(new File(path + File.separator
                        + ".downloads.index"));
                LogUtils.error("rename local " + renameTo);
            }
        }

        // This runs after the index pass, so files already registered under the same canonical
        // _data are skipped by the scan and only unknown files are added.
        scanLocalFiles(context, path);
    }



    /**
     * Lists the files that LocalFileFilter accepts and inserts each one not already in the table
     * as a finished row: control 3, mimetype video/mp4-local, channel_type local, ft -1, title set
     * to the file name. listFiles returns null when path is not a readable directory, and the
     * loop's resulting exception is caught and logged. Any exception stops the files after it.
     */
    public static void scanLocalFiles(Context context, String path) {
        File[] listFiles = new File(path).listFiles(new LocalFileFilter());
        try {
            for (File file : listFiles) {
                String canonicalPath = file.getCanonicalPath();
                if (canonicalPath != null) {
                    // The trimmed path is used for the lookup, while mFileName below stores the
                    // canonical path as returned.
                    canonicalPath = canonicalPath.trim();
                }
                boolean isExist = DownloadHelper.isFileExist(context, canonicalPath);
                if (!isExist) {
                    DownloadInfo di = new DownloadInfo();
                    di.mMimeType = ("video/mp4-local");
                    di.mTitle = file.getName();
                    di.ft = (-1);
                    di.mControl = 3;
                    di.mFileName = (file.getCanonicalPath());
                    di.channelType = ("local");

                    di.dateModified = System.currentTimeMillis();
                    insertDownload(context, di);
                }
            }
        } catch (Exception e) {
            LogUtils.error("download add local error " + e);
        }
    }

}
