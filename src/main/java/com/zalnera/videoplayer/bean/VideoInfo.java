/*
 * Serializable holder for a short video's metadata: id, text fields, duration, three per-user
 * flags, five counters and a cursor value. Every accessor only reads or writes its field, with no
 * checks or defaults. The accessor names use snake_case forms such as getWeb_url, while the fields
 * are camelCase.
 */
package com.zalnera.videoplayer.bean;

import java.io.Serializable;

public class VideoInfo implements Serializable {
	private String id;
	private String title;// 短视频标题
	private String description;// 描述
	private String webUrl;// Web地址
	private String author;// 作者
	private String from;// 来源
	private double duration;// 时长
	private boolean likedBy;// 是否被点赞
	private boolean sharedBy;// 是否被分享
	private boolean markedBy;// 是否被收藏
	private int playCount;// 播放数量
	private int sharedCount;// 分享数
	private int sharedFriendsCount;// 分享为好友数
	private int likedFriendsCount;// 被好友点赞数
	private int likedCount;// 被点赞数
	private String cursorId;// 下一游标值

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * JavaBeans introspection derives a property named web_url from this pair, not webUrl.
	 */
	public String getWeb_url() {
		return webUrl;
	}

	public void setWeb_url(String web_url) {
		this.webUrl = web_url;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public double getDuration() {
		return duration;
	}

	public void setDuration(double duration) {
		this.duration = duration;
	}

	/**
	 * The is prefix makes these three boolean flags the bean properties liked_by, shared_by and
	 * marked_by.
	 */
	public boolean isLiked_by() {
		return likedBy;
	}

	public void setLiked_by(boolean liked_by) {
		this.likedBy = liked_by;
	}

	public boolean isShared_by() {
		return sharedBy;
	}

	public void setShared_by(boolean shared_by) {
		this.sharedBy = shared_by;
	}

	public boolean isMarked_by() {
		return markedBy;
	}

	public void setMarked_by(boolean marked_by) {
		this.markedBy = marked_by;
	}

	/**
	 * Counters are ints stored as given; nothing here keeps them non-negative or in step with each
	 * other.
	 */
	public int getPlay_count() {
		return playCount;
	}

	public void setPlay_count(int play_count) {
		this.playCount = play_count;
	}

	public int getShared_count() {
		return sharedCount;
	}

	public void setShared_count(int shared_count) {
		this.sharedCount = shared_count;
	}

	public int getShared_friends_count() {
		return sharedFriendsCount;
	}

	public void setShared_friends_count(int shared_friends_count) {
		this.sharedFriendsCount = shared_friends_count;
	}

	public int getLiked_friends_count() {
		return likedFriendsCount;
	}

	public void setLiked_friends_count(int liked_friends_count) {
		this.likedFriendsCount = liked_friends_count;
	}

	public int getLiked_count() {
		return likedCount;
	}

	public void setLiked_count(int liked_count) {
		this.likedCount = liked_count;
	}

	/**
	 * Stored and returned unchanged, and null until set.
	 */
	public String getCursor_id() {
		return cursorId;
	}

	public void setCursor_id(String cursor_id) {
		this.cursorId = cursor_id;
	}

}
