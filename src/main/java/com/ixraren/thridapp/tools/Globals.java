/*
 * Shared constants for the account and sync code: two mutable environment flags, a log tag, sync
 * type codes 0 to 5, SharedPreferences and other string keys, broadcast action strings, activation
 * state codes, and length limits. CheckUtils.checkPassword reads PWD_LENGTH_MIN and PWD_LENGTH_MAX
 * as an inclusive 6 to 20 range. FLAG_ENV_SIT and FLAG_SELF_UPDATE_ACCOUNT are non-final statics,
 * so any class can change them at runtime and every reader sees the new value.
 */
package com.ixraren.thridapp.tools;

/**
 * 全局变量的类
 * */
public class Globals {
    /**
     * 是否是sit环境
     * */
    public static boolean FLAG_ENV_SIT = false;
    /**
     * 是否自动更新帐号信息
     */
    public static boolean FLAG_SELF_UPDATE_ACCOUNT = false;
    /**
     * Debug模式
     */
    public static final boolean DEBUG = true;
    /**
     * log tag
     */
    public static final String TAG = "snaccount";
    /**
     * 同步全部联系人
     */
    public static final int ALL_TYPE = 0;
    /**
     * 仅同步通讯录
     */
    public static final int CONTACT_TYPE = 1;
    /**
     * 同步通话记录
     */
    public static final int CALLLOG_TYPE = 2;
    /**
     * 同步短信
     */
    public static final int SMS_TYPE = 3;
    /**
     * 同步图片
     */
    public static final int PICTURE_TYPE = 4;
    /**
     * 同步日历
     */
    public static final int CALENDAR_TYPE = 5;
    /**
     * 包名
     */
    public static final String PACKAGE_NAME = "com.ixraren.mobile.snaccount";
    /**
     * 帐号密码推荐人信息SharedPreferences
     */
    public static final String ACCOUNT_SP_KEY = "account_sp";
    /**
     * 新用户注册时接收的红包信息
     */
    public static final String RED_PACKAGE_KEY = "red_package";
    /**
     * 同步时间格式
     */
    public static final String DATEFORMAT_SYNC = "yyyy-MM-dd kk:mm";
    /**
     * sdk源程序初始化下发的key
     */
    public static final String FLAG_START_PERFORM_SYNC = "startPerformSync";
    /**
     * 退出帐号的key
     */
    public static final String KEY_ACCOUNT_REMOVE = "removeAccount";
    /**
     * 定时同步的action
     */
    public static final String ACTION_AUTOSYNC_SERVICE = "com.suning.accountsync.AUTO_SYNC";
    /**
     * 通讯录同步的action
     */
    public static final String ACTION_AUTOSYNC_CONTACT = "com.suning.accountsync.AUTO_SYNC_CONTACT";
    /**
     * 同步状态改变的Action
     */
    public static final String ACTION_SYNC_STATUS_CHANGE = "com.suning.accountsync.SYNC_STATUS_CHANGE";
    /**
     * These come in pairs for an account information query and its failure. The KEY_ values are
     * bare names, while the ACTION_ values are dotted action strings.
     */
    public static final String KEY_QUERY_ACCOUNT_INFORMATION = "QUERY_ACCOUNT_INFORMATION";
    public static final String KEY_QUERY_ACCOUNT_INFORMATION_FAIL = "QUERY_ACCOUNT_INFORMATION_FAIL";
    public static final String ACTION_QUERY_ACCOUNT_INFORMATION = "com.ixraren.account.QUERY_ACCOUNT_INFORMATION";
    public static final String ACTION_QUERY_ACCOUNT_INFORMATION_ERROR = "com.ixraren.account.QUERY_ACCOUNT_INFORMATION_ERROR";

    /**
     * The three action strings share a common prefix and differ only in their last segment, so a
     * receiver must match the full string.
     */
    public static final String ACTION_FINISH_LOGIN_ACTIVITY = "android.intent.action.pptv.account.LOGIN_SUCCESS";
    public static final String ACTION_FINISH_ACTIVITE_ACTIVITY = "android.intent.action.pptv.account.ACTIVITE_SUCCESS";// 激活成功后关闭所有activity
    public static final String ACTION_FINISH_M_PWD_ACTIVITY = "android.intent.action.pptv.account.M_PWD_SUCCESS";

    /**
     * Per its comment, this key carries an activation result, which is one of the three int states
     * below.
     */
    public static final String STATE_OF_IS_ACTIVITE = "STATE_OF_IS_ACTIVITE";// 激活返回值
    /**
     * -1 marks the starting state so it cannot be confused with the two real outcomes, 0 and 1.
     */
    public static final int STATE_INITIAL = -1;// 初始状态
    public static final int STATE_OF_INTO_ACTIVITE = 0; // 进入激活界面
    public static final int STATE__OF_INTO_LOGIN = 1; // 进入登录界面

    /**
     * Plain string keys; each value is the lower-case form of its constant's name.
     */
    public static final String ENCRYPT_USERCODE = "encrypt_usercode";
    public static final String ENCRYPT_USER = "encrypt_user";
    public static final String BEFORE_EXIST_SNACCOUNT_FLAG = "before_exist_snaccount_flag";

    /**
     *  獲取雲服思帳號信息對應的logonType
     * */
    public static final int CLOUDSERVER_LOGONTYPE = 32;

    /**
     * 最短密码长度
     */
    public static final int PWD_LENGTH_MIN = 6;
    /**
     * 最长密码长度
     */
    public static final int PWD_LENGTH_MAX = 20;
    /**
     * 验证码最短长度
     */
    public static final int SMS_VERCODE_LENGTH_MIN = 4;
    /**
     * 验证码最长长度
     */
    public static final int SMS_VERCODE_LENGTH_MAX = 10;
}
