/*
 * Relays streaming results to the listener the service holds. service.streamingListener is read
 * again at every callback, so a listener set or cleared later takes effect at once, and results
 * are dropped while it is null.
 */
package com.zalnera.sdk;

final class StreamingCallbackForwarder implements OnStreamingListener {

	final PPTVSdkService service;
	
	StreamingCallbackForwarder(PPTVSdkService service) {

		this.service = service;
	}

	@Override
	public final void onSuccessed(long duration, String playUrl, String bakPlayUrl) {

		if (service.streamingListener != null) {

			service.streamingListener.onSuccessed(duration, playUrl, bakPlayUrl);
		}
	}

	@Override
	public final void onFailed(int errorNo, String errorMsg) {

		if (service.streamingListener != null) {

			service.streamingListener.onFailed(errorNo, errorMsg);
		}
	}
}
