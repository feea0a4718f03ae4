/*
 * Entry point that sets up and drives playback, downloads, DLNA device roles and account calls,
 * mostly by handing work to other components. init must run first: it creates the account object
 * and the statistics helper, starts logging and the P2P engine, loads configuration into
 * BipHelper's static fields, and starts the DLNA roles that the bitmask BipHelper.s_sdkType
 * enables. Playback needs a view from initVideoView, and play either starts a CDN URL directly or
 * resolves the URL on an OpenStreamTask; stop and changeFt work on the same shared BipHelper
 * state. Download calls need initDownload, and every DLNA call uses the context saved by init.
 */
package com.zalnera.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.zalnera.account.Account;
import com.zalnera.account.AccountListener;
import com.zalnera.dlna.DLNASdkMTFileInfo;
import com.zalnera.dlna.DLNASdkService;
import com.zalnera.dlna.DLNASdkUIReceiver;
import com.zalnera.dlna.OnDMCListener;
import com.zalnera.dlna.OnDMPListener;
import com.zalnera.dlna.OnDMRListener;
import com.zalnera.dlna.OnDMTListener;
import com.zalnera.download.OnDownloadListener;
import com.zalnera.download.extend.DownloadManager;
import com.zalnera.download.extend.IDownloadListener;
import com.zalnera.download.provider.DownloadInfo;
import com.zalnera.qos.QosManager;
import com.zalnera.streamingsdk.PPStreamingSDK;
import com.zalnera.videoplayer.BasePlayerStatusListener;
import com.zalnera.videoplayer.PPTVPlayerItem;
import com.zalnera.videoplayer.PPTVVideoView;
import com.zalnera.download.data.model.BoxPlay2;
import com.zalnera.videoplayer.handler.BoxPlayHandler2;
import com.zalnera.videoplayer.statistics.DACHelper;
import com.zalnera.videoplayer.statistics.DACParam;
import com.zalnera.videoplayer.statistics.DACService;
import com.zalnera.videoplayer.statistics.DACWatch;
import com.zalnera.videoplayer.statistics.DacInterfaceInfo;
import com.zalnera.download.data.ApplogManager;
import com.zalnera.download.util.LogUtils;
import com.zalnera.videoplayer.utils.NetworkUtils;
import com.zalnera.videoplayer.utils.ParseUtil;
import com.zalnera.videoplayer.utils.UtilMethod;

import java.io.File;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Because BipHelper state is static, two instances share format, handle and config values.
 */
public class PPTVSdk {
	/**
	 * Written into the log line that init emits.
	 */
	public static final String version = "1.0.20160927.0";
	
	public static final String Type_Vod = "ppvod2";
	public static final String Type_Live = "zalnera3";
	public static final String Type_Unicom = "ppliveunicom";
	
	public static final String AccessType_Wifi = "wifi";
	public static final String AccessType_3G = "3g";
	
	public static final String Play_Protocol = "m3u8|mp4";
	public static final String Play_EPG_Type = "phone.android";
	public static final String Play_VIP_Type = ".vip";
	public static final String Play_PPYUN_Type = "phone.android.cloudplay";
	
	public static final String Config_Prefix = "pptv://config/?";
	public static final String Play_Prefix = "pptv://player/?";
	
	public static final String Play_Protocol_Rtsp = "rtsp";
	public static final String Play_Protocol_Http = "http";
	
	public static final String Play_CP_EPG = "1";
	public static final String Play_CP_Cloud = "2";
	public static final String Play_CP_PPYun = "3";
	
	/**
	 * Error code that onPlayFailed passes to the player's status listener.
	 */
	public static final int ERROR_STREAMINGSDK = 3;

	/**
	 * Package-private; onPlayFailed reads bipInfo from it, so it must be non-null by then whenever
	 * a streaming listener is set.
	 */
	PPStreamingSDK.ResponseInfo streamResponse = null;	
	
	/**
	 * Saved by init and passed to every DLNA call, so those calls need init to have run first.
	 */
	private Context context = null;
	/**
	 * Set on each play call and kept separate from the context saved by init.
	 */
	Context appContext = null;
	PPTVVideoView videoView = null;
	
