/*
 * Holds one download task's columns as public fields, filled from a database row by buildInfo or
 * from a JSON string by parseDownloadInfo, and written out as JSON by toLocalString (a local
 * record that parseDownloadInfo reads back) or toInfoJsonObject (id, app fields, status, byte
 * counts and speed). mControl carries one of the STATE_ values and is changed through
 * updateControl. Among these methods, mProgress is computed only in buildInfo. typeEquals groups
 * tasks by MIME type, and getDir derives the folder from mFileName.
 */
package com.zalnera.download.provider;

import android.database.Cursor;
import android.text.TextUtils;

import com.zalnera.download.extend.IDownloadListener.IAllPausedListener;
import com.zalnera.download.util.LogUtils;

import java.io.File;
import java.io.Serializable;

import org.json.JSONObject;

/**
 * Stores information about a download.
 */
public class DownloadInfo implements Serializable {

	/**
	 * Task states kept in mControl and the control column; updateActiveNotification selects rows
	 * whose control is '1', the downloading state.
	 */
	public static final int STATE_PAUSE = 0;
	public static final int STATE_DOWNLOADING = 1;
	public static final int STATE_WAIT = 2;
	public static final int STATE_DOWNLOAD_FALI = 3;
	public static final int STATE_DOWNLOAD_SUCCESS = 4;
	public static final int STATE_HAS_DOWNLOAD = 5;

	public int mId;
	public int mControl;
	public long mTotalBytes;
	public long mCurrentBytes;
	public String mUri;
	public String mHint;
	public String mFileName;
	public String mMimeType;
	public String mTitle;
	public long channelVid;
	public String channelPlaycode;
	public String channelImgurl;
	public String channelAct;
	public double channelMark;
	public int channelDuration;
	public String channelType;
	public String channelName;
	public long videoId;
	public int ft;
	public String videoTitle;
	public String bitrate;
	public long dateModified;
	public long mTotalTime;
	public int videoCount;
	public String videoSolturl;
	public String channelVt;
	public String mCookies;
	public String mUserAgent;
	public String mReferer;
	public String mEtag;
	public String mPackage;
	public String appSid;
	public String appIcon;
	public String appLink;
	public String appFinishReport;
	public String appPackage;
	public String tjInstall;
	public String tjInstallsuc;
	public String virtualWeburl;
	public String virtualSiteid;
	public String virtualExtid;
	public String virtualContenttype;
	public String uuid;
	public String mLocationCode;

	/**
	 * Stays -1 until buildInfo copies the last_control column; parseDownloadInfo leaves it at -1.
	 */
	public int lastControl = -1;
	/**
	 * 下载速率
	 */
	public long mSpeedBytes;
	// 下载进度
	public float mProgress;
	
	public boolean pausedMnual = false;
	public boolean isPlayed;

	public boolean isRead = false;
	public int readCount = 0;

	public Thread downloadThread;

	public IAllPausedListener mIAllPausedListener;

	//判断是否可以连接网络去下载
	public boolean canUseNetwork(boolean isNetworkConnected, boolean background) {
		// The answer depends only on the connection flag: false when disconnected, true otherwise.
		if (isNetworkConnected == false) { // 判断网络是否可用
			return false;
		}
		return true;
	}

