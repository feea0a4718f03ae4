/*
 * Receives an account request's JSON response and its error code.
 */
package com.zalnera.account;

import org.json.JSONObject;

/*账号处理消息的回掉*/
public interface AccountListener {
	void onResponse(JSONObject responseJson, int errorCode);
}