	/**
	 * Created in init and handed to the view in initVideoView, so calling initVideoView before
	 * init passes null.
	 */
	DACHelper dacHelper = null;
	/**
	 * Created and started only on the stream-task path of play; sendDacForSdk needs it, and stop
	 * clears it.
	 */
	DACWatch dacWatch = null;
	BoxPlay2 boxPlay = null;
	
	/**
	 * Holds the latest stream task; play and stop cancel an unfinished one, so at most one is
	 * meant to be running.
	 */
	private OpenStreamTask playTask = null;
	private Account account = null;
	private String logPath = "";
	private String libPath = "";
	
	/**
	 * Null until initDownload runs; the task methods below dereference it without a check.
	 */
	private DownloadManager downloadManager;
	
	/**
	 * getFtList returns this same list object, so callers share and can change it.
	 */
	public List<Integer> mFtList = new ArrayList<Integer>();
	OnStreamingListener streamingListener = null;
		
	private OnDownloadListener downloadListener = null;	
    private OnDMCListener dmcListener = null;
    private OnDMPListener dmpListener = null;
    private OnDMRListener dmrListener = null;
    private OnDMTListener dmtListener = null;
	
    /**
     * Always returns true unless a step throws. The order matters: logging and the P2P engine are
     * set up first with the cache path, then getConfigHelper fills the BipHelper statics (sdk type
     * bits, friendly name, mac, DMR caps) that the DLNA checks below read.
     */
    public boolean init(Context context, String appKey, String configUrl, String libPath) throws Exception {
    	this.context = context;
    	
    	this.dacHelper = new DACHelper();
    	this.account = new Account();
    	
    	File f = context.getExternalCacheDir();
    	// With no external cache directory (for example, no mounted storage), the app's internal
    	// cache directory is used instead.
    	if(f == null) {
    		Log.e("pptv sdk", "getExternalCacheDir invalid");
    		f = context.getCacheDir();
    	}
		// The writability and 1 MiB free-space check only logs; init continues with this path
		// either way.
		if(f.canWrite() == false || f.getUsableSpace() < 1024 * 1024) {
			Log.e("pptv sdk", "logPath invalid");
		}
    	// This local shadows the field, which is assigned only at the end, so getLogPath returns
    	// an empty string until init finishes.
    	String logPath = f.getAbsolutePath();
    	
    	ApplogManager.getInstance().init(context, logPath);
    	//init p2p engine
		UtilMethod.startP2PEngine(context, libPath, logPath);
    	//config helper
    	BipHelper.resetConfigParam();
    	BipHelper.getConfigHelper(context, configUrl);
    	
    	LogUtils.enableLog();
    	LogUtils.error("pptv sdk init: version=" + version + ", tunnel=" + BipHelper.s_tunnel + ", logPath=" + logPath);
    	
		NetworkUtils.initUserAgent(this.context);
		
		// The shared DLNA layer is set up once if any of the five role bits is set, before any
		// single role is started.
		if((BipHelper.s_sdkType & SDKType.DLNA_DMC.getValue()) != 0 || (BipHelper.s_sdkType & SDKType.DLNA_DMP.getValue()) != 0 || (BipHelper.s_sdkType & SDKType.DLNA_DMR.getValue()) != 0 
			|| (BipHelper.s_sdkType & SDKType.DLNA_DMS.getValue()) != 0 || (BipHelper.s_sdkType & SDKType.DLNA_DMT.getValue()) != 0) {
			DLNASdkUIReceiver.initSdk(context);
		}
		
		if((BipHelper.s_sdkType & SDKType.DLNA_DMC.getValue()) != 0) {
			DLNASdkUIReceiver.startDMC(context);
		}
		
		if((BipHelper.s_sdkType & SDKType.DLNA_DMP.getValue()) != 0) {
			DLNASdkUIReceiver.startDMP(context);
		}
		
		if((BipHelper.s_sdkType & SDKType.DLNA_DMR.getValue()) != 0) {
			// Each role gets its own device id, made of the configured mac followed by a role
			// suffix such as ":dmr".
			DLNASdkUIReceiver.startDMR(context, BipHelper.s_friendlyName, BipHelper.s_mac + ":dmr", "", BipHelper.s_dmrCaps);
		}
		
		if((BipHelper.s_sdkType & SDKType.DLNA_DMS.getValue()) != 0) {
			DLNASdkUIReceiver.startDMS(context, BipHelper.s_friendlyName, BipHelper.s_mac + ":dms", "");
		}
		
		if((BipHelper.s_sdkType & SDKType.DLNA_DMT.getValue()) != 0) {
			DLNASdkUIReceiver.startDMT(context, BipHelper.s_friendlyName, BipHelper.s_mac + ":dmt", "");
		}
		
		if((BipHelper.s_sdkType & SDKType.NO_PPMEDIA_PLAYER.getValue()) != 0) {
			//for ppmedia player
		}
		
		//for pp stream
		UtilMethod.configPPStream(context, libPath, logPath);
		// The fields are stored only after every earlier step succeeds; if a step throws, they
		// keep their previous values.
		this.logPath = logPath;
		this.libPath = libPath;
		
    	return true;
	}
	
