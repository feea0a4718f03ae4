/*
 * A playback statistics record: public fields and setters collect values about one play, such as
 * its source, channel, startup and buffering timings, seeks, stop reason, player and protocol
 * types, and fill() turns them into key/value pairs appended after the base record's own fill
 * output. Both constructors set interface type 3. Many string fields are written only when
 * non-empty, while numeric counters and a few defaulted keys (LB, K, PT, PP, AC) are written every
 * time. The S result code is derived from the play, jump and startup fields, and G2 is read from
 * the AdLocation singleton at fill time.
 */
package com.zalnera.videoplayer.statistics;

import android.text.TextUtils;

/**
 * 
 * a DacBaseInfo object with playback info
 */
public class DacPlayBackInfo extends DacBaseInfo

{

	/*
	 * use to describe the network type interface format: Activities String
	 * NETWORK_DATATYPE = ["0"、"1"、"unknown"] description: 0:WIFI 1 :3g unknown
	 * :Obtain failed Sample: NETWORK_DATATYPE="0"
	 */

	public static final String NETWORK_DATATYPE_WIFI = "0";
	public static final String NETWORK_DATATYPE_3G = "1";
	public static final String NETWORK_DATATYPE_UNKNOWN = "unknown";

	// 播放来源码
	public static final int VIEW_FROM_COVER = 0;
	public static final int VIEW_FROM_RECOMMEND = 1;
	public static final int VIEW_FROM_CATEGORY = 2;
	public static final int VIEW_FROM_RANK = 3;
	public static final int VIEW_FROM_SEARCH = 4;
	public static final int VIEW_FROM_HISTORY = 5;
	public static final int VIEW_FROM_FAVORITE = 6;
	public static final int VIEW_FROM_WIDGET = 8;
	public static final int VIEW_FROM_DOWNLOAD = 9;
	public static final int VIEW_FROM_PUSH = 10;
	public static final int VIEW_FROM_LOCAL = -1;
	public static final int VIEW_FROM_DOWNLOAD_LOCAL = -2;
	public static final int VIEW_FROM_SUBJECT = 11;
	public static final int VIEW_FROM_HTC = 24;
	public static final int VIEW_FROM_SINGLE = 25;
	/**
	 * fill writes this value, as the text -3, under key K whenever viewFrom is empty.
	 */
	public static final int VIEW_FROM_UNKNOWN = -3;

	// dmc来源pptv（21），第三方(22)
	public static final String VIEW_FROM_DMC_PPTV = "21";
	public static final String VIEW_FROM_DMC = "22";
	// 第三方播放界面称作来源（26）
	public static final int VIEW_FROM_THIRD_PARTY = 26;

	public static final String SUCCESS = "1";
	public static final String FAIL = "0";

	public String ks;
	public String channelcatid;
	public String channelId;
	public String videoId;
	public String channelName;
	public String fileName;


	/**
	 * Held as text, so the int VIEW_FROM_ codes must be converted to strings before they are
	 * assigned here.
	 */
	public String viewFrom;

	public String dataType;
	/**
	 * When true, fill reports S as 1 regardless of the jump and startup fields.
	 */
	public boolean succeedVideoPlay;
	/**
	 * Written as T and L1 only when non-empty; the value "0" (same as FAIL) makes the S result 0
	 * unless succeedVideoPlay is true.
	 */
	public String succeedJumpVideoUrl;

	/**
	 * Always written as D1; D2 is added only when this equals "1" or "2".
	 */
	public String d1;
	public String d2;
	public int d3 = -1;// -1: D3 is left out
	public String d5;// 视频请求的来源

	public static final String PM_CDN = "-1";
	public String pm;// 播放媒体类型
	// 终端播放类型 1-我们自己的播放器 2-我们自己的软解播放器 3-嵌入到webview里面的播放器 4-QVOD的插件
	// 5-QVOD播放器
	public static final String PT_SYSTEM = "0";
	public static final String PT_OUR = "1";// 自己硬解
	public static final String PT_SOFTWARE = "2";// 自己软解
	public static final String PT_WEBVIEW = "3";
	public static final String PT_QVOD_PLUGIN = "4";
	public static final String PT_QVOD_PLAYER = "5";
	public String pt = PT_SYSTEM;// 默认0-系统播放器

