/*
 * Callbacks around SDK initialization; SdkServiceConnection passes onInitEnd 0 on success and -1
 * on failure.
 */
package com.zalnera.sdk;

public interface PPTVSdkStatusListener {
	void onInitBegin();
	void onInitEnd(int result);
}
