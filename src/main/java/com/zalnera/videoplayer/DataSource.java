/*
 * Shared constants for the player: intent extra keys, numeric content-type codes (ctype),
 * view-from source codes, network-state codes, string codes for recommendation and live groups,
 * and Chinese category labels. isLongVideo is the only method and classifies a ctype. The class is
 * abstract and holds only static members, so it is used by referencing its fields directly.
 */
package com.zalnera.videoplayer;

public abstract class DataSource {
	public static final String BAIDU_VIDEODATA = "baidu_data";
	public static final String CHANNEL_INFO = "channel_info_player";
	public static final String DETAIL = "detail";
	public static final String DETAIL_RECOMMEND = "2";
	public static final String ENTERTAINMENT_CHANNEL_FROM = "entertainment_channel_from";
	public static final String ENTERTAINMENT_FOLLOW = "entertainment_follow";
	/**
	 * Screen modes: FULL_SCREEN_PLAY is 0 and HALF_SCREEN_PLAY (further down) is 1.
	 */
	public static final int FULL_SCREEN_PLAY = 0;
	public static final String INDEX_RECOMMEND = "1";
	/**
	 * Each MAGIC_NUM constant equals the number in its own name, e.g. MAGIC_NUM5000 is 5000.
	 */
	public static final int MAGIC_NUM0 = 0;
	public static final int MAGIC_NUM1 = 1;
	public static final int MAGIC_NUM10 = 10;
	public static final int MAGIC_NUM100 = 100;
	public static final int MAGIC_NUM1000 = 1000;
	public static final int MAGIC_NUM2 = 2;
	public static final int MAGIC_NUM22 = 22;
	public static final int MAGIC_NUM24 = 24;
	public static final int MAGIC_NUM3 = 3;
	public static final int MAGIC_NUM4 = 4;
	public static final int MAGIC_NUM5 = 5;
	public static final int MAGIC_NUM5000 = 5000;
	public static final int MAGIC_NUM6 = 6;
	public static final int MAGIC_NUM7 = 7;
	public static final int MAGIC_NUM8 = 8;
	public static final int MAGIC_NUM9 = 9;
	/**
	 * Network-state codes 0, 1 and 2, a separate set from the STATUS_ codes sent to player
	 * listeners.
	 */
	public static final int NETWORKOK = 0;
	public static final int NO_SIMCARD = 1;
	public static final int NO_WIFI = 2;
	public static final String SDK_EXTRA_FORCE_SEEK_TO = "sdk_extra_force_seek_to";
	public static final String SELECT = "channelInfo";
	/**
	 * Content-type codes mix small values (1 to 7) with large ones such as 75374 and 210548.
	 */
	public static final int TYPE_COMIC = 3;
	public static final int TYPE_DOCUMENTARY = 210548;
	public static final int TYPE_ENTERTAINMENT = 75374;
	public static final int TYPE_FILM = 1;
	public static final int TYPE_FINANCE = 210602;
	public static final int TYPE_FUNNY = 75340;
	public static final int TYPE_GAME = 7;
	/**
	 * TYPE_HOT and TYPE_NEWS share the value 6, so a ctype of 6 cannot tell them apart.
	 */
	public static final int TYPE_HOT = 6;
	public static final int TYPE_MUSIC = 75199;
	public static final int TYPE_NEWS = 6;
	public static final int TYPE_PLAY = 4;
	public static final int TYPE_SPORT = 5;
	public static final int TYPE_TV = 2;
	public static final int TYPE_VIP = 75099;
	public static final String VIDEO = "video";
	public static final String VIDEOPLAYER = "videoPlayer_ChannelInfo";
	public static final String VIDEOPLAYER_FILE = "videoPlayer_DownloadInfo";
	public static final String VIDEOPLAYER_LIVEVIDEO = "videoPlayer_LiveVideo";
	public static final String VIDEOPLAYER_SUBVIDEO = "videoPlayer_Video";
	/**
	 * View-from codes record where playback was opened. VIEW_FROM_LOCAL and VIEW_FROM_UNKNOWN are
	 * both -1, while VIEW_FROM_DOWNLOAD_LOCAL uses its own -2.
	 */
	public static final int VIEW_FROM_BARCODE_SCANNER = 34;
	public static final int VIEW_FROM_CATEGORY = 2;
	public static final int VIEW_FROM_CLOUD = 36;
	public static final int VIEW_FROM_COVER = 0;
	public static final int VIEW_FROM_DETAIL_FEATURLIST = 29;
	public static final int VIEW_FROM_DETAIL_RECOMMEND = 28;
	public static final int VIEW_FROM_DMP = 31;
	public static final int VIEW_FROM_DOWNLOAD = 9;
	public static final int VIEW_FROM_ENTERTAINMENT = 33;
	public static final int VIEW_FROM_FAVORITE = 6;
	public static final int VIEW_FROM_HISTORY = 5;
	public static final int VIEW_FROM_LIVE = 32;
	public static final int VIEW_FROM_LOCAL = -1;
	public static final int VIEW_FROM_PUSH = 10;
	public static final int VIEW_FROM_QUDIAN = 35;
	public static final int VIEW_FROM_RANK = 3;
	public static final int VIEW_FROM_RECOMMEND = 1;
	public static final int VIEW_FROM_SEARCH = 4;
	public static final int VIEW_FROM_START_AD = 12;
	public static final int VIEW_FROM_SUBSCRIBE = 7;
	public static final int VIEW_FROM_THIRD_SRCOUCE = 26;
	public static final int VIEW_FROM_TRANSFER = 37;
	public static final int VIEW_FROM_UNKNOWN = -1;
	public static final int VIEW_FROM_WIDGET = 8;
	public static final int VIEW_FROM_DOWNLOAD_LOCAL = -2;
	public static final String VIEW_VISIABLE = "entertainment_view_visiable";
	public static final String BUY_ORDER = "pptv_order";
	/**
	 * Chinese display labels for categories and sections. They are separate from the numeric TYPE_
	 * codes and are not mapped to them here.
	 */
	public static final String GAME = "游戏";
	public static final String FILM = "电影";
	public static final String TV = "电视剧";
	public static final String COMIC = "动漫";
	public static final String PLAY = "综艺";
	public static final String SPORT = "体育";
	public static final String NEWS = "新闻";
	public static final String INFO = "资讯";
	public static final String SEARCH = "搜索";
	public static final String RANK = "排行榜";
	public static final String ONLINE = "在线影视";
	public static final String UPDATE = "最近更新";
	
