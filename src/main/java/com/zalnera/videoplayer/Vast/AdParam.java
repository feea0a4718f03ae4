/*
 * Holds the request's ids and program length, all fixed by the constructor. Only the watch time
 * since the last ad changes later, through its setter, and localPlay is a public flag that any
 * caller may set.
 */
package com.zalnera.videoplayer.Vast;

/**
 * 一次广告请求的参数：广告位、视频信息和距上次广告的时间
 */
public class AdParam {
	private String adId;
	private String vvid;
	private String clid;
	private String sid;
	private String chid;
	private long programVideoLength;
	/**
	 * Zero until setWatchTimeSinceLastAd runs, because the constructor leaves it unset.
	 */
	private long watchTimeSinceLastAd;
	/**
	 * Not set by the constructor, so it stays false unless a caller assigns it.
	 */
	public boolean localPlay;

	public AdParam(String adId, String vvid, String clid, String sid, String chid, long programVideoLength) {
		this.adId = adId;
		this.vvid = vvid;
		this.clid = clid;
		this.sid = sid;
		this.chid = chid;
		this.programVideoLength = programVideoLength;
	}

	public String getAdId() {
		return adId;
	}

	public String getVvid() {
		return vvid;
	}

	public String getClid() {
		return clid;
	}

	public String getSid() {
		return sid;
	}

	public String getChid() {
		return chid;
	}

	public long getProgramVideoLength() {
		return programVideoLength;
	}

	/** 秒 */
	public long getWatchTimeSinceLastAd() {
		return watchTimeSinceLastAd;
	}

	public void setWatchTimeSinceLastAd(long watchTimeSinceLastAd) {
		this.watchTimeSinceLastAd = watchTimeSinceLastAd;
	}
}
