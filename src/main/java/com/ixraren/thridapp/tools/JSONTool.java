/*
 * Typed readers for org.json values. Each getter returns the default (false, null or 0 in the
 * short forms) when the key is missing. When the value cannot be read as the requested type, it
 * logs the JSONException through LogTool and still returns the default.
 */
package com.ixraren.thridapp.tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析JSON
 */
public class JSONTool {

    public static boolean getBooleanFromJson(JSONObject json, String key) {
        return getBooleanFromJson(json, key, false);
    }

    public static boolean getBooleanFromJson(JSONObject json, String key, boolean defaultValue) {
        boolean result = defaultValue;
        try {
            // A missing key returns early without logging. A present key of the wrong kind, such
            // as "yes" for a boolean, throws, is logged, and also yields the default.
            if (false == json.has(key)) {
                return defaultValue;
            }
            result = json.getBoolean(key);
        } catch (JSONException e) {
            LogTool.printLogE(e);
        }
        return result;
    }

    public static String getStrFromJson(JSONObject json, String key) {
        return getStrFromJson(json, key, null);
    }

    public static String getStrFromJson(JSONObject json, String key, String defaultValue) {
        String result = defaultValue;
        try {
            if (false == json.has(key)) {
                return defaultValue;
            }
            // getString converts non-string values, so a number 5 comes back as "5" rather than as
            // the default.
            result = json.getString(key);
        } catch (JSONException e) {
            LogTool.printLogE(e);
        }
        return result;
    }

    public static int getIntFromJson(JSONObject json, String key) {
        return getIntFromJson(json, key, 0);
    }

    public static int getIntFromJson(JSONObject json, String key, int defaultValue) {
        int result = defaultValue;
        try {
            if (false == json.has(key)) {
                return defaultValue;
            }
            // getInt accepts numeric strings and drops the fraction of decimals, so "7" gives 7
            // and 3.9 gives 3.
            result = json.getInt(key);
        } catch (JSONException e) {
            LogTool.printLogE(e);
        }
        return result;
    }

    public static JSONObject getJsonFromJson(JSONObject json, String key) {
        JSONObject result = null;
        try {
            if (false == json.has(key)) {
                return null;
            }
            result = json.getJSONObject(key);
        } catch (JSONException e) {
            LogTool.printLogE(e);
        }
        return result;
    }

}
