/*
 * Closes the streaming handle captured at construction, using close type 1 and param "0", whenever
 * the runnable is run.
 */
package com.zalnera.sdk;

import com.zalnera.streamingsdk.PPStreamingSDK;

final class StreamingCloser implements Runnable {
	private final long mHandle;

	StreamingCloser(final long handle) {
		mHandle = handle;
	}

	public final void run() {
		PPStreamingSDK.CloseInfo closeInfo = new PPStreamingSDK.CloseInfo();
		closeInfo.closeType = 1;
		closeInfo.param = "0";
		PPStreamingSDK.closeStreaming(mHandle, closeInfo);
	}
}
