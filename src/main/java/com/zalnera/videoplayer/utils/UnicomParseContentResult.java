/*
 * Holds one parsed parse-content response as public fields filled by
 * UnicomConfig.parseContentResponse. The nested data, order and cancel objects stay null when the
 * JSON lacks those blocks.
 */
package com.zalnera.videoplayer.utils;

import android.os.Bundle;

public class UnicomParseContentResult {
	public static final int ACTION_ERROR = 0;
	public static final int ACTION_CONTINUE = 1;
	public static final int ACTION_OK = 2;
	/**
	 * result starts at -1 (RESULT_UNKNOWN) and is overwritten by the parser, which stores 0 when
	 * the field is missing.
	 */
	public int result=-1;
	public int action = 0;
	public int step;
	public int from = 0;
	public String description;
	public String desSimple;
	public int originType;
	public Data data;
	public OrderInfo orderInfo;
	public CancelInfo cancelInfo;
	public String jsonString;
	
	public static class Data{
		public String mobile;
		/**
		 * order starts at -1, ORDER_UNKNOWN, the same value the parser uses when the field is
		 * absent. The Bundles are created up front so the parser can add parameters without null
		 * checks.
		 */
		public int order = -1;
		public String unicomlb;
		public String url;
		public Bundle getparameter=new Bundle();
		public Bundle postparameter=new Bundle();
		public String parseurl;
		public String userhost;
		public String spid;
		public String pid;
		public String portalid;
		public String spkey;
	}
	
	public static class OrderInfo{
		public String url;
		public String successurl;
		public String submiturl;
		public String cancelurl;
	}
	public static class CancelInfo{
		public String url;
		public String successurl;
		public String submiturl;
		public String cancelurl;
	}

	/**
	 * Leaves out originType, orderInfo, cancelInfo and jsonString. Data has no toString of its
	 * own, so data prints in the default Object form.
	 */
	@Override
	public String toString() {
		return "UnicomParseContentResult [result=" + result + ", action="
				+ action + ", step=" + step + ", from=" + from + ",description=" + description + ",desSimple=" + desSimple + ", data="
				+ data + "]";
	}
}
