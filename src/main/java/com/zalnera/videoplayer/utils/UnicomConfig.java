/*
 * Keeps the subscription state the app needs before routing traffic: a phone number, its channel
 * and an order status in the private "unicom" SharedPreferences, plus two JSON files in
 * app-private storage. getWapurl reads and parses unicom_wapurl.txt again on every call.
 * loadParseContent parses unicom_parsecontent.txt once and keeps the result in a static cache that
 * later calls reuse. isBuy combines network type, stored number and stored order into one yes/no
 * answer, and UnicomParam gathers the parsed values into a query-string fragment. Read and parse
 * failures are logged and turned into null or a default value instead of being thrown.
 */
package com.zalnera.videoplayer.utils;

import com.zalnera.download.util.LogUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.Iterator;

import org.json.JSONObject;

public class UnicomConfig {

	//用来缓存parseContent的结果
	private static UnicomParseContentResult parseContentCache;
	
	/**
	 * Takes the source from the wapurl file's "from" field. A missing, unreadable or empty file
	 * gives FROM_UNKNOWN, and a file without "from" parses to 0, which is the same value.
	 */
	public static int getUnicomFrom(Context c){
		UnicomWapUrlResult wapUrl=getWapurl(c);
		if(wapUrl != null){
			return wapUrl.from;
		}else{
			return UnicomConstants.FROM_UNKNOWN;
		}
	}
	
	public static String getUnicomNumber(Context c) {
		try {
			SharedPreferences prefs=c.getSharedPreferences("unicom", Context.MODE_PRIVATE);
			// Null when the number was never stored.
			String unicomNumber = prefs.getString("mob", null);
			return unicomNumber;
		} catch (Exception e) {
			LogUtils.error(e.toString(),e);
			// A read that throws, for example when the key holds a non-string value, removes the
			// "mob" entry so the next read can succeed, and the caller gets null.
			clearPreference(c,"mob");
			return null;
		}
	}
	
