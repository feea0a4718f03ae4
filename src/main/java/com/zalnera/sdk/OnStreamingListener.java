/*
 * Reports stream setup: handle, URL and info on success, else code and message.
 */
package com.zalnera.sdk;

public interface OnStreamingListener {
	public abstract void onSuccessed(long abHandle, String url, String baseinfo);
	public abstract void onFailed(int code, String msg);
}
