/*
 * Runs account requests for Matrix: each public method builds a URL through SNTool, makes a new
 * SNOperateAccount through operate(), and hands it an observer together with the shared mHandler.
 * The query methods run their request on a new thread; the others call SNOperateAccount on the
 * caller's thread. mContext is overwritten by every call and mObserver by each query and
 * doGUImage, so both hold the latest one.
 */
package com.ixraren.thridapp;

import android.content.Context;
import android.os.Handler;

import com.ixraren.accountmanager.SNOperateAccount;
import com.ixraren.accountmanager.model.SNRequestType;
import com.ixraren.accountmanager.requestobserver.SNRequestObserver;
import com.ixraren.thridapp.tools.SNTool;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * Matrix's requests without UI: builds each URL with SNTool and runs it through SNOperateAccount.
 * Queries and the captcha guid answer through mHandler to mObserver.
 */
public class NetManager {
	/**
	 * Set by operate() on each request; holds the context of the most recent call.
	 */
	public static Context mContext;
	/**
	 * Only query and doGUImage set it; after two overlapping queries it holds the second one's
	 * observer.
	 */
	public static SNRequestObserver mObserver;
	/**
	 * One handler shared by every request; each SNOperateAccount call receives it.
	 */
	public static Handler mHandler = new ResultHandler();

	/**
	 * A new SNOperateAccount per request, with the default request type and both flags false.
	 */
	private static SNOperateAccount operate(Context context) {
		mContext = context;
		return new SNOperateAccount(context, SNRequestType.DEFAULT_REQUEST_TYPE, false, false);
	}

