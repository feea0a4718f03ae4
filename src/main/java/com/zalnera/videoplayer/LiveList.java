/*
 * Holds one page of live channel results: paging counters plus an ordered list of LiveVideo
 * entries. Each entry carries a channel's display fields, its current and next programme, and
 * optional schedule data. The list starts empty and grows through addVideoToList. getVideosList
 * returns the same list object, so changes made through it alter this page. Both classes implement
 * Serializable, so every field type they hold must stay serializable as well.
 */
package com.zalnera.videoplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiveList implements Serializable {
	/**
	 * Paging values as set by the caller; nothing here checks them against videos.size().
	 */
	private int count;
	private int pageCount;
	private int countInPage;
	private int page;
	private ArrayList<LiveVideo> videos;

	/**
	 * Fixed category codes exposed for callers; this class does not use them itself.
	 */
	public static final int SATELLITE_TV_TYPE = 164;
	public static final int CITY_TV_TYPE = 156;
	public static final int SPORTS_TV_TYPE = 5;
	public static final int RADIO_STATION_TYPE = 210712;

	public LiveList() {
		// Created up front, so getVideosList never returns null and addVideoToList needs no check.
		videos = new ArrayList<LiveVideo>();
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getCountInPage() {
		return countInPage;
	}

	public void setCountInPage(int countInPage) {
		this.countInPage = countInPage;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public ArrayList<LiveVideo> getVideosList() {
		return videos;
	}

	public void addVideoToList(LiveVideo video) {
		videos.add(video);
	}

	/**
	 * Prints only the paging counters, not the videos.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append("(count, ").append(getCount()).append("), ");
		sb.append("(page_count, ").append(getPageCount()).append("), ");
		sb.append("(countInPage, ").append(getCountInPage()).append("), ");
		sb.append("(page, ").append(getPage()).append(")");
		sb.append("]");
		return sb.toString();
	}

	/**
	 * 直播地址视频Item
	 * 
	 */
	public static class LiveVideo implements Serializable {
		private int vid;
		/**
		 * String fields start as "", so their getters return an empty string rather than null
		 * until they are set. sectionId and the public fields have no initial value and start as
		 * null.
		 */
		private String title = "";
		/** 直播子类型 */
		private int type;
		private String imgUrl = "";
		private String slotUrl = "";
		private String tvIconUrl = "";
		private String note = "";
		/**
		 * 本集评分
		 */
		private float mark;
		/**
		 * 人气
		 */
		private int hot;
		/**
		 * 视频总pv
		 */
		private long pv;
		/**
		 * 码率
		 */
		private int bitrate;
		/**
		 * 分辨率/清晰度
		 */
		private String resolution = "";
		/**
		 * 节目标记
		 */
		private String flag = "";
		/**
		 * 节目简介
		 */
		private String content = "";
		/**
		 * 上线时间
		 */
		private String onlineTime = "";
		/**
		 * 正在播放节目
		 */
		private String nowPlayName = "";
		/**
		 * 正在播放节目开播时间
		 */
		private String nowPlayBeginTime = "";
		/**
		 * 即将播放节目
		 */
		private String willPlayName = "";
		/**
		 * 即将播放节目开播时间
		 */
		private String willPlayBeginTime = "";
		/**
		 * 片段id
		 */
		private String sectionId;
		/**
		 * Public fields: dateTime, startTime and listParade have no accessors, and endTime can be
		 * read both directly and through getEndTime.
		 */
		public String dateTime;
		public String startTime;
		public String endTime;
		public List<LiveParade> listParade;
		/**
		 * Defaults to true; only setFreeInfo(false) clears it.
		 */
		private boolean freeInfo = true;

		/**
		 * Leaves every field at its initial value, with vid 0.
		 */
		public LiveVideo() {

		}

		public LiveVideo(int vid) {
			this.vid = vid;
		}

		public int getVid() {
			return vid;
		}

		public void setVid(int vid) {
			this.vid = vid;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getImgURL() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public String getSlotURL() {
			return slotUrl;
		}

		public void setSlotURL(String slotUrl) {
			this.slotUrl = slotUrl;
		}

		public String getTVIconURL() {
			return tvIconUrl;
		}

		public void setTVIconURL(String tvIconUrl) {
			this.tvIconUrl = tvIconUrl;
		}

		public String getNote() {
			return note;
		}

		public void setNote(String note) {
			this.note = note;
		}

		public float getMark() {
			return mark;
		}

		public void setMark(float mark) {
			this.mark = mark;
		}

		public int getHot() {
			return hot;
		}

		public void setHot(int hot) {
			this.hot = hot;
		}

		public long getPV() {
			return pv;
		}

		public void setPV(long pv) {
			this.pv = pv;
		}

		public int getBitrate() {
			return bitrate;
		}

		public void setBitrate(int bitrate) {
			this.bitrate = bitrate;
		}

		public String getResolution() {
			return resolution;
		}

		public void setResolution(String resolution) {
			this.resolution = resolution;
		}

		public String getFlag() {
			return flag;
		}

		public void setFlag(String flag) {
			this.flag = flag;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getOnlineTime() {
			return onlineTime;
		}

		public void setOnlineTime(String onlineTime) {
			this.onlineTime = onlineTime;
		}

		public String getNowPlayName() {
			return nowPlayName;
		}

		public void setNowPlayName(String nowPlayName) {
			this.nowPlayName = nowPlayName;
		}

		public String getNowPlayBeginTime() {
			return nowPlayBeginTime;
		}

		public void setNowPlayBeginTime(String nowPlayBeginTime) {
			this.nowPlayBeginTime = nowPlayBeginTime;
		}

		public String getWillPlayName() {
			return willPlayName;
		}

		public void setWillPlayName(String willPlayName) {
			this.willPlayName = willPlayName;
		}

		public String getWillPlayBeginTime() {
			return willPlayBeginTime;
		}

		public void setWillPlayBeginTime(String willPlayBeginTime) {
			this.willPlayBeginTime = willPlayBeginTime;
		}

		public void setSectionId(String sectionId) {
			this.sectionId = sectionId;
		}

		public String getSectionId() {
			return sectionId;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setFreeInfo(boolean freeInfo) {
			this.freeInfo = freeInfo;
		}

		public boolean getFreeInfo() {
			return freeInfo;
		}

		public String toString() {
			// Prints vid, title, image and slot URLs, content, online time and the current and
			// next programmes; type, rating, bitrate, section and schedule fields are left out.
			StringBuilder sb = new StringBuilder();
			sb.append("[");
			sb.append("(vid, ").append(getVid()).append("), ");
			sb.append("(title, ").append(getTitle()).append("), ");
			sb.append("(imgurl, ").append(getImgURL()).append("), ");
			sb.append("(sloturl, ").append(getSlotURL()).append("), ");
			sb.append("(content, ").append(getContent()).append("), ");
			sb.append("(onlinetime, ").append(getOnlineTime()).append("), ");
			sb.append("(nowplay, ").append(getNowPlayName()).append("), ");
			sb.append("(nowplay_begintime, ")
					.append(getNowPlayBeginTime())
					.append("), ");
			sb.append("(willplay, ").append(getWillPlayName()).append("), ");
			sb.append("(willplay_begintime, ")
					.append(getWillPlayBeginTime())
					.append(")");
			sb.append("]");
			return sb.toString();
		}
	}
}
