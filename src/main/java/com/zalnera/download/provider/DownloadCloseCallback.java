/*
 * Callback given to MediaSDK when a download closes. On invoke it only logs the error code with
 * the owning thread's info control and title, and changes no state.
 */
package com.zalnera.download.provider;

import com.zalnera.download.util.LogUtils;
import com.zalnera.sdk.MediaSDK.Download_Callback;

final class DownloadCloseCallback implements Download_Callback {

	final DownloadThread thread;
	
	DownloadCloseCallback(DownloadThread thread) {
		this.thread = thread;
	}

	@Override
	public final void invoke(long errorcode) {
		LogUtils.error(new StringBuilder()
			.append("download close call back == ")
			.append(errorcode)
			.append("  ")
			.append(thread.info.mControl)
			.append(" ")
			.append(thread.info.mTitle)
			.toString());
	}
}