	// 播放协议 HTTP(0)、RTSP(1)、m3u8(2)、CAPI(3)、File(4)、Other(5)
	public static final String PP_HTTP = "0";
	public static final String PP_RTSP = "1";
	public static final String PP_M3U8 = "2";
	public static final String PP_CAPI = "3";
	public static final String PP_FILE = "4";
	public static final String PP_OTHER = "5";
	public String pp = PP_HTTP;// 默认0-http

	public String ac = "";// 适配版本

	public String lh;// 片源分发的主体
	public static final String LH_CDN = "1";// CDN
	public static final String LH_LOCAL = "2";// 本地自建服务器
	public static final String LH_CDN_LOCAL = "3";// CDN+本地自建服务器

	public String f1;// 片源来源

	public static final String F1_VIRTUAL = "0";// 虚拟点播
	public static final String F1_REAL = "1";
	public static final String F1_QSP = "2";

	public String f2;// 二级片源
	public String f3;// 第三方播放器

	public static final String F3_360 = "1";
	public static final String F3_QVOD = "2";
	public static final String F3_UC = "3";

	public String g1;// 片源清晰度

	public String pv;// 播放内核版本号
	public String r1;// 结果类型

	public static final String R1_NET = "1";
	public static final String R1_WEB = "2";
	public static final String R1_ERROR = "0";

	public String r2;
	public String r3;
	public String r4;

	public static final int REASON_COMPLETE = 0;// 播放完成停止
	public static final int REASON_HUMAN = 1;// 人为停止
	public static final int REASON_ERROR = 2;// 播放异常停止
	public int playStopReason;// 1表示播放过程中退出,2表示退出异常,0表示正常退出
	public int playStopPhase;// 播放停止阶段，人为停止时上报
	public long stopTime;
	public String errorcode;

	public String keywords; // 点击率来源关键字
	public String k1; // 点击率plk1、plk4传入值
	public String serverAddrass; // 播放地址（包含host）
	public String userAddrass; // 用户手机地址/出口IP
	public String ru; // 外链url
	public String zt;// 切割服务器域名类型

	public int playMode2;
	public long uiInitDuration;// UI初始化时长（KPI）
	public long requestDetailDuration;// 请求片库详细信息时长（KPI）
	public long requestAdInfoDuration;// 请求广告信息时长（KPI）
	public long downloadAdMaterialDuration;// 下载广告素材时长（KPI）
	public long displayAdDuration;// 播放广告素材时长（KPI）
	public long timeBetweenPlayAndStart;
	public String errorSubtype;// 错误细分类型

	public String ci;

	/**
	 * Copies base values through the DacBaseInfo copy constructor, then sets interface type 3 as
	 * the no-argument constructor does.
	 */
	public DacPlayBackInfo(DacBaseInfo dacBaseInfo) {
		super(dacBaseInfo);
		setInterfaceType(3);
	}

	public DacPlayBackInfo() {
		setInterfaceType(3);
	}

	/*
	 * use to describe the number of cache time interface format: Activities int
	 * mBufferTime = ["unknown" ~ N=1、2、3...] description: unknown:Obtain
	 * failed N:Number seconds Sample:mBufferTime=12
	 */

	private int bufferTime;

	/**
	 * Reported as M on every fill, 0 when never set.
	 */
	public void setBufferTime(int bufferTime) {
		this.bufferTime = bufferTime;
	}

	public void setSucceedVideoPlay(boolean _log) {
		succeedVideoPlay = _log;
	}

	/**
	 * Reported as U and L2, but only when succeedJumpVideoUrl is non-empty.
	 */
	public void setTimeJumpVideoUrl(int _log) {
		timeJumpVideoUrl = _log;
	}

	public void setDataType(String _log) {
		dataType = _log;
	}

	public void setSucceedJumpVideoUrl(String _log) {

		succeedJumpVideoUrl = _log;

	}

	private int timeJumpVideoUrl;

	private int averageDownloadSpeed;