	/**
	 * DLNA teardown runs for any positive sdk type except one equal to the NO_PPMEDIA_PLAYER bit
	 * alone. The P2P engine is always stopped.
	 */
	public void unit() {
		UtilMethod.stopP2PEngine();  
		
		if(BipHelper.s_sdkType > 0 && BipHelper.s_sdkType != SDKType.NO_PPMEDIA_PLAYER.getValue()) {
			DLNASdkUIReceiver.uninitSdk(context);
		}
		    	
    	LogUtils.error("pptv sdk unit success");
	}
	
	public String getLogPath() {
		return this.logPath;
	}
	
	public String getLibPath() {
		return this.libPath;
	}
	
	public void DisableUpload(boolean disable) {
		UtilMethod.DisableUpload(disable);
	}
	
	/**
	 * Passes bResume straight to UtilMethod.
	 */
	public void ResumeOrPause(boolean bResume) {
		UtilMethod.ResumeOrPause(bResume);
	}
	
	//显示层
	public void initVideoView(Context context, PPTVVideoView videoView, ImageView adView) {
		this.videoView = videoView;
		if(this.videoView != null) {
			BipHelper.resetPlayParam();
			this.videoView.init(context, adView, dacHelper);
		}
	}
	
	public void unInitVideoView() {
		if(this.videoView != null) {
			this.videoView.uninit();
		}
		this.videoView = null;
	}
	
	public PPTVVideoView getVideoView() {
		return this.videoView;
	}
		
	//播放控制
	public boolean play(Context appContext, String playUrl) throws Exception {
		LogUtils.error("play");
		
		if(videoView == null) {
			LogUtils.error("mVideoView == null");
			return false;
		}
		
		this.appContext = appContext;
		BipHelper.getPlayerHelper(appContext, playUrl);
		
		// A non-empty CDN URL is played directly with viewfrom "26"; this path starts no DACWatch
		// and no stream task, so sendDacForSdk returns early after such a play.
		if(BipHelper.s_cdn_url != null && BipHelper.s_cdn_url.isEmpty() == false) {
			LogUtils.error("cdn: " + BipHelper.s_cdn_url);
			PPTVPlayerItem item = new PPTVPlayerItem();
			item.mRefer = BipHelper.s_cdn_url;
			BipHelper.s_viewfrom = "26";
			videoView.startPPTVPlayer(item);
		} else {
			LogUtils.error("uri: " + BipHelper.s_player_uri);
			
			//DAC for access
			dacWatch = new DACWatch();
			dacWatch.start();
			
			//SDK adaptor
			if(playTask != null && playTask.getStatus() != AsyncTask.Status.FINISHED) {
				playTask.cancel(true);
			}
			
			playTask = new OpenStreamTask(this);
			playTask.execute(BipHelper.s_player_uri);
		}
		
		return true;
	}
	
	public void resume() {
		if(videoView != null) {
			videoView.resume();
		}	
	}
	
	public void replay() {
		if(videoView != null) {
			videoView.replay();
		}	
	}
	
	public void pause() {
		if(videoView != null) {
			videoView.pause();
		}	
	}
	