	/**
	 * Removes one key from the "unicom" preferences with a synchronous commit. Any failure is only
	 * logged, so the catch blocks that call this never see a second exception.
	 */
	private static void clearPreference(Context c,String key) {
		try {
			SharedPreferences prefs=c.getSharedPreferences("unicom", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.remove(key);
			edit.commit();
		} catch (Exception e2) {
			LogUtils.error(e2.toString(),e2);
		}		
	}

	public static int getUnicomOrder(Context c){
		try {
			SharedPreferences prefs=c.getSharedPreferences("unicom", Context.MODE_PRIVATE);
			// A missing key gives ORDER_UNKNOWN (-1), which isBuy treats as not subscribed.
			int order=prefs.getInt("order", UnicomConstants.ORDER_UNKNOWN);
			return order;
		} catch (Exception e) {
			LogUtils.error(e.toString(),e);
			clearPreference(c,"order");
			return UnicomConstants.ORDER_UNKNOWN;
		}
	}
	
	public static String getUnicomNumberChannel(Context c){
		try {
			SharedPreferences prefs=c.getSharedPreferences("unicom", Context.MODE_PRIVATE);
			String channel=prefs.getString("mob_channel", null);
			return channel;
		} catch (Exception e) {
			LogUtils.error(e.toString(),e);
			clearPreference(c,"mob_channel");
			return null;
		}
	}

	/**
	 * Writes number and channel in one commit so both are stored together. On failure only "mob"
	 * is removed, and any earlier "mob_channel" stays.
	 */
	public static void setUnicomNumberChannel(Context c, String number,String channel) {
		try {
			SharedPreferences prefs=c.getSharedPreferences("unicom", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString("mob", number);
			edit.putString("mob_channel", channel);
			edit.commit();
		} catch (Exception e2) {
			LogUtils.error(e2.toString(),e2);
			clearPreference(c,"mob");
		}
	}
	
	/**
	 * The number is checked before the order, so an order status without a stored number never
	 * counts. Example: on mobile data with a number stored and order 2 (ORDER_NO_NEXT) the result
	 * is true, while the same state on Wi-Fi, or with order 0 or -1, gives false.
	 */
	public static boolean isBuy(Context c){
		//如果是wifi网络，直接认定为非联通包月。
		if(NetworkUtils.isWifiNetwork(c)){
			return false;
		}else{
			String number=getUnicomNumber(c);
			if(TextUtils.isEmpty(number)){
				return false;
			}
			int order=getUnicomOrder(c);
			if(order==UnicomConstants.ORDER_YES || order==UnicomConstants.ORDER_NO_NEXT){
				return true;
			}else{
				return false;				
			}
		}
	}
	
	/**
	 * Reads the whole file byte by byte into memory and decodes it with the platform default
	 * charset. A missing file or any read or parse error yields null and is logged. Nothing is
	 * cached, so every caller rereads the file.
	 */
	public static UnicomWapUrlResult getWapurl(Context c) {
		try {
			FileInputStream fin = c.openFileInput("unicom_wapurl.txt");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int i;
			while ((i = fin.read()) != -1) {
				out.write(i);
			}
			String response = out.toString();
			fin.close();
			out.close();
			return parseWapUrl(response);
		} catch (Exception e) {
			LogUtils.error(e.toString(),e);
			return null;
		}
	}

	/**
	 * Ints missing from the JSON fall back to 0 and strings to null, except subcribe, which
	 * defaults to SUBCRIBE_YES. A "data" or "backinfo" entry that is present but not an object
	 * throws into the outer catch, and the whole result is then discarded.
	 */
	private static UnicomWapUrlResult parseWapUrl(String jsonString) {
		if(!TextUtils.isEmpty(jsonString)){
			UnicomWapUrlResult result=new UnicomWapUrlResult();
			try {
				JSONObject json=new JSONObject(jsonString);
				result.result=getIntFromJson(json, "result");
				result.step=getIntFromJson(json, "step");
				result.from=getIntFromJson(json, "from");
				result.subcribe=getIntFromJson(json, "subcribe",UnicomConstants.SUBCRIBE_YES);
				result.userhost=getStringFromJson(json, "userhost");
				result.netmob = getIntFromJson(json, "netmob");
				if(json.has("data")){
					JSONObject data=json.getJSONObject("data");
					result.data=new UnicomWapUrlResult.Data();
					result.data.url=getStringFromJson(data, "url");
					if(data.has("getparameter")){
						JSONObject getparameter=data.getJSONObject("getparameter");
						Iterator<?> keys = getparameter.keys();
						while(keys.hasNext()){
							String key=(String) keys.next();
							String value=getparameter.getString(key);
							// Each JSON pair becomes a String entry in the Bundle that Data
							// creates up front, so numeric values arrive in their string form.
							result.data.getparameter.putString(key, value);
						}
					}
					if(data.has("postparameter")){
						JSONObject postparameter=data.getJSONObject("postparameter");
						Iterator<?> keys = postparameter.keys();
						while(keys.hasNext()){
							String key=(String) keys.next();
							String value=postparameter.getString(key);
							result.data.postparameter.putString(key, value);
						}
					}
					result.data.parseurl=getStringFromJson(data, "parseurl");
				}
				if(json.has("backinfo")){
					JSONObject backinfo=json.getJSONObject("backinfo");
					result.backInfo=new UnicomWapUrlResult.BackInfo();
					result.backInfo.url=getStringFromJson(backinfo, "url");
					result.backInfo.cancelurl=getStringFromJson(backinfo, "cancelurl");
					result.backInfo.submiturl=getStringFromJson(backinfo, "submiturl");
				}
				// The "free" block has its own try, so a malformed block only leaves result.free
				// null instead of losing the rest. Both fields are read before the object is
				// created, so free is never half filled.
				try{
					if(json.has("free")){
						JSONObject free=json.getJSONObject("free");
						int open=free.getInt("open");
						String ip=free.getString("ip");
						result.free = new UnicomWapUrlResult.Free();
						result.free.open = open;
						result.free.ip = ip;
					}
				}catch(Exception e){
					LogUtils.error(String.valueOf(e));
				}
				return result;
			} catch (Exception e) {
				LogUtils.error(e.toString());
				return null;
			}
		}else{
			return null;
		}
	}
	
	/**
	 * Returns 0 when the key is missing or its value cannot be read as an int.
	 */
	public static int getIntFromJson(JSONObject json,String key){
		return getIntFromJson(json, key, 0);
	}
	
	/**
	 * JSONObject.getInt throws for a missing key or a value it cannot coerce; both cases are
	 * logged and mapped to defaultValue. A numeric string such as "3" is still accepted as 3.
	 */
	public static int getIntFromJson(JSONObject json,String key, int defaultValue){
		try {
			return json.getInt(key);
		} catch (Exception e) {
			LogUtils.error(e.toString());
			return defaultValue;
		}
	}
	
	/**
	 * Missing keys give null, and non-string values come back in their string form.
	 */
	public static String getStringFromJson(JSONObject json,String key){
		try {
			return json.getString(key);
		} catch (Exception e) {
			LogUtils.error(e.toString());
			return null;
		}
	}
	
	/*unicomlb等参数获取方法*/
	public static String getUnicomlb(Context c) {
			// Takes the value from the cached parse-content data, not from
			// UnicomConstants.getUnicomlb, so it reflects what the parse-content file held when it
			// was first loaded.
			UnicomParseContentResult temp=loadParseContent(c);
			if(temp != null && temp.data != null){
				return temp.data.unicomlb;
			}else{
				return null;
			}
	}
	
	/**
	 * Unlike the neighbouring getters, this reads userhost from the wapurl file, which is reread
	 * on each call.
	 */
	public static String getUnicomUserhost(Context c) {
		UnicomWapUrlResult temp=getWapurl(c);
		if(temp != null){
			return temp.userhost;
		}else{
			return null;
		}
	}
	
	/**
	 * Like pid, portalid and spkey below, this is null when the parse-content file is absent,
	 * cannot be parsed or has no data object.
	 */
	public static String getUnicomSpid(Context c) {
		UnicomParseContentResult temp=loadParseContent(c);
		if(temp != null && temp.data != null){
			return temp.data.spid;
		}else{
			return null;
		}
}
	
	public static String getUnicomPid(Context c) {
		UnicomParseContentResult temp=loadParseContent(c);
		if(temp != null && temp.data != null){
			return temp.data.pid;
		}else{
			return null;
		}
	}
	
	public static String getUnicomPortalid(Context c) {
		UnicomParseContentResult temp=loadParseContent(c);
		if(temp != null && temp.data != null){
			return temp.data.portalid;
		}else{
			return null;
		}
	}
	
	public static String getUnicomSpkey(Context c) {
		UnicomParseContentResult temp=loadParseContent(c);
		if(temp != null && temp.data != null){
			return temp.data.spkey;
		}else{
			return null;
		}
	}
	
	/**
	 * Only a successful parse stays in the cache. A missing file or failed parse stores null, so
	 * the next call retries the read. Nothing in this class clears the cache, so once it is
	 * filled, later changes to the file go unseen.
	 */
	private static UnicomParseContentResult loadParseContent(Context c) {
		//先从缓存取
		if(parseContentCache != null){
			return parseContentCache;
		}else{
			try {
				FileInputStream fin = c.openFileInput("unicom_parsecontent.txt");
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				int i;
				while ((i = fin.read()) != -1) {
					out.write(i);
				}
				String response = out.toString();
				fin.close();
				out.close();
				parseContentCache=parseContentResponse(response);
				return parseContentCache;
			} catch (Exception e) {
				LogUtils.error(e.toString(),e);
				return null;
			}
		}
	}
	
	/**
	 * Uses the same fallbacks as parseWapUrl: ints default to 0, except data.order, which defaults
	 * to ORDER_UNKNOWN, and strings default to null. The raw input is kept in jsonString only when
	 * the whole parse succeeds.
	 */
	public static UnicomParseContentResult parseContentResponse(String jsonString) {
		if(!TextUtils.isEmpty(jsonString)){
			UnicomParseContentResult result=new UnicomParseContentResult();
			try {
				JSONObject json=new JSONObject(jsonString);
				result.result=getIntFromJson(json, "result");
				result.step=getIntFromJson(json, "step");
				result.from=getIntFromJson(json, "from");
				result.action=getIntFromJson(json, "action");
				result.description=getStringFromJson(json, "description");
				result.desSimple=getStringFromJson(json, "desSimple");
				result.originType=getIntFromJson(json, "originType");
				if(json.has("data")){
					JSONObject data=json.getJSONObject("data");
					result.data=new UnicomParseContentResult.Data();
					result.data.mobile=getStringFromJson(data, "mobile");
					result.data.order=getIntFromJson(data, "order",UnicomConstants.ORDER_UNKNOWN);
					result.data.unicomlb=getStringFromJson(data, "unicomlb");
					result.data.url=getStringFromJson(data, "url");
					if(data.has("getparameter")){
						JSONObject getparameter=data.getJSONObject("getparameter");
						Iterator<?> keys = getparameter.keys();
						while(keys.hasNext()){
							String key=(String) keys.next();
							String value=getparameter.getString(key);
							result.data.getparameter.putString(key, value);							
						}						
					}
					if(data.has("postparameter")){
						JSONObject postparameter=data.getJSONObject("postparameter");
						Iterator<?> keys = postparameter.keys();
						while(keys.hasNext()){
							String key=(String) keys.next();
							String value=postparameter.getString(key);
							result.data.postparameter.putString(key, value);
						}						
					}
					result.data.parseurl=getStringFromJson(data, "parseurl");
					result.data.userhost=getStringFromJson(data, "userhost");
					result.data.spid=getStringFromJson(data, "spid");
					result.data.pid=getStringFromJson(data, "pid");
					result.data.portalid=getStringFromJson(data, "portalid");
					result.data.spkey=getStringFromJson(data, "spkey");
				}
				if(json.has("orderinfo")){
					JSONObject orderinfo=json.getJSONObject("orderinfo");
					result.orderInfo=new UnicomParseContentResult.OrderInfo();
					result.orderInfo.url=getStringFromJson(orderinfo, "url");
					result.orderInfo.successurl=getStringFromJson(orderinfo, "successurl");
					result.orderInfo.submiturl=getStringFromJson(orderinfo, "submiturl");
					result.orderInfo.cancelurl=getStringFromJson(orderinfo, "cancelurl");
				}
				if(json.has("cancelinfo")){
					JSONObject cancelinfo=json.getJSONObject("cancelinfo");
					result.cancelInfo=new UnicomParseContentResult.CancelInfo();
					result.cancelInfo.url=getStringFromJson(cancelinfo, "url");
					result.cancelInfo.successurl=getStringFromJson(cancelinfo, "successurl");
					result.cancelInfo.submiturl=getStringFromJson(cancelinfo, "submiturl");
					result.cancelInfo.cancelurl=getStringFromJson(cancelinfo, "cancelurl");
				}
				result.jsonString=jsonString;
				return result;
			} catch (Exception e) {
				LogUtils.error(e.toString());
				return null;
			}
		}else{
			return null;
		}
	}
	
	/*unicom最终参数*/
	public static class UnicomParam{
		private String backupIp=null;
		private String seekTime;
		private String unicomLb;
		private String telephoneNumber;
		private String userIp;
		private String spid;
		private String pid;
		private String preview;
		private String portalId;
		private String svcType;
		private String enKey;
		
		/**
		 * Takes a snapshot of every value at construction time, so later changes to the sources
		 * need a new instance. Five values come from the cached parse-content data, userhost and
		 * preview each read the wapurl file (preview through getUnicomFrom), and the number comes
		 * from preferences.
		 */
		public UnicomParam(Context c,String seekTime,String svcType){
			this.seekTime = seekTime;
			unicomLb = UnicomConfig.getUnicomlb(c);
			telephoneNumber =UnicomConfig.getUnicomNumber(c);
			userIp=UnicomConfig.getUnicomUserhost(c);
			spid=UnicomConfig.getUnicomSpid(c);
			pid=UnicomConfig.getUnicomPid(c);
			preview = UnicomConstants.getPreview(c);
			portalId = UnicomConfig.getUnicomPortalid(c);
			this.svcType = svcType;
			enKey = UnicomConfig.getUnicomSpkey(c);
		}

		/**
		 * Produces a fragment that starts with "&", for appending to an existing query string.
		 * backupIp, seekTime and svcType are left out when null. The other pairs are always
		 * written, a null value appears as the text "null", and values are not URL-encoded.
		 * Example: with seekTime null and svcType "1", the result starts with "&if5x=" and
		 * contains "&svctp=1".
		 */
		@Override
		public String toString() {
			StringBuilder sb=new StringBuilder();
			if(backupIp!=null){
				sb.append("&unicomBackupIP=").append(backupIp);
			}
			if(seekTime!=null){
				sb.append("&seekTime=").append(seekTime);
			}
			sb.append("&if5x=").append(unicomLb);
			sb.append("&telephoneNumber=").append(telephoneNumber);
			sb.append("&userip=").append(userIp);
			sb.append("&spid=").append(spid);
			sb.append("&pid=").append(pid);
			sb.append("&preview=").append(preview);
			sb.append("&portalid=").append(portalId);
			if(svcType!=null){
				sb.append("&svctp=").append(svcType);
			}
			sb.append("&enkey=").append(enKey);
			return sb.toString();
		}		
	}
}