	public static final String LOCAL_VIDEO_ID = "local_video_id";

	public static final String RECOMMON_TYPE = "recommon_type";
	public static final String RECOMMON_APP = "recommon_app";
	public static final String RECOMMON_GAME = "recommon_game";
	public static final String RECOMMON_APP_MUST = "recommon_app_must";
	/**
	 * String codes "1" to "6" shared with INDEX_RECOMMEND and DETAIL_RECOMMEND. The PP_LIVE_
	 * values below reuse "1" to "4", so these codes only mean something within their own group.
	 */
	public static final String APP_MUST = "3";
	public static final String APP_MUST_HEADER = "5";
	public static final String APP_MUST_NAV = "6";
	public static final String EXIT = "4";
	public static final String VIEW_FROM = "view_from";
	public static final int COMMON_DETAIL = 2;
	public static final String EXTRA_FROM_DLNA = "from_dlna";
	public static final String EXTRA_PUSH_ID = "push_id";
	public static final String EXTRA_THIRD_SOURCE = "ks";	
	public static final String IS_DETAIL_SHOW_PLAYER = "show_player";
	public static final String LAUNCHER = "com.tv.ChannelSelectTVactivity";
	public static final int HALF_SCREEN_PLAY = 1;
	/**
	 * This field and the other non-final statics (the PP_LIVE_ codes, SPORT_DOWNLOAD_URL,
	 * SPORT_PACKAGE_NAME, BAIDU_SDK_SOURCE) can be reassigned at runtime, and any change is seen
	 * by every reader in the process.
	 */
	public static String LIVE_PLAY_SOURCE = "pptvtop1";
	public static String PP_LIVE_GAME = "4";
	public static String PP_LIVE_SATELLITE = "2";
	public static String PP_LIVE_SPORT = "1";
	public static String PP_LIVE_STATION = "3";
	public static final String PLAY_POSITION = "play_position";
	public static final String ENTERTAIMMENT_MAIN = "entertainment_public_channel";
	public static final String ENTERTAINMENT = "娱乐";
	public static final String HOT = "热点";
	public static final String FINANCE = "财经";
	public static final String FUNNY = "搞笑";
	public static final String DOCUMENTARY = "纪录片";
	public static final String MUSIC = "音乐";
	public static final String VIP = "VIP";
	public static final String OTHER = "其他";
	public static String SPORT_DOWNLOAD_URL = "http://download.example/android/sport_app.apk";
	public static String SPORT_PACKAGE_NAME = "com.zalnera.androidphone.sport";
	public static String BAIDU_SDK_SOURCE = "baidusdk";
	public static final String USER_NAME = "username";
	public static final String USER = "user";
	public static final String EXTRA_CLITEM = "cl_item";
	public static final String EXTRA_CHANNEL = "channle";
	public static final String EXTRA_CHANNEL_P = "channel_p";

	/**
	 * Returns true for exactly five ctypes: 1 (film), 2 (TV), 3 (comic), 4 (TYPE_PLAY) and 75099
	 * (VIP). Any other value, such as 5 (sport) or an unknown code, gives false.
	 */
	public static boolean isLongVideo(int ctype) {
		boolean isLongVideo = false;
		if (ctype == TYPE_FILM) {
			isLongVideo = true;
		} else if (ctype == TYPE_TV) {
			isLongVideo = true;
		} else if (ctype == TYPE_COMIC) {
			isLongVideo = true;
		} else if (ctype == TYPE_PLAY) {
			isLongVideo = true;
		} else if (ctype == TYPE_VIP) {
			isLongVideo = true;
		}
		return isLongVideo;
	}
}
