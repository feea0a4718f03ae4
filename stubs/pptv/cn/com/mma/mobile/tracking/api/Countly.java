/*
 * Stand-in for the vendor's ad-tracking SDK (an MMA tracking library): Countly sends the exposure or
 * click of an ad to the monitor URL it is given, with a plain HTTP GET on a thread of its own.
 */
package pptv.cn.com.mma.mobile.tracking.api;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;

public class Countly {

	private static final Countly instance = new Countly();

	public static Countly sharedInstance() {
		return instance;
	}

	/** The configuration URL names the SDK's own settings; the stand-in needs none. */
	public void init(Context context, String configUrl) {
	}

	public void onExpose(String url) {
		send(url);
	}

	public void onClick(String url) {
		send(url);
	}

	private void send(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.getResponseCode();
					conn.disconnect();
				} catch (Exception e) {
					// tracking is best effort
				}
			}
		}).start();
	}
}