	/**
	 * Clearing dacWatch makes any later sendDacForSdk call return early. After that the stream
	 * task is cancelled and the stream SDK is closed.
	 */
	public void stop(boolean clear) {
		if(videoView != null) {
			videoView.stop(clear, false);
		}
		
		if(dacWatch != null) {
			dacWatch = null;
		}
		
		if(playTask != null && playTask.getStatus() != AsyncTask.Status.FINISHED) {
			playTask.cancel(true);
		}	
		
		//stream sdk stop
		BipHelper.closeStreamSDK();
	}
	
	/**
	 * Seconds are turned into milliseconds in int arithmetic: 90 becomes 90000, and values above
	 * 2147483 overflow.
	 */
	public void seek(int second) {
		if(videoView != null) {
			videoView.seekTo(second * 1000, true);
		}
	}
	
	public void autoSkip(boolean auto) {
		// Stored in a static field, so it is shared by every instance.
		BipHelper.s_autoSkip = auto;
	}
	
	public void skipAd() {
		if(videoView != null) {
			videoView.clickToSkip();
		}
	}
	
	public void playAdDetail() {
		if(videoView != null) {
			videoView.clickToDetail();
		}
	}
	
	/**
	 * Sends code to the view's status listener as a player error with both extra values at zero;
	 * the view must return a non-null listener.
	 */
	public void errorCallback(int code) {
		if(videoView != null) {
			videoView.getPlayStatusListener().onError(code, 0, 0);
		}
	}
	
	/**
	 * Returns -1 when the URL is null, has no "ft=", or ends right after it. URLDecoder.decode can
	 * throw IllegalArgumentException on a malformed percent escape.
	 */
	public int parseVideoUrlFt(String videoUrl) {
		int ft = -1;
        if (videoUrl != null) {
        	videoUrl = URLDecoder.decode(videoUrl);
            // Any "ft=" matches, including one inside a longer name such as "soft=".
            if (videoUrl.contains("ft=")) {
                int ftIndex = videoUrl.indexOf("ft=") + 3;
                if (ftIndex < videoUrl.length()) {
                    // Only one character is read: "x?ft=2&y" gives 2, but "ft=12" gives 1.
                    String ftStr = String.valueOf(videoUrl.charAt(ftIndex));
                    ft = ParseUtil.parseInt(ftStr);
                }
            }
        }
        return ft;
	}
	
	//DAC report
	public void sendDacForSdk(Context context, DACParam dacParam) {
		if(dacWatch == null) {
			LogUtils.error("mDACWatch == null");
			return;
		}
		
		dacWatch.stop(true);
				
		int reqType = 0;  
		if(ParseUtil.parseInt(dacParam.errorcode) >= 410 && ParseUtil.parseInt(dacParam.errorcode) <= 414) {
			reqType = DacRequestType.DETAIL;
		} else if(ParseUtil.parseInt(dacParam.errorcode) >= 420 && ParseUtil.parseInt(dacParam.errorcode) <= 4226) {
			reqType = DacRequestType.PLAY;
		} else {
			reqType = DacRequestType.OTHER;
		}
		
		// The watch report is queued before the context check, so it is queued even when context
		// is null.
		DACService.addDacReport(15, dacWatch);
			
		if(context != null) {
			//dns, falls back to the domain itself when it cannot be resolved
			String ipAddress = null;
			try {
				// getAllByName blocks on a DNS lookup. Any exception is logged and the domain name
				// itself is kept.
				ipAddress = dacParam.reqdomain;
				InetAddress[] addr = InetAddress.getAllByName(ipAddress);
				if(addr != null && addr.length > 0) {
					ipAddress = addr[0].getHostAddress();
				}
		    } catch (Exception e) {
		    	LogUtils.error(e.toString().trim());
		    }
			
			//send dac
			try {
				DacInterfaceInfo dacInterfaceInfo = new DacInterfaceInfo(UtilMethod.getDacBaseInfo(context));
				dacInterfaceInfo.errorCode = "1";
				String cost = "";
				if(reqType == DacRequestType.DETAIL) {
					cost = dacParam.detailcost;
				} else if(reqType == DacRequestType.PLAY) {
					cost = dacParam.playcost;
				}
				
				// Nine fields are joined with "::": request uri, cost, response code, address,
				// xcache, content length, then three empty fields. Null values become empty
				// strings, except requri, which format writes as "null". For example, requri "/a",
				// cost "120" and all other fields null give "/a::120" followed by seven "::"
				// separators with nothing between them.
				dacInterfaceInfo.errorReason = String.format("%s::%s::%s::%s::%s::%s::%s::%s::%s", dacParam.requri, cost != null ? cost : "", dacParam.resonsecode != null ? dacParam.resonsecode : "",
					ipAddress != null ? ipAddress : "", dacParam.xcache != null ? dacParam.xcache : "", dacParam.contentlength != null ? dacParam.contentlength : "", "", "", "");
												
				LogUtils.error("+++error resquest->" + dacInterfaceInfo.errorReason);
								
				DACService.get(context).sendRequest(dacInterfaceInfo);
			} catch (Exception e) {
				LogUtils.error(e.getMessage());
			}
	    }//end of if(context != null)
	}
	