	/**
	 * initialize this object from a cursor
	 */
	public void buildInfo(Cursor c) {
		// A null cursor leaves every field unchanged. Otherwise the cursor must already sit on a
		// row, and each column looked up with getColumnIndexOrThrow must be in the projection, or
		// an IllegalArgumentException leaves this method with only the fields read before it set.
		if (c == null)
			return;
		mId = c.getInt(c.getColumnIndex("_id"));
		mUri = c.getString(c.getColumnIndex("uri"));
		mHint = c.getString(c.getColumnIndexOrThrow("hint"));
		// The _data column holds the file path, which getDir and toLocalString use.
		mFileName = c.getString(c.getColumnIndexOrThrow("_data"));
		mMimeType = c.getString(c.getColumnIndex("mimetype"));
		mControl = c.getInt(c.getColumnIndex("control"));
		mTotalBytes = c.getLong(c
				.getColumnIndexOrThrow("total_bytes"));
		mCurrentBytes = c.getLong(c
				.getColumnIndexOrThrow("current_bytes"));
		mTitle = c.getString(c.getColumnIndex("title"));
		channelVid = c.getLong(c.getColumnIndex("channel_vid"));
		channelPlaycode = c.getString(c
				.getColumnIndex("channel_playcode"));
		channelImgurl = c.getString(c
				.getColumnIndex("channel_imgurl"));
		channelAct = c.getString(c
				.getColumnIndex("channel_act"));
		channelMark = c.getDouble(c
				.getColumnIndex("channel_mark"));
		channelDuration = c.getInt(c
				.getColumnIndex("channel_duration"));
		mTotalTime = c.getLong(c
				.getColumnIndex("total_time"));
		channelType = c.getString(c
				.getColumnIndex("channel_type"));
		channelName = c.getString(c
				.getColumnIndex("channel_name"));
		videoId = c.getLong(c.getColumnIndex("playlink_id"));
		ft = c.getInt(c.getColumnIndex("ft"));
		bitrate = c.getString(c.getColumnIndexOrThrow("video_bitrate"));
		videoTitle = c.getString(c.getColumnIndex("video_title"));
		videoSolturl = c.getString(c.getColumnIndex("video_sloturl"));
		mCookies = c.getString(c.getColumnIndexOrThrow("cookiedata"));
		mUserAgent = c.getString(c
				.getColumnIndexOrThrow("useragent"));
		mReferer = c.getString(c
				.getColumnIndexOrThrow("referer"));
		mEtag = c.getString(c.getColumnIndexOrThrow("etag"));
		appSid = c.getString(c.getColumnIndex("app_sid"));
		appIcon = c.getString(c.getColumnIndex("app_icon"));
		appLink = c.getString(c.getColumnIndex("app_link"));
		appFinishReport = c.getString(c.getColumnIndex("app_finish_report"));
		appPackage = c.getString(c.getColumnIndex("notificationpackage"));
		tjInstall = c.getString(c.getColumnIndex("app_install"));
		tjInstallsuc = c.getString(c.getColumnIndex("app_installsuc"));
		lastControl = c.getInt(c.getColumnIndex("last_control"));
		virtualWeburl = c.getString(c.getColumnIndex("virtual_weburl"));
		virtualSiteid = c.getString(c.getColumnIndex("virtual_siteid"));
		virtualExtid = c.getString(c.getColumnIndex("virtual_extid"));
		virtualContenttype = c.getString(c.getColumnIndex("virtual_contenttype"));
		this.uuid = c.getString(c.getColumnIndex("uuid"));
		mLocationCode = c.getString(c.getColumnIndexOrThrow("location_code"));
		mSpeedBytes = c.getLong(c.getColumnIndexOrThrow("download_speed"));

		// Fraction from 0 to 1, not a percentage: 25 of 100 bytes gives 0.25.
		mProgress = (float) mCurrentBytes / (float) mTotalBytes;
	}

	/**
	 * Always reports false, so no count limit applies through this method.
	 */
	public boolean reachMaxNumber() {
		return false;
	}

	/**
	 * Only sets mControl; nothing is stored or broadcast here.
	 */
	public void updateControl(int control) {
		this.mControl = control;
	}

	// 判断两个任务的类型是否相同，主要是比较mMimeType
	public boolean typeEquals(DownloadInfo info) {
		if (info == null)
			return false;
		// For an APK task, both the channel-type branch and the final return give true; the branch
		// only returns earlier.
		if ("application/vnd.android.package-archive".equals(mMimeType)) {
			if (info.channelType.equals(this.channelType)) {
				return true;
			}
		}
		// Video tasks match each other across mp4 and virtual. An mp4 task compared with an APK
		// task falls through to false, but the reverse order gives true.
		if ("video/mp4".equals(info.mMimeType)
				|| "video/virtual".equals(info.mMimeType)) {
			if ("video/mp4".equals(mMimeType) || "video/virtual".equals(mMimeType)) {
				return true;
			}
		}
		return "application/vnd.android.package-archive".equals(mMimeType);
	}

