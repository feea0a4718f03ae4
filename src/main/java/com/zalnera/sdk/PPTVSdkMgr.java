/*
 * Gives the app one shared entry point that forwards playback, download, DLNA device, transport,
 * HTTP server and account calls to a bound PPTVSdkService. The caller first sets the context
 * through init or initDownload, then calls bindService, which hands mServiceConnection (built with
 * a reference to this manager) to Android. Until mPPTVSdkService is non-null, each forwarding
 * method does nothing and returns a neutral value: null, 0, -1 or false. Shared state is the
 * service reference plus the context, url, param, libpath and listener stored by init.
 * unbindService clears the reference on success, so later calls fall back to the neutral values.
 */
package com.zalnera.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;
import android.widget.ImageView;

import com.zalnera.account.AccountListener;
import com.zalnera.dlna.DLNASdkMTFileInfo;
import com.zalnera.dlna.OnDMCListener;
import com.zalnera.dlna.OnDMPListener;
import com.zalnera.dlna.OnDMRListener;
import com.zalnera.dlna.OnDMTListener;
import com.zalnera.download.OnDownloadListener;
import com.zalnera.videoplayer.BasePlayerStatusListener;
import com.zalnera.videoplayer.PPTVVideoView;

import java.util.List;

public class PPTVSdkMgr {
	/**
	 * Package-private and null until assigned from outside this class; nothing here sets it except
	 * back to null in unbindService, and each forwarding method checks it first.
	 */
	PPTVSdkService mPPTVSdkService = null;
	/**
	 * Set by init and initDownload; bindService and unbindService dereference it, so calling
	 * either of them first throws a NullPointerException.
	 */
	Context mContext = null;
	/**
	 * url, param and libpath are kept exactly as init received them and passed unchanged to the
	 * service's init.
	 */
	String mUrl = null;
	String mParam = null;
	String mLibpath = null;
	/**
	 * Receives onInitBegin on every init call, but onInitEnd only when a service is bound at that
	 * moment.
	 */
	PPTVSdkStatusListener mListener = null;
	/**
	 * Lazily created in getInstance and never reset, so it lives as long as the class stays
	 * loaded.
	 */
	private static PPTVSdkMgr mPPTVSdkMgr = null;

	/**
	 * Synchronized so two threads making the first call at the same time cannot create two
	 * managers.
	 */
	public static synchronized PPTVSdkMgr getInstance(){
		if(mPPTVSdkMgr == null)
			mPPTVSdkMgr = new PPTVSdkMgr();
		return mPPTVSdkMgr;
	}
	
	/**
	 * One connection object per manager, reused for bind and unbind, because Android matches an
	 * unbind to the same ServiceConnection instance that was bound.
	 */
	ServiceConnection mServiceConnection = new SdkServiceConnection(this);
	/**
	 * className becomes the intent action and the package is pinned to the app's own, so only a
	 * matching service inside this app can be bound. The application context is used so the
	 * binding is not tied to an Activity passed in as mContext. The return value only says whether
	 * binding started; the connection is reported later to mServiceConnection, so mPPTVSdkService
	 * may still be null right after this returns.
	 */
	public boolean bindService(String className){
		Log.e("pptv_sdk", "bindService: " + className);
		final Intent intent = new Intent();
		intent.setAction(className);
		intent.setPackage(this.mContext.getPackageName());
		return this.mContext.getApplicationContext().bindService(intent, this.mServiceConnection, Context.BIND_AUTO_CREATE);
	}
	public void unbindService(){
		Log.e("pptv_sdk", "unbindService");
		try{
			// Android throws IllegalArgumentException for a connection that is not bound; it is
			// caught and logged, and then mPPTVSdkService keeps its value because the assignment
			// below is skipped.
			this.mContext.getApplicationContext().unbindService(this.mServiceConnection);
			mPPTVSdkService = null;
		}catch(Exception ex){
			Log.e("pptv_sdk", ex.toString());
		}
	}
	public void initVideoView(Context context, PPTVVideoView pptvVideoView, ImageView imageView) {
		// Like every forwarding method below, the call is silently dropped when no service is
		// bound.
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.initVideoView(context, pptvVideoView, imageView);
	}
	public void unInitVideoView() {
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.unInitVideoView();
	}
	
