/*
 * Takes a request's JSON result along with an int flag chosen by the caller.
 */
package com.ixraren.accountmanager.requestobserver;

import org.json.JSONObject;

public interface SNRequestObserver {
	void dealWithRequestResult(JSONObject result, int flag);
}
