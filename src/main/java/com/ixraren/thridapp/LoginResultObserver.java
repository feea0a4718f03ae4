/*
 * Reduces a login response to a smaller JSON object holding errorCode and message, plus token and
 * vipinfo when the code is 0, and passes that to the wrapped observer with the same flag.
 */
package com.ixraren.thridapp;

import com.ixraren.accountmanager.requestobserver.SNRequestObserver;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginResultObserver implements SNRequestObserver {
    private final SNRequestObserver observer;
    
    LoginResultObserver(SNRequestObserver observer) {
        this.observer = observer;
    }

    @Override
    public final void dealWithRequestResult(JSONObject result, int flag) {
        if (result == null) {
            observer.dealWithRequestResult(null, flag);
            return;
        }
        try {
            // Missing errorCode or message raises JSONException, and the wrapped observer is then
            // passed null. A non-numeric errorCode throws NumberFormatException, which is not
            // caught here.
            String errorCode = result.getString("errorCode");
            String msg = result.getString("message");
            // A fresh object is built, so the caller sees only the copied keys and none of the
            // rest of the server response.
            JSONObject subJson = new JSONObject();
            subJson.put("errorCode", errorCode);
            subJson.put("message", msg);
            // Only a zero code looks inside result; for example errorCode "5" yields just
            // errorCode and message.
            if (Integer.parseInt(errorCode) == 0) {
                // Throws JSONException when result is missing or not an object, which falls to the
                // catch and reports null.
                JSONObject jsonObject = result.getJSONObject("result");
                if (jsonObject.has("token")) {
                    subJson.put("token", jsonObject.getString("token"));
                }
                
                // vipinfo is copied as a nested JSONObject, while token is copied as a string.
                if (jsonObject.has("vipinfo")) {
                    subJson.put("vipinfo", jsonObject.getJSONObject("vipinfo"));
                }
            }
            
            observer.dealWithRequestResult(subJson, flag);
        } catch (JSONException e) {
            e.printStackTrace();
            observer.dealWithRequestResult(null, flag);
        }
    }
}
