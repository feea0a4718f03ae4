/*
 * Builds request URLs for the account service's HTTP endpoints, and provides helpers for
 * RSA-encrypting passwords, MD5 hashing, reading the app version and storing string preferences.
 * Most construct* methods follow the same recipe: collect name-value pairs, form-encode them as
 * UTF-8 with URLEncodedUtils, and append them to one of the endpoint constants. Optional extra
 * pairs are then added only when their value is non-empty, as judged by isParamIllegal. For
 * passport login with a service URL, the chain runs constructPassportLoginUrl, then
 * constructPassportServiceParams, then constructCloudLoginUrl, and the innermost URL ends up
 * encoded twice. The only shared state is the "account_status_info" preferences file used by the
 * two preference methods.
 */
package com.ixraren.thridapp.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;
import android.util.Base64;

import com.ixraren.thridapp.SuningNameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.protocol.HTTP;

public class SNTool {

    // HTTPS请求前缀
    public static String HTTPS_PREF = "https://www.shop.example/webapp/wcs/stores/servlet/";

    // 普通HTTP内容连接前缀
    // The prefix of normal http
    public static final String URL_HTTP = "http://";
    // 安全连接的前缀
    // The prefix of https
    public static final String URL_HTTPS = "https://";
    // 注册环境标志位,true表示正式环境,false表示SIT环境
    // Mark of register environment, TRUE for formal environment,FALSE for SIT
    // environment
    public static final boolean REG_ENV_FLAG = true;
    // 登录环境标志位,true表示正式环境,false表示SIT环境
    // Mark of logon environment, TRUE for formal environment,FALSE for SIT
    // environment
    public static final boolean LOGON_ENV_FLAG = true;


    // 登录SIT环境URL HOSTNAME
    // SIT environment of logon URL HOSTNAME
    public static final String URL_SIT_LOGON_HOSTNAME = "passport-sit.shop-test.example";
    // 正式环境URL HOSTNAME
    // Production environment of logon URL HOSTNAME
    public static final String URL_PRD_LOGON_HOSTNAME = "passport.shop.example";
    // 登录URL HOSTNAME
    // logon URL HOSTNAME
    public static final String URL_LOGON_HOSTNAME = LOGON_ENV_FLAG ? URL_PRD_LOGON_HOSTNAME : URL_SIT_LOGON_HOSTNAME;
    // 登录地址
    public static final String URL_LOGON_PASSPORT = "https://api.passport.video.example/v3/login/ex_login.do";

    // 账号用户信息查询--基本信息
    public static final String URL_ACCOUNT_INFO_QUERY_BASE_INFO = "https://api.passport.video.example/v3/query/userprofile.do";
    // 账号用户信息查询--账号基本信息
    public static final String URL_ACCOUNT_INFO_QUERY_ACCOUNT_BASE_INFO = "https://api.passport.video.example/v3/query/usermessage.do";
    // 用户账号VIP查询
    public static final String URL_ACCOUNT_USER_BILLING_INFO = "http://api.usergrowth.video.example/getUserBilling";

    // 用户账号绑定状态查询
    public static final String URL_QUERY_IS_BIND = "https://api.passport.video.example/v3/query/accountinfo.do";

    // 判断是否需要验证码
    public static final String URL_ACCOUNT_NEED_YZM = URL_HTTP + URL_LOGON_HOSTNAME
            + "/ids/needVerifyCode";