	/**
	 * All arguments are stored before the service check, so mContext is ready for bindService even
	 * when init runs before any connection exists. Example: with no service bound, the listener
	 * gets onInitBegin only; with a bound service whose init throws, onInitBegin then
	 * onInitEnd(-1); when the service init returns normally, onInitBegin then onInitEnd(0).
	 */
	public void init(Context context, String url, String param, String libpath, PPTVSdkStatusListener listener){
		Log.e("pptv_sdk", "context="+context+", url="+url+", param="+param+" , libpath="+libpath);
		this.mContext = context;
		this.mUrl = url;
		this.mParam = param;
		this.mLibpath = libpath;
		this.mListener = listener;
		if(this.mListener != null) this.mListener.onInitBegin();
		// Stays -1 unless the service init returns without throwing.
		int ret = -1;
		if(this.mPPTVSdkService != null){
			try{
				this.mPPTVSdkService.init(this.mContext, this.mUrl, this.mParam, this.mLibpath);
				ret = 0;
			}catch(Exception ex){
				// Exceptions from the service are printed, logged and turned into the -1 result
				// instead of reaching the caller.
				ex.printStackTrace();
				Log.e("pptv_sdk", "mPPTVSdkService.init failed: " + ex.toString());
			}
			if(this.mListener != null) this.mListener.onInitEnd(ret);
		}
	}
	public void unit(){
		if(this.mPPTVSdkService != null)
				this.mPPTVSdkService.unit();
	}
	public void DisableUpload(boolean disable){
		if(this.mPPTVSdkService != null)
				this.mPPTVSdkService.DisableUpload(disable);
	}
	public void ResumeOrPause(boolean isResume){
		if(this.mPPTVSdkService != null)
				this.mPPTVSdkService.ResumeOrPause(isResume);
	}
	
	/* 播放器状态监听 */
	public void setOnStreamingListener(OnStreamingListener listener){
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.setOnStreamingListener(listener);
	}
	
	public void setOnPlayerStatusListener(
			BasePlayerStatusListener onPlayerStatusListener) {
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.setOnPlayerStatusListener(onPlayerStatusListener);		
	}
	public void setOnDownloadListener(OnDownloadListener listener){
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.setOnDownloadListener(listener);
	}
	public OnDownloadListener getOnDownloadListener(){
		// Null both when nothing is bound and when the service has no listener, so callers cannot
		// tell the two cases apart.
		if(this.mPPTVSdkService == null) return null;
		return this.mPPTVSdkService.getOnDownloadListener();
	}
	
	
	/**
	 * 初始化下载
	 * @param context
	 */
	public void initDownload(Context context){
		// The context is stored even when no service is bound, which also makes a later
		// bindService call possible.
		mContext = context;
		if(mPPTVSdkService == null) return;
		mPPTVSdkService.initDownload(context);
	}
	
	/**
	 * pauseTask, resumeTask and deleteTask identify a task by int channel id, while the
	 * startDownloadTask family further down uses the channel URL.
	 */
	public void pauseTask(int intChannelId, boolean bIsPauseOtherTask){
		if(mPPTVSdkService == null) return;
		mPPTVSdkService.pauseTask(intChannelId, bIsPauseOtherTask);
	}
	
	public void resumeTask(int intChannelId){
		if(mPPTVSdkService == null) return;
		mPPTVSdkService.resumeTask(intChannelId);
	}
	
	public void deleteTask(int intChannelId, boolean bIsDeleteFileOnDisk){
		if(mPPTVSdkService == null) return;
		mPPTVSdkService.deleteTask(intChannelId, bIsDeleteFileOnDisk);
	}
	
	public long addTask(com.zalnera.download.provider.DownloadInfo tDownloadInfo, com.zalnera.download.extend.IDownloadListener cb){
		// 0 means unbound here, which a caller cannot distinguish from a service that itself
		// returns 0.
		if(mPPTVSdkService == null) return 0;
		return mPPTVSdkService.addTask(tDownloadInfo, cb);
	}

