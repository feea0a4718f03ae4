/*
 * Reads playback statistics out of the query string of a video URI into public string fields, each
 * taken from the query parameter of the same name and left null when that parameter is absent.
 */
package com.zalnera.videoplayer.statistics;

import android.net.Uri;

public class DACParam {	
	// dac server返回数据相关
	public String errorcode;
	public String downloadexception;
	public String resonsecode;
	public String reqdomain;
	public String requri;
	public String xcache;
	public String contentlength;
	public String cachecontrol;
	public String expires;
	public String date;
	public String failcode;
	
	// 流相关
	public String detailcost;
	public String playcost;
	public String unicomplaycost; 
	public String overstep;
	
	
	public DACParam(String videoUri){
		// A null URI leaves every field null and nothing is parsed.
		if(videoUri==null){
			return;
		}
		// Names are matched exactly, e.g. "...?playcost=120&overstep=1" sets playcost to "120" and
		// overstep to "1" while all other fields stay null.
		Uri uri=Uri.parse(videoUri);
		errorcode=uri.getQueryParameter("errorcode");
		downloadexception=uri.getQueryParameter("downloadexception");
		resonsecode=uri.getQueryParameter("resonsecode");
		reqdomain=uri.getQueryParameter("reqdomain");
		requri=uri.getQueryParameter("requri");
		xcache=uri.getQueryParameter("xcache");
		contentlength=uri.getQueryParameter("contentlength");
		cachecontrol=uri.getQueryParameter("cachecontrol");
		expires=uri.getQueryParameter("expires");
		date=uri.getQueryParameter("date");
		failcode=uri.getQueryParameter("failcode");
		
		detailcost=uri.getQueryParameter("detailcost");
		playcost=uri.getQueryParameter("playcost");
		unicomplaycost=uri.getQueryParameter("unicomplaycost");
		overstep=uri.getQueryParameter("overstep");
	}
}
