/*
 * Groups the integer codes and fixed strings shared by the subscription code: platform sources,
 * order states, subscribe and number flags, result codes, billing endpoints, and the per-source
 * UNICOMLB_* and PREVIEW_* values. The two static methods pick a per-source value from the source
 * returned by UnicomConfig.getUnicomFrom, which rereads the wapurl file on each call.
 */
package com.zalnera.videoplayer.utils;

import android.content.Context;

/**
 * 联通的业务常量信息
 */
public class UnicomConstants {
	//定购联通的平台来源
	public static final int FROM_UNKNOWN=0;
	/**
	 * FROM_* values are compared with the "from" field of the wapurl file; a missing field parses
	 * to 0, which is FROM_UNKNOWN.
	 */
	public static final int FROM_SHANGHAI=1;
	public static final int FROM_CHINA=99;
	
	//联通的订购信息
	public static final int ORDER_UNKNOWN=-1;
	public static final int ORDER_NO=0;
	/**
	 * isBuy counts both ORDER_YES and ORDER_NO_NEXT as subscribed; ORDER_NO and ORDER_UNKNOWN are
	 * not.
	 */
	public static final int ORDER_YES=1;
	public static final int ORDER_NO_NEXT = 2;

	//是否支持自动订购
	public static final int SUBCRIBE_NO = 0;
	public static final int SUBCRIBE_YES = 1;
	
	//是否已经获取过电话号码
	public static final int GETNUMBER_NO = 0;
	public static final int GETNUMBER_YES = 1;
	
	//返回码
	public static final int RESULT_UNKNOWN=-1;
	public static final int RESULT_SERVER_ERROR=0;
	public static final int RESULT_OK=1;
	public static final int RESULT_NONE = 2;
	
	/**
	 * Several URL constants below are built from this host and carry positional %s placeholders.
	 */
	public static final String BILLING_HOST = "http://billing.uc.video.example";
	
	//WAP地址
	public static final String PPTV_UNICOM_WAP_URL = "http://billing.uc.video.example/cusp/wap_url.do";
	
	//订购地址
	public static final String PPTV_UNICOM_CREATE_ORDER_URL = BILLING_HOST + "/cusp/createOrder?usermob=%s&pay=%s&callback=callback&channel=channel&sign=%s";
	
	//退订地址
	public static final String PPTV_UNICOM_CANCEL_ORDER_URL = BILLING_HOST + "/cusp/cancleOrder?usermob=%s&pay=%s&callback=callback&channel=channel&sign=%s&endtime=%s";
		
	//手机号变更查询地址
	public static final String PPTV_UNICOM_MODIFY_URL = BILLING_HOST + "/cusp/api/mobmodify.jsp?deviceid=%s&mob=%s&region=%s&action=%s";
			
	//用来判断是否是上海联通用户的接口
	public static final String PPTV_SHANGHAI_UNICOM_CHECK = BILLING_HOST + "/cusp/cusp_xml.api";
	
	//联通支付完毕之后的回调地址
	public static final String CHINA_UNICOM_CALLBACK_URL = "http://www.video.example";

	public static final String UNICOMLB_SHANGHAI = "203.0.113.1:2030/if5ax";	
		
	public static final String UNICOMLB_CHINA = "203.0.113.2:809/if5ax";
	
	public static final String PREVIEW_SHANGHAI = "0";
	
	public static final String PREVIEW_CHINA = "0";
	
	//创建订购请求时，所依据的返回字段判断串
	public static final String CREATE_ORDER_SUCCESS = "1";
	
	//创建退订请求时，所依据的返回字段判断串
	public static final String CANCEL_ORDER_SUCCESS = "3";

	/**
	 * Returns null for FROM_UNKNOWN or any unlisted source, which includes the case where the
	 * wapurl file is missing.
	 */
	public static String getUnicomlb(Context c){
		int from = UnicomConfig.getUnicomFrom(c);
		if(from == FROM_CHINA){
			return UNICOMLB_CHINA;
		}else if(from == FROM_SHANGHAI){
			return UNICOMLB_SHANGHAI;
		}else{
			return null;
		}
	}
	
	/**
	 * Any source other than FROM_CHINA, unknown included, gets PREVIEW_SHANGHAI. Both constants
	 * hold the same value, so the branch does not change the result.
	 */
	public static String getPreview(Context c){
		int from = UnicomConfig.getUnicomFrom(c);
		if(from == FROM_CHINA){
			return PREVIEW_CHINA;
		}else{
			return PREVIEW_SHANGHAI;
		}
	}
}
