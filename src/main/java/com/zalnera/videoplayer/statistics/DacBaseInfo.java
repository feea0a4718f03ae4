/*
 * Holds the common fields of one report and turns them into two ordered maps: metadata (Action, A,
 * B) and values (C, C1, C2, D, E). fill() clears both maps and rebuilds them from the current
 * fields, so it has to run before the maps are read; DACService does this when it builds a URL.
 * Subclasses override fill(), call super.fill() first and append their own keys through the fill
 * helpers, which skip null values. The copy constructor takes device and user fields from a
 * template but leaves interfaceType at its default and starts with empty maps.
 */
package com.zalnera.videoplayer.statistics;

import android.text.TextUtils;

import java.util.LinkedHashMap;

public class DacBaseInfo {
	/**
	 * Insertion order is kept so keys reach the URL in the order fill() adds them; putting an
	 * existing key replaces its value but keeps its original position.
	 */
	protected LinkedHashMap<String, String> valueMaps = new LinkedHashMap<String, String>();
	protected LinkedHashMap<String, String> metaMaps = new LinkedHashMap<String, String>();

	public DacBaseInfo() {
	}

	/**
	 * interfaceType is not copied, so it stays 0 unless a subclass sets it, as DacInterfaceInfo
	 * does.
	 */
	public DacBaseInfo(DacBaseInfo info) {
		interfaceVer = info.getInterfaceVer();
		clientType = info.getClientType();
		imei = info.getImei();
		clientVer = info.getClientVer();
		distributionId = info.getDistributionId();
		device = info.getDevice();
		sdkVer = info.getSdkVer();
		systemVersionName = info.systemVersionName;
		versionType = info.versionType;
		partnerId = info.partnerId;
		sourceType = info.sourceType;
		userType = info.userType;
		mac = info.mac;
		userControlMode = info.userControlMode;
	}

	public LinkedHashMap<String, String> getMetaMaps() {
		return metaMaps;
	}

	/**
	 * The map passed here is the object that fill() later clears and refills, so the caller's own
	 * map is modified.
	 */
	public void setMetaMaps(LinkedHashMap<String, String> metaMaps) {
		this.metaMaps = metaMaps;
	}

	public LinkedHashMap<String, String> getValueMaps() {
		return valueMaps;
	}

	public void setValueMaps(LinkedHashMap<String, String> valueMaps) {
		this.valueMaps = valueMaps;
	}

	/**
	 * A null value leaves the key out of the map altogether instead of adding an empty entry; a
	 * repeated key overwrites the earlier value.
	 */
	public void fill(String key, String value, StringBuffer sb) {
		if (value == null) {
			return;
		}

		valueMaps.put(key, value);
	}

	/**
	 * The number is stored as decimal text, e.g. 42L becomes "42".
	 */
	public void fill(String key, long value, StringBuffer sb) {
		fill(key, String.valueOf(value), sb);
	}

	public void fill(String key, int value, StringBuffer sb) {
		fill(key, String.valueOf(value), sb);
	}

	public void fillMeta(String key, String value, StringBuffer sb) {
		if (value == null) {
			return;
		}

		metaMaps.put(key, value);
	}

	/**
	 * A 接口类型
	 * 
	 * NONE=0,APPSTART=1,APPEXIT=2,PLAYBACK=3, AD=6
	 */
	public static final int INTERFACETYPE_NONE = 0;
	public static final int INTERFACETYPE_APPSTART = 1;
	public static final int INTERFACETYPE_APPEXIT = 2;
	public static final int INTERFACETYPE_PLAYBACK = 3;
	public static final int INTERFACETYPE_PLAYBACKLIVE = 4;
	public static final int INTERFACETYPE_DOWNLOAD = 5;
	public static final int INTERFACETYPE_AD = 6;
	public static final int INTERFACETYPE_CHANNEL = 7;
	public static final int INTERFACETYPE_BEHAVIOR = 9;
	public static final int INTERFACETYPE_INTERFACE = 10;
	public static final int INTERFACETYPE_GRAFFITI = 13;
	public static final int INTERFACETYPE_PUSH = 16;
	public static final int INTERFACETYPE_TRIBE_POST = 19;
	public static final int INTERFACETYPE_COMPETITOR = 20;
	// 默认
	protected int interfaceType = 0;

	// 版本
	protected int interfaceVer = 1;

