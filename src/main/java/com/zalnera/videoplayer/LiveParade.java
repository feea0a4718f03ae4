/*
 * Describes a live channel's programme schedule for one date: the channel id, title and date, plus
 * an ordered list of Parade entries. Each Parade is one programme slot with begin and end time,
 * title, an on-demand id and a no-playback value. Param bundles the inputs for fetching such a
 * schedule: a channel id, a yyyy-MM-dd date, and public day offsets before and after that date.
 */
package com.zalnera.videoplayer;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LiveParade implements Serializable {

	private String vid;
	private String title;
	private String paradeDate;
	private ArrayList<Parade> paradeList;

	public LiveParade() {
		// Starts empty; setParadeList puts in the caller's list object rather than copying its
		// items.
		paradeList = new ArrayList<Parade>();
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getParadeDate() {
		return paradeDate;
	}

	public void setParadeDate(String paradeDate) {
		this.paradeDate = paradeDate;
	}

	public ArrayList<LiveParade.Parade> getParadeList() {
		return paradeList;
	}

	public void setParadeList(ArrayList<LiveParade.Parade> paradeList) {
		this.paradeList = paradeList;
	}

	public void addParadeToList(Parade parade) {
		paradeList.add(parade);
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append("(vid, ").append(getVid()).append("), ");
		sb.append("(title, ").append(getTitle()).append("), ");
		sb.append("(parade-date, ").append(getParadeDate()).append(")");
		sb.append("]");
		return sb.toString();
	}

	public static class Parade implements Serializable {
		private String beginTime;
		private String endTime;
		private String vodVid;
		private String title;
		private String noPlayBack;

		public String getBeginTime() {
			return beginTime;
		}

		public void setBeginTime(String beginTime) {
			this.beginTime = beginTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public String getVodVid() {
			return vodVid;
		}

		public void setVodVid(String vodVid) {
			this.vodVid = vodVid;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		@Override
		public String toString() {
			// Shows only begin time and title, for example parade(20:00, News).
			return String.format("parade(%s, %s)", getBeginTime(), getTitle());
		}

		public void setNoPlayBack(String noPlayBack) {
			this.noPlayBack = noPlayBack;
		}

		public String getNoPlayBack() {
			return noPlayBack;
		}

	}

	public static class Param {
		private String vid;
		private String formattedDate;

		/**
		 * Public and without initialisers, so both are 0 unless set.
		 */
		public int daysBefore;
		public int daysAfter;

		public Param(String vid, String formattedDate) {
			this.vid = vid;
			this.formattedDate = formattedDate;
		}

		public Param(String vid) {
			// Runs the no-argument constructor first, so the date defaults to today before vid is
			// set.
			this();
			this.vid = vid;
		}

		@SuppressLint("SimpleDateFormat")
		public Param() {
			Date currentDate = new Date();
			// Uses the default locale and time zone, so the date is today's local calendar day,
			// such as "2024-03-09" in yyyy-MM-dd form.
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			formattedDate = dateFormat.format(currentDate);
		}

		public String getVid() {
			return vid;
		}

		public void setVid(String vid) {
			this.vid = vid;
		}

		public String getFormattedDate() {
			return formattedDate;
		}

		public void setFormattedDate(String formattedDate) {
			this.formattedDate = formattedDate;
		}

	}

}
