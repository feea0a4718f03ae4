/*
 * A bound Android service that owns one PPTVSdk and exposes its playback, download, DLNA, HTTP
 * server and account operations. Clients bind, get the service from PPTVSdkBinder and call init
 * first. Until init has run, each forwarding method does nothing or returns a neutral default such
 * as null, 0, -1, false or an empty string. For its whole lifetime the service keeps a
 * ConnectivityReceiver registered, which feeds the handler. play routes streaming callbacks
 * through StreamingCallbackForwarder to the listener stored here. The download methods keyed by
 * URL or path skip the sdk and use DownloadManager directly.
 */
package com.zalnera.sdk;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.widget.ImageView;

import com.zalnera.account.AccountListener;
import com.zalnera.dlna.DLNASdkMTFileInfo;
import com.zalnera.dlna.OnDMCListener;
import com.zalnera.dlna.OnDMPListener;
import com.zalnera.dlna.OnDMRListener;
import com.zalnera.dlna.OnDMTListener;
import com.zalnera.download.OnDownloadListener;
import com.zalnera.download.data.database.DownloadDatabaseHelper;
import com.zalnera.download.extend.DownloadManager;
import com.zalnera.download.extend.IDownloadListener;
import com.zalnera.download.provider.DownloadInfo;
import com.zalnera.videoplayer.BasePlayerStatusListener;
import com.zalnera.videoplayer.PPTVVideoView;

import java.util.List;

public class PPTVSdkService extends Service {
	/**
	 * Created by the first init and reused by every later one; each forwarding method tests it for
	 * null.
	 */
	PPTVSdk sdk = null;
	/**
	 * Written by ConnectivityReceiver on each broadcast it receives.
	 */
	Context context = null;

	/**
	 * Receives message 0, carrying NetworkInfo, from ConnectivityReceiver.
	 */
	Handler handler = new NetworkStateHandler(this);
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it listens for the service's whole
	 * lifetime.
	 */
	private BroadcastReceiver receiver = new ConnectivityReceiver(this);

	/**
	 * Read through StreamingCallbackForwarder; it can be set before init, and play does not clear
	 * it.
	 */
	OnStreamingListener streamingListener = null;