	public Integer getCurrentFt() {
		return BipHelper.s_ft;
	}
	
	public List<Integer> getFtList() {
		return this.mFtList;
	}
	
	/**
	 * Does nothing without a view, without an open stream handle (0), or when ft already equals
	 * the current format. s_ft is updated before the request, so getCurrentFt reports the
	 * requested format from here on.
	 */
	public void changeFt(Integer ft) {
		if(videoView == null || BipHelper.mHandle == 0 || BipHelper.s_ft == ft) return;
		LogUtils.error("changeFt: " + ft.toString());
		
		BipHelper.s_ft = ft;
		// The current playback is stopped and cleared before the stream SDK is asked for the URL
		// of the new format.
		videoView.stop(true, false);
		
		PPStreamingSDK.NextStreamingInfo nextInfo = new PPStreamingSDK.NextStreamingInfo();
    	// Reason type 1 with the format number as param asks the stream SDK for a different format
    	// of the same stream.
    	nextInfo.reasonType = 1;
    	nextInfo.param = ft.toString();
    	    	
    	PPStreamingSDK.ResponseInfo responseInfo = new PPStreamingSDK.ResponseInfo();
    	PPStreamingSDK.getNextStreaming(BipHelper.mHandle, nextInfo, responseInfo);
    	PPStreamingSDK.freeMemory();
    	    	
    	// The new play info is stored before the player restarts so the player works from the new
    	// stream's data.
    	UtilMethod.setPlayInfo(responseInfo.playInfo);
    	
    	PPTVPlayerItem item = new PPTVPlayerItem();
    	item.mRefer = responseInfo.playUrl;
    	item.mVid = BipHelper.s_cid;
    	
    	// Ads are turned off just for this restart, so switching format does not play ads again;
    	// the caller's setting is then restored.
    	boolean enableAd = videoView.getEnableAd();
    	videoView.setEnableAd(false);
    	videoView.startPPTVPlayer(item);
    	videoView.setEnableAd(enableAd);
		
		//start qos after startPPTVPlayer
        QosManager.getInstance().playStart();
	}
	
	/**
	 * Returns 0 without a view.
	 */
	public Integer getCurrentScaleType() {
		if(videoView != null) {
			return videoView.getCurrentScaleType();
		}
		
		return 0;
	}
	
	/**
	 * Returns null, not an empty list, without a view.
	 */
	public List<Integer> getScaleTypeList() {
		if(videoView != null) {
			return videoView.getScaleTypeList();
		}
		
		return null;
	}
	
	public void changeScaleType(Integer type) {
		if(videoView != null) {
			videoView.changeScaleType(type);
		}
	}
	
	/**
	 * Milliseconds become whole seconds by integer division: 90500 gives 90. Returns 0 without a
	 * view.
	 */
	public long getDuration() {
		if(videoView != null) {
			return videoView.getDuration() / 1000;
		}
		
		return 0;
	}
	
	/**
	 * Same value as getAbsTime: the current position in whole seconds.
	 */
	public long getRelTime() {
		if(videoView != null) {
			return videoView.getCurrentPosition() / 1000;
		}
		
		return 0;
	}
	