	/**
	 * Takes alternating names and values, so an odd count throws ArrayIndexOutOfBoundsException. A
	 * pair is kept only when SNTool.isParamIllegal returns true for its value, and format=json is
	 * always appended last: params("phone", x) gives [phone=x, format=json] when the check passes
	 * for x, else just [format=json].
	 */
	private static List<NameValuePair> params(String... namesAndValues) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			if (SNTool.isParamIllegal(namesAndValues[i + 1])) {
				params.add(new SuningNameValuePair(namesAndValues[i], namesAndValues[i + 1], HTTP.UTF_8));
			}
		}
		params.add(new SuningNameValuePair("format", "json", HTTP.UTF_8));
		return params;
	}

	/** The query runs off the caller's thread; its answer reaches observer through mHandler. */
	private static void query(Context context, final String url, SNRequestObserver observer) {
		// Created on the caller's thread, so mContext is set before the request thread starts.
		final SNOperateAccount operate = operate(context);
		// Stored before the thread starts, so the observer is in place for any result that reaches
		// mHandler.
		mObserver = observer;
		new Thread() {
			@Override
			public void run() {
				operate.operateQueryToGetAccountInfo(URI.create(url), mHandler);
			}
		}.start();
	}

	/**
	 * Builds the passport login URL from the credentials and runs the login with the caller's
	 * observer wrapped in LoginResultObserver.
	 */
	public static void doDisUILogin(Context context, String account, String password, String verifyCode, String uuid,
			String identifyCode, String channelID, boolean isMobileParmas, SNRequestObserver observer) {
		String url = SNTool.constructPassportLoginUrl(context, account, password, verifyCode, uuid, channelID,
				identifyCode, false);
		operate(context).operateLogin(new LoginResultObserver(observer), URI.create(url), mHandler);
	}

	public static void login(Context context, String userName, String password, boolean isFromUi,
			SNRequestObserver observer) {
		// Forwards with no verify code, uuid or identify code, and with the channel id from
		// Matrix.
		doDisUILogin(context, userName, password, null, null, null, Matrix.mChannelID, isFromUi, observer);
	}

	public static void doRegisterCode(Context context, String telNum, boolean isMobileParmas, SNRequestObserver observer) {
		String url = SNTool.getUrl(SNTool.URL_CLOUD_REG_GET_AUTHCODE, params("phone", telNum));
		operate(context).operateGetVerCode(observer, URI.create(url), mHandler);
	}

	/** A register by phone number (isMobileParmas) checks its code; once registered, the user is logged in. */
	public static void doRegister(Context context, String loginname, String password, String identifyCode,
			String phoneNum, String channelID, boolean isMobileParmas, SNRequestObserver observer) {
		// With isMobileParmas the finish endpoint gets phone, password and phonecode; otherwise
		// the simple endpoint gets username and password.
		String url = isMobileParmas
				? SNTool.getUrl(SNTool.URL_CLOUD_REG_DO_FINISH,
						params("phone", loginname, "password", password, "phonecode", identifyCode))
				: SNTool.getUrl(SNTool.URL_CLOUD_REG_DO_FINISH_SIMPLE, params("username", loginname, "password", password));
		operate(context).operateRegister(
				new LoginRetryObserver(context, loginname, password, phoneNum, isMobileParmas, observer),
				URI.create(url), mHandler);
	}

	public static void doPwdCode(Context context, String username, boolean isMobileParmas, SNRequestObserver observer) {
		// The username is sent as the phone parameter, so the password code comes from the same
		// request as the register code.
		doRegisterCode(context, username, isMobileParmas, observer);
	}

	public static void doForgetPwd(Context context, String username, String phoneNum, String identifyCode,
			boolean isMobileParmas, SNRequestObserver observer) {
		// The code check reuses the verify code path, and its result goes straight to observer.
		String url = SNTool.getUrl(SNTool.URL_CLOUD_CHECK_CODE_ISRIGHT,
				params("username", username, "phone", phoneNum, "phonecode", identifyCode));
		operate(context).operateGetVerCode(observer, URI.create(url), mHandler);
	}

	public static void doresetPwd(Context context, String username, String password, String identifyCode,
			String newpwd, String token, String autocode, String captcha, boolean isMobileParmas,
			SNRequestObserver observer) {
		String url = SNTool.constructEditPwdUrl(context, username, token, password, newpwd, captcha, autocode);
		operate(context).operateEditPwd(observer, URI.create(url), mHandler);
	}

	public static void doGUImage(Context context, SNRequestObserver observer) {
		// Set before the request as query does, while the request itself gets observer wrapped in
		// GuidResultObserver.
		mObserver = observer;
		operate(context).operateGetGuid(new GuidResultObserver(observer), URI.create(SNTool.constructGetGUIDUrl(context)),
				mHandler);
	}

	public static void doUserInfo(Context context, String username, String token, boolean isMobileParmas,
			SNRequestObserver observer) {
		// doUserInfo, doUserBilling, doQueryIsBind and doQueryUsernameExist all go through query,
		// so each runs off the caller's thread.
		query(context, SNTool.constructAccountInfoQueryUrl(context, username, token), observer);
	}

	public static void doEditUserInfo(Context context, String username, String token, String nikname, String sex,
			String province, String city, String region, boolean isMobileParmas, SNRequestObserver observer) {
		String url = SNTool.constructAccountInfoUpdateUrl(context, username, token, nikname, sex, province, city, region);
		operate(context).operateUpdateAccountInfo(observer, URI.create(url), mHandler);
	}

	public static void doEditAvatar(Context context, String username, String token, File file,
			boolean isMobileParmas, SNRequestObserver observer) {
		String url = SNTool.constructAccountAvatarUpdateUrl(context, username, token);
		operate(context).operateUpdateAccountAvatar(observer, URI.create(url), file, mHandler);
	}

	public static void doUserBilling(Context context, String username, String token, boolean isMobileParmas,
			SNRequestObserver observer) {
		query(context, SNTool.constructUserBillingUrl(username, token), observer);
	}

	public static void doQueryIsBind(Context context, String username, String token, boolean isMobileParmas,
			SNRequestObserver observer) {
		query(context, SNTool.constructQueryBindUrl(username, token), observer);
	}

	public static void doQueryUsernameExist(Context context, String username, String loginType,
			boolean isMobileParmas, SNRequestObserver observer) {
		query(context, SNTool.constructQueryUsernameExistUrl(username, loginType), observer);
	}
}
