/*
 * Holds the parsed playback description for one video as public fields and builds play links and
 * stream URLs from it. Channel carries the video type vt and, depending on it, a file list (vt
 * "3") or a stream list (vt "4") of Channel.Item entries. Dt entries hold the host, port, key time
 * and bandwidth type for each ft. The link builders look up the item and Dt for a requested ft,
 * then append query parameters from the shared fields type, sv, vvid and mContext, so those must
 * be set before a link is built.
 */
package com.zalnera.download.data.model;

import android.content.Context;
import android.text.TextUtils;

import com.zalnera.download.data.account.AccountPreferences;
import com.zalnera.download.util.LogUtils;
import com.zalnera.videoplayer.utils.NetworkUtils;
import com.zalnera.videoplayer.Key;
import com.zalnera.videoplayer.utils.common.DataCommon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/*
 * 请注意RXML2的数据，所有定义为字符串的时间都没有转化为相应的类型，请使用时注意
 */
public class BoxPlay2 implements Serializable {

	public static final String TYPE_DEVICE_PHONE = "phone.android";
	public static final String TYPE_DEVICE_PAD = "pad.android";
	public static final String TYPE_DEVICE_TV = "tv.android";
	public static final String TYPE_VIP = ".vip";
	public static final String TYPE_CLOUD = ".cloudplay";
	public static final String TYPE_DLNA = "dlnapptv";
	
	/**
	 * Error codes are strings, the same type as the error field, so compare them with equals.
	 */
	public static final String ERROR_UNKNOWN_HOST = "101";
	public static final String ERROR_CONNECT = "102";
	public static final String ERROR_CONNECT_VIRTUAL = "103";
	public static final String ERROR_OTHER = "105";
	public static final String ERROR_LACK = "100";
	public static final String ERROR_PARSE = "106";
	public static final String ERROR_PLAYLINK = "107";
	public static final String ERROR_DETAIL = "108";
	
	public String error;
	public String sv;
	/**
	 * May be null; getVideoUrl then leaves out the accessType parameter instead of checking the
	 * network.
	 */
	public Context mContext;

	/**
	 * Appended as the type parameter by every link builder, and only when non-empty.
	 */
	public String type;
	/**
	 * Used only by getVideoUrl, and only when non-empty.
	 */
	public String vvid;
	public long boxplayRequestTime;

	public Channel channel;

	public List<Programs> programList = new ArrayList<Programs>();

	public ArrayList<Drag> dragList = new ArrayList<Drag>();

	public ArrayList<Dt> dtList = new ArrayList<Dt>();

	public Logo logo;

	public Image image;

	public List<LangItem> langList = new ArrayList<LangItem>();

	public String startTime;
	public String endTime;

	public String uh;

	/**原始xml内容*/
	private String rawXML;
	
	public String boxPlayType;
	public String default_display;
	public String pay;
	
	public void setRawXML(String xml)
	{
		this.rawXML = xml;
	}
	
	public String getRawXML()
	{
		return this.rawXML;
	}
	
	public static class Channel implements Serializable {

		public static final String VT_PPVOD = "3";
		public static final String VT_ZALNERA2 = "4";

		public String vt;//videoLink type
		public String id;
		public String nm;
		public String share_slogan;
		public String mv;
		public long serverTime = 0L;//服务器端的当前时间
		public String pno;

		/**开始、结束时间点*/
		public Point point;

		public static class Point implements Serializable {

			public ArrayList<Item> itemList = new ArrayList<Item>();

			public static class Item implements Serializable {

				/**
				 * Point items are matched against these by string equality on type, and
				 * getStartTime and getEndTime each take the first match.
				 */
				public static final String START_TYPE = "1";
				public static final String END_TYPE = "2";
				
				public int time;
				public String type;
				public String title;
			}
		}

		/**对应PPLIVE2*/
		public Stream stream;

		public static class Stream implements Serializable {

			public String interval;
			public String jump;
			public String delay;
			public int cft;
			public ArrayList<Item> itemList = new ArrayList<Item>();
		}

		/**对应PPVOD*/
		public File file;

		public static class File implements Serializable {

			public int cur;

			public ArrayList<Item> itemList = new ArrayList<Item>();

		}

		/**
		 * Shared by File and Stream. ft is the key that getFileItem and getStreamItem match by
		 * equality, returning the first match, so an item with a duplicate ft is never reached.
		 */
		public static class Item implements Serializable {

			public int ft;
			public String rid;
			public String bitrate;
			public int width;
			public int height;
			public int vip;//是否vip点播内容
		}

		public int dur;//视频时长
	}

	/**
	 * getDt matches on ft and falls back to the first entry, so a list holding one Dt serves every
	 * ft.
	 */
	public static class Dt implements Serializable {

		/**ft对应的是Channel节点下面的item节点*/
		public int ft;
		public String sh;
		public String k;
		/**
		 * A date string that getVideoUrl passes to the Date(String) constructor, then turns into
		 * milliseconds for Key.getKey.
		 */
		public String st;
		public String bh;
		public String bwt;
		/**
		 * Read only when sh has no colon, and an empty value means port 80.
		 */
		public String port;
	}

