package com.zalnera.videoplayer.utils;

import android.os.Bundle;

/**
 * The wap-url answer that UnicomConfig.parseWapUrl fills from unicom_wapurl.txt.
 */
public class UnicomWapUrlResult {
	public int result;
	public int step;
	public int from;
	public int subcribe;
	public int netmob;
	public String userhost;
	public Data data;
	public BackInfo backInfo;
	public Free free;

	public static class Data {
		public String url;
		public String parseurl;
		/** Created eagerly: the parser puts values without null checks. */
		public Bundle getparameter = new Bundle();
		public Bundle postparameter = new Bundle();
	}

	public static class BackInfo {
		public String url;
		public String cancelurl;
		public String submiturl;
	}

	public static class Free {
		public int open;
		public String ip;
	}
}