	/*
	 * use to describe the average download speed
	 */
	public void setAverageDownloadSpeed(int _log) {

		averageDownloadSpeed = _log;

	}

	public void setChannelId(String _log) {
		channelId = _log;
	}

	/**
	 * Converts the id to its decimal text, so 40000000 becomes "40000000"; it is reported as S1
	 * only when videoType is "22".
	 */
	public void setChannelId(long _log) {
		channelId = _log + "";
	}

	/*
	 * use to describe the video ID interface format: Activities int mVideoId =
	 * ["unknown"~2322] description: unknown:Obtain failed 
	 * Sample: mChannelId = 40000000
	 */

	public void setVideoId(String _log) {
		videoId = _log;
	}

	/*
	 * use to describe the channel Name interface format: Activities String
	 * mChannelName = ["unknown"~ "news"] description: unknown:Obtain failed
	 * Sample:mChannelName="news"
	 */

	public void setChannelName(String _log) {
		channelName = _log;
	}

	/*
	 * use to describe the video view time interface format: Activities int
	 * videoviewTime = ["unknown" ~ 1、2、3...] description: unknown:Obtain
	 * failed N:time seconds Sample:videoviewTime=12
	 */

	private int videoviewTime;

	public void setVideoviewTime(int _log) {
		videoviewTime = _log;
	}

	public int getVideoviewTime() {
		return videoviewTime;
	}

	/*
	 * use to describe the video name interface format: Activities String
	 * mFileName = ["unknown"~ "yaogun"] description: unknown:Obtain failed
	 * Sample:mFileName="yaogun"
	 */

	public void setFileName(String _log) {
		fileName = _log;
	}

	private String lbCode;

	public String getLB() {
		return lbCode;
	}

	public void setLB(String _log) {
		this.lbCode = _log;
	}

	/**
	 * Written as L; when the play did not succeed and the jump result is not "0", a value above 15
	 * makes the S result 2.
	 */
	private long startupTimeVideoPlay;

	public void setStartuptimeVideoplay(long _log) {

		startupTimeVideoPlay = _log;

	}

	/*
	 * use to describe the seek number VOD way interface format: Activities int
	 * seekNum = ["unknown"; 1,2,3...] description: unknown:Obtain failed
	 * N:Number Sample: seekNum=2
	 */

	private int seekNum;

	public void setSeekNum(int arg) {
		seekNum = arg;
	}

	/**
	 * Written as N on every fill, 0 when never set.
	 */
	public int bufferNum;

	/*
	 * use to describe the seek time VOD way interface format: Activities int
	 * seekBufferTime= ["unknown"; 1、2、3、4、5…] description: unknown:Obtain
	 * failed N:Buffer time ... Sample:seekBufferTime=1
	 */

	public int seekBufferTime;

	/*
	 * use to describe the quality level: Activities int qualityLevel = [0
	 * ,1,2,3] description: 0 SD、1：HD、2：ultra HD、3：BD Sample:qualityLevel=1
	 */

	public int q;

	public String bitrate;// 码率值
	public String ft;// 文件码率档次
	public String videoSecond;// 视频时长
	/**
	 * Reported as VVID only when non-empty.
	 */
	private String vvid;// 唯一标识

	public String y7;
	public String y8;

	/**
	 * 用户地理位置信息
	 */
	private double latitude;
	private double longitude;
	private double accuracy;
	
	public String videoType;// 视频类型