	public long getAbsTime() {
		if(videoView != null) {
			return videoView.getCurrentPosition() / 1000;
		}
		
		return 0;
	}
	
	/**
	 * Returns -1 without a view.
	 */
	public int getPlayState() {
		if(videoView != null) {
			return videoView.getPlayState();
		}
		
		return -1;
	}
	
	public void openP2PNetwork() {
		UtilMethod.openP2PNetwork();
	}
	
	public void closeP2PNetwork() {
		UtilMethod.closeP2PNetwork();
	}
	
	//invoke application
	public void setOnStreamingListener(OnStreamingListener listener) {
		this.streamingListener = listener;
	}
	
	/**
	 * Ignored when no view is attached, so it must be called after initVideoView.
	 */
	public void setOnPlayerStatusListener(BasePlayerStatusListener listener) {
		if(videoView != null) {
			videoView.setStatusListener(listener);
		}	
	}
	
	public void setOnDownloadListener(OnDownloadListener listener) {
        this.downloadListener = listener;
    }
	
	public OnDownloadListener getOnDownloadListener(){
        return downloadListener;
    }
	
	//download operation
	public void initDownload(Context context) {
		// Must run before pauseTask, resumeTask, deleteTask or addTask.
		downloadManager = DownloadManager.getInstance(context);
    	downloadManager.init(context);
    }
		
	public void pauseTask(int aid, boolean isDelete) {
    	downloadManager.pauseTask(aid, isDelete);
    }
    
	public void resumeTask(int aid) {
    	downloadManager.resumeTask(aid);
    }
    
	public void deleteTask(int aid, boolean isDelete) {
    	downloadManager.deleteTask(aid, isDelete);
    }
	
    /**
     * Returns whatever value the download manager gives for the added task.
     */
    public long addTask(DownloadInfo taskParam, final IDownloadListener listener) {
        long result = downloadManager.addTask(taskParam, listener);
        return result;
    }
    
    //DLNA operation
	public void setOnDMCListener(OnDMCListener listener) {
        this.dmcListener = listener;
        if(this.dmcListener != null) {
        	this.dmcListener.onDeviceListChanged(DLNASdkService.mDMRList);
        }
    }
	
	public OnDMCListener getOnDMCListener(){
        return dmcListener;
    }
	
	public void setOnDMPListener(OnDMPListener listener) {
        this.dmpListener = listener;
        if(this.dmpListener != null) {
        	this.dmpListener.onDeviceListChanged(DLNASdkService.mDMSList);
        }
    }
	
	public OnDMPListener getOnDMPListener() {
        return dmpListener;
    }
	
	/**
	 * Unlike the other DLNA setters, no device list is pushed on registration.
	 */
	public void setOnDMRListener(OnDMRListener listener) {
        this.dmrListener = listener;
    }
	
	public OnDMRListener getOnDMRListener(){
        return dmrListener;
    }
	
	public void setOnDMTListener(OnDMTListener listener) {
        this.dmtListener = listener;
        if(this.dmtListener != null) {
        	this.dmtListener.onDeviceListChanged(DLNASdkService.mDMTList);
        }
    }
	
	public OnDMTListener getOnDMTListener(){
        return dmtListener;
    }
	
	public void refreshDLNADeviceList() {
		DLNASdkUIReceiver.refreshDevices(context);
	}
	
	/**
	 * Like changeFt, with the same no-op rules, but no local view is needed: the new format's URL
	 * goes to the named remote device instead of the local player.
	 */
	public void DMC_ChangeFt(String devName, Integer ft) {
		if(BipHelper.mHandle == 0 || BipHelper.s_ft == ft) return;
		BipHelper.s_ft = ft;
		PPStreamingSDK.NextStreamingInfo nextInfo = new PPStreamingSDK.NextStreamingInfo();
    	nextInfo.reasonType = 1;
    	nextInfo.param = ft.toString();
    	    	
    	PPStreamingSDK.ResponseInfo responseInfo = new PPStreamingSDK.ResponseInfo();
    	PPStreamingSDK.getNextStreaming(BipHelper.mHandle, nextInfo, responseInfo);
    	PPStreamingSDK.freeMemory();
    	
    	DLNASdkUIReceiver.DMC_ChangeFt(context, devName, responseInfo.playUrl);
	}
	
