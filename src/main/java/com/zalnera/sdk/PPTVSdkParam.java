/*
 * Holds the key strings used as setting names, split into common configuration keys and player
 * keys.
 */
package com.zalnera.sdk;

public class PPTVSdkParam {
	/* 公共配置 */
	public static final String Config_SdkType = "sdktype";
	/**
	 * Each value is a compile-time constant, so Java inlines it into every class that reads it;
	 * changing a value needs those classes recompiled.
	 */
	public static final String Config_friendlyName = "friendlyName";
	public static final String Config_dmrCaps = "dmrCaps";
	public static final String Config_Appplt = "appplt";
	public static final String Config_Appver = "appver";
	public static final String Config_Appid = "appid";
	public static final String Config_Platform = "platform";
	public static final String Config_Tunnel = "tunnel";
	public static final String Config_Version = "version";
	/**
	 * Key spelling is not derived from the constant name, for example Config_Kver is "k_ver", so
	 * always use the constant rather than retyping the text.
	 */
	public static final String Config_Kver = "k_ver";
	public static final String Config_Gslbversion = "gslbversion";
	public static final String Config_Auth = "auth";
	public static final String Config_Issupportvirtual = "issupportvirtual";
	/**
	 * Keys are matched as exact strings, so the mixed casing such as "deviceType" next to "osv"
	 * must be kept as is.
	 */
	public static final String Config_DeviceType = "deviceType";
	public static final String Config_Osv = "osv";
	public static final String Config_Mac = "mac";
	public static final String Config_Imei = "imei";
	public static final String Config_DiskLimit = "diskLimit";
	public static final String Config_DiskPath = "diskPath";
	public static final String Config_UploadType = "uploadType";
	public static final String Config_P2PSavedataMode = "p2pSavedataMode";
	public static final String Config_TerminalCategory = "terminalCategory";
	
	/* 播放器配置 */
	public static final String Player_PPType = "ppType";//播放类型
	public static final String Player_PlayType = "playType";//视频类型
	public static final String Player_PlayProtocol = "playProtocol";//播放协议
	public static final String Player_IsUnicomChannel = "isUnicomChannel";//是否联通渠道
	/**
	 * Player_Type, Player_PlayType and Player_PPType are three distinct keys, "type", "playType"
	 * and "ppType", and must not be swapped.
	 */
	public static final String Player_Type = "type";
	public static final String Player_Port = "port";
	public static final String Player_AccessType = "accessType";//接入类型
	public static final String Player_Isstartedp2psdk = "isstartedp2psdk";//是否启动p2p分享
	public static final String Player_PlayMode = "playMode";//播放模式
	public static final String Player_CP = "cp";
	public static final String Player_Token = "token";
	public static final String Player_PlayStr = "playStr";
	public static final String Player_Userid = "userid";
	public static final String Player_UserKey = "userkey";
	public static final String Player_Encodeurl = "encodeurl";
	public static final String Player_CDNurl = "cdnurl";
	/**
	 * Casing differs between neighbouring keys here: "userkind" and "username" are lower case
	 * while "userType" is camel case.
	 */
	public static final String Player_UserKind = "userkind";
	public static final String Player_UserType = "userType";
	public static final String Player_UserName = "username";
	public static final String Player_UserMode = "usermode";
	public static final String Player_SID = "sid";
	public static final String Player_VID = "vid";
	public static final String Player_Source = "source";
	public static final String Player_CataId = "cataId";
	public static final String Player_CdncataIds = "cdncataIds";
	public static final String Player_LimitDuration = "limitDuration";//限制播放时长
	public static final String Player_Curp2pnetmode = "curp2pnetmode";//p2p模式
	public static final String Player_M3u8Softfts = "m3u8Softfts";//播放m3u8时传递的软解码ft
	public static final String Player_Isaudio = "isaudio";
	public static final String Player_PPI = "ppi";
	public static final String Player_VVID = "vvid";
	/**
	 * Player_BeginTime, Player_EndTime and Player_SeekTime are separate keys; this class defines
	 * only their names, not their units.
	 */
	public static final String Player_BeginTime = "beginTime";
	public static final String Player_EndTime = "endTime";
	public static final String Player_SeekTime = "seekTime";
	public static final String Player_Ft = "ft";
	public static final String Player_ViewFrom = "viewfrom";
	public static final String Player_PlayLink = "playlink";
	/**
	 * The last player key; a new key needs a value that does not clash with any existing one,
	 * since only the string is compared.
	 */
	public static final String Player_PlayBackupIP = "playBackupIP";
}