	/**
	 * 播放地址预览
	 */
	public String pw;
	public String pk;
	public String pd;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getAccuracy() {
		return accuracy;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

	/**
	 * Reported as BE when non-empty.
	 */
	private String beValue;

	/**
	 * Stores the code in playStopReason, so it is reported as W, and a value of 1 (REASON_HUMAN)
	 * also adds W3.
	 */
	@Deprecated
	public void setErrorCodeVideoPlay(int _log) {

		playStopReason = _log;

	}

	public void setVvid(String vvid) {
		this.vvid = vvid;
	}

	public void setFt(String ft) {
		this.ft = ft;
	}

	public void setBitrate(String bitrate) {
		this.bitrate = bitrate;
	}

	@Override
	public String fill() {
		// Base fields are serialized first; the pairs built below are appended after them in the
		// fixed order of these statements.
		String entityString = super.fill();

		StringBuffer builder = new StringBuffer();
		// F is optional, and S1 below needs both a non-empty channelId and videoType equal to
		// "22".
		if (!TextUtils.isEmpty(channelcatid))
			fill("F", channelcatid, builder);

		// channel id只有在点播的时候才需要填
		if (!TextUtils.isEmpty(channelId) && "22".equals(videoType))
			fill("S1", channelId, builder);
		if (!TextUtils.isEmpty(videoId))
			fill("G", videoId, builder);
		if (!TextUtils.isEmpty(channelName))
			fill("H", channelName, builder);
		// Numeric counters such as I, M, N, O, P and Q are written every time, as 0 when never
		// set.
		fill("I", Integer.toString(videoviewTime), builder);
		if (!TextUtils.isEmpty(fileName))
			fill("J", fileName, builder);
		// LB and K are never left out: an empty value falls back to "0" for LB and to "-3"
		// (VIEW_FROM_UNKNOWN) for K.
		if (!TextUtils.isEmpty(lbCode))
			fill("LB", lbCode, builder);
		else
			fill("LB", "0", builder);
		if (!TextUtils.isEmpty(viewFrom))
			fill("K", viewFrom, builder);
		else
			fill("K", VIEW_FROM_UNKNOWN + "", builder);
		if (!TextUtils.isEmpty(ks))
			fill("KS", ks, builder);
		fill("L", startupTimeVideoPlay, builder);
		fill("M", Integer.toString(bufferTime), builder);
		fill("N", bufferNum + "", builder);
		fill("O", Integer.toString(seekNum), builder);
		fill("P", seekBufferTime + "", builder);
		fill("Q", q + "", builder);
		// R is written unconditionally with whatever dataType holds.
		fill("R", dataType, builder);
		// Result code for S, checked in priority order: 1 when succeedVideoPlay, else 0 when
		// succeedJumpVideoUrl is "0", else 2 when startupTimeVideoPlay exceeds 15, else the
		// default 3. For example, a failed play with jump result "1" and startup 20 gives 2, and
		// the same with startup 10 gives 3.
		int result = 3;
		if (succeedVideoPlay)
			result = 1;
		else if (succeedJumpVideoUrl != null
				&& "0".equals(succeedJumpVideoUrl))
			result = 0;
		else if (startupTimeVideoPlay > 15)
			result = 2;

		fill("S", result, builder);

		// T, U, L1 and L2 are written as a group: L1 and L2 repeat T and U, and all four are
		// skipped when there is no jump result.
		if (!TextUtils.isEmpty(succeedJumpVideoUrl)) {
			fill("T", succeedJumpVideoUrl, builder);
			fill("U", timeJumpVideoUrl + "", builder);
			// 与T/U相同
			fill("L1", succeedJumpVideoUrl, builder);
			fill("L2", timeJumpVideoUrl + "", builder);
		}
		fill("V", Integer.toString(averageDownloadSpeed), builder);
		fill("W", playStopReason + "", builder);
		// W3 carries playStopPhase only for a human stop, that is playStopReason 1.
		if (playStopReason == REASON_HUMAN)
			fill("W3", playStopPhase, builder);
		fill("Y1", getDistributionId(), builder);
		fill("Y2", getDevice(), builder);

		// sdkVer, mac and userControlMode are inherited from DacBaseInfo and are written only when
		// non-empty.
		if (!TextUtils.isEmpty(sdkVer))
			fill("Y3", sdkVer, builder);

		if (!TextUtils.isEmpty(vvid)) {
			fill("VVID", vvid, builder);
		}
		fill("D1", d1, builder);
		if ("1".equals(d1) || "2".equals(d1)) {
			fill("D2", d2, builder);
		}
		if (d3 != -1)
			fill("D3", d3 + "", builder);
		if (!TextUtils.isEmpty(ft))
			fill("FT", ft, builder);
		if (!TextUtils.isEmpty(bitrate))
			fill("FN", bitrate, builder);
		if (!TextUtils.isEmpty(videoSecond))
			fill("FM", videoSecond, builder);
		if (!TextUtils.isEmpty(pm))
			fill("PM", pm, builder);
		// PT, PP and AC are always written, so an untouched record still reports "0", "0" and an
		// empty AC.
		fill("PT", pt, builder);
		fill("PP", pp, builder);
		fill("AC", ac, builder);
		if (!TextUtils.isEmpty(lh))
			fill("LH", lh, builder);
		if (!TextUtils.isEmpty(f1))
			fill("F1", f1, builder);
		if (!TextUtils.isEmpty(f2))
			fill("F2", f2, builder);
		if (!TextUtils.isEmpty(f3))
			fill("F3", f3, builder);
		if (!TextUtils.isEmpty(g1))
			fill("G1", g1, builder);
		// G2 joins longitude, latitude and accuracy from the AdLocation singleton with colons,
		// e.g. 116.3:39.9:20.0; the latitude, longitude and accuracy fields of this object are not
		// read here.
		fill("G2", new StringBuilder()
				.append(AdLocation.getinstance().getLongitude()).append(":")
				.append(AdLocation.getinstance().getLatitude()).append(":")
				.append(AdLocation.getinstance().getAccuracy()).toString(),
				builder);

		if (!TextUtils.isEmpty(mac))
			fill("Y5", mac, builder);
		if (!TextUtils.isEmpty(y7))
			fill("Y7", y7, builder);
		if (!TextUtils.isEmpty(y8))
			fill("Y8", y8, builder);

		if (!TextUtils.isEmpty(pw))
			fill("PW", pw, builder);
		if (!TextUtils.isEmpty(pk))
			fill("PK", pk, builder);
		if (!TextUtils.isEmpty(pd))
			fill("PD", pd, builder);
		if (!TextUtils.isEmpty(pv))
			fill("PV", pv, builder);
		if (!TextUtils.isEmpty(r1))
			fill("R1", r1, builder);
		if (!TextUtils.isEmpty(r2))
			fill("R2", r2, builder);
		if (!TextUtils.isEmpty(r3))
			fill("R3", r3, builder);
		if (!TextUtils.isEmpty(r4))
			fill("R4", r4, builder);
		// W1 is always written, so a record with no stop time reports 0.
		fill("W1", stopTime, builder);
		if (!TextUtils.isEmpty(errorcode))
			fill("W2", errorcode, builder);
		if (!TextUtils.isEmpty(userControlMode))
			fill("C2", userControlMode, builder);
		if (!TextUtils.isEmpty(keywords))
			fill("KW", keywords, builder);
		if (!TextUtils.isEmpty(k1))
			fill("K1", k1, builder);
		if (!TextUtils.isEmpty(d5))
			fill("D5", d5, builder);
		if (!TextUtils.isEmpty(serverAddrass))
			fill("PH", serverAddrass, builder);
		if (!TextUtils.isEmpty(userAddrass))
			fill("PU", userAddrass, builder);
		if (!TextUtils.isEmpty(ru))
			fill("RU", ru, builder);
		if (!TextUtils.isEmpty(zt))
			fill("ZT", zt, builder);
		// PM2 and the duration keys UI, L4, AR, AD1, AD2 and UL are always written, 0 for any step
		// never timed.
		fill("PM2", playMode2, builder);
		fill("UI", uiInitDuration, builder);
		fill("L4", requestDetailDuration, builder);
		fill("AR", requestAdInfoDuration, builder);
		fill("AD1", downloadAdMaterialDuration, builder);
		fill("AD2", displayAdDuration, builder);
		fill("UL", timeBetweenPlayAndStart, builder);
		if (!TextUtils.isEmpty(errorSubtype))
			fill("W4", errorSubtype, builder);
		if (!TextUtils.isEmpty(beValue))
			fill("BE", beValue, builder);
		if (!TextUtils.isEmpty(ci))
			fill("CI", ci, builder);

		// No separator is inserted here; the base string and the built pairs are concatenated as
		// they are.
		return entityString + builder.toString();
	}

}