    // 注册SIT环境URL HOSTNAME
    public static final String URL_SIT_REG_HOSTNAME = URL_HTTP + "m-sit.shop-test.example/";
    // 注册正式环境URL HOSTNAME
    public static final String URL_PRD_REG_HOSTNAME = URL_HTTP + "m.shop.example/";
    // CLOUD SIT环境URL HOSTNAME
    public static final String URL_CLOUD_SIT_HOSTNAME = URL_HTTP + "cloud-sit.shop-test.example/";
    // CLOUD 正式URL HOSTNAME
    public static final String URL_CLOUD_PRD_HOSTNAME = URL_HTTP + "cloud.shop.example/";
    // 注册URL HOSTNAME
    public static final String URL_REG_HOSTNAME = URL_HTTP + "m.shop.example/";
    // 注册 URL
    public static final String URL_REG_GET_AUTHCODE = URL_REG_HOSTNAME
            + "appbuy/register/verifyphoneunique.do";
    public static final String URL_REG_VERIFY_AUTHCODE = URL_REG_HOSTNAME
            + "appbuy/register/validateauthcode.do";
    /**
     * Like the two URLs above, it relies on URL_REG_HOSTNAME ending in '/' so that the path joins
     * without a doubled or missing slash.
     */
    public static final String URL_REG_DO_FINISH = URL_REG_HOSTNAME + "appbuy/register/doregister.do";
    // Cloud注册URL
    public static final String URL_CLOUD_REG_BASE = URL_HTTP + "cloud.shop.example/cloud-api/v2/regist";
    /**
     * This endpoint and the next two are absolute https URLs and do not derive from
     * URL_CLOUD_REG_BASE.
     */
    public static final String URL_CLOUD_REG_GET_AUTHCODE =
            "https://api.passport.video.example/v3/phonecode/send.do";
    public static final String URL_CLOUD_CHECK_CODE_ISRIGHT =
            "https://api.passport.video.example/v3/android/checkcode.do";
    public static final String URL_CLOUD_SETTING_NEWPWD =
            "https://api.passport.video.example/v3/android/resetpassword.do";
    public static final String URL_CLOUD_REG_VERIFY_AUTHCODE =
            URL_CLOUD_REG_BASE + "/check/";
    public static final String URL_CLOUD_REG_DO_FINISH =
            "HTTPS://api.passport.video.example/v3/register/phone_simple.do";
    public static final String URL_CLOUD_REG_DO_FINISH_SIMPLE =
            "HTTPS://api.passport.video.example/v3/register/username_simple.do";

    // 更新用户信息
    public static final String URL_UPDATE_ACCOUNT_INFO =
            "HTTPS://api.passport.video.example/v3/update/userprofile.do";

    // 更新用户头像信息
    public static final String URL_UPDATE_ACCOUNT_AVATAR =
            "HTTPS://api.passport.video.example/v3/update/headpic.do";
    //绑定账户手机号
    public static final String URL_BIND_ACCOUNT_PHONE_NUM=
            "HTTPS://api.passport.video.example/v3/update/phone_bound2.do";
    // 获取GUID
    public static final String URL_GET_GUID="HTTPS://api.passport.video.example/v3/checkcode/guid.do";
    // 获取验证码图片
    public static final String URL_GET_AUTH_CODE_IMG="HTTPS://api.passport.video.example/v3/checkcode/image.do";
    //修改用户密码
    public static final String URL_EDIT_ACCOUNT_PWD="HTTPS://api.passport.video.example/v3/update/password.do";
    //查询用户名是否存在
    public static final String URL_QUERY_USERNAME_EXIST="HTTPS://api.passport.video.example/v3/query/loginname_exist.do";


    // 登出 URL
    public static final String URL_LOGOFF = URL_HTTP + URL_LOGON_HOSTNAME
            + "/ids/logout";

    public static final String LOGIN_USERID_INFO = "userid_info";
    public static final String GET_SMS_VERCODE_ACTION = "sendVerifyCode";
    public static final String RE_GET_SMS_VERCODE_ACTION = "reSendVerifyCode";
    /**
     * This holds the same package name that getVerCode and getVerName query, but those methods
     * pass the literal directly rather than this constant.
     */
    public static final String APP_PKG_NAME = "com.ixraren.mobile.snaccount";

    // 激活 URL
    public static final String URL_ACTIVATE_TEST = "https://test.vip-activate.example/phone-activate-vip/api/";
    /**
     * This is the production counterpart of URL_ACTIVATE_TEST; the pairs below append the same
     * paths to each base so that the two environments stay parallel.
     */
    public static final String URL_ACTIVATE_PRODUCT = "https://vip.phone.video.example/api/";

    // 激活 URL
    public static final String URL_ACTIVATE_VIP_ACCOUNT_TEST = URL_ACTIVATE_TEST + "3vip/svip_1001_active";
    /**
     * The result is URL_ACTIVATE_PRODUCT followed by "3vip/svip_1001_active". It works because the
     * base ends in '/'.
     */
    public static final String URL_ACTIVATE_VIP_ACCOUNT_PRODUCT = URL_ACTIVATE_PRODUCT + "3vip/svip_1001_active";

