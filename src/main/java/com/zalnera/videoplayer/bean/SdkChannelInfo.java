/*
 * Bean for an SDK channel: id, name, two APK link fields, and a status. The status has a setter
 * but no getter and is read only through isValidChannel.
 */
package com.zalnera.videoplayer.bean;

public class SdkChannelInfo {
	private int channelId;
	private String channelName;
	private String apklink;
	private String apkDownloadUrl;

	private int status;

	public String getApklink() {
		return apklink;
	}

	public void setApklink(String apklink) {
		this.apklink = apklink;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getApkDownloadUrl() {
		return apkDownloadUrl;
	}

	public void setApkDownloadUrl(String apkDownloadUrl) {
		this.apkDownloadUrl = apkDownloadUrl;
	}

	/**
	 * Any non-zero status counts as valid, so a new instance with the default 0 is invalid.
	 */
	public boolean isValidChannel() {
		return status != 0;
	}

}
