/*
 * Parses the crash server's JSON reply into this instance's public fields and returns the same
 * instance, or null when the text is not a JSON object.
 */
package com.zalnera.log;

import com.zalnera.download.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashUpModel {
	public boolean result = false;
	public String message ;
	public String display;
	public boolean fulldump;
	public String fulldumpurl;
	public String fulldumpreport;
	public boolean updump;
	public int uptype;
	public String upurl;
	
	public CrashUpModel getCrashUpModel(String json){
		CrashUpModel crashUpModel = null;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			// The opt getters do not throw, so a missing key leaves false, an empty string or 0
			// rather than failing the parse.
			result = jsonObject.optBoolean("result");
			message = jsonObject.optString("message");
			display = jsonObject.optString("display");
			fulldump = jsonObject.optBoolean("fulldump");
			fulldumpurl = jsonObject.optString("fulldumpurl");
			fulldumpreport = jsonObject.optString("fulldumpreport");
			updump = jsonObject.optBoolean("updump");
			uptype = jsonObject.optInt("uptype");
			upurl = jsonObject.optString("upurl");
			crashUpModel=this;
		} catch (JSONException e) {
			 LogUtils.error("tester " + e);
		}
		return crashUpModel;
		
	}
}