	/**
	 * C 终端类型 IPAD,IPHONE,ANDROIDPAD,ANDROIDPHONE
	 */
	public static final int CLIENTTYPE_IPAD = 1;
	public static final int CLIENTTYPE_IPHONE = 2;
	public static final int CLIENTTYPE_ANDROIDPAD = 3;
	public static final int CLIENTTYPE_ANDROIDPHONE = 4;
	public static final int CLIENTTYPE_ANDROIDTV = 5;
	protected int clientType;

	/**
	 * C1 用户类别参数 0 游客，1，免费会员 2，收费会员
	 */
	public static final String USERTYPE_UNLOGIN = "0";
	public static final String USERTYPE_JUSTUSER = "1";
	public static final String USERTYPE_VIP = "2";
	public String userType = USERTYPE_UNLOGIN;// 默认为游客

	/**
	 * C2 操控模式，为空时不上报
	 */
	public static final String MODE_PAD = "1";
	public static final String MODE_TV = "2";
	/**
	 * Null by default; fill() adds C2 only when this is non-empty.
	 */
	public String userControlMode;

	/**
	 * D IMEI<设备号>
	 */
	protected String imei;

	/**
	 * E 客户端版本号
	 */
	protected String clientVer;

	/**
	 * I 渠道号
	 */
	protected String distributionId;

	/**
	 * G 设备型号
	 */
	protected String device;

	/**
	 * H android OS sdk_version
	 */
	protected String sdkVer;

	/**
	 * 系统版本名
	 */
	public String systemVersionName;

	/**
	 * B1 版本类型
	 */
	public static final String VERSIONTYPE_PUBLIC = "0";// 0：通用版本/公版
	public static final String VERSIONTYPE_CHILD = "1";// 1：儿童
	public static final String VERSIONTYPE_UNICOM = "2";
	public static final String VERSIONTYPE_HTC = "3";
	public static final String VERSIONTYPE_SINGLE = "4";// 4：单机儿童版
	public static final String VERSIONTYPE_HISENSE_PAD = "5";
	public static final String VERSIONTYPE_SPORT = "5";// 5:体育版
	public String versionType = VERSIONTYPE_PUBLIC;

	/**
	 * B2：合作方编号
	 */
	public String partnerId;

	/**
	 * B3：数据源 -1：缺省
	 */
	public int sourceType = -1;

	/**
	 * F设备mac
	 */
	public String mac;

	/**
	 * The report content is in the two maps, which DACService reads after calling this; the
	 * returned string comes from sb.
	 */
	public String fill() {
		// Clearing first drops keys left by an earlier call, e.g. a C2 added before
		// userControlMode was later set to empty.
		valueMaps.clear();
		metaMaps.clear();

		StringBuffer sb = new StringBuffer();

		// MetaData
		fillMeta("Action", "0", sb);
		fillMeta("A", Integer.toString(interfaceType), sb);
		fillMeta("B", Integer.toString(interfaceVer), sb);

		// Value
		fill("C", Integer.toString(clientType), sb);
		fill("C1", userType, sb);
		if (!TextUtils.isEmpty(userControlMode)) {
			fill("C2", userControlMode, sb);
		}

		fill("D", imei, sb);

		fill("E", clientVer, sb);

		return sb.toString();
	}

	public int getInterfaceType() {
		return interfaceType;
	}

	public void setInterfaceType(int interfaceType) {
		this.interfaceType = interfaceType;
	}

	public int getInterfaceVer() {
		return interfaceVer;
	}

	public void setInterfaceVer(int interfaceVer) {
		this.interfaceVer = interfaceVer;
	}

	public int getClientType() {
		return clientType;
	}

	public void setClientType(int clientType) {
		this.clientType = clientType;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getClientVer() {
		return clientVer;
	}

	public void setClientVer(String clientVer) {
		this.clientVer = clientVer;
	}

	public String getDistributionId() {
		return distributionId;
	}

	public void setDistributionId(String distributionId) {
		this.distributionId = distributionId;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getSdkVer() {
		return sdkVer;
	}

	/**
	 * Stores the int as decimal text, e.g. 28 becomes "28".
	 */
	public void setSdkVer(int sdkVer) {
		this.sdkVer = new StringBuilder(String.valueOf(sdkVer)).toString();
	}

	public void setSdkVer(String sdkVer) {
		this.sdkVer = sdkVer;
	}
}