	public static class Drag implements Serializable {

		public int ft;

		public ArrayList<Sgm> sgmList = new ArrayList<Sgm>();

		public static class Sgm implements Serializable {

			public String no;
			public String hl;
			public String dur;
			public String fs;
		}
	}

	/**直播点播进度条上得缩略图*/
	public static class Image implements Serializable  {
		/**
		 * Filled with String.format using one string and then four ints, in the order of its
		 * placeholders.
		 */
		public static final String IMAGE_URL = "http://panoimage.ixraren.com/0/%s_%d_%dx%d_0_%d.jpg";

		public int h;
		public int i;
		public int c;
		public int r;
	}

	/**水印*/
	public static class Logo implements Serializable {

		public static final String ALIGN_LEFTTOP = "lefttop";
		public static final String ALIGN_LEFTBOTTOM = "left_bottom";
		public static final String ALIGN_RIGHTTOP = "righttop";
		public static final String ALIGN_RIGHTBOTTOM = "rightbottom";

		public static final String URL_EXT_PNG = "png";

		public HashMap<String, String> urlMap = new HashMap<String, String>();
		public String align;
		public double ax;
		public double ay;
		public double width;
	}

	public static class LangItem implements Serializable {
		public String langtitle;
		public String langcid;
	}

	/**
	 * Suffixes are added in a fixed order, download, vip, then cloud. For example, ("phone.android",
	 * true, true, false) gives "phone.android.download.vip".
	 */
	public static String getType(String type, boolean isDownload, boolean isVip, boolean isCloud) {
		String finalType = type;
		if(isDownload) {
			finalType += ".download";
		}
		if(isVip)
			finalType += TYPE_VIP;
		if(isCloud)
			finalType += TYPE_CLOUD;
		return finalType;
	}

	/**
	 * Returns "phone.android.vip" only when the account is both logged in and VIP, otherwise
	 * "phone.android".
	 */
	public static String getUserType(Context context) {
		String type = TYPE_DEVICE_PHONE;
		if(AccountPreferences.getLogin(context)
				&& AccountPreferences.isVip(context)) {
			type += TYPE_VIP;
		}
		return type;
	}

	/**
	 * Takes the time of the first point item of type "1". A missing channel, point or match gives
	 * 0, which looks the same as a real start at 0.
	 */
	public int getStartTime() {
		if(channel != null && channel.point != null) {
			for(Channel.Point.Item item : channel.point.itemList) {
				if(Channel.Point.Item.START_TYPE.equals(item.type))
					return item.time;
			}
		}
		return 0;
	}

	public int getEndTime() {
		if(channel != null && channel.point != null) {
			for(Channel.Point.Item item : channel.point.itemList) {
				if(Channel.Point.Item.END_TYPE.equals(item.type))
					return item.time;
			}
		}
		return 0;
	}

	@Deprecated
	public String getLiveString() {
		// Uses the first stream item whatever its ft. An item with rid "r", interval "5" and
		// bitrate "800" gives "r-5-800".
		if(channel != null && channel.stream != null && !channel.stream.itemList.isEmpty()) {
			Channel.Item item = channel.stream.itemList.get(0);
			if(item != null)
				return String.format("%s-%s-%s", item.rid, channel.stream.interval, item.bitrate);
		}
		return null;
	}

	@Deprecated
	public String getPlaylink(int ft) {
		Channel.Item item = getItem(ft);
		if(item == null) {
			LogUtils.error("item == null");
			return null;
		}
		String rid = null;
		// channel cannot be null here, because getItem returns null when it is. On the ZALNERA2
		// branch stream is also set, since the item came from it.
		if(Channel.VT_PPVOD.equals(channel.vt)) {
			rid = item.rid;
		} else if(Channel.VT_ZALNERA2.equals(channel.vt)) {
			rid = String.format("%s-%s-%s", item.rid, channel.stream.interval, item.bitrate);
		} else {
			return null;
		}
		// Stays "0" only when dtList is empty, because getDt otherwise returns a fallback entry.
		String bwtype = "0";
		Dt dt = getDt(ft);
		if(dt != null) {
			bwtype = dt.bwt;
		}
		String playlink = rid + "?bwtype=" + bwtype;
		if(!TextUtils.isEmpty(type)) {
			playlink += "&type=" + type;
		}
		if(!TextUtils.isEmpty(sv)) {
			playlink += "&sv=" + sv;
		}
		return playlink;
	}

	/**
	 * Both known vt values use channel.id. The ft only selects the Dt and is echoed in the link,
	 * so a link is returned even when no item has that ft.
	 */
	public String getPlaylink2(int ft) {
		String ih = null;
		if(Channel.VT_PPVOD.equals(channel.vt)) {
			ih = channel.id;
		} else if(Channel.VT_ZALNERA2.equals(channel.vt)) {
			ih = channel.id;
		} else {
			return null;
		}
		String bwtype = "0";
		Dt dt = getDt(ft);
		if(dt != null) {
			bwtype = dt.bwt;
		}
		// id "v1", ft 2 and bwt "0" start the link as "v1?ft=2&bwtype=0", before platform, type
		// and sv are added.
		String playlink = ih + "?ft=" + ft;
		playlink += "&bwtype=" + bwtype;
		if(DataCommon.platform != null) {
			playlink += "&platform=" + DataCommon.platform;
		}
		if(!TextUtils.isEmpty(type)) {
			playlink += "&type=" + type;
		}
		if(!TextUtils.isEmpty(sv)) {
			playlink += "&sv=" + sv;
		}
		return playlink;
	}