    // 查询用户的激活信息 URL
    public static final String URL_QUERY_VIP_ACCOUNT_TEST = URL_ACTIVATE_TEST + "activateVipStatus";
    /**
     * The result is URL_ACTIVATE_PRODUCT followed by "activateVipStatus", matching the path of the
     * _TEST variant.
     */
    public static final String URL_QUERY_VIP_ACCOUNT_PRODUCT = URL_ACTIVATE_PRODUCT + "activateVipStatus";

    public static final String VIP_AGENT_KEY = "YOUR_VIP_AGENT_KEY";

    /**
     * Values are form-encoded as UTF-8, so [a=1, b="x y"] yields baseUrl + "?a=1&b=x+y". An empty
     * list still appends the "?".
     */
    public static String getUrl(String baseUrl, List<NameValuePair> params) {
        StringBuffer sb = new StringBuffer();
        sb.append(baseUrl);
        sb.append("?" + URLEncodedUtils.format(params, HTTP.UTF_8));
        return sb.toString();
    }

    /**
     * The buffer is seeded with '?', so a length above 1 means that a pair has already been
     * written; only later pairs get a leading '&'.
     */
    public static String getParamStr(List<NameValuePair> params) {
        StringBuffer sb = new StringBuffer();
        sb.append('?');
        for (NameValuePair param : params) {
            if (sb.length() > 1) {
                sb.append('&');
            }
            sb.append(param.getName());
            sb.append('=');
            // Names and values are appended raw, with no URL encoding, so [a=1, b=2] gives
            // "?a=1&b=2". A null value is appended as the text "null" by StringBuffer.
            sb.append(param.getValue());
        }
        return sb.toString();
    }

    /**
     * 提交保存String本地信息
     * @param context
     * @param Key
     * @param value
     */
    public static void commitStringSharedPreferences(Context context,
                                             String Key, String value) {
        // An empty or null key is only logged and nothing is written. A null value is still stored
        // through putString.
        if (!TextUtils.isEmpty(Key)) {
            SharedPreferences spf = context.getSharedPreferences("account_status_info",
                    Context.MODE_PRIVATE);
            Editor editor = spf.edit();
            editor.putString(Key, value);
            // commit writes synchronously to disk and returns a success flag, which is ignored
            // here.
            editor.commit();
        } else {
            LogTool.printLogD("commit preference key is null");
        }
    }

    /**
     * This reads from the same "account_status_info" file that commitStringSharedPreferences
     * writes. It returns null for an empty key or for a key that was never stored.
     */
    public static String getPreferencesStringValue(Context context, String Key) {
    	
    	if(TextUtils.isEmpty(Key)){
    		LogTool.printLogD("get_Preferences_BooleanValue() :key's length is null ");
            return null;
        }
    	SharedPreferences sharedPref = context.getSharedPreferences("account_status_info",
                 Context.MODE_PRIVATE);
    	LogTool.printLogD("sharedPref = "+sharedPref);
        String value = null;
        // If the key holds a value of a non-String type, getString throws ClassCastException; this
        // is caught and logged, and the method returns null.
        try{
        	 value = sharedPref.getString(Key, null);
        }catch (ClassCastException e) {
        	LogTool.printLogE(e);
		}
        return value;

    }

