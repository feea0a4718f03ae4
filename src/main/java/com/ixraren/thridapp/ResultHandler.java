/*
 * Runs on the handler's thread and turns queued messages into callbacks on NetManager.mObserver,
 * always with flag 0.
 */
package com.ixraren.thridapp;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixraren.thridapp.tools.SNTool;

import org.json.JSONException;
import org.json.JSONObject;

final class ResultHandler extends Handler {

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// Expects a String guid in obj; the callback gets it back together with the image URL
		// built from it, under the keys guid and url.
		case 0:
			// 构造验证码图片链接
			String guid = (String) msg.obj;
			String url = SNTool.constructGetAuthCodeImgUrl(NetManager.mContext, guid);
			Log.i("test", ">>>d<<<" + "GetAuthCodeImgUrl: " + url);

			// 组织JSONObject，回调数据
			try {
				JSONObject result = new JSONObject();
				result.put("guid", guid);
				result.put("url", url);
				NetManager.mObserver.dealWithRequestResult(result, 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		// obj must already be a JSONObject and is passed through unchanged; any other what value
		// is ignored.
		case 7:
			NetManager.mObserver.dealWithRequestResult((JSONObject) msg.obj, 0);
			break;
		}
	}

}