	/* dlna DMC */
	public void setOnDMCListener(OnDMCListener listener){
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.setOnDMCListener(listener);
	}
	public OnDMCListener getOnDMCListener(){
		if(this.mPPTVSdkService == null) return null;
		return this.mPPTVSdkService.getOnDMCListener();
	}
	/* dlna DMP */
	public void setOnDMPListener(OnDMPListener listener){
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.setOnDMPListener(listener);
	}
	public OnDMPListener getOnDMPListener(){
		if(this.mPPTVSdkService == null) return null;
		return this.mPPTVSdkService.getOnDMPListener();
	}
	/* dlna DMR */
	public void setOnDMRListener(OnDMRListener listener){
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.setOnDMRListener(listener);
	}
	public OnDMRListener getOnDMRListener(){
		if(this.mPPTVSdkService == null) return null;
		return this.mPPTVSdkService.getOnDMRListener();
	}
	// dlna DMT
	public void setOnDMTListener(OnDMTListener listener){
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.setOnDMTListener(listener);
	}
	public OnDMTListener getOnDMTListener(){
		if(this.mPPTVSdkService == null) return null;
		return this.mPPTVSdkService.getOnDMTListener();
	}
	
	/**
	 * 播放
	 * @param playParam 播放参数
	 * @return boolean 服务未连接时返回false
	 * @throws Exception 
	 */
	public boolean play(Context context, String playParam) throws Exception{
		// Unlike the other forwarding methods, any exception thrown by the service propagates to
		// the caller; false comes either from the unbound case or from the service.
		if(this.mPPTVSdkService == null) return false;
		return this.mPPTVSdkService.play(context, playParam);
	}
	
	/* 切换清晰度 */
	public Integer getCurrentFt(){
		// Boxed Integer so null can signal the unbound state; unboxing the result straight to int
		// would throw a NullPointerException when unbound.
		if(this.mPPTVSdkService == null) return null;
		return this.mPPTVSdkService.getCurrentFt();
	}
	public List<Integer> getFtList(){
		// Null when unbound, not an empty list, so callers must check before iterating.
		if(this.mPPTVSdkService == null) return null;
		return this.mPPTVSdkService.getFtList();
	}
	public void changeFt(Integer ft){
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.changeFt(ft);
	}
	/* 切换屏幕比例 */
	public Integer getCurrentScaleType(){
		if(this.mPPTVSdkService == null) return null;
		return this.mPPTVSdkService.getCurrentScaleType();
	}
	public List<Integer> getScaleTypeList(){
		if(this.mPPTVSdkService == null) return null;
		return this.mPPTVSdkService.getScaleTypeList();
	}
	public void changeScaleType(Integer scaleType){
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.changeScaleType(scaleType);
	}
	
	/* 获取播放器参数 */
	public long getDuration(){
		// getDuration, getRelTime and getAbsTime return 0 when unbound, the same as a real zero
		// value; getPlayState uses -1 instead.
		if(this.mPPTVSdkService == null) return 0;
		return this.mPPTVSdkService.getDuration();
	}
	public long getRelTime(){
		if(this.mPPTVSdkService == null) return 0;
		return this.mPPTVSdkService.getRelTime();
	}
	public long getAbsTime(){
		if(this.mPPTVSdkService == null) return 0;
		return this.mPPTVSdkService.getAbsTime();
	}
	public int getPlayState(){
		if(this.mPPTVSdkService == null) return -1;
		return this.mPPTVSdkService.getPlayState();
	}
	
	/**
	 * 启动下载任务。
	 * @param strChannelUrl
	 * 媒体URL地址
	 */
	public void startDownloadTask(String strChannelUrl){
		// Keyed by the channel URL string, so the same URL must be passed to stopDownloadTask and
		// removeDownloadTask to act on this task.
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.startDownloadTask(strChannelUrl);
	}
	