	//dmc operator
	public String DMC_GetDeviceCapabilities(String devName) {
		// DMC getters query the DLNA service directly and return its answer; the setters below go
		// through the UI receiver with the saved context.
		return DLNASdkService.getDLNASdk().GetDeviceCaps(devName);
	}
		
	public String DMC_GetProtocols(String devName) {
		return DLNASdkService.getDLNASdk().GetProtocols(devName);
	}
	
	public String DMC_GetMediaUri(String devName) {
		return DLNASdkService.getDLNASdk().GetMediaUri(devName);
	}
	
	public long DMC_GetVolume(String devName) {
		return DLNASdkService.getDLNASdk().GetVolume(devName);
	}
	
	public boolean DMC_GetMute(String devName) {
		return DLNASdkService.getDLNASdk().GetMute(devName);
	}
	
	public String DMC_GetTransportState(String devName) {
		return DLNASdkService.getDLNASdk().GetTransportState(devName);
	}
	
	public long DMC_GetPosition(String devName) {
		return DLNASdkService.getDLNASdk().GetPosition(devName);
	}
	
	public long DMC_GetDuration(String devName) {
		return DLNASdkService.getDLNASdk().GetTotalTime(devName);
	}
	
	public void DMC_SetURI(String devName, String path) {
		DLNASdkUIReceiver.DMC_SetUri(context, devName, path);
	}
	
	public void DMC_Play(String devName) {
		DLNASdkUIReceiver.DMC_Play(context, devName);
	}
	
	public void DMC_Pause(String devName) {
		DLNASdkUIReceiver.DMC_Pause(context, devName);
	}
	
	public void DMC_Stop(String devName) {
		DLNASdkUIReceiver.DMC_Stop(context, devName);
	}
	
	public void DMC_Seek(String devName, long msDuration) {
		DLNASdkUIReceiver.DMC_Seek(context, devName, msDuration);
	}
	
	public void DMC_SetVolume(String devName, long vol) {
		DLNASdkUIReceiver.DMC_SetVolume(context, devName, vol);
	}
	
	public void DMC_SetMute(String devName, boolean bMute) {
		DLNASdkUIReceiver.DMC_SetMute(context, devName, bMute);
	}
	
	//dmp operator
	public void startHttpServer(int port) {
		DLNASdkUIReceiver.StartHttpServer(context, port);
	}
	
	public void stopHttpServer() {
		DLNASdkUIReceiver.StopHttpServer(context);
	}
	
	/**
	 * Asks the DLNA service for the URL under which path is served.
	 */
	public String getServerFileUrl(String path) {
		return DLNASdkService.getDLNASdk().GetServerFileUrl(path);
	}
	
	/**
	 * Forwards the browse request, with its page number and page size, to the DLNA service and
	 * returns its result.
	 */
	public boolean DMP_Browse(String devName, String path, long currPageNo, long pageRows, boolean bFile) {
		return DLNASdkService.getDLNASdk().Browse(devName, path, currPageNo, pageRows, bFile);
	}
	
	//dmr operator
	public void DMR_Play() {
		DLNASdkUIReceiver.DMR_Play(context);
	}
	
	public void DMR_Pause() {
		DLNASdkUIReceiver.DMR_Pause(context);
	}
	
	public void DMR_Stop() {
		DLNASdkUIReceiver.DMR_Stop(context);
	}
	
	public void DMR_Seek(long msDuration) {
		DLNASdkUIReceiver.DMR_Seek(context, msDuration);
	}
	
	public void DMR_SetVolume(long vol) {
		DLNASdkUIReceiver.DMR_SetVolume(context, vol);
	}
	
	public void DMR_SetMute(boolean bMute) {
		DLNASdkUIReceiver.DMR_SetMute(context, bMute);
	}
	
	public void DMR_SetTotalTime(long msDuration) {
		DLNASdkUIReceiver.DMR_SetTotalTime(context, msDuration);
	}
	
