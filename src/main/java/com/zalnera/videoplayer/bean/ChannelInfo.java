package com.zalnera.videoplayer.bean;

import java.io.Serializable;

/**
 * A channel, known by its id; ChannelDetailInfo adds the details.
 */
public class ChannelInfo implements Serializable {
	public int cid;

	public ChannelInfo() {
	}

	public ChannelInfo(int cid) {
		this.cid = cid;
	}
}
