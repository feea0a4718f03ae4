/*
 * Pulls the guid string out of a request result and hands it to NetManager's handler instead of to
 * the wrapped observer.
 */
package com.ixraren.thridapp;

import android.os.Message;

import com.ixraren.accountmanager.requestobserver.SNRequestObserver;
import com.ixraren.thridapp.tools.JSONTool;
import com.ixraren.thridapp.tools.LogTool;

import org.json.JSONObject;

final class GuidResultObserver implements SNRequestObserver {
    private final SNRequestObserver observer;

    GuidResultObserver(SNRequestObserver observer) {
        this.observer = observer;
    }

    @Override
    public final void dealWithRequestResult(JSONObject result, int flag) {
        // The wrapped observer is used only for a null result; on the other path it is not called
        // here.
        if (result == null) {
            observer.dealWithRequestResult(null, flag);
            return;
        }

        String guid = JSONTool.getStrFromJson(result, "result");
        LogTool.printLogE(">>>d<<< [guid: " + guid + "]");

        // 组织消息通知hander去处理解析
        Message msg = Message.obtain();
        // In ResultHandler, what 0 is the branch that casts obj to String and builds the image URL
        // from it, so obj must be the guid string.
        msg.obj = guid;
        msg.what = 0;
        NetManager.mHandler.sendMessage(msg);
    }
}