	public void onCreate() {
		super.onCreate();

		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(receiver, filter);
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	
	/**
	 * A failed unregister, such as for a receiver that was never registered, is only printed so
	 * that destruction still completes.
	 */
	public void onDestroy() {
		super.onDestroy();

		if (receiver != null) {
			try {
				unregisterReceiver(receiver);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new binder, but every binder returns this same instance.
		return new PPTVSdkBinder(this);
	}

	/**
	 * Returns the base result, which is false, so onRebind is not called on later binds.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	/**
	 * Only the first call creates the sdk, but every call re-runs sdk.init with the new arguments.
	 * Any exception from sdk.init reaches the caller.
	 */
	public void init(Context context, String url, String param, String libpath) throws Exception {
		if (sdk == null) {
			sdk = new PPTVSdk();
		}
		sdk.init(context, url, param, libpath);
	}

	/**
	 * The sdk object is kept, so a later init reuses it.
	 */
	public void unit() {
		if (sdk != null) {
			sdk.unit();
		}
	}
	
	/**
	 * Like most methods below, this forwards to the sdk and is silently ignored before init.
	 */
	public void DisableUpload(boolean disableUpload) {
		if (sdk != null) {
			sdk.DisableUpload(disableUpload);
		}
	}
	
	public void ResumeOrPause(boolean flag) {
		if (sdk != null) {
			sdk.ResumeOrPause(flag);
		}
	}

	public void setOnStreamingListener(OnStreamingListener listener) {
		streamingListener = listener;
	}

	public void setOnPlayerStatusListener(BasePlayerStatusListener listener) {
		if (sdk != null) {
			sdk.setOnPlayerStatusListener(listener);
		}
	}

	public void setOnDownloadListener(OnDownloadListener listener) {
		if (sdk != null) {
			sdk.setOnDownloadListener(listener);
		}
	}

	public OnDownloadListener getOnDownloadListener() {
		if (sdk == null) {
			return null;
		}

		return sdk.getOnDownloadListener();
	}

	public void initDownload(Context context) {
		if (sdk == null) {
			return;
		}

		sdk.initDownload(context);
	}

	public void pauseTask(int id, boolean isPaused) {
		if (sdk == null) {
			return;
		}

		sdk.pauseTask(id, isPaused);
	}

	public void resumeTask(int id) {
		if (sdk == null) {
			return;
		}

		sdk.resumeTask(id);
	}

	public void deleteTask(int id, boolean isDeleteFile) {
		if (sdk == null) {
			return;
		}

		sdk.deleteTask(id, isDeleteFile);
	}

	/**
	 * Returns 0 before init; otherwise it returns sdk.addTask's result.
	 */
	public long addTask(DownloadInfo info, IDownloadListener listener) {
		if (sdk == null) {
			return 0;
		}

		return sdk.addTask(info, listener);
	}
	
	/** Downloads the media at the URL as the media player role does (mimetype video/dmp). */
	public void startDownloadTask(String url) {
		DownloadInfo info = new DownloadInfo();
		info.mUri = url;
		// A URL whose path ends in /media/clip.mp4 gives clip.mp4 as both title and hint, and a
		// URL with no path segments gives null.
		info.mTitle = Uri.parse(url).getLastPathSegment();
		// the file is named from the hint
		info.mHint = info.mTitle;
		info.mMimeType = "video/dmp";
		// Because this goes straight to DownloadManager, it works before init, and it registers no
		// listener.
		DownloadManager.getInstance(this).addTask(info, null);
	}
	
	/**
	 * Passes true as pauseTask's second argument; a URL or path with no matching row does nothing.
	 */
	public void stopDownloadTask(String path) {
		DownloadInfo info = findDownloadTask(path);
		if (info != null) {
			DownloadManager.getInstance(this).pauseTask(info.mId, true);
		}
	}
	
	/**
	 * Deletes the first matching task, passing isDeleteFile through; no match does nothing.
	 */
	public void removeDownloadTask(String path, boolean isDeleteFile) {
		DownloadInfo info = findDownloadTask(path);
		if (info != null) {
			DownloadManager.getInstance(this).deleteTask(info.mId, isDeleteFile);
		}
	}

	/** The download row (running or finished) of this URL or file path, or null. */
	private DownloadInfo findDownloadTask(String path) {
		// The same value is matched against both the uri and _data columns, and only the first row
		// returned is used.
		Cursor cursor = DownloadDatabaseHelper.getInstance(this).query(null, "uri=? OR _data=?", new String[] {path, path}, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				DownloadInfo info = new DownloadInfo();
				info.buildInfo(cursor);
				return info;
			}
		} finally {
			// Closing in finally releases the cursor whether a row was found, not found, or
			// buildInfo threw.
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	public void setOnDMCListener(OnDMCListener listener) {
		if (sdk != null) {
			sdk.setOnDMCListener(listener);
		}
	}

	public OnDMCListener getOnDMCListener() {
		if (sdk == null) {
			return null;
		}

		return sdk.getOnDMCListener();
	}

	public void setOnDMPListener(OnDMPListener listener) {
		if (sdk != null) {
			sdk.setOnDMPListener(listener);
		}
	}

	public OnDMPListener getOnDMPListener() {
		if (sdk == null) {
			return null;
		}

		return sdk.getOnDMPListener();
	}

	public void setOnDMRListener(OnDMRListener listener) {
		if (sdk != null) {
			sdk.setOnDMRListener(listener);
		}
	}

	public OnDMRListener getOnDMRListener() {
		if (sdk == null) {
			return null;
		}

		return sdk.getOnDMRListener();
	}

	public void setOnDMTListener(OnDMTListener listener) {
		if (sdk != null) {
			sdk.setOnDMTListener(listener);
		}
	}

	public OnDMTListener getOnDMTListener() {
		if (sdk == null) {
			return null;
		}

		return sdk.getOnDMTListener();
	}

	/**
	 * Ignored before init, so the view has to be handed over after init succeeds.
	 */
	public void initVideoView(Context context, PPTVVideoView videoView, ImageView adsImageView) {
		if (sdk != null) {
			sdk.initVideoView(context, videoView, adsImageView);
		}
	}
	
	public void unInitVideoView() {
		if (sdk != null) {
			sdk.unInitVideoView();
		}
	}

	/**
	 * Returns false without touching the sdk when init has not run or context is null; otherwise
	 * sdk.play's result or exception reaches the caller.
	 */
	public boolean play(Context context, String args) throws Exception {
		if (sdk == null || context == null) {
			return false;
		}

		// The forwarder hands every play's streaming callbacks on to this service's listener.
		sdk.setOnStreamingListener(new StreamingCallbackForwarder(PPTVSdkService.this));
		return sdk.play(context, args);
	}

	/**
	 * The boxed return type lets null signal that init has not run.
	 */
	public Integer getCurrentFt() {
		if (sdk == null) {
			return null;
		}

		return sdk.getCurrentFt();
	}

	public List<Integer> getFtList() {
		if (sdk == null) {
			return null;
		}

		return sdk.getFtList();
	}

	public void changeFt(Integer ft) {
		if (sdk != null) {
			sdk.changeFt(ft);
		}
	}

	public Integer getCurrentScaleType() {
		if (sdk == null) {
			return null;
		}

		return sdk.getCurrentScaleType();
	}

	public List<Integer> getScaleTypeList() {
		if (sdk == null) {
			return null;
		}

		return sdk.getScaleTypeList();
	}

	public void changeScaleType(Integer scaleType) {
		if (sdk != null) {
			sdk.changeScaleType(scaleType);
		}
	}

	/**
	 * Returns 0 without an sdk, which cannot be told apart from a real zero.
	 */
	public long getDuration() {
		if (sdk == null) {
			return 0;
		}

		return sdk.getDuration();
	}
	
	public long getRelTime() {
		if (sdk == null) {
			return 0;
		}

		return sdk.getRelTime();
	}

	public long getAbsTime() {
		if (sdk == null) {
			return 0;
		}

		return sdk.getAbsTime();
	}
	
	/**
	 * -1 means there is no sdk; any other value comes from sdk.getPlayState.
	 */
	public int getPlayState() {
		if (sdk == null) {
			return -1;
		}

		return sdk.getPlayState();
	}
	
	public void resume() {
		if (sdk != null) {
			sdk.resume();
		}
	}
	
	public void replay() {
		if (sdk != null) {
			sdk.replay();
		}
	}
	
	public void pause() {
		if (sdk != null) {
			sdk.pause();
		}
	}
	
	public void stop(boolean reset) {
		if (sdk != null) {
			sdk.stop(reset);
		}
	}
	
	public void seek(int time) {
		if (sdk != null) {
			sdk.seek(time);
		}
	}
	
	public void autoSkip(boolean flag) {
		if (sdk != null) {
			sdk.autoSkip(flag);
		}
	}

	public void skipAd() {
		if (sdk != null) {
			sdk.skipAd();
		}
	}
	
	public void playAdDetail() {
		if (sdk != null) {
			sdk.playAdDetail();
		}
	}
	
	public void refreshDLNADeviceList() {
		if (sdk != null) {
			sdk.refreshDLNADeviceList();
		}
	}
	
	public void DMC_ChangeFt(String id, Integer ft) {
		if (sdk != null) {
			sdk.DMC_ChangeFt(id, ft);
		}
	}

	/**
	 * Returns null without an sdk, as do the protocol and media URI getters below.
	 */
	public String DMC_GetDeviceCapabilities(String id) {
		if (sdk == null) {
			return null;
		}

		return sdk.DMC_GetDeviceCapabilities(id);
	}

	public String DMC_GetProtocols(String id) {
		if (sdk == null) {
			return null;
		}

		return sdk.DMC_GetProtocols(id);
	}

	public String DMC_GetMediaUri(String id) {
		if (sdk == null) {
			return null;
		}

		return sdk.DMC_GetMediaUri(id);
	}

	public long DMC_GetVolume(String id) {
		if (sdk == null) {
			return 0;
		}

		return sdk.DMC_GetVolume(id);
	}

	public boolean DMC_GetMute(String id) {
		if (sdk == null) {
			return false;
		}

		return sdk.DMC_GetMute(id);
	}

	/**
	 * Unlike the other DMC string getters, this one returns an empty string rather than null when
	 * there is no sdk.
	 */
	public String DMC_GetTransportState(String id) {
		if (sdk == null) {
			return "";
		}

		return sdk.DMC_GetTransportState(id);
	}

	public long DMC_GetPosition(String id) {
		if (sdk == null) {
			return 0;
		}

		return sdk.DMC_GetPosition(id);
	}

	public long DMC_GetDuration(String id) {
		if (sdk == null) {
			return 0;
		}

		return sdk.DMC_GetDuration(id);
	}

	public void DMC_SetURI(String id, String uri) {
		if (sdk != null) {
			sdk.DMC_SetURI(id, uri);
		}
	}

	public void DMC_Play(String id) {
		if (sdk != null) {
			sdk.DMC_Play(id);
		}
	}

	public void DMC_Pause(String id) {
		if (sdk != null) {
			sdk.DMC_Pause(id);
		}
	}

	public void DMC_Stop(String id) {
		if (sdk != null) {
			sdk.DMC_Stop(id);
		}
	}

	public void DMC_Seek(String id, long position) {
		if (sdk != null) {
			sdk.DMC_Seek(id, position);
		}
	}

	public void DMC_SetVolume(String id, long volume) {
		if (sdk != null) {
			sdk.DMC_SetVolume(id, volume);
		}
	}

	public void DMC_SetMute(String id, boolean mute) {
		if (sdk != null) {
			sdk.DMC_SetMute(id, mute);
		}
	}
	
	public void startHttpServer(int port) {
		if (sdk != null) {
			sdk.startHttpServer(port);
		}
	}
	
	public void stopHttpServer() {
		if (sdk != null) {
			sdk.stopHttpServer();
		}
	}
	
	/**
	 * Returns an empty string, not null, before init.
	 */
	public String getServerFileUrl(String filepath) {
		if (sdk == null) {
			return "";
		}

		return sdk.getServerFileUrl(filepath);
	}
	
	/**
	 * false means either that there is no sdk or that the sdk returned false.
	 */
	public boolean DMP_Browse(String url, String id, long start, long count, boolean IsFlag) {
		if (sdk == null) {
			return false;
		}

		return sdk.DMP_Browse(url, id, start, count, IsFlag);
	}
	
	public void DMR_Play() {
		if (sdk != null) {
			sdk.DMR_Play();
		}
	}
	
	public void DMR_Pause() {
		if (sdk != null) {
			sdk.DMR_Pause();
		}
	}
	
	public void DMR_Stop() {
		if (sdk != null) {
			sdk.DMR_Stop();
		}
	}
	
	public void DMR_Seek(long position) {
		if (sdk != null) {
			sdk.DMR_Seek(position);
		}
	}
	
	public void DMR_SetVolume(long volume) {
		if (sdk != null) {
			sdk.DMR_SetVolume(volume);
		}
	}
	
	public void DMR_SetMute(boolean mute) {
		if (sdk != null) {
			sdk.DMR_SetMute(mute);
		}
	}
	
	public void DMR_SetTotalTime(long totaltime) {
		if (sdk != null) {
			sdk.DMR_SetTotalTime(totaltime);
		}
	}
	
	public void DMS_AddVirtualPath(String filepath) {
		if (sdk != null) {
			sdk.DMS_AddVirtualPath(filepath);
		}
	}
	
	public void DMS_RemoveVirtualPath(String filepath) {
		if (sdk != null) {
			sdk.DMS_RemoveVirtualPath(filepath);
		}
	}
	
	/**
	 * Returns an empty string, not null, before init.
	 */
	public String DMS_GetVirtualPathUrl(String filepath) {
		if (sdk == null) {
			return "";
		}

		return sdk.DMS_GetVirtualPathUrl(filepath);
	}
	
	public void DMT_DisConnect(String url) {
		if (sdk != null) {
			sdk.DMT_DisConnect(url);
		}
	}
	
	public void DMT_Connect(String url) {
		if (sdk != null) {
			sdk.DMT_Connect(url);
		}
	}

	public void DMT_AddTransportFile(String title, String filepath, String url, String protocolinfo, String mime, boolean handleorbyte) {
		if (sdk != null) {
			sdk.DMT_AddTransportFile(title, filepath, url, protocolinfo, mime, handleorbyte);
		}
	}

	public void DMT_RemoveTransportFile(String id, String url) {
		if (sdk != null) {
			sdk.DMT_RemoveTransportFile(id, url);
		}
	}
	
	public DLNASdkMTFileInfo DMT_GetTransportFileInfo(String id, String url) {
		if (sdk == null) {
			return null;
		}

		return sdk.DMT_GetTransportFileInfo(id, url);
	}
	
	public void DMT_UpdateTransportInfo(String id, DLNASdkMTFileInfo info) {
		if (sdk != null) {
			sdk.DMT_UpdateTransportInfo(id, info);
		}
	}
	
	/**
	 * Ignored before init, so no account listener is registered then.
	 */
	public void Account_init(Context context, AccountListener listener) {
		if (sdk != null) {
			sdk.Account_init(context, listener);
		}
	}
	
	public void Account_queryUserName(String account) {
		if (sdk != null) {
			sdk.Account_queryUserName(account);
		}
	}

	public void Account_sendAuthCode(String account) {
		if (sdk != null) {
			sdk.Account_sendAuthCode(account);
		}
	}
	
	public void Account_register(String account, String password, String authcode) {
		if (sdk != null) {
			sdk.Account_register(account, password, authcode);
		}
	}
	
	public void Account_login(String account, String password) {
		if (sdk != null) {
			sdk.Account_login(account, password);
		}
	}
	
	public void Account_getUserInfo(String account, String token) {
		if (sdk != null) {
			sdk.Account_getUserInfo(account, token);
		}
	}
	
	public void Account_getUserScore(String account, String token) {
		if (sdk != null) {
			sdk.Account_getUserScore(account, token);
		}
	}

	/**
	 * onServiceConnected casts the received IBinder to this type, which works only for clients in
	 * the service's own process, and then calls the service directly.
	 */
	public static class PPTVSdkBinder extends Binder {
		final PPTVSdkService service;

		public PPTVSdkBinder(PPTVSdkService service) {
			this.service = service;
		}

		public PPTVSdkService getService() {
			return service;
		}
	}
}