	//dms operator
	public void DMS_AddVirtualPath(String localPath) {
		DLNASdkUIReceiver.DMS_AddVirtualPath(context, localPath);
	}
	
	public void DMS_RemoveVirtualPath(String localPath) {
		DLNASdkUIReceiver.DMS_RemoveVirtualPath(context, localPath);
	}
	
	/**
	 * Asks the DLNA service for the URL of a path added with DMS_AddVirtualPath.
	 */
	public String DMS_GetVirtualPathUrl(String path) {
		return DLNASdkService.getDLNASdk().GetVirtualPathUrl(path);
	}
	
	//dmt operator
	public void DMT_DisConnect(String devName) {
		DLNASdkUIReceiver.DMT_senderDisconnect(context, devName);
	}
	
	public void DMT_Connect(String devName) {
		DLNASdkUIReceiver.DMT_senderConnect(context, devName);
	}
	
	public void DMT_AddTransportFile(String devName, String userId, String password, String saveName, String path, boolean bIs3dMedia) {
		DLNASdkUIReceiver.DMT_senderAddTransportFile(context, devName, userId, password, saveName, path, bIs3dMedia);
	}
	
	public void DMT_RemoveTransportFile(String devName, String path) {
		DLNASdkUIReceiver.DMT_senderRemoveTransportFile(context, devName, path);
	}
	
	/**
	 * Returns null when the service has no record. Otherwise it returns a new object holding only
	 * the four transport fields, so the caller gets its own copy rather than the service's object.
	 */
	public DLNASdkMTFileInfo DMT_GetTransportFileInfo(String devName, String path) {
		DLNASdkMTFileInfo fileInfo = DLNASdkService.getDLNASdk().GetTransportFileInfo(devName, path);
		if(fileInfo == null) {
			return null;
		}
		
		DLNASdkMTFileInfo newFileInfo = new DLNASdkMTFileInfo();
		newFileInfo.TransportState = fileInfo.TransportState;
		newFileInfo.TransportSpeed = fileInfo.TransportSpeed;
		newFileInfo.TransportTotalSize = fileInfo.TransportTotalSize;
		newFileInfo.TransportReceiveSize = fileInfo.TransportReceiveSize;
		
		return newFileInfo;
	}
	
	/**
	 * fileInfo must be non-null; its four transport fields are passed on one by one.
	 */
	public void DMT_UpdateTransportInfo(String path, DLNASdkMTFileInfo fileInfo) {
		DLNASdkUIReceiver.DMT_receiverUpdateTransportFile(context, path, fileInfo.TransportState, fileInfo.TransportSpeed, fileInfo.TransportTotalSize, fileInfo.TransportReceiveSize);
	}
	
	//account center
	public void Account_init(Context context, AccountListener listener) {
		if(account != null) {
			account.init(context, listener);
		}
	}
	
	public void Account_queryUserName(String userName) {
		if(account != null) {
			account.queryUserName(userName);
		}
	}
	
	public void Account_sendAuthCode(String userName) {
		if(account != null) {
			account.sendAuthCode(userName);
		}
	}
	
	public void Account_register(String userName, String password, String code) {
		if(account != null) {
			account.register(userName, password, code);
		}
	}
	
	public void Account_login(String userName, String password) {
		if(account != null) {
			account.login(userName, password);
		}
	}
	
	public void Account_getUserInfo(String userName, String cookieVal) {
		if(account != null) {
			account.getUserInfo(userName, cookieVal);
		}
	}
	
	public void Account_getUserScore(String userName, String cookieVal) {
		if(account != null) {
			account.getUserScore(userName, cookieVal);
		}
	}
	
	//reports a stream sdk failure to the player and the streaming listener
	void onPlayFailed() {
		if(videoView != null) {
			videoView.getPlayStatusListener().onError(ERROR_STREAMINGSDK, 0, 0);
		}
		if(streamingListener != null) {
			streamingListener.onFailed(0, streamResponse.bipInfo);
		}
	}
	
	//parses the play xml returned by the stream sdk
	static BoxPlay2 createBoxPlay(Context context, String xml) {
		return new BoxPlayHandler2(context).parseXMLforStreamSDK(xml);
	}
}
