/*
 * Fetches VAST ad data for a video player and turns it into a list of playable ads. getVastAdInfos
 * first gets a policy string through getAdPolicy. That string comes from a file cached under the
 * VAST ad directory, named by the MD5 of the policy URL, or from the server when the cache is
 * stale. getVastAdInfos then builds a delivery URL from the policy plus device and location
 * parameters, requests it and parses the response. Each parsed ad goes through
 * requestVastThirdAdInfos, which resolves wrapper tag URIs and sends notice URLs, and then
 * applyAdInfo, which copies media, tracking and extension data onto it and attaches a backup ad.
 * Ads flagged ignoreAdvert are dropped and the rest are renumbered.
 */
package com.zalnera.videoplayer.Vast;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.zalnera.sdk.BipHelper;
import com.zalnera.download.data.DataService;
import com.zalnera.videoplayer.DirectoryManager;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear.ClickTracking;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear.CreativeExtension;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear.CreativeExtension.Macro;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear.Extension;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear.MediaFile;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear.TrackingEvent;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear.Wrapper;
import com.zalnera.videoplayer.model.BaseLocalModel;
import com.zalnera.videoplayer.statistics.AdLocation;
import com.zalnera.videoplayer.utils.DeviceInfo;
import com.zalnera.videoplayer.utils.HttpUtils;
import com.zalnera.download.util.LogUtils;
import com.zalnera.videoplayer.utils.MD5;
import com.zalnera.videoplayer.utils.NetworkUtils;
import com.zalnera.videoplayer.utils.PackageUtils;
import com.zalnera.videoplayer.utils.TimeUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * An instance holds only the context, the error-log template and the useTestMedia flag, and get
 * builds a new one on every call.
 */
public class AdService {
	/**
	 * Marker that a downloaded policy body must contain to be accepted and cached; a body without
	 * it makes getAdPolicyFromServer fall back to the cached file.
	 */
	public static final String POLICY_TAG = "Policy";
	private Context context;
	
	/**
	 * Prototype that is cloned and cast to AdErrorLog for each failed VAST request; when it is
	 * null, no failure log is sent.
	 */
	private BaseBipLog logTemplate;
	
    /**
     * When true, applyAdInfo replaces the next media file it handles with a fixed image lasting 15
     * seconds and then clears the flag, so at most one ad per instance is affected.
     */
    private boolean useTestMedia = false;
    
	
	private AdService(Context context, BaseBipLog logTemplate) {
		this.context = context;
		this.logTemplate = logTemplate;
	}

	/**
	 * Returns a fresh instance each time; nothing is cached between calls.
	 */
	public static AdService get(Context context, BaseBipLog logTemplate) {
		return new AdService(context, logTemplate);
	}
	