	public String getVideoUrl(int ft, boolean use302) {
		return getVideoUrl(ft, use302, false, false);
	}

	public String getVideoUrl(int ft, boolean use302, boolean isM3U8, boolean isAudio) {
		// The item comes from the file list whatever vt is, so stream-only videos make this method
		// return null.
		Channel.Item item = getFileItem(ft);
		Dt dt = getDt(ft);
		if(item == null || item.rid == null || dt == null || dt.sh == null) {
			LogUtils.error("item == null || item.rid == null || dt == null || dt.sh == null");
			return null;
		}
		String sh = dt.sh;
		LogUtils.error(sh);
		String host = sh;
		if(!sh.contains("http://")) {
			host = "http://" + sh;
		}
		// the port check looks at the host as delivered, before the scheme is added
		if(!sh.contains(":")) {
			if(TextUtils.isEmpty(dt.port)) {
				host += ":80";
			} else {
				host += ":" + dt.port;
			}
		}
		String url = host + "/";
		if(isM3U8) {
			// The file name in rid is changed to its playlist form, and the rest of the query
			// stays the same.
			url += (item.rid.replaceFirst(".mp4", ".m3u8"));
		} else {
			url += item.rid;
		}
		// The key is derived from the Dt start time, so each Dt gives its own key.
		url += "?w=1&key=" + Key.getKey(new Date(dt.st).getTime());
		if(!TextUtils.isEmpty(dt.k)) {
			url += ("&k=" + dt.k);
		}
		if(isAudio) {
			url += "&video=false";
		}
		if(!TextUtils.isEmpty(type)) {
			url += "&type=" + type;
		}
		if(!TextUtils.isEmpty(vvid)) {
			url += "&vvid=" + vvid;
		}
		if(!TextUtils.isEmpty(sv)) {
			url += "&sv=" + sv;
		}
		url += "&platform=" + DataCommon.platform.toString();
		url += ("&ft=" + ft);
		if(mContext != null) {
			// Reports "3g" for a mobile network and "wifi" for anything else.
			url += "&accessType="+ (NetworkUtils.isMobileNetwork(mContext) ? "3g" : "wifi");
		}
		return url;
	}

	@Deprecated
	public Dt getDt() {
		if(!dtList.isEmpty()) {
			return dtList.get(0);
		}
		return null;
	}

	/**
	 * With Dts for ft 1 and 2, asking for ft 3 returns the ft 1 entry. Null is returned only when
	 * dtList is empty.
	 */
	public Dt getDt(int ft) {
		if(!dtList.isEmpty()) {
			for(Dt dt : dtList) {
				if(ft == dt.ft) {
					return dt;
				}
			}
			return dtList.get(0);
		}
		return null;
	}

	/**
	 * vt "3" searches the file list and vt "4" the stream list. Any other vt, or no channel, gives
	 * null.
	 */
	public Channel.Item getItem(int ft) {
		if(channel == null) {
			return null;
		}

		if(Channel.VT_PPVOD.equals(channel.vt)) {
			return getFileItem(ft);
		} else if(Channel.VT_ZALNERA2.equals(channel.vt)) {
			return getStreamItem(ft);
		}

		return null;
	}

	public Channel.Item getFileItem(int ft) {
		if(channel == null || channel.file == null) {
			return null;
		}

		for(Channel.Item item : channel.file.itemList) {
			if(ft == item.ft)
				return item;
		}

		return null;
	}

	public Channel.Item getStreamItem(int ft) {
		if(channel == null || channel.stream == null) {
			return null;
		}
		for(Channel.Item item : channel.stream.itemList) {
			if(ft == item.ft) {
				return item;
			}
		}
		return null;
	}

	/**
	 * False when the channel is missing, so a null check by the caller is not needed.
	 */
	public boolean isZalneRa2() {
		if(channel != null) {
			if(Channel.VT_ZALNERA2.equals(channel.vt)) {
				return true;
			}
		}
		return false;
	}

	public boolean isPPVod() {
		if(channel != null) {
			if(Channel.VT_PPVOD.equals(channel.vt)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Both fields are kept as raw strings, like the other times in this model.
	 */
	public static class Programs implements Serializable {
		public String liveEndTime;
		public String sectionId;
	}

	public static final int FT_BASELINE = 5;

	/**
	 * These are ints, the same type as the ft fields that the lookup methods compare by equality.
	 */
	public static final int FT_LOW = 0;
	public static final int FT_DVD = 1;
	
	/*高清*/
	public static final int FT_HD = 2;
	/*超清*/
	public static final int FT_BD = 3;
	
	/*未知清晰度*/
	public static final int FT_UNKNOWN = -1;
}
