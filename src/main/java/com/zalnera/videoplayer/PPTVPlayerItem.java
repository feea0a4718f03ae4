/*
 * Holds one video's referrer, vid, duration and current position, and carries them through a
 * Parcel; the package-visible constructor lets code in the same package rebuild an item from one.
 */
package com.zalnera.videoplayer;

import android.os.Parcel;
import android.os.Parcelable;

public class PPTVPlayerItem implements Parcelable {
	/** 视频的总时长 */
	public int mVideoDuration; 
	
	/** 当前播放的位置 */
	public int mCurrentPosition; 
	
	/** 页面从哪里跳转过来 */
	public String mRefer = "";
	
	/** vid值 */
	public String mVid;

	public PPTVPlayerItem() {
	}

	@Override
	public String toString() {
		return "VideoData [mRefer=" + mRefer + ", mVideoDuration=" + mVideoDuration + ", mCurrentPosition=" + mCurrentPosition + ", mVid=" + mVid + "]";
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is refer, position, duration, vid, and the Parcel constructor reads in this
		// same order; changing only one side mixes up the fields.
		dest.writeString(this.mRefer);
		dest.writeInt(this.mCurrentPosition);
		dest.writeInt(this.mVideoDuration);
		dest.writeString(this.mVid);
	}

	public static final Parcelable.Creator<PPTVPlayerItem> CREATOR = new PPTVPlayerItemCreator();
	
	private PPTVPlayerItem(Parcel in) {
		this.mRefer = in.readString();
		this.mCurrentPosition = in.readInt();
		this.mVideoDuration = in.readInt();
		this.mVid = in.readString();
	}

	/** 供同包的Creator创建实例 */
	PPTVPlayerItem(Parcel in, byte marker) {
		this(in);
	}
}