	/**
	 * Sends a GET with the player user agent and passes 5000 and the other fixed options to
	 * httpGet2. Callers read the body from getData and treat any getErrorCode outside 200 to 299
	 * as a failure.
	 */
	public static BaseLocalModel doAdHttpGetRequest2(Context context, String adUrl) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("user-agent", NetworkUtils.USER_AGENT);
		return HttpUtils.httpGet2(context, adUrl, null, 5000, true, headers, true, null, null, 0, false, false);
	}
	
	public BaseLocalModel doAdHttpGetRequest2(String adUrl) {
		return doAdHttpGetRequest2(context, adUrl);
	}
	
	/**
	 * Reads the whole file as UTF-8 and joins its lines with no separator, so line breaks are lost
	 * and an empty file yields an empty string. The readers are closed in finally, and any
	 * IOException still propagates to the caller.
	 */
	public static String getAdPolicyFromLocal(File sourceFile) throws IOException {
        String result = "";
        InputStreamReader in = null;
        BufferedReader buf = null;
        
        try {
        	in = new InputStreamReader(
        			new FileInputStream(sourceFile), "UTF-8");
        	buf =new BufferedReader(in);
        String line = "";
        while((line = buf.readLine()) != null)
        	result += line;
        
        } finally {
        	if(buf != null){
        		buf.close();
        	}
        	if(in != null)
        		in.close();		
        }
		return result;
	}
	
	/**
	 * Downloads the policy and overwrites sourceFile only when the body contains POLICY_TAG. A
	 * body without the tag leaves the cache untouched; the method then returns the old cached
	 * copy, or null when none exists.
	 */
	public static String getAdPolicyFromServer(Context context, String url, File sourceFile)
			throws ClientProtocolException, IOException {
		HttpGet request = new HttpGet(url);
		request.setHeader("user-agent", NetworkUtils.USER_AGENT);
		HttpClient httpClient = HttpRequestUtil.getHttpClient(context, url, request);
		HttpResponse response = httpClient.execute(request);
		// Stores cookies from the response for this URL before the body is read.
		CookieUtils.setCookie(context, url, response);
		InputStream in = response.getEntity().getContent();

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[512];
		int len;
		while ((len = in.read(buf)) != -1) {
			baos.write(buf, 0, len);
		}
		
		String adPolicyStr = new String(baos.toByteArray());
		if(!adPolicyStr.contains(POLICY_TAG)){
			if(sourceFile.exists()){
				return getAdPolicyFromLocal(sourceFile);
			} else
				return null;
		}
		
		// Rewriting the file gives it a new modification time, which restarts the freshness window
		// that getAdPolicy and doAdRequest check.
		OutputStreamWriter out = new OutputStreamWriter(
				new FileOutputStream(sourceFile), "UTF-8");
		BufferedWriter bufOut = new BufferedWriter(out);
		bufOut.write(adPolicyStr);
		bufOut.close();
		return adPolicyStr;
	}
	

	/**
	 * Pause ads skip the network and get a fixed policy string. Other positions use a cached or
	 * downloaded policy body, which VastAdPolicyParser interprets using duration, createTime, adId
	 * and localPlay. IO failures propagate to the caller.
	 */
	public VastAdPolicy getAdPolicy(String adId, long duration, long createTime, boolean localPlay) throws ClientProtocolException, IOException {
		LogUtils.info("adlog: getAdPolicy---local: "+localPlay);
		//VAST_PAUSE_AD是点播暂停广告
		if(adId.equals(AdPosition.VAST_PAUSE_AD)){
			VastAdPolicy vastAdPolicy = new VastAdPolicy();
			vastAdPolicy.policystr = VastAdPolicyParser.PAUSE_AD_POLICY;
			return vastAdPolicy;
		}
		
		
		// The policy URL depends only on the release channel, not on adId, so every ad position
		// shares one cached policy file.
		StringBuffer baseUrl=new StringBuffer("http://ad.example/policy/v1.0/video?format=xml&platform=aph");
		baseUrl.append("&channel=" + DataService.getReleaseChannel());
		String adPolicyUrl = baseUrl.toString();
		LogUtils.info("adlog: policy url: "+adPolicyUrl);
		
		File dir = new File(DirectoryManager.VAST_AD_DIR);
		if(!dir.exists()){
			dir.mkdirs();
		}
		
		// The MD5 name is concatenated to VAST_AD_DIR with no separator added.
		File source = new File(DirectoryManager.VAST_AD_DIR + MD5.MD5_32(adPolicyUrl));
		String adPolicyStr;
		// The cached copy is used only when it exists and longerThanOneDay does not flag its
		// modification time; otherwise the server is asked, and that request may itself fall back
		// to this stale copy.
		if(source.exists() && !TimeUtil.longerThanOneDay(source.lastModified())){
			adPolicyStr = getAdPolicyFromLocal(source);
		} else {
			adPolicyStr = getAdPolicyFromServer(context, adPolicyUrl, source);
		}
		
		// Null arises only when the server body lacked POLICY_TAG and no cache file existed; a
		// cached empty file yields an empty string instead.
		if(adPolicyStr == null){
			return null;
		}
		VastAdPolicyParser vastAdPParser = new VastAdPolicyParser(duration, createTime, adId, adPolicyStr, localPlay);
		return vastAdPParser.parsePolicy();
	}

	
	/**
	 * Builds, requests and post-processes the ads for position adId. Returns null when the policy
	 * is missing or equals NO_STRATEGY, or when parsing yields null; an exception anywhere before
	 * parsing finishes is logged and also leads to null. Otherwise returns the ads whose
	 * ignoreAdvert is 0, numbered from 0.
	 */
	public ArrayList<VastAdInfo> getVastAdInfos(String adId, AdParam param) {
		ArrayList<VastAdInfo> vastAdInfos = null;
		
		try {
			LogUtils.error("VideoLength=" + param.getProgramVideoLength() + ", WatchTimeSinceLastAd=" + param.getWatchTimeSinceLastAd());
			VastAdPolicy vastAdPolicy = getAdPolicy(adId, param.getProgramVideoLength(), param.getWatchTimeSinceLastAd(), param.localPlay);
			if (vastAdPolicy == null || vastAdPolicy.policystr == null) {
				LogUtils.error("vastAdPolicy == null || vastAdPolicy.policystr == null");
				return null;
			}

			// Trimmed so that surrounding whitespace neither defeats the NO_STRATEGY check nor
			// ends up in the query string.
			vastAdPolicy.policystr = vastAdPolicy.policystr.trim();
			if (vastAdPolicy.policystr.equals(VastAdPolicyParser.NO_STRATEGY)) {
				LogUtils.error("vastAdPolicy.policystr==NO_STRATEGY");
				return null;
			}
			
			StringBuffer baseUrl = new StringBuffer("http://ad.example/delivery/vast/3.0draft/");
			baseUrl.append("?");
			
			baseUrl.append("pos=" + adId);
            baseUrl.append("&vvid=" + param.getVvid());
            // clid is added only when it is non-empty; vvid is always sent, even when it is null.
            if(!TextUtils.isEmpty(param.getClid())){
                baseUrl.append("&clid=" + param.getClid());
            }
            //视频id
            baseUrl.append("&chid=" + (TextUtils.isEmpty(param.getSid()) ? param.getChid() : param.getSid()));
            //剧头ID
            baseUrl.append("&sid=" + param.getChid());
            
            // The policy string is inserted unencoded and joined with &, so its contents become
            // extra query parameters.
            baseUrl.append("&" + vastAdPolicy.policystr);
            
            
            //设备信息start
            baseUrl.append("&platform=" + "32" );
            baseUrl.append("&latitude=" + AdLocation.getinstance().getLatitude());
            baseUrl.append("&longitude=" + AdLocation.getinstance().getLongitude());
            baseUrl.append("&accuracy=" + AdLocation.getinstance().getAccuracy());
            // Values in this block are URL-encoded as UTF-8. If any step throws, the error is
            // logged, the rest of the block is skipped and the request still goes out with what
            // was appended so far.
            try{
                //string 品牌，如 HUAWEI mb525
                baseUrl.append("&bra=" + URLEncoder.encode(android.os.Build.MANUFACTURER, "UTF-8"));
                //string 机型，如 HUAWEI mb525
                baseUrl.append("&mod=" + URLEncoder.encode(android.os.Build.MODEL, "UTF-8"));
                //string 版本，如 3.3.3
                baseUrl.append("&ver=" + URLEncoder.encode(PackageUtils.getVersionName(context), "UTF-8"));
                //渠道号，如 kuto001_01001
                baseUrl.append("&o=" + URLEncoder.encode(DataService.getReleaseChannel(), "UTF-8"));
                //厂商信息
                baseUrl.append("&make=" + URLEncoder.encode(android.os.Build.MANUFACTURER, "UTF-8"));
               // 语言
                baseUrl.append("&language=" + URLEncoder.encode(DeviceInfo.getLanguage(),"UTF-8"));

                //uint64 androidId
                baseUrl.append("&dpid=" + URLEncoder.encode(DeviceInfo.getAndroidID(context),"UTF-8"));
                baseUrl.append("&model=" + URLEncoder.encode(android.os.Build.MODEL,"UTF-8"));
                // osver, and also did, carrier, connectiontype and mac below, are appended without
                // encoding.
                baseUrl.append("&osver=" + android.os.Build.VERSION.RELEASE);
                //DNT: Do Not Track，如果打开了设置中不探测的开关，则需要传1，否则不传或传0
                baseUrl.append("&dnt=" + 0);
                
                //国际移动设备识别码, （若设备移动设备没有识别码，可传imei所在的9bit码，如000000000）
                baseUrl.append("&did=" + DeviceInfo.getIMEI(context));
                //String 运营商，如 中国电信 46003
                baseUrl.append("&carrier=" + DeviceInfo.getISP(context));
                //操作系统，偶尔有以下信息，
                //ios、palmos、webos、symbian、palm、windows、240x320、128x128、320x320
                baseUrl.append("&os=" + "android");
                //Android：2.2.2, ios：5.0
                baseUrl.append("&osv=" + android.os.Build.VERSION.RELEASE);
                //网络类型，0-未知，1-wifi，2-2G 中国移动, 3-2G 中国联通, 4-2G 中国电信, 5-3G 中国移动, 6-3G 中国联通, 7-3G 中国电信
                baseUrl.append("&connectiontype=" + NetworkUtils.getConnectionType(context));
                //int 设备类型：手机1，平板2, 电视3，投影仪4，如果不传，则为0，TV暂时传3
                baseUrl.append("&devicetype=" + 1);
                //Mac地址
                baseUrl.append("&mac=" + NetworkUtils.getMacAddressPure(context));
                //0表示不支持js，1表示支持js
                baseUrl.append("&js=" + 1);
                //flash版本
                String vason="";
                // flashver is always sent with an empty value.
                baseUrl.append("&flashver=" + vason);
            
                // vlen is the same program length that getAdPolicy received as duration.
                baseUrl.append("&vlen="+param.getProgramVideoLength());
            }catch (Exception e){
                LogUtils.error("baseUrl.append error: "+e.toString());
            }
           
            //设备信息end
            
            if(!BipHelper.s_userKind.equals("0")
                    && !TextUtils.isEmpty(BipHelper.s_userName)){
                // username is sent only when s_userKind is not "0" and a name is set. An encoding
                // failure here is caught by the outer handler, so the whole call returns null.
                baseUrl.append("&username="+URLEncoder.encode(BipHelper.s_userName, "UTF-8"));
            }
            // Sent as width x height; for example, a display 1080 wide and 1920 tall gives
            // 1080x1920.
            baseUrl.append("&resolution=" + DeviceInfo.getDisplayWidth(context) + "x" + DeviceInfo.getDisplayHeight(context));
            
            String adUrl = baseUrl.toString();            
            LogUtils.error("ad url: " + adUrl);

            
            // A null model leaves adContent empty, and that empty string is still handed to the
            // parser.
            BaseLocalModel adLocalModel = doAdHttpGetRequest2(adUrl);
		    String adContent = "";
		    if(adLocalModel != null){
		        adContent = adLocalModel.getData() != null ? adLocalModel.getData() : "";
		        LogUtils.error("vastAdContent="+adContent);
		        
                // Any status outside 200 to 299, including 0, which is also logged with the URL,
                // sends a REQ_VAST_FAIL log cloned from logTemplate with the URL and status code.
                // The content is parsed either way.
                if ((adLocalModel.getErrorCode() < 200 || adLocalModel.getErrorCode() >= 300) && (logTemplate != null)) {
                    if (adLocalModel.getErrorCode() == 0) {
                        LogUtils.error("adlog: request vast http status code is 0 happened, vast url : " + adUrl);
                    }
                    
                    try {
                        AdErrorLog adErrorLog = (AdErrorLog) logTemplate.clone();
                        adErrorLog.setErrorType(AdErrorEnum.REQ_VAST_FAIL.val());
                        adErrorLog.setCnt(0);
                        adErrorLog.setReqUrl(adUrl);
                        adErrorLog.setRspCode(adLocalModel.getErrorCode() + "");
                        adErrorLog.sendLog(context);
                    } catch (CloneNotSupportedException e) {
                        LogUtils.error("clone error log obj fails");
                    }
                }
		    } 
		    
			vastAdInfos = new VastAdInfoParser(adContent).parse();
		} catch (Exception e) {
			LogUtils.error("vastAdInfos Exception: " + e.toString());
		}
		
		// Also reached when an exception above left vastAdInfos unset.
		if (vastAdInfos == null) {
			LogUtils.error("vastAdInfos == null");
			return null;
		}

		/* 开始处理广告信息 */
		ArrayList<VastAdInfo> vastAdInfosReal = new ArrayList<VastAdInfo>();
		// Backup ads come only from the first extension of the first ad, taken from its InLine or
		// its Wrapper according to its order. The list is then indexed by position, so ad i gets
		// backup i.
		List<VastAdInfo> vastAdInfos_backup = new ArrayList<VastAdInfo>();
		if (vastAdInfos != null && !vastAdInfos.isEmpty()) {
		    //xml中第0个广告有备片，有的广告备片只在InLine中有，有的广告备片只在wrapper中有
		    VastAdInfo firstVastAdInfo = vastAdInfos.get(0);
		    if (firstVastAdInfo.getOrder() == VastAdInfo.AdOrder.INLINE_FIRST) {
		        if(firstVastAdInfo.getInLine() != null 
		                && firstVastAdInfo.getInLine().getExtensions() != null
		                && !firstVastAdInfo.getInLine().getExtensions().isEmpty()){
		            vastAdInfos_backup = firstVastAdInfo.getInLine().getExtensions().get(0).getBackupAdList();
                }   
		    } else if (firstVastAdInfo.getOrder() == VastAdInfo.AdOrder.WRAPPER_FIRST) {
		    	if(firstVastAdInfo.getWrapper() != null 
		    			&& firstVastAdInfo.getWrapper().getExtensions() != null 
		    			&& !firstVastAdInfo.getWrapper().getExtensions().isEmpty()){
		        	vastAdInfos_backup = firstVastAdInfo.getWrapper().getExtensions().get(0).getBackupAdList();
		    	}
		    } 
		}
		
		// Wrapper tags must be resolved before applyAdInfo runs, because applyAdInfo reads the
		// third-party ad that requestVastThirdAdInfos stores. The index i selects the backup ad.
		for (int i = 0; i < vastAdInfos.size(); i++) {
			VastAdInfo vastAdInfo = vastAdInfos.get(i);
			//每一个广告先发送wrapper三方广告监测地址
            requestVastThirdAdInfos(vastAdInfo, param);
			applyAdInfo(vastAdInfo, vastAdInfos_backup, i, false);
		}

		LogUtils.error("vastAdInfos begin: " + vastAdInfos.size());
		/* 分析并设置免播片信息 */
		for (int i = 0; i < vastAdInfos.size(); i++) {
			VastAdInfo vastAdInfo = vastAdInfos.get(i);
			// ignoreAdvert was set by applyAdInfo from the creative extension; when an ad is
			// dropped here, its attached backup is dropped with it.
			if (vastAdInfo.ignoreAdvert == 0) {
			    vastAdInfosReal.add(vastAdInfo);
			} else {
				LogUtils.error("ignoreAdvert: " + i);
			}
		}
	
		//设置详细广告序号		
		int j = 0;
		// Renumbers the kept ads 0, 1, 2 and so on, closing gaps left by dropped ads. For example,
		// if ad 1 of ads 0, 1 and 2 is ignored, ad 2 becomes 1 and its backup gets 1 too, although
		// that backup was chosen by the old index.
		for (VastAdInfo vastAdInfo : vastAdInfosReal) {
		    vastAdInfo.playIndex = j ++;
            if(vastAdInfo.getBackupAd() !=  null)
		        vastAdInfo.getBackupAd().playIndex = vastAdInfo.playIndex;
		}
		
		LogUtils.error("vastAdInfos end: " + vastAdInfosReal.size());
		return vastAdInfosReal;
	}
	
	
	/**
	 * Fills the ad's media file, duration, tracking lists and extension fields, either from its
	 * InLine or from its Wrapper plus the third-party InLine fetched earlier, then sets playMode
	 * from the media type. A non-backup, non-oral ad takes the backup at playIndex and processes
	 * it recursively with isbackup true, which stops any deeper nesting. Exceptions are logged and
	 * leave the ad partly filled.
	 */
	private void applyAdInfo(VastAdInfo vastAdInfo, List<VastAdInfo> vastAdInfos_backup, int playIndex, boolean isbackup) {
        MediaFile file = null;
        int duration = 0;
        vastAdInfo.playIndex = playIndex;
        vastAdInfo.isbackup = isbackup;
        VastAdInfo vastAdInfo_backup = null;
        try {
        	/* 开始从xml中获取文件信息 */
        	if (vastAdInfo.getOrder() == VastAdInfo.AdOrder.INLINE_FIRST 
        			&& vastAdInfo.getInLine() != null) {
        		List<String> impresssions = vastAdInfo.getInLine().getImpressions();
        		if (impresssions != null && !impresssions.isEmpty()) {
        			vastAdInfo.impressions.addAll(impresssions);
        		}

        		List<Creative> creatives = vastAdInfo.getInLine().getCreatives();
        		if (creatives != null && !creatives.isEmpty()) {
        			// Only the first creative's Linear and its first media file are used; without
        			// a media file, none of the tracking or extension data below is copied either.
        			Linear linearAd = creatives.get(0).getLinear();
        			if (linearAd != null && linearAd.getMediaFiles() != null && !linearAd.getMediaFiles().isEmpty()) {
        				file = linearAd.getMediaFiles().get(0);

        				if (linearAd.getDuration() != null) {
        					duration = TimeUtil.getSeconds(linearAd.getDuration());
        				}

        				if (linearAd.getTrackingEvents() != null) {
        					vastAdInfo.trackingEvents.addAll(linearAd.getTrackingEvents());
        				}

        				if (linearAd.getClickTrackings() != null) {
        					vastAdInfo.clickTrackings.addAll(linearAd.getClickTrackings());
        				}

        				if (linearAd.getVideoClicks() != null) {
        					vastAdInfo.videoClicks.addAll(linearAd.getVideoClicks());
        				}
        				
        				// Only the first creative extension supplies these fields; without one,
        				// ignoreAdvert and the other fields keep whatever values they already had.
        				if (linearAd.getCreativeExtensions() != null && !linearAd.getCreativeExtensions().isEmpty()) {
        					CreativeExtension creativeExtension = linearAd.getCreativeExtensions().get(0);
        					vastAdInfo.sdkMonitor = creativeExtension.getSdkMonitor();
        					vastAdInfo.mute = creativeExtension.getMute();
        					vastAdInfo.owner = creativeExtension.getOwner();
        					vastAdInfo.ignoreAdvert = creativeExtension.getIgnoreAdvert();
        					vastAdInfo.isOral = creativeExtension.isOraAd();
        					vastAdInfo.adUi = creativeExtension.getUi();
        					vastAdInfo.noAdReturnNoticeUrl = creativeExtension.getNoAdReturnNoticeUrl();
        					vastAdInfo.macros = creativeExtension.getMacros();
        				}
        			}
        		}

        		// isOral is read after the extension above is applied, so an oral ad never gets a
        		// backup, and a backup never gets one of its own.
        		if (vastAdInfos_backup != null && playIndex < vastAdInfos_backup.size() && !isbackup && !vastAdInfo.isOral) {
        			vastAdInfo_backup = vastAdInfos_backup.get(playIndex);
        		}
        	} else if (vastAdInfo.getOrder() == VastAdInfo.AdOrder.WRAPPER_FIRST
        			&& vastAdInfo.getWrapper() != null) {
        		List<String> impresssions = vastAdInfo.getWrapper().getImpressions();
        		if (impresssions != null && !impresssions.isEmpty()) {
        			vastAdInfo.impressions.addAll(impresssions);
        		}

        		List<Creative> creatives = vastAdInfo.getWrapper().getCreatives();
        		if (creatives != null && !creatives.isEmpty()) {
        			Linear linearAd = creatives.get(0).getLinear();
        			// The wrapper's own Linear supplies only tracking, click and extension data;
        			// its media file and duration come from the third-party ad below.
        			if (linearAd != null) {
        				vastAdInfo.trackingEvents.addAll(linearAd.getTrackingEvents());
        				vastAdInfo.clickTrackings.addAll(linearAd.getClickTrackings());
        				vastAdInfo.videoClicks.addAll(linearAd.getVideoClicks());
        				
        				if (linearAd.getCreativeExtensions() != null && !linearAd.getCreativeExtensions().isEmpty()) {
        					CreativeExtension creativeExtension = linearAd.getCreativeExtensions().get(0);
        					vastAdInfo.sdkMonitor = creativeExtension.getSdkMonitor();
        					vastAdInfo.mute = creativeExtension.getMute();
        					vastAdInfo.owner = creativeExtension.getOwner();
        					vastAdInfo.ignoreAdvert = creativeExtension.getIgnoreAdvert();
        					vastAdInfo.isOral = creativeExtension.isOraAd();
        					vastAdInfo.adUi = creativeExtension.getUi();
        					vastAdInfo.noAdReturnNoticeUrl = creativeExtension.getNoAdReturnNoticeUrl();
        					vastAdInfo.macros = creativeExtension.getMacros();
        				}
        			}
        		}
        		
        		//add wrapper中的inline
        		VastAdInfo thirdAdInfo = vastAdInfo.getThirdAdInfo();
        		// The wrapper's macros, read from its extension above, are substituted into the
        		// third-party impression, tracking and click URLs before those are merged, so this
        		// step must follow the extension step.
        		if (thirdAdInfo != null && thirdAdInfo.getInLine() != null) {
        			List<String> thirdadImpresssions = thirdAdInfo.getInLine().getImpressions();
        			if (thirdadImpresssions != null && !thirdadImpresssions.isEmpty()) {
        				// applyMacros rewrites the third-party impression list in place before it
        				// is copied into impressions.
        				applyMacros(vastAdInfo.macros, thirdadImpresssions);
        				vastAdInfo.impressions.addAll(thirdadImpresssions);
        			}

        			List<Creative> thirdadCreatives = thirdAdInfo.getInLine().getCreatives();
        			if (thirdadCreatives != null && !thirdadCreatives.isEmpty()) {
        				Linear linearAd = thirdadCreatives.get(0).getLinear();
        				if (linearAd != null && linearAd.getMediaFiles() != null && !linearAd.getMediaFiles().isEmpty()) {
        					file = linearAd.getMediaFiles().get(0);

        					if (linearAd.getDuration() != null) {
        						duration = TimeUtil.getSeconds(linearAd.getDuration());
        					}
        					{
        						ArrayList<Macro> macros = vastAdInfo.macros;
        						if(macros != null) {
        							List<TrackingEvent> trackingEvents = linearAd.getTrackingEvents();
        							if(trackingEvents != null) {
        								// Each tracking URL is wrapped in a one-element list so
        								// applyMacros can be reused, then written back to the
        								// event, which stays shared with thirdAdInfo.
        								int size = trackingEvents.size();
        								for(int i = 0; i < size; i++) {
        									TrackingEvent trackingEvent = trackingEvents.get(i);
        									if(trackingEvent != null) {
        										ArrayList<String> trackingUrls = new ArrayList<String>();
        										trackingUrls.add(trackingEvent.getTracking());
        										applyMacros(macros, trackingUrls);
        										trackingEvent.setTracking(trackingUrls.get(0));
        									}
        								}
        							}
        						}
        					}
        					vastAdInfo.trackingEvents.addAll(linearAd.getTrackingEvents());
        					// Click-tracking URLs get macro substitution, but the video click URLs
        					// added on the next line are added as they are.
        					applyMacrosToClickTrackings(vastAdInfo.macros,linearAd.getClickTrackings());
        					vastAdInfo.clickTrackings.addAll(linearAd.getClickTrackings());
        					vastAdInfo.videoClicks.addAll(linearAd.getVideoClicks());
        				}
        			}
        		}
        		// Same backup rule as in the InLine branch.
        		if (vastAdInfos_backup != null && playIndex < vastAdInfos_backup.size() && !isbackup && !vastAdInfo.isOral) {
        			vastAdInfo_backup = vastAdInfos_backup.get(playIndex);
        		}
        	}
        	
        	// With no media file, currentMediaFile, duration and playMode are left unchanged.
        	if (file != null) {
                if(useTestMedia){
                    file.type="image/jpeg";
                    file.url="http://10.200.142.38/4k-1.jpg";
                    duration = 15;
                    useTestMedia=false;
                }
        		vastAdInfo.currentMediaFile = file;
        		vastAdInfo.duration = duration;
        		// IMAGE is checked before VIDEO; a missing or invalid URL, or a type that neither
        		// check recognises, gives UNKNOW.
        		if (file.getUrl() != null && URLUtil.isValidUrl(file.getUrl()) && AdUtils.isImgAd(file.getType())) {
        			vastAdInfo.playMode = VastAdInfo.PlayMode.IMAGE;
        		} else if(file != null && file.getUrl() != null && URLUtil.isValidUrl(file.getUrl()) && AdUtils.isVideoAd(file.getType())){
        			vastAdInfo.playMode = VastAdInfo.PlayMode.VIDEO;
        		} else {
        			vastAdInfo.playMode = VastAdInfo.PlayMode.UNKNOW;
        		}
        	}
        	
        	if(vastAdInfo_backup == null)
        		return;
        	// The backup is filled first so that its duration is known. A zero on either side
        	// becomes 15, then the backup takes the smaller value. For example, main 10 and backup
        	// 30 give a backup of 10; main 0 and backup 20 give 15 for both.
        	applyAdInfo(vastAdInfo_backup, vastAdInfos_backup, playIndex, true);
        	if(vastAdInfo.duration == 0)
        		vastAdInfo.duration = 15;
            if(vastAdInfo_backup.duration == 0)
                vastAdInfo_backup.duration = 15;
        	vastAdInfo_backup.duration = vastAdInfo.duration > vastAdInfo_backup.duration ? vastAdInfo_backup.duration : vastAdInfo.duration;
        	vastAdInfo.setBackupAd(vastAdInfo_backup);
        } catch (Exception e) {
        	LogUtils.error(e.toString());
        }
	
	}
	
	/**
	 * Replaces every case-insensitive match of each macro name in each URL with the macro's value,
	 * in place. The name acts as a regular expression, while the value is quoted so that any $ or
	 * \ in it stays literal. Macros apply in list order, so a later macro also sees text inserted
	 * by an earlier one.
	 */
	private static void applyMacros(ArrayList<Macro> macros,List<String> trackingUrls) {
		if(macros == null || trackingUrls == null)
			return;
		int macrossize = macros.size();
		for(int i = 0; i < macrossize; i++) {
			int size = trackingUrls.size();
			for(int j = 0; j < size; j++) {
				trackingUrls.set(j, trackingUrls.get(j).replaceAll("(?i)"+macros.get(i).name, Matcher.quoteReplacement(macros.get(i).value)));
			}
		}
	}
	/**
	 * Applies the macros to each non-null ClickTracking URL through a one-element list and writes
	 * the result back into that object.
	 */
	private static void applyMacrosToClickTrackings(ArrayList<Macro> macros ,List<ClickTracking> clickTrackings) {
		if(macros == null || clickTrackings == null)
			return;
		int size = clickTrackings.size();
		for(int i = 0; i < size; i++) {
			ClickTracking clickTracking = clickTrackings.get(i);
			if(clickTracking != null) {
				ArrayList<String> urls = new ArrayList<String>();
				urls.add(clickTracking.getClickTrackingUrl());
				applyMacros(macros, urls);
				clickTracking.setClickTrackingUrl(urls.get(0));
			}
		}
	}
	
    /**
     * Resolves a wrapper ad by fetching its VAST tag URI and storing the first parsed ad as its
     * third-party ad, then reports the outcome through notice URLs from the wrapper's first
     * creative extension. It recurses into the first backup of the first extension, for wrapper
     * and inline ads alike, so backup wrappers are also resolved before applyAdInfo runs. When the
     * fetch yields no ads, the third-party ad is left unset.
     */
    public void requestVastThirdAdInfos(VastAdInfo vastAdInfo, AdParam param) {
        Wrapper wrapper = vastAdInfo.getWrapper();
        if (wrapper != null) {
            String wrapperAdTagUri = wrapper.getVastAdTagUri();
            String thirdAdContent = "";
            BaseLocalModel adLocalModel = doAdHttpGetRequest2(wrapperAdTagUri);
            if (adLocalModel != null) {
                thirdAdContent = adLocalModel.getData() != null ? adLocalModel.getData() : "";
                // A status outside 200 to 299 is logged as REQ_THIRD_VAST_FAIL; here any exception
                // from the clone is caught, not only CloneNotSupportedException.
                if ((adLocalModel.getErrorCode() < 200 || adLocalModel.getErrorCode() >= 300) && (logTemplate != null)) {
                    try {
                        AdErrorLog adErrorLog = (AdErrorLog) logTemplate.clone();
                        adErrorLog.setErrorType(AdErrorEnum.REQ_THIRD_VAST_FAIL.val());
                        adErrorLog.setCnt(0);
                        adErrorLog.setReqUrl(wrapperAdTagUri);
                        adErrorLog.setRspCode(adLocalModel.getErrorCode() + "");
                        adErrorLog.sendLog(context);
                    } catch (Exception e) {
                        LogUtils.error("clone error log obj fails");
                    }
                }
            }

            ArrayList<VastAdInfo> thirdAdInfoArr = new VastAdInfoParser(thirdAdContent).parse();
            if (thirdAdInfoArr != null && !thirdAdInfoArr.isEmpty()) {
                vastAdInfo.setThirdAdInfo(thirdAdInfoArr.get(0));
            }

            // When a tag URI is set but the fetch produced no content or no ads, the no-ad notice
            // URL is sent. A missing creative or extension throws here and is only logged.
            if ((TextUtils.isEmpty(thirdAdContent) || thirdAdInfoArr == null || thirdAdInfoArr.size() == 0)
                    && !TextUtils.isEmpty(wrapperAdTagUri)) {
                try {
                    String adRetrunFailedNoticeUrl = ((CreativeExtension) vastAdInfo.getWrapper().getCreatives().get(0).getLinear().getCreativeExtensions().get(0)).getNoAdReturnNoticeUrl();
                    sendNoticeUrlStatistics(param, adRetrunFailedNoticeUrl, vastAdInfo);
                } catch (Exception e) {
                    LogUtils.info("adlog: send no return url error : " + e.getMessage());
                }
            }

            try {
                // On success the fill notice is sent. Otherwise, including when the tag URI is
                // empty, the backup notice URL is sent only if its query has a parameter equal to
                // existBackupAd=1, ignoring case: a=2&existBackupAd=1 sends it, existBackupAd=10
                // does not.
                if (!TextUtils.isEmpty(wrapperAdTagUri) && !TextUtils.isEmpty(thirdAdContent) && thirdAdInfoArr != null && thirdAdInfoArr.size() != 0) {
                    String wrapperFillNoticeUrl = ((CreativeExtension) vastAdInfo.getWrapper().getCreatives().get(0).getLinear().getCreativeExtensions().get(0)).getWrapperFillNoticeUrl();
                    sendNoticeUrlStatistics(param, wrapperFillNoticeUrl, vastAdInfo);
                }else{
                    String wrapperAdBackupTagUri = "";
                    CreativeExtension extension = (CreativeExtension)vastAdInfo.getWrapper().getCreatives().get(0).getLinear().getCreativeExtensions().get(0);
                    wrapperAdBackupTagUri = extension.getWrapperBackupNoticeUrl();
                    // A null or malformed backup notice URL throws here and is logged below, so
                    // nothing is sent.
                    URI mURI = new URI(wrapperAdBackupTagUri);
                    LogUtils.error("uri--query: "+mURI.getQuery());
                    String [] values = null;
                    // notify only when the backup notice url says a backup ad exists
                    if (!TextUtils.isEmpty(mURI.getQuery()) && (values = mURI.getQuery().split("&")) != null){
                        // The break ensures at most one backup notice is sent, even if the
                        // parameter repeats.
                        for(int i = values.length -1; i >= 0; i--){
                           if(values[i].equalsIgnoreCase("existBackupAd=1")){
                        	   sendNoticeUrlStatistics(param, wrapperAdBackupTagUri, vastAdInfo);
                               break;
                           }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.info("adlog: send wrapper url error : " + e.getMessage());
            }

            VastAdInfo vastAdInfo_backup = null;
            List<Extension> extensions = wrapper.getExtensions();
            if (extensions != null && !extensions.isEmpty()) {
                List<VastAdInfo> vastAdInfos_backup = extensions.get(0).getBackupAdList();
                if (vastAdInfos_backup != null && !vastAdInfos_backup.isEmpty()) {
                    vastAdInfo_backup = vastAdInfos_backup.get(0);
                    LogUtils.debug("adlog: " + vastAdInfo_backup.getId());
                    requestVastThirdAdInfos(vastAdInfo_backup, param);
                }
            }
        } else {
        	// Inline ads need no fetch, but their first backup may itself be a wrapper and is
        	// resolved the same way.
        	VastAdInfo vastAdInfo_backup = null;
            InLine inLine = vastAdInfo.getInLine();
            if (inLine != null) {
                List<Extension> extensions = inLine.getExtensions();
                if (extensions != null && !extensions.isEmpty()) {
                    List<VastAdInfo> vastAdInfos_backup = extensions.get(0).getBackupAdList();
                    if (vastAdInfos_backup != null && !vastAdInfos_backup.isEmpty()) {
                    	vastAdInfo_backup = vastAdInfos_backup.get(0);
                        LogUtils.debug("adlog: " + vastAdInfo_backup.getId());
                        requestVastThirdAdInfos(vastAdInfo_backup, param);
                    }
                }
            }
        }
    }

    /**
     * Sends urlString as a monitor request, using the wrapper's sdkMonitor value as the id. Only
     * preroll ads get an AdErrorLog filled with the cookie uid, vvid and device data; other
     * positions pass null. The wrapper, creative and extension chain below is read without checks,
     * so a missing link throws to the caller.
     */
    protected void sendNoticeUrlStatistics(AdParam param, String urlString, VastAdInfo vastAdInfo) {
        if (vastAdInfo == null || param == null || urlString == null)
            return;
        AdErrorLog adErrorLog = null;
        if (param.getAdId().equals(AdPosition.VAST_PREROLL_AD)) {
            adErrorLog = new AdErrorLog();
            
            // Reads the aduid cookie stored for the delivery endpoint.
            adErrorLog.setAdUid(CookieUtils.getCookieByKey(context, "http://ad.example/delivery/vast/3.0draft/", "aduid"));
            adErrorLog.setVvid(param.getVvid());
            
            adErrorLog.setPlatform("aph");
            adErrorLog.setPositionId(AdPosition.VAST_PREROLL_AD);
            adErrorLog.setOsv(android.os.Build.VERSION.RELEASE);
            adErrorLog.setVer(DeviceInfo.getAppVersionName(context));
            adErrorLog.setMake(android.os.Build.MANUFACTURER);
            adErrorLog.setAreaCode(AdLocation.getinstance().getCityCode());
        }
        
        LogUtils.info("adlog: send no return url : " + urlString);
        CreativeExtension adReturnCreativeExtension = vastAdInfo.getWrapper().getCreatives().get(0).getLinear().getCreativeExtensions().get(0);
        String idStr;
        // idStr is empty when the first creative extension is null.
        if (adReturnCreativeExtension == null) {
            idStr = "";
        } else {
            idStr = adReturnCreativeExtension.getSdkMonitor();
        }

        SendMonitorRequest2.sendMonitor(context, adErrorLog, urlString, idStr, false);
    }
    
	/**
	 * Reads the whole response into memory and decodes it with the platform default charset.
	 */
	private static String readResponseBody(HttpResponse response) throws IOException {
		InputStream in = response.getEntity().getContent();
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[512];
		int len;
		while ((len = in.read(buf)) != -1) {
			baos.write(buf, 0, len);
		}
		
		String str = new String(baos.toByteArray());
		return str;
	}
	/**
	 * A plain GET that also stores response cookies. Unlike doAdHttpGetRequest2, it throws on IO
	 * errors and returns the body whatever the status code.
	 */
	public static String doAdHttpGetRequest(Context context, String url) throws ClientProtocolException, IOException {
		HttpGet request = new HttpGet(url);
		request.setHeader("user-agent", NetworkUtils.USER_AGENT);
		HttpClient httpClient = HttpRequestUtil.getHttpClient(context, url, request);
		HttpResponse response = httpClient.execute(request);

		CookieUtils.setCookie(context, url, response);
		return readResponseBody(response);
	}
	public String doAdHttpGetRequest(String url) throws ClientProtocolException, IOException {
		return doAdHttpGetRequest(context, url);
	}
	
	/**
	 * Caches response bodies the same way getAdPolicy does, but only when external storage is
	 * present and the cache directory exists or can be created; otherwise every call goes to the
	 * network uncached. Because it reuses the policy helpers, a body without POLICY_TAG is not
	 * cached and yields the stale copy or null.
	 */
	public static String doAdRequest(Context context, String url) throws ClientProtocolException, IOException {
		if(!AdUtils.existSdCard()) {
			return doAdHttpGetRequest(context, url);
		}
		File dir = new File(DirectoryManager.VAST_AD_DIR);
		if(!dir.exists() && !dir.mkdirs()) {
			return  doAdHttpGetRequest(context, url);
		}
		File source = new File(DirectoryManager.VAST_AD_DIR + MD5.MD5_32(url));
		String result;
		if(source.exists() && !TimeUtil.longerThanOneDay(source.lastModified())){
			result =  getAdPolicyFromLocal(source);
		} else {
			result =  getAdPolicyFromServer(context, url, source);
		}
		return result;
	}
	public String doAdRequest(String url) throws ClientProtocolException, IOException {
		return doAdRequest(context, url);
	}

	/**
	 * Uses the same channel-keyed policy URL as getAdPolicy but returns the raw string through
	 * doAdRequest, so both methods share one cache file.
	 */
	public static String getAdPolicyStr(Context context) throws ClientProtocolException, IOException {
		StringBuffer baseUrl=new StringBuffer("http://ad.example/policy/v1.0/video?format=xml&platform=aph");
		baseUrl.append("&channel=" + DataService.getReleaseChannel());
		String adUrl = baseUrl.toString();
		LogUtils.error(adUrl);
		return doAdRequest(context, adUrl);
	}
}
