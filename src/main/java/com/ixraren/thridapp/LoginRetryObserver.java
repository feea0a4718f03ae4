/*
 * Chains two requests: it inspects the result of a preceding request and, when its errorCode is 0,
 * starts NetManager.login with the stored credentials, so the caller's observer receives the login
 * result rather than this one.
 */
package com.ixraren.thridapp;

import android.content.Context;

import com.ixraren.accountmanager.requestobserver.SNRequestObserver;
import com.ixraren.thridapp.tools.JSONTool;

import org.json.JSONObject;

final class LoginRetryObserver implements SNRequestObserver {
    private final Context context;
    private final String userName;
    private final String password;
    private final String secondaryName;
    private final boolean isFromUi;
    private final SNRequestObserver observer;

    LoginRetryObserver(Context context, String userName, String password, String secondaryName, boolean isFromUi,
            SNRequestObserver observer) {
        this.context = context;
        this.userName = userName;
        this.password = password;
        this.secondaryName = secondaryName;
        this.isFromUi = isFromUi;
        this.observer = observer;
    }

    @Override
    public final void dealWithRequestResult(JSONObject result, int flag) {
        // A null result or a missing errorCode is handed to the caller's observer as it is.
        if (result == null) {
            observer.dealWithRequestResult(result, flag);
            return;
        }
        String errorCode = JSONTool.getStrFromJson(result, "errorCode");
        if (errorCode == null) {
            observer.dealWithRequestResult(result, flag);
            return;
        }
        // 前一步成功后再发起登录，否则把结果直接交给调用方
        if (Integer.parseInt(errorCode) == 0) {
            // The first result and its flag are dropped here; isFromUi and the caller's observer
            // are passed on to the login request.
            NetManager.login(context, userName, password, isFromUi, observer);
            return;
        }
        // Any nonzero code, for example "1", ends the chain, and the caller sees this first result
        // unchanged.
        observer.dealWithRequestResult(result, flag);
    }
}
