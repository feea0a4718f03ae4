/*
 * Handles the result of the registration request from Account.register. It logs the JSON and
 * passes it with the error code to the account's listener.
 */
package com.zalnera.account;

import com.zalnera.download.util.LogUtils;
import com.ixraren.accountmanager.requestobserver.SNRequestObserver;

import org.json.JSONObject;

final class RegisterObserver implements SNRequestObserver {

	final Account account;
	
	RegisterObserver (Account account) {
		this.account = account;
	}
		
	@Override
	public final void dealWithRequestResult(JSONObject responseJson, int errorCode) {
		LogUtils.error("dealWithRequestResult: " + responseJson);
		account.listener.onResponse(responseJson, errorCode);
	}
}
