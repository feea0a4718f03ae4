/*
 * Static entry point for account operations: init stores the context, channel id, orientation and
 * UI flag in static fields, and each do* method then forwards to the matching NetManager call only
 * while mUIdisplay is false. With mUIdisplay true, every method except doLogin does nothing and
 * never calls its observer; doLogin instead keeps the observer in mCallback. Calling init first
 * matters because doLogin and doRegister read mChannelID.
 */
package com.ixraren.thridapp;

import android.content.Context;

import com.ixraren.accountmanager.requestobserver.SNRequestObserver;

import java.io.File;

public class Matrix {
	public static Context mContext = null;
	public static final int PORTRAIT = 0;
	public static final int LANDSCAPE = 1;
	public static final int SENSOR = 2;
	public static String KEY_FROM = "key_from";
	/**
	 * Holds whatever int init receives; nothing here checks it against PORTRAIT, LANDSCAPE or
	 * SENSOR.
	 */
	public static int mRientation = PORTRAIT;
	/**
	 * Defaults to false, so calls made before init go straight to NetManager, with a null
	 * mChannelID where one is passed.
	 */
	public static boolean mUIdisplay = false;
	public static String mChannelID;
	public static final String LOGINTYPE_USERNAME = "username";
	public static final String LOGINTYPE_USERMAIL = "usermail";
	public static final String LOGINTYPE_MOBILEPHONE = "mobilephoneno";
	/**
	 * Holds only the most recent observer given to doLogin while the UI flag is on; a later call
	 * overwrites it.
	 */
	public static SNRequestObserver mCallback;

	/**
	 * Overwrites all four static settings on every call, so the last init wins for every caller.
	 */
	public static void init(Context context, String channelID, int rientation, boolean displayUI) {
		mContext = context;
		mChannelID = channelID;
		mRientation = rientation;
		mUIdisplay = displayUI;
	}

	public static void doLogin(Context context, String faccount, String password, String identifyCode,
			boolean isMobileParmas, SNRequestObserver observer) {
		// Passes null for the two arguments after password and adds the stored mChannelID.
		if (mUIdisplay == false) {
			NetManager.doDisUILogin(context, faccount, password, null, null, identifyCode, mChannelID, isMobileParmas,
					observer);
		} else {
			// No request is sent and the observer is not called here; it is only stored.
			mCallback = observer;
		}
	}

	/**
	 * Forwards without the channel id; with the UI flag on, the call is dropped and the observer
	 * never hears back.
	 */
	public static void doRegisterCode(Context context, String telNum, boolean isMobileParmas, SNRequestObserver observer) {
		if (mUIdisplay == false) {
			NetManager.doRegisterCode(context, telNum, isMobileParmas, observer);
		}
	}

	/**
	 * Like doLogin, this adds mChannelID, so it depends on init having run.
	 */
	public static void doRegister(Context context, String loginname, String password, String identifyCode,
			String phoneNum, boolean isMobileParmas, SNRequestObserver observer) {
		if (mUIdisplay == false) {
			NetManager.doRegister(context, loginname, password, identifyCode, phoneNum, mChannelID, isMobileParmas,
					observer);
		}
	}

	public static void doPwdCode(Context context, String username, boolean isMobileParmas, SNRequestObserver observer) {
		if (mUIdisplay == false) {
			NetManager.doPwdCode(context, username, isMobileParmas, observer);
		}
	}

	public static void doForgetPwd(Context context, String username, String phoneNum, String identifyCode,
			boolean isMobileParmas, SNRequestObserver observer) {
		if (mUIdisplay == false) {
			NetManager.doForgetPwd(context, username, phoneNum, identifyCode, isMobileParmas, observer);
		}
	}

	/**
	 * All eight string arguments are forwarded unchanged and in the same order.
	 */
	public static void doresetPwd(Context context, String username, String password, String identifyCode, String newpwd,
			String phoneNumf, String autocode, String captcha, boolean isMobileParmas, SNRequestObserver observer) {
		if (mUIdisplay == false) {
			NetManager.doresetPwd(context, username, password, identifyCode, newpwd, phoneNumf, autocode, captcha,
					isMobileParmas, observer);
		}

	}

	public static void doGUImage(Context context, SNRequestObserver observer) {

		if (mUIdisplay == false) {
			NetManager.doGUImage(context, observer);
		}
	}

	public static void doUserInfo(Context context, String username, String phoneNumf, boolean isMobileParmas,
			SNRequestObserver observer) {
		if (mUIdisplay == false) {
			NetManager.doUserInfo(context, username, phoneNumf, isMobileParmas, observer);
		}

	}

	public static void doEditUserInfo(Context context, String username, String phoneNumf, String nikname, String sex,
			String province, String city, String region, boolean isMobileParmas, SNRequestObserver observer) {

		if (mUIdisplay == false) {
			NetManager.doEditUserInfo(context, username, phoneNumf, nikname, sex, province, city, region, isMobileParmas, observer);
		}

	}

	/**
	 * The avatar is passed as a File handle and forwarded as it is.
	 */
	public static void doEditAvatar(Context context, String username, String phoneNumf, File url, boolean isMobileParmas,
			SNRequestObserver observer) {

		if (mUIdisplay == false) {
			NetManager.doEditAvatar(context, username, phoneNumf, url, isMobileParmas, observer);
		}

	}

	public static void doUserBilling(Context context, String username, String phoneNumf, boolean isMobileParmas,
			SNRequestObserver observer) {

		if (mUIdisplay == false) {
			NetManager.doUserBilling(context, username, phoneNumf, isMobileParmas, observer);
		}

	}

	public static void doQueryIsBind(Context context, String username, String phoneNumf, boolean isMobileParmas,
			SNRequestObserver observer) {
		if (mUIdisplay == false) {
			NetManager.doQueryIsBind(context, username, phoneNumf, isMobileParmas, observer);
		}

	}

	public static void doQueryUsernameExist(Context context, String username, String phoneNumf, boolean isMobileParmas,
			SNRequestObserver observer) {
		if (mUIdisplay == false) {
			NetManager.doQueryUsernameExist(context, username, phoneNumf, isMobileParmas, observer);
		}
	}

}
