/*
 * Handles the result of a login. On success it works out the user kind, type, name and token from
 * the response and stores them in static BipHelper fields. It then forwards the response to the
 * account's listener.
 */
package com.zalnera.account;

import com.zalnera.sdk.BipHelper;
import com.zalnera.download.util.LogUtils;
import com.ixraren.accountmanager.requestobserver.SNRequestObserver;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginObserver implements SNRequestObserver {

	final Account account;
	
	private final String username;
		
	LoginObserver (Account account, String username) {
		this.account = account;
		this.username = username;
	}
		
	@Override
	public final void dealWithRequestResult(JSONObject responseJson, int errorCode) {
		LogUtils.error("dealWithRequestResult: " + errorCode);
		
        // The defaults describe a logged-out user: kind "0" with empty type, name and token. They
        // are written even when the login fails, which overwrites earlier values.
        String userKind = "0", userType = "";
        String userName = "", userToken = "";
        // Success is judged by the "errorCode" string inside the JSON, not by the errorCode
        // parameter.
        if (responseJson != null && responseJson.optString("errorCode").equals("0")) {
            userKind = "1";
            userType = "0";
            userName = username;
            userToken = responseJson.optString("token");

            JSONObject vipInfoJson = null;
            try {
                // If "vipinfo" is missing, get throws JSONException and vipInfoJson stays null, so
                // the user remains kind "1".
                vipInfoJson = (JSONObject) responseJson.get("vipinfo");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            // For example, vipinfo.isvalid "1" gives kind "2" and type "1". Any other value keeps
            // a successful login at kind "1" and type "0".
            if (vipInfoJson != null && vipInfoJson.optString("isvalid").equals("1")) {
                userKind = "2";//会员
                userType = "1";
            }
        }
        
        BipHelper.s_userKind = userKind;
        BipHelper.s_userType = userType;
        BipHelper.s_userName = userName;
        BipHelper.s_userToken = userToken;
        
		account.listener.onResponse(responseJson, errorCode);
	}

}
