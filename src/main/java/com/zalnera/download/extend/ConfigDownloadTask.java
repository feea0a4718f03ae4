/*
 * Fetches the dynamic-loading configuration over HTTP on the thread that runs it, and stores the
 * whole response in the app-private file configcenter.txt when its nested config has a
 * dependencies object. The context comes from the shared DynamicLoadManager, and results go to the
 * listener, which may be null. It gets onSuccess with an empty name once the file is written. It
 * gets onFailure("", -1) on an empty response, a result code other than 1, an empty or
 * dependency-less configvalue, or any exception.
 */
package com.zalnera.download.extend;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalnera.download.data.DataService;
import com.zalnera.download.network.HttpUtils;
import com.zalnera.download.util.LogUtils;

import java.io.FileOutputStream;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * ConfigCenter模块
 */
final class ConfigDownloadTask implements Runnable {
	private final DynamicLoadManager.IDynamicDownloadListener listener;
	final DynamicLoadManager manager;
	
	ConfigDownloadTask(DynamicLoadManager manager, DynamicLoadManager.IDynamicDownloadListener listener){
		this.manager = manager;
		this.listener = listener;
	}
	
	public final void run() {
		try {
			final String generalConfigUrl = "http://config.example/generalConfig";
	        // Every query value is URL-encoded before generateQuery joins the parameters into the
	        // query string; sv and appver both carry the local version name.
	        final Bundle parameters = new Bundle();
	        parameters.putString("configType", URLEncoder.encode("dynamic"));
	        parameters.putString("devicetype", URLEncoder.encode(Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.DEVICE));
	        parameters.putString("osv", URLEncoder.encode(Build.VERSION.RELEASE));
	        parameters.putString("sv", URLEncoder.encode(DataService.getLocalVersionName(manager.context)));
	        parameters.putString("platform", URLEncoder.encode("android_phone"));
	        parameters.putString("ver", URLEncoder.encode("1"));
	        parameters.putString("channel", URLEncoder.encode(DataService.getReleaseChannel()));
	        parameters.putString("appplt", URLEncoder.encode("aph"));
	        parameters.putString("appver", URLEncoder.encode(DataService.getLocalVersionName(manager.context)));
	        parameters.putString("appid", URLEncoder.encode(manager.context.getPackageName()));
	        // The request timeout is 10*1000 = 10000 ms; any exception from the request or from
	        // JSON parsing falls to the catch below and becomes onFailure("", -1).
	        String jsonData = HttpUtils.httpGet(generalConfigUrl, HttpUtils.generateQuery(parameters, false), 10*1000, false).getData();
	        
	        if (TextUtils.isEmpty(jsonData)) {
	            if (listener != null) listener.onFailure("", -1);
	            return;
	        }
	        JSONObject jsonObject = new JSONObject(jsonData);
	        // Only resultcode 1 goes on; 0, any other value, or a missing key (optInt then gives
	        // 0) all report failure.
	        if (jsonObject.optInt("resultcode") == 0) {
                if (listener != null) listener.onFailure("", -1);
	        } else if(jsonObject.optInt("resultcode") == 1){
	            if (!TextUtils.isEmpty(jsonObject.optString("configvalue"))) {
	            	// configvalue holds JSON as a string, so it is parsed a second time; only this
	            	// inner object is inspected, but the outer response jsonData is what gets
	            	// saved.
	            	JSONObject configObj = new JSONObject(jsonObject.optString("configvalue"));
	            	if (configObj.has("dependencies")){
	            		if (configObj.getJSONObject("dependencies") != null) {
	            			// MODE_PRIVATE writes over any earlier configcenter.txt, so the file
	            			// always holds the latest accepted response.
	            			FileOutputStream fileInputStream = manager.context.openFileOutput("configcenter.txt", Context.MODE_PRIVATE);
	            			fileInputStream.write(jsonData.getBytes());
	            			fileInputStream.close();
	            			if (listener != null) listener.onSuccess("");
	            		} else if (listener != null) listener.onFailure("", -1);
	            	} else if (listener != null) listener.onFailure("", -1);
	            } else if (listener != null) listener.onFailure("", -1);
	        } else if (listener != null) listener.onFailure("", -1);
		} catch (Exception e) {
			LogUtils.error(e + "");
			if (listener != null)
				listener.onFailure("", -1);
		}
	}

}
