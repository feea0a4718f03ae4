/*
 * Prints each download callback value and sets MediaSDK's static downloadCallbackReceived flag.
 */
package com.zalnera.sdk;

final class SdkDownloadCallback implements MediaSDK.Download_Callback {
	public final void invoke(final long extra) {
		System.out.println("Download_Callback: " + extra);
		MediaSDK.downloadCallbackReceived = true;
	}
}
