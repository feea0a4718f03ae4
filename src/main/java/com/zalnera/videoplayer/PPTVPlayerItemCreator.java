package com.zalnera.videoplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a PPTVPlayerItem from a parcel written by PPTVPlayerItem.writeToParcel.
 */
final class PPTVPlayerItemCreator implements Parcelable.Creator<PPTVPlayerItem> {

	@Override
	public final PPTVPlayerItem createFromParcel(Parcel in) {
		return new PPTVPlayerItem(in, (byte) 0);
	}

	@Override
	public final PPTVPlayerItem[] newArray(int size) {
		return new PPTVPlayerItem[size];
	}
}
