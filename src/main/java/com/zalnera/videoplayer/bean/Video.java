/*
 * Serializable video bean whose ID and date depend on a virtual flag. When the flag is set, getVid
 * parses virtualID instead of returning vid, and getDateString fills in the date from the title.
 */
package com.zalnera.videoplayer.bean;

import java.io.Serializable;

public class Video implements Serializable {

	public String title = ""; // 主标题
	public String url;
	public String sloturl;
	public String extid;
	public int siteId; // 站点id
	public String date; // 截取于title的开头八位数字

	private String playCode = ""; // 单条播放码
	public String m3u8Url;
	public String swfUrl;

	public long vid = 0;
	public double duration; // 时长
	private long fileLength;

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	protected boolean isEntertainment;
	// 虚拟vid系列属性
	protected boolean isVirtual; // 标识是否是虚拟vid，如果为虚拟vid，调用getVid时，将返回virtualID转换的整型（virtualID为空时返回0）
	protected boolean is3GStop;
	protected String virtualID; // 如果是虚拟vid，会有这个属性，这个属性代表虚拟vid的值

	public Video() {
	}

	/**
	 * Sets only title, playCode and vid. isVirtual stays false, so getVid returns this vid.
	 */
	public Video(String title, String playCode, long vid) {
		this.title = title;
		this.playCode = playCode;
		this.vid = vid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPlayCode() {
		return playCode;
	}

	public void setPlayCode(String playCode) {
		this.playCode = playCode;
	}

	public long getVid() {
		if (isVirtual) {
			// A non-numeric virtualID such as "abc" makes Long.valueOf throw
			// NumberFormatException, while "123" gives 123.
			return Long.valueOf(virtualID != null ? virtualID : "0");
		}

		return vid;
	}

	public void setVid(long vid) {
		this.vid = vid;
	}

	public void setVirtualID(String id) {
		virtualID = id;
	}

	public String getVirtualID() {
		return virtualID;
	}

	public int getSiteId() {
		return siteId;
	}

	public String getDateString() {
		// Only virtual videos derive a date, and only while date is null. For example, title
		// "12345678 News" sets date "12345678". A title without eight leading digits leaves date
		// null, so later calls try again.
		if (isVirtual && date == null) {
			if (title != null && title.matches("[0-9]{8}.*")) {
				date = title.substring(0, 8);
			}
		}
		return date;
	}

	public boolean isVirtual() {
		return isVirtual;
	}

	public void setVirtual(boolean isVirtual) {
		this.isVirtual = isVirtual;
	}

	public boolean isEntertainment() {
		return isEntertainment;
	}

	public void setEntertainment(boolean isEntertainment) {
		this.isEntertainment = isEntertainment;
	}

	public boolean is3gStop() {
		return is3GStop;
	}

	public void set3gStop(boolean is3gStop) {
		is3GStop = is3gStop;
	}

	public static final int VIRTUAL_CONTENT_TYPE_MP4 = 0;
	public static final int VIRTUAL_CONTENT_TYPE_M3U8 = 1;
}
