/*
 * Built from a template DacBaseInfo, it reports with interface type 10 and appends device keys and
 * error fields after the base keys, skipping the optional ones that are empty.
 */
package com.zalnera.videoplayer.statistics;

import android.text.TextUtils;

/**
 * 接口调用上报信息，额外上报 F G H I 及错误信息 Y U
 */
public class DacInterfaceInfo extends DacBaseInfo {

	public static final int ERR_NO_RESPONSE = 1;
	public static final int ERR_SERVER = 2;
	public static final int ERR_DATA = 3;
	public static final int ERR_DATA_DEFICIENT = 4;
	public static final int ERR_TIMEOUT = 5;
	/**
	 * Y
	 */
	public String errorCode;

	/**
	 * U
	 */
	public String errorReason;

	public DacInterfaceInfo(DacBaseInfo info) {
		super(info);

		setInterfaceType(DacBaseInfo.INTERFACETYPE_INTERFACE);
	}

	@Override
	public String fill() {
		StringBuffer sb = new StringBuffer(super.fill());

		// F uses the MAC address and falls back to the IMEI when mac is null or empty; if both are
		// null, F is left out.
		if (!TextUtils.isEmpty(mac)) {
			fill("F", mac, sb);
		} else {
			fill("F", imei, sb);
		}
		// G is added whenever device is non-null, even when it is empty, unlike H and I.
		fill("G", device, sb);
		if (!TextUtils.isEmpty(sdkVer)) {
			fill("H", sdkVer, sb);
		}
		if (!TextUtils.isEmpty(distributionId)) {
			fill("I", distributionId, sb); // 渠道号
		}

		if (!TextUtils.isEmpty(errorCode)) {
			fill("Y", errorCode, sb);
		}
		if (!TextUtils.isEmpty(errorReason)) {
			fill("U", errorReason, sb);
		}
		return sb.toString();
	}
}
