/*
 * Writes error and debug messages under Globals.TAG only while Globals.DEBUG is true; the
 * Throwable form logs the stack trace as well.
 */
package com.ixraren.thridapp.tools;

import android.util.Log;

public class LogTool {

    public static void printLogE(String msg) {
        if (Globals.DEBUG) {
            Log.e(Globals.TAG, msg);
        }
    }

    public static void printLogE(Throwable e) {
        if (Globals.DEBUG) {
            Log.e(Globals.TAG, e.toString(), e);
        }
    }

    public static void printLogD(String msg) {
        if (Globals.DEBUG) {
            Log.d(Globals.TAG, msg);
        }
    }
}
