package com.zalnera.videoplayer;

import com.zalnera.download.data.DataService;
import com.zalnera.videoplayer.bean.SdkChannelInfo;
import com.zalnera.videoplayer.utils.ParseUtil;

/**
 * The SDK's channel configuration: ConfigLoaderThread stores the queried channel in channelInfo.
 */
public class SDKConfig {

	public SdkChannelInfo channelInfo;

	/** The channel of this release: valid when the host has set a release channel. */
	public static SdkChannelInfo queryChannelInfo() {
		SdkChannelInfo info = new SdkChannelInfo();
		String channel = DataService.getReleaseChannel();
		info.setChannelId(ParseUtil.parseInt(channel));
		info.setChannelName(channel);
		info.setStatus(channel == null || channel.length() == 0 ? 0 : 1);
		return info;
	}
}