	/**
	 * Builds the compact local record. org.json drops a key whose value is null, and
	 * parseDownloadInfo reads only keys that exist, so null fields come back null.
	 */
	public String toLocalString() {
		JSONObject j = new JSONObject();
		try {
			j.put("mimetype", mMimeType);
			j.put("channel_vid", channelVid);
			j.put("playlink_id", videoId);
			j.put("title", mTitle);
			j.put("video_title", videoTitle);
			j.put("ft", ft);
			j.put("control", mControl);
			j.put("channel_duration", channelDuration);
			j.put("total_bytes", mTotalBytes);
			// The file path is written under the hint key, and parseDownloadInfo reads hint back
			// into mFileName, not mHint.
			j.put("hint", mFileName);
			j.put("video_sloturl", videoSolturl);
			j.put("channel_type", channelType);
			j.put("lastmod", dateModified);
			j.put("channel_name", channelName);

		} catch (Exception e) {
			// A failing put is logged, and the keys added before it are still returned.
			LogUtils.error("to local string " + e);
		}
		return j.toString();
	}

	/**
	 * Reports status from mControl together with byte counts and speed for a single task. Unlike
	 * toLocalString, it returns the object itself.
	 */
	public JSONObject toInfoJsonObject() {
		JSONObject j = new JSONObject();
		try {
			j.put("id", mId);
			j.put("app_sid", appSid);
			j.put("app_icon", appIcon);
			j.put("app_link", appLink);
			j.put("app_package", appPackage);
			j.put("title", mTitle);
			j.put("status", mControl);
			j.put("total_bytes", mTotalBytes);
			j.put("current_bytes", mCurrentBytes);
			j.put("download_speed", mSpeedBytes);

		} catch (Exception e) {
			LogUtils.error("janedoe download from js ,error" + e);
		}
		return j;
	}
	
	/**
	 * Reverses toLocalString and also accepts app and uri keys that toLocalString never writes.
	 */
	public static  DownloadInfo parseDownloadInfo(String localstr){
		DownloadInfo info=new DownloadInfo();
		try {
			// A malformed string throws here, so the result keeps its defaults with isRead false.
			// A failure on a later key keeps the fields that were set before it.
			JSONObject j = new JSONObject(localstr);
			if(j.has("mimetype"))
				info.mMimeType = j.getString("mimetype");
			if(j.has("channel_vid"))
				info.channelVid = j.getLong("channel_vid");
			if(j.has("playlink_id"))
				info.videoId = j.getLong("playlink_id") ;
			if(j.has("title"))
				info.mTitle = j.getString("title") ;
			if(j.has("video_title"))
				info.videoTitle = j.getString("video_title");
			if(j.has("ft"))
				info.ft = j.getInt("ft") ;
			if(j.has("control"))
				info.mControl = j.getInt("control");
			if(j.has("channel_duration"))
				info.channelDuration = j.getInt("channel_duration");
			if(j.has("total_bytes"))
				info.mTotalBytes = j.getLong("total_bytes") ;
			if(j.has("hint"))
				info.mFileName = j.getString("hint");
			if(j.has("video_sloturl"))
				info.videoSolturl = j.getString("video_sloturl");
			if(j.has("channel_type"))
				info.channelType = j.getString("channel_type") ;
			if(j.has("lastmod"))
				info.dateModified = j.getLong("lastmod") ;
			if(j.has("channel_name"))
				info.channelName = j.getString("channel_name");
			if(j.has("app_icon"))
				info.appIcon=j.getString("app_icon");
			if(j.has("app_link"))
				info.appLink=j.getString("app_link");
			if(j.has("app_package"))
				info.appPackage=j.getString("app_package");
			if(j.has("app_install"))
				info.tjInstall=j.getString("app_install");
			if(j.has("app_installsuc"))
				info.tjInstallsuc=j.getString("app_installsuc");
			if(j.has("app_downsuc"))
				info.appFinishReport=j.getString("app_downsuc");
			if(j.has("app_sid"))
				info.appSid=j.getString("app_sid");
			if(j.has("uri"))
				info.mUri=j.getString("uri");
			// Reached only when every present key parsed, which marks the object as built from a
			// local record.
			info.isRead=true;
		} catch (Exception e) {
			LogUtils.error("to local string " + e);
		}
		return info;
	}
	/**
	 * Parent folder of mFileName, so /sdcard/dl/a.mp4 gives /sdcard/dl. An empty or null name
	 * gives null.
	 */
	public String getDir(){
		if(!TextUtils.isEmpty(mFileName)){
			return (new File(mFileName)).getParent().toString();
		}
		return null;
	}

}