	/**
	 * 暂停下载任务
	 * @param strChannelUrl 下载地址
	 */
	public void stopDownloadTask(String strChannelUrl){
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.stopDownloadTask(strChannelUrl);
	}
	
	/**
	 * 删除下载任务
	 * @param strChannelUrl 下载地址
	 * @param bIsDeleteDownloadedFile 是否删除已经下载的文件
	 */
	public void removeDownloadTask(String strChannelUrl, boolean bIsDeleteDownloadedFile){
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.removeDownloadTask(strChannelUrl, bIsDeleteDownloadedFile);
	}
	
	public void resume(){
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.resume();
	}
	public void replay(){
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.replay();
	}
	public void pause(){
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.pause();
	}
	public void stop(boolean bIsUploadPlayHistory){
		// The flag is forwarded unchanged to the service's stop.
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.stop(bIsUploadPlayHistory);
	}
	public void seek(int time){
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.seek(time);
	}
	public void autoSkip(boolean really){
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.autoSkip(really);
	}
	public void skipAd(){
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.skipAd();
	}
	public void playAdDetail(){
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.playAdDetail();

	}
	
	/* dlnadms:接口 */
	public void refreshDLNADeviceList(){
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.refreshDLNADeviceList();
	}
	
	/* dlnadmc:接口 */
	public void DMC_ChangeFt(String udn, Integer ft) {
		// Every DMC call takes a udn to pick the remote device; it is passed through without any
		// check.
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.DMC_ChangeFt(udn, ft);
	}
	public String DMC_GetDeviceCapabilities(String udn){
		if(this.mPPTVSdkService == null) return null;
		return this.mPPTVSdkService.DMC_GetDeviceCapabilities(udn);
	}
	public String DMC_GetProtocols(String udn){
		if(this.mPPTVSdkService == null) return null;
		return this.mPPTVSdkService.DMC_GetProtocols(udn);
	}
	public String DMC_GetMediaUri(String udn){
		if(this.mPPTVSdkService == null) return null;
		return this.mPPTVSdkService.DMC_GetMediaUri(udn);
	}
	public long DMC_GetVolume(String udn){
		// Unbound returns 0 volume and, in DMC_GetMute, false, both indistinguishable from real
		// device values.
		if(this.mPPTVSdkService == null) return 0;
		return this.mPPTVSdkService.DMC_GetVolume(udn);
	}
	public boolean DMC_GetMute(String udn){
		if(this.mPPTVSdkService == null) return false;
		return this.mPPTVSdkService.DMC_GetMute(udn);
	}
	public String DMC_GetTransportState(String udn){
		if(this.mPPTVSdkService == null) return null;
		return this.mPPTVSdkService.DMC_GetTransportState(udn);
	}
	public long DMC_GetPosition(String udn){
		if(this.mPPTVSdkService == null) return 0;
		return this.mPPTVSdkService.DMC_GetPosition(udn);
	}
	public long DMC_GetDuration(String udn){
		if(this.mPPTVSdkService == null) return 0;
		return this.mPPTVSdkService.DMC_GetDuration(udn);
	}
	public void DMC_SetURI(String udn, String uri){
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.DMC_SetURI(udn, uri);
	}
	public void DMC_Play(String udn){
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.DMC_Play(udn);
	}
	public void DMC_Pause(String udn){
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.DMC_Pause(udn);
	}
	public void DMC_Stop(String udn){
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.DMC_Stop(udn);
	}	
	public void DMC_Seek(String udn, long time){
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.DMC_Seek(udn, time);
	}
	public void DMC_SetVolume(String udn, long value){
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.DMC_SetVolume(udn, value);
	}
	public void DMC_SetMute(String udn, boolean mute){
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.DMC_SetMute(udn, mute);
	}

	/* dlnadmr, dlnadms:接口 */
	public void startHttpServer(int port){
		// The port is forwarded unchecked; any range rules belong to the service.
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.startHttpServer(port);
	}
	public void stopHttpServer(){
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.stopHttpServer();
	}
	public String getServerFileUrl(String filePath){
		if(this.mPPTVSdkService == null) return null;
		return this.mPPTVSdkService.getServerFileUrl(filePath);
	}
	
