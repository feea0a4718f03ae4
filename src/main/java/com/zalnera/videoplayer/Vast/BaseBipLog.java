package com.zalnera.videoplayer.Vast;

import android.content.Context;
import android.text.TextUtils;

import com.zalnera.download.util.LogUtils;
import com.zalnera.videoplayer.utils.ThreadPool;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * BIP统计上报基类
 *
 */
public abstract class BaseBipLog implements Serializable,Cloneable{
	@BipLogField("aci")
	protected String adUid;
	@BipLogField("vv")
	protected String vvid;
	@BipLogField("plf")
	protected String platform;
	@BipLogField("posId")
	protected String positionId;
	@BipLogField("osv")
	protected String osv;
	@BipLogField("ver")
	protected String ver;
	@BipLogField("make")
	protected String make;
	@BipLogField("area")
	protected String areaCode;
	
	public void setAdUid(String adUid){
		this.adUid=adUid;
	}
	public void setVvid(String vvid){
		this.vvid=vvid;
	}
	public void setPlatform(String platform){
		this.platform=platform;
	}
	public void setPositionId(String positionId){
		this.positionId=positionId;
	}
	public void setOsv(String osv){
		this.osv=osv;
	}
	public void setVer(String ver){
		this.ver=ver;
	}
	public void setMake(String make){
		this.make=make;
	}
	public void setAreaCode(String areaCode){
		this.areaCode=areaCode;
	}
	
	public abstract String getBaseLogUrl ();

	

	public static String bipEncode(String source, String keey) {
		int keyLength = keey.length();
		int length = source.length();
		String b = "";
		for (int i = 0; i < length; i++) {
			b += (char) (source.charAt(i) + keey.charAt(i % keyLength));
		}

		if (b.matches("([^\u0000-\u00FF])")) {
			return null;
		}

		String lstr = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
		char lc = (char) 0;
		char ab = (char) 0;
		char step = 0;

		StringBuilder sb = new StringBuilder();;

		for (int i = 0; i < b.length(); i++) {
			ab = b.charAt(i);
			step = (char) ((i + 1) % 3);

			if (step == 0) {
				sb.append(lstr.charAt(((lc & 0x0f) << 2)
						| (ab >> 6)));
				sb.append(lstr.charAt(ab & 0x3f));
			} else if (step == 1) {
				sb.append(lstr.charAt(ab >> 2));
			} else if (step == 2) {
				sb.append(lstr.charAt(((lc & 0x03) << 4)
						| (ab >> 4)));
			}
			lc = ab;
		}
		if (step == 1) {
			sb.append(lstr.charAt((lc & 0x03) << 4));
			sb.append("==");
		} else if (step == 2) {
			sb.append(lstr.charAt((lc & 0x0f) << 2));
			sb.append("=");
		}
		return sb.toString();
	}
	
	public static String bipEncode(String str) {
		return bipEncode(str, "zalnera_ads");
	}
	/**
	 * 通过反射构建上报地址
	 */
	final String buildBipUrl() {
		StringBuffer url = new StringBuffer();
		
		try {
			Class<?> cls = this.getClass();
			
			List<Field> list = new ArrayList<Field>(); 
			list.addAll(Arrays.asList(cls.getDeclaredFields()));
			
			Class<?> superCls = cls.getSuperclass();
			if (null != superCls)
			list.addAll(Arrays.asList(superCls.getDeclaredFields()));
			
			for(int i=0;i<list.size();i++) {
				Field f = list.get(i);
				if (f.isAnnotationPresent(BipLogField.class)) {
					f.setAccessible(true); 
				    BipLogField mpp = f.getAnnotation(BipLogField.class); 
				    Class<?> clazz = f.getType();
					if (clazz.equals(int.class)) {
						if (0!=f.getInt(this))
							url.append(mpp.value()).append("=").append(f.getInt(this)).append("&");					
					} else if (clazz.equals(String.class)) {
						String str = (String) f.get(this);
						if (!TextUtils.isEmpty(str)) {
							try {
								str = URLEncoder.encode(str, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								continue;
							}
							url.append(mpp.value()).append("=").append(str).append("&");
						}
					} 
					
				}
			}	

			if (url.length() > 1)
				return getBaseLogUrl() + bipEncode(url.substring(0, url.length()-1));
			else
				return null;
		} catch (Exception e) {
			LogUtils.error("adlog: get bip url fails:" + e.getMessage());
			return null;
		}
	}
	
	/**
	 * 发送bip统计
	 */
	public void sendLog(Context context) {
		ThreadPool.add(new BipLogSender(this, context));
	}
	

		
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
}