    /**
     * 提交密码加密
     * @param publicKeyStr
     * @param pwd
     * @return
     */
    public static String toEnryptPasswordByRsa(String publicKeyStr, String pwd) {

        // The empty string is the result both for an empty pwd and for any crypto failure below,
        // so callers cannot tell these two cases apart.
        String str = "";
        if (TextUtils.isEmpty(pwd)) {
            return str;
        }
        // With no key, the password is returned as it was passed in, without encryption.
        if (TextUtils.isEmpty(publicKeyStr)) {
            return pwd;
        }
        final byte[] input = pwd.getBytes(Charset.forName(HTTP.UTF_8));
        byte[] output = null;
        // The key text must be Base64-encoded X.509 SubjectPublicKeyInfo bytes. Malformed Base64
        // makes decode throw IllegalArgumentException, which none of the catch blocks below
        // handles.
        byte[] keyDecodedStr = Base64.decode(publicKeyStr,
                Base64.DEFAULT);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyDecodedStr);
        final KeyFactory keyFacotry;
        try {
            keyFacotry = KeyFactory.getInstance("RSA");
            final PublicKey publicKey = keyFacotry.generatePublic(x509KeySpec);
            Cipher cipher;
            // PKCS#1 v1.5 padding limits the input to the key's modulus size in bytes minus 11. A
            // longer UTF-8 password makes doFinal throw IllegalBlockSizeException, which leads to
            // an empty result.
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            output = cipher.doFinal(input);
        } catch (InvalidKeyException e) {
            LogTool.printLogE(e);
        } catch (NoSuchAlgorithmException e) {
            LogTool.printLogE(e);
        } catch (InvalidKeySpecException e) {
            LogTool.printLogE(e);
        } catch (NoSuchPaddingException e) {
            LogTool.printLogE(e);
        } catch (IllegalBlockSizeException e) {
            LogTool.printLogE(e);
        } catch (BadPaddingException e) {
            LogTool.printLogE(e);
        }
        // output stays null if any of the caught exceptions fired, because it is assigned only
        // after doFinal succeeds.
        if (null == output) {
            return str;
        } else {
            // Base64.DEFAULT inserts line breaks into long output, so the returned string may
            // contain '\n'.
            String encodePasswordStr = Base64.encodeToString(output,
                    Base64.DEFAULT);
            return encodePasswordStr;
        }
    }

    // 获取注册公钥
    public static String getRegPubKeyStr() {
        return "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDE2aunhLVwLp0rsXhRhpkoaKHIt2kaFoaiwVzn98BApxEs3wmyf9w1YrZBFlm9L4JNjzT+X1KFbAEbnHuqZArys06KedkwlhsdSXjFDJgSi7PyN/bmnbXptvL0BNJKatwGRo9I/hVAP42i/HdecWhrlUcmT/TJk2cznKXhoNq2WQIDAQAB";
    }


    //获取版本号(内部识别号)
    public static int getVerCode(Context context) {
        // The value -1 is returned when the package named below is not installed.
        int verCode = -1;
        try {
            // This looks up a fixed package name rather than context.getPackageName(), so the
            // result is that package's version, whichever app calls it.
            verCode = context.getPackageManager().getPackageInfo(
                    "com.ixraren.mobile.snaccount", 0).versionCode;
        } catch (NameNotFoundException e) {
            LogTool.printLogE(e);
        }
        return verCode;
    }

    //获取版本名称
    public static String getVerName(Context context) {
        // The value "1.0.0" is returned only when the package lookup throws. If the package
        // exists, its versionName is returned even when that is null.
        String verName = "1.0.0";
        try {
            verName = context.getPackageManager().getPackageInfo(
                    "com.ixraren.mobile.snaccount", 0).versionName;
        } catch (NameNotFoundException e) {
            LogTool.printLogE(e);
        }

        return verName;
    }

    //获取统计特征
    public static String getStatics(Context context) {
    	// The leading '&' lets callers append this string directly after an existing query. For
    	// versionName "2.1" it yields
    	// "&client=android&version=2.1&appType=account_sync&channel=snrom".
    	StringBuffer sb = new StringBuffer();
    	sb.append("&client=android&version=").append(getVerName(context))
    	.append("&appType=account_sync&channel=snrom");
    	return sb.toString();
    }


    /**
     * 获取字符串的MD5值。
     * @param str
     * @return
     */
    public static String strToMD5(String str) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            // A null str throws NullPointerException here, which is not caught.
            final byte[] result = digest.digest(str.getBytes("UTF-8"));
            final StringBuilder sb = new StringBuilder(result.length * 2);
            for (final byte b : result) {
                // Each byte is masked to 0..255 and padded to two hex digits. For example, 0x0A
                // gives "0a" and -1 gives "ff", so the result is always 32 lowercase hex
                // characters when hashing succeeds.
                if ((b & 0xFF) < 0x10) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(b & 0xFF));
            }
            return sb.toString();
        } catch (final NoSuchAlgorithmException e) {
            LogTool.printLogE(e);
        } catch (final UnsupportedEncodingException e) {
            LogTool.printLogE(e);
        }
        return "";
    }
    /**构造passport接口Url
     * @param context
     * @param name
     * @param password
     * @return
     */
    public static String constructPassportLoginUrl(Context context, String name,
            String password, String yzmCode, String uuid) {
        // This overload delegates with appendServiceUrl set to false, so the login URL carries no
        // "service" parameter.
        return constructPassportLoginUrl(context, name, password, yzmCode , uuid ,
                false);
    }

    public static String constructPassportLoginUrl(Context context, String name,
            String password, String yzmCode, String uuid, boolean appendServiceUrl) {
        // Passing null for fromChannel and fromSource makes the full overload skip the "from"
        // parameter.
        return constructPassportLoginUrl(context, name, password, yzmCode , uuid ,null ,null ,appendServiceUrl);
    }
    public static String constructPassportLoginUrl(Context context, String name,
            String password, String yzmCode, String uuid,String fromChannel , String fromSource ,boolean appendServiceUrl) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Credentials are sent only as a pair; if either one is empty, neither username nor
        // password appears in the query.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(password)) {
            params.add(new SuningNameValuePair("username", name, HTTP.UTF_8));
            params.add(new SuningNameValuePair("password", password,
                    HTTP.UTF_8));
        }
        // uuid is added whenever yzmCode is non-empty, even if uuid itself is empty or null.
        if(!TextUtils.isEmpty(yzmCode)){
            params.add(new SuningNameValuePair("verifyCode", yzmCode,
                    HTTP.UTF_8));
            params.add(new SuningNameValuePair("uuid", uuid,
                        HTTP.UTF_8));
        }

        // Both parts must be non-empty. For example, fromChannel "app" and fromSource "home" give
        // "from=app_home".
        if(!TextUtils.isEmpty(fromChannel) && !TextUtils.isEmpty(fromSource)){
            params.add(new SuningNameValuePair("from", fromChannel+"_"+ fromSource,
                    HTTP.UTF_8));
        }
        params.add(new SuningNameValuePair("format", "json", HTTP.UTF_8));
        if (appendServiceUrl) {
            // The service value is already a URL with a percent-encoded targetUrl, and
            // URLEncodedUtils.format encodes it again, so the cloud login URL ends up encoded
            // twice in the final query.
            params.add(new SuningNameValuePair("service",
                    constructPassportServiceParams(context, name), HTTP.UTF_8));
        }
        StringBuffer sb = new StringBuffer();
        sb.append(URL_LOGON_PASSPORT).append("?")
                .append(URLEncodedUtils.format(params, HTTP.UTF_8));
        return sb.toString();
    }

    /**
     * The result is URL_ACCOUNT_USER_BILLING_INFO + "?[username=...&]format=json&token=" +
     * extraUrlParam. A null uid omits the username pair.
     */
    public static String constructUserBillingUrl(String uid,String extraUrlParam) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (!TextUtils.isEmpty(uid)) {
            params.add(new SuningNameValuePair("username", uid, HTTP.UTF_8));
        }
        params.add(new SuningNameValuePair("format", "json", HTTP.UTF_8));

        List<NameValuePair> noEncodeParams = new ArrayList<NameValuePair>();
        // A pair with an empty value formats as "token=", which gives the query an empty token
        // field. extraUrlParam is appended right after it, so it must start with '&' as
        // getStatics' output does.
        noEncodeParams.add(new SuningNameValuePair("token", "", HTTP.UTF_8));
        StringBuffer sb = new StringBuffer();
        sb.append(URL_ACCOUNT_USER_BILLING_INFO)
                .append("?").append(URLEncodedUtils.format(params, HTTP.UTF_8))
                .append('&').append(URLEncodedUtils.format(noEncodeParams, HTTP.UTF_8))
                .append(extraUrlParam);
        return sb.toString();
    }

    /**
     * This follows the same layout as constructUserBillingUrl, but targets
     * URL_ACCOUNT_INFO_QUERY_ACCOUNT_BASE_INFO; context is not used.
     */
    public static String constructAccountInfoQueryUrl(Context context, String username,String extraUrlParam) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (!TextUtils.isEmpty(username)) {
            params.add(new SuningNameValuePair("username", username, HTTP.UTF_8));
        }
        params.add(new SuningNameValuePair("format", "json", HTTP.UTF_8));

        List<NameValuePair> noEncodeParams = new ArrayList<NameValuePair>();
        noEncodeParams.add(new SuningNameValuePair("token", "", HTTP.UTF_8));
        StringBuffer sb = new StringBuffer();
        sb.append(URL_ACCOUNT_INFO_QUERY_ACCOUNT_BASE_INFO)
                .append("?").append(URLEncodedUtils.format(params, HTTP.UTF_8))
                .append('&').append(URLEncodedUtils.format(noEncodeParams, HTTP.UTF_8))
                .append(extraUrlParam);
        return sb.toString();
    }

    /**
     * 用户信息更新url
     * @param context
     * @param username
     * @param extraUrlParam
     * @param nickName
     * @param gender
     * @param province
     * @param city
     * @param birthday
     * @return
     */
    public static String constructAccountInfoUpdateUrl(Context context, String username,
                                                       String extraUrlParam,String nickName,String gender
                                                       ,String province,String city,String birthday) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (!TextUtils.isEmpty(username)) {
            params.add(new SuningNameValuePair("username", username, HTTP.UTF_8));
        }
        params.add(new SuningNameValuePair("format", "json", HTTP.UTF_8));
        List<NameValuePair> noEncodeParams = new ArrayList<NameValuePair>();
        noEncodeParams.add(new SuningNameValuePair("token", "", HTTP.UTF_8));

        StringBuffer sb = new StringBuffer();
        // The base part is built first so that the optional profile fields come after
        // extraUrlParam, each joined with its own '&'.
        sb.append(URL_UPDATE_ACCOUNT_INFO).append("?")
                .append(URLEncodedUtils.format(params, HTTP.UTF_8))
                .append('&').append(URLEncodedUtils.format(noEncodeParams, HTTP.UTF_8))
                .append(extraUrlParam);



        // 参数过滤
        List<NameValuePair> updateInfoParams = new ArrayList<NameValuePair>();
        // isParamIllegal returns true for non-empty values, so only supplied fields are sent. For
        // example, nickName "Tom" with every other field null appends "&nickname=Tom".
        if(isParamIllegal(nickName)){
            updateInfoParams.add(new SuningNameValuePair("nickname", nickName,
                    HTTP.UTF_8));
        }
        if(isParamIllegal(gender)){
            updateInfoParams.add(new SuningNameValuePair("gender", gender,
                    HTTP.UTF_8));
        }
        if(isParamIllegal(province)){
            updateInfoParams.add(new SuningNameValuePair("province", province,
                    HTTP.UTF_8));
        }
        if(isParamIllegal(city)){
            updateInfoParams.add(new SuningNameValuePair("city", city,
                    HTTP.UTF_8));
        }
        if(isParamIllegal(birthday)){
            updateInfoParams.add(new SuningNameValuePair("birthday", birthday,
                    HTTP.UTF_8));
        }
        // Skipping an empty list avoids leaving a dangling '&' at the end of the URL.
        if(updateInfoParams.size() !=0){
            sb.append('&').append(URLEncodedUtils.format(updateInfoParams, HTTP.UTF_8));
        }


        return sb.toString();
    }


    /**
     * 用户头像更新url
     * @param context
     * @param username
     * @param extraUrlParam
     * @return
     */
    public static String constructAccountAvatarUpdateUrl(Context context, String username,
                                                    String extraUrlParam) {
        // This has the same shape as the other account URLs but carries no payload fields; context
        // is not used.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (!TextUtils.isEmpty(username)) {
            params.add(new SuningNameValuePair("username", username, HTTP.UTF_8));
        }
        params.add(new SuningNameValuePair("format", "json", HTTP.UTF_8));
        List<NameValuePair> noEncodeParams = new ArrayList<NameValuePair>();
        noEncodeParams.add(new SuningNameValuePair("token", "", HTTP.UTF_8));

        StringBuffer sb = new StringBuffer();
        sb.append(URL_UPDATE_ACCOUNT_AVATAR).append("?")
        .append(URLEncodedUtils.format(params, HTTP.UTF_8))
        .append('&').append(URLEncodedUtils.format(noEncodeParams, HTTP.UTF_8))
        .append(extraUrlParam);

        return sb.toString();
    }



    /**
     * 绑定账户手机号url
     * @param context
     * @param username
     * @param extraUrlParam
     * @param phoneNum
     * @param checkCode
     * @return
     */
    public static String constructBindPhoneUrl(Context context, String username,
                                                 String extraUrlParam,String phoneNum,String checkCode) {
        // The query starts with username (if given) and format=json, then "&token=" and
        // extraUrlParam, and finally the phone fields.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (!TextUtils.isEmpty(username)) {
            params.add(new SuningNameValuePair("username", username, HTTP.UTF_8));

        }

        params.add(new SuningNameValuePair("format", "json", HTTP.UTF_8));
        List<NameValuePair> noEncodeParams = new ArrayList<NameValuePair>();
        noEncodeParams.add(new SuningNameValuePair("token", "", HTTP.UTF_8));

        StringBuffer sb = new StringBuffer();
        sb.append(URL_BIND_ACCOUNT_PHONE_NUM).append("?")
        .append(URLEncodedUtils.format(params, HTTP.UTF_8))
        .append('&').append(URLEncodedUtils.format(noEncodeParams, HTTP.UTF_8))
        .append(extraUrlParam);





        List<NameValuePair> bindPhoneParams = new ArrayList<NameValuePair>();
        // The "phone" and "phonecheckcode" pairs are added independently, so one can be sent
        // without the other.
        if(isParamIllegal(phoneNum)){
            bindPhoneParams.add(new SuningNameValuePair("phone", phoneNum,
                    HTTP.UTF_8));
        }
        if(isParamIllegal(checkCode)){
            bindPhoneParams.add(new SuningNameValuePair("phonecheckcode", checkCode,
                    HTTP.UTF_8));
        }

        if(bindPhoneParams.size() !=0){
            sb.append('&').append(URLEncodedUtils.format(bindPhoneParams, HTTP.UTF_8));
        }


        return sb.toString();
    }


    /**
     * 获取GUID的url
     * @param context
     * @return
     */
    public static String constructGetGUIDUrl(Context context) {
        // The query is always exactly "?format=json".
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new SuningNameValuePair("format", "json", HTTP.UTF_8));

        StringBuffer sb = new StringBuffer();
        sb.append(URL_GET_GUID).append("?")
        .append(URLEncodedUtils.format(params, HTTP.UTF_8));

        return sb.toString();
    }


    /**
     * 获取验证码图片url
     * @param context
     * @param guid
     * @return
     */
    public static String constructGetAuthCodeImgUrl(Context context,String guid) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new SuningNameValuePair("guid", guid, HTTP.UTF_8));

        StringBuffer sb = new StringBuffer();
        // guid is appended raw, without URL encoding, and a null guid yields "guid=null".
        sb.append(URL_GET_AUTH_CODE_IMG).append("?")
        .append("guid").append("=")
        .append(guid);
        return sb.toString();
    }


    /**
     * 修改用户密码url
     * @param context
     * @param username
     * @param extraUrlParam
     * @param oldPwd
     * @param newPwd
     * @param checkCode
     * @param guid
     * @return
     */
    public static String constructEditPwdUrl(Context context, String username,
                                            String extraUrlParam,String oldPwd,String newPwd
                                            ,String checkCode,String guid) {
        // The method builds the base query as the other account URLs do, then appends oldpassword,
        // newpassword, checkcode and guid for whichever of them are non-empty.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (!TextUtils.isEmpty(username)) {
            params.add(new SuningNameValuePair("username", username, HTTP.UTF_8));
        }
        params.add(new SuningNameValuePair("format", "json", HTTP.UTF_8));
        List<NameValuePair> noEncodeParams = new ArrayList<NameValuePair>();
        noEncodeParams.add(new SuningNameValuePair("token", "", HTTP.UTF_8));

        StringBuffer sb = new StringBuffer();
        sb.append(URL_EDIT_ACCOUNT_PWD).append("?")
        .append(URLEncodedUtils.format(params, HTTP.UTF_8))
        .append('&').append(URLEncodedUtils.format(noEncodeParams, HTTP.UTF_8))
        .append(extraUrlParam);


        List<NameValuePair> editPwdParams = new ArrayList<NameValuePair>();
        if(isParamIllegal(oldPwd)){
            editPwdParams.add(new SuningNameValuePair("oldpassword", oldPwd,
                    HTTP.UTF_8));
        }
        if(isParamIllegal(newPwd)){
            editPwdParams.add(new SuningNameValuePair("newpassword", newPwd,
                    HTTP.UTF_8));
        }
        if(isParamIllegal(checkCode)){
            editPwdParams.add(new SuningNameValuePair("checkcode", checkCode,
                    HTTP.UTF_8));
        }
        if(isParamIllegal(guid)){
            editPwdParams.add(new SuningNameValuePair("guid", guid,
                    HTTP.UTF_8));
        }

        // All four password fields go through URLEncodedUtils.format, so characters such as '&' or
        // spaces in passwords are percent-encoded or turned into '+'.
        if(editPwdParams.size() !=0){
            sb.append('&').append(URLEncodedUtils.format(editPwdParams, HTTP.UTF_8));
        }
        return sb.toString();
    }

    /**
     * 用户绑定状态查询
     * @param username
     * @param extraParam
     * @return
     */
    public static String constructQueryBindUrl(String username, String extraParam) {
        // The result is URL_QUERY_IS_BIND + "?[username=...&]format=json&token=" + extraParam,
        // with extraParam appended unencoded.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (!TextUtils.isEmpty(username)) {
            params.add(new SuningNameValuePair("username", username, HTTP.UTF_8));
        }
        params.add(new SuningNameValuePair("format", "json", HTTP.UTF_8));
        List<NameValuePair> noEncodeParams = new ArrayList<NameValuePair>();
        noEncodeParams.add(new SuningNameValuePair("token", "", HTTP.UTF_8));

        StringBuffer sb = new StringBuffer();
        sb.append(URL_QUERY_IS_BIND).append("?")
                .append(URLEncodedUtils.format(params, HTTP.UTF_8))
                .append('&').append(URLEncodedUtils.format(noEncodeParams, HTTP.UTF_8))
                .append(extraParam);
        return sb.toString();
    }

    /**
     * 查询用户名是否存在接口
     * @param username
     * @param loginType
     * @return
     */
    public static String constructQueryUsernameExistUrl(String username, String loginType) {
        // Unlike the account methods, this one adds no token pair and no extra parameter string.
        // username and logintype each appear only when non-empty.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (!TextUtils.isEmpty(username)) {
            params.add(new SuningNameValuePair("username", username, HTTP.UTF_8));

        }
        if (!TextUtils.isEmpty(loginType)) {
            params.add(new SuningNameValuePair("logintype", loginType, HTTP.UTF_8));

        }

        params.add(new SuningNameValuePair("format", "json", HTTP.UTF_8));

        StringBuffer sb = new StringBuffer();
        sb.append(URL_QUERY_USERNAME_EXIST).append("?")
        .append(URLEncodedUtils.format(params, HTTP.UTF_8));

        return sb.toString();
    }

    /**
     * This returns true exactly when param is neither null nor "". The construct*Url methods use
     * it to decide whether to include an optional field.
     */
    public static boolean isParamIllegal(String param){
        if(param == null || "".equals(param)){
            return false;
        }else{
            return true;
        }
    }

    /**
     * 构造service 参数
     * @param context
     * @param user
     * @return
     */
    public static String constructPassportServiceParams(Context context,
            String user) {
        // The capacity 54 is only an initial size; StringBuffer grows as needed.
        final StringBuffer sb = new StringBuffer(30 + 24);
        sb.append(URL_HTTP).append("cloud.shop.example");
        sb.append("/cloud-api/auth").append("?targetUrl=");
        // The single-argument URLEncoder.encode uses the platform default charset. The result is
        // form-encoded once here and again by the caller's URLEncodedUtils.format.
        sb.append(URLEncoder
                .encode(constructCloudLoginUrl(context, user)));
        return sb.toString();
    }

    /**
     * 构造云的登录URL
     * @param context
     * @param user
     * @return
     */
    public static String constructCloudLoginUrl(Context context, String user) {
        final StringBuffer sb = new StringBuffer(30 + 24);
        sb.append(URL_HTTP).append("cloud.shop.example");
        sb.append("/cloud-api/v2/login/logon/");
        // Only spaces in the model are replaced. For example, "Pixel 7" becomes "Pixel-7", but
        // other characters, including '/', are kept as they are.
        sb.append(android.os.Build.MODEL.replace(" ", "-")).append('/');
        sb.append(getVerName(context)).append('/');
        sb.append(android.os.Build.VERSION.RELEASE).append('/');
        sb.append(URLEncoder.encode(user)).append("/32");
        return sb.toString();
    }

}