	/* dlnadmp:接口 */
	public boolean DMP_Browse(String udn, String objectID, long startIndex, long limit, boolean browseDirectChildren){
		// False when unbound; otherwise the service result is returned.
		if(this.mPPTVSdkService == null) return false;
		return this.mPPTVSdkService.DMP_Browse(udn, objectID, startIndex, limit, browseDirectChildren);
	}
	
	/* dlnadmr:接口 */
	public void DMR_Play(){
		// The DMR calls take no device id, unlike the DMC calls above.
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.DMR_Play();
	}	
	public void DMR_Pause(){
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.DMR_Pause();
	}	
	public void DMR_Stop(){
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.DMR_Stop();
	}	
	public void DMR_Seek(long time){
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.DMR_Seek(time);
	}	
	public void DMR_SetVolume(long value){
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.DMR_SetVolume(value);
	}	
	public void DMR_SetMute(boolean mute){
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.DMR_SetMute(mute);
	}	
	public void DMR_SetTotalTime(long total){
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.DMR_SetTotalTime(total);
	}

	/* dlnadms:接口 */
	public void DMS_AddVirtualPath(String physicalPath) {
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.DMS_AddVirtualPath(physicalPath);
	}	
	public void DMS_RemoveVirtualPath(String file) {
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.DMS_RemoveVirtualPath(file);
	}
	public String DMS_GetVirtualPathUrl(String filePath) {
		if(this.mPPTVSdkService == null) return null;
		return this.mPPTVSdkService.DMS_GetVirtualPathUrl(filePath);
	}

	/* dlnasdktransport */
	public void DMT_DisConnect(String udn) {
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.DMT_DisConnect(udn);
	}
	public void DMT_Connect(String udn) {
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.DMT_Connect(udn);
	}
	public void DMT_AddTransportFile(String udn, String title, String uri, String mimeType, String errorTitle, boolean isUpload) {
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.DMT_AddTransportFile(udn, title, uri, mimeType, errorTitle, isUpload);
	}
	public void DMT_RemoveTransportFile(String udn, String id) {
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.DMT_RemoveTransportFile(udn, id);
	}
	public DLNASdkMTFileInfo DMT_GetTransportFileInfo(String udn, String id) {
		// Null when unbound or when the service finds no matching file.
		if(this.mPPTVSdkService == null) return null;
		return this.mPPTVSdkService.DMT_GetTransportFileInfo(udn, id);
	}
	public void DMT_UpdateTransportInfo(String udn, DLNASdkMTFileInfo file) {
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.DMT_UpdateTransportInfo(udn, file);
	}


	/* 账户初始化 */
	public void Account_init(Context context, AccountListener listener){
		// Passes the account listener to the service; the account calls below do nothing until a
		// service is bound.
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.Account_init(context, listener);
	}
	
	/* 注册功能 */
	/**
	 * 验证手机号码是否存在
	 * @param phone
	 */
	public void Account_queryUserName(String phone) {
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.Account_queryUserName(phone);
	}
	/**
	 * 发送授权码
	 * @param phone
	 */
	public void Account_sendAuthCode(String phone) {
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.Account_sendAuthCode(phone);
	}
	/**
	 * 注册
	 * @param phone
	 * @param authcode
	 * @param password
	 */
	public void Account_register(String phone, String authcode, String password) {
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.Account_register(phone, password, authcode);
	}
	
	/* 登录功能 */
	/**
	 * 登录
	 * @param accessToken
	 * @param userName
	 */
	public void Account_login(String accessToken, String userName) {
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.Account_login(accessToken, userName);
	}
	
	/* 获取用户信息 */
	public void Account_getUserInfo(String userid, String nick) {
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.Account_getUserInfo(userid, nick);
	}
	
	/* 查询积分 */
	public void Account_getUserScore(String userid, String token) {
		if(this.mPPTVSdkService == null) return;
		this.mPPTVSdkService.Account_getUserScore(userid, token);
	}
}
