/*
 * Static input checks for an account screen: phone numbers, e-mail addresses, passwords, Chinese
 * characters, and whether the username equals the password. The two logon-id checks run their own
 * empty test and then call isTelphoneNumber or isEmail. checkPassword takes its length bounds from
 * Globals. Every method is stateless and compiles its regex on each call, so there is no setup or
 * call order to follow.
 */
package com.ixraren.thridapp.tools;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 提供数据检查功能的类
 * */
public final class CheckUtils {
    /**
     * 创建好的帐号名称状态
     */
    public static final int NAME_SUCCESS = 0;
    /**
     * 创建好的帐号名称状态
     */
    public static final int NAME_EMAIL_ERR = 1;
    /**
     * 创建好的帐号名称状态
     */
    public static final int NAME_PHONE_ERR = 2;
    /**
     * 创建好的帐号名称状态
     */
    public static final int NAME_OTHER_ERR = 3;
    /**
     * 合格的密码字符：数字、字母或者符号
     */
    public static final String PASSWORD_INPUT_TYPE = "0123456789abcdefghijgklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-.!@#$%^&*()+?";

    protected static final int IMG_SELECT_HEIGHT = 8;

    protected static final int IMG_UNSELECT_HEIGHT = 4;

    /**
     * 判断输入的手机号是否合格
     * 
     * @param telephone :输入的手机号
     * @return true:合格, false:不合格
     */
    public static boolean isTelphoneNumber(String telephone) {
        // 必须是以1开头的11位数字
        if (TextUtils.isEmpty(telephone)) {
            return false;
        }
        // Whole-string match of a 1 followed by exactly ten digits. For example, 13800000000
        // passes, while 1380000000 (only ten digits) and 23800000000 fail. Spaces, dashes and
        // country prefixes are not allowed.
        String telephoneRegex = "^1\\d{10}$";
        Pattern p = Pattern.compile(telephoneRegex);
        Matcher m = p.matcher(telephone);
        boolean telType = m.matches();
        return telType;
    }

    /**
     * Full match against Android's built-in e-mail pattern. It does no empty test of its own;
     * checkLogonIdMailbox does that before calling it.
     */
    public static boolean isEmail(String email) {
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        return pattern.matcher(email).matches();
    }

    /**
     * 判断密码的合格与否,只要包含数字,字母或者符号就可以，长度为6到20位，不能包含空格
     * 
     * @param password :输入的密码
     * @return true:合格, false:不合格
     * */
    public static boolean checkPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        // Spaces are rejected before the length test, so "abc 123" fails even though its length of
        // 7 is in range.
        if (password.contains(" ")) {
            return false;
        }

        int count = 0;
        int length = password.length();
        // The bounds come from Globals and are inclusive, so 6 to 20 characters pass.
        if (length >= Globals.PWD_LENGTH_MIN && length <= Globals.PWD_LENGTH_MAX) {
            Pattern p = Pattern.compile("\\d");
            Matcher m = p.matcher(password);
            if (m.find()) {
                count++;
            }
            p = Pattern.compile("[a-zA-Z]");
            m = p.matcher(password);
            if (m.find()) {
                count++;
            }
            p = Pattern.compile("[-.!@#$%^&*()+?]");
            m = p.matcher(password);
            if (m.find()) {
                count++;
            }
            // count is how many of the three categories (digit, letter, listed symbol) appear, and
            // one is enough. "abcdef" gives 1 and passes; six Chinese characters give 0 and fail.
            if (count > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断登录帐号是否符合手机格式
     * 
     * @param logonId : 实际上就是用户名
     * */
    public static boolean checkLogonIdCellphone(Context context, String logonId) {
        if (TextUtils.isEmpty(logonId)) {
            return false;
        }
        if (isTelphoneNumber(logonId)) {
            return true;
        }
        return false;
    }

    /**
     * 判断登录帐号是否符合邮箱格式
     * 
     * @param logonId : 实际上就是用户名
     * */
    public static boolean checkLogonIdMailbox(Context context, String logonId) {
        if (TextUtils.isEmpty(logonId)) {
            return false;
        }
        if (isEmail(logonId)) {
            return true;
        }
        return false;
    }

    public static boolean isContainsChinese(String charactor) {
        // Matches one character in the common CJK ideograph range. Because find() is used, one
        // such character anywhere is enough, so "abc中" returns true.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(charactor);
        if (m.find()) {
            return true;
        }
        return false;
    }

    public static boolean isChinese(char c) {
        if (isContainsChinese(String.valueOf(c))) {
            return true;
        }
        return false;
    }

    /**
     * 检查用户名和密码是否相同
     */
    public static boolean isSameUnameAndPwd(String username, String password) {
        // Null or empty on either side gives false, so two empty values are never reported as the
        // same. Otherwise the comparison is exact and case-sensitive.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            if (username.equals(password)) {
                return true;
            }
            return false;
        }
        return false;
    }
}
