/*
 * Starts account requests against the server. Each asynchronous operate method builds a
 * DoRequestAsyncTask (a FileUploadAsyncTask for the avatar) tagged with an SNOperationType code.
 * It passes this instance's requestMode and dialog settings, attaches any custom dialog listener
 * and calls execute on the URI, so results arrive later through the observer and Handler. Relogin
 * and query instead call executeHttpResponse and build their result before returning. mAsyncTask
 * holds only the DoRequestAsyncTask built last, which is what cancleAsyncTask stops.
 */
package com.ixraren.accountmanager;

import static com.ixraren.accountmanager.model.SNOperationType.OPERATION_BIND_FPHONE_TYPE;
import static com.ixraren.accountmanager.model.SNOperationType.OPERATION_GETVERCODE_TYPE;
import static com.ixraren.accountmanager.model.SNOperationType.OPERATION_GET_GUID_TYPE;
import static com.ixraren.accountmanager.model.SNOperationType.OPERATION_LOGIN_TYPE;
import static com.ixraren.accountmanager.model.SNOperationType.OPERATION_LOGOFF_TYPE;
import static com.ixraren.accountmanager.model.SNOperationType.OPERATION_QUERY_TYPE;
import static com.ixraren.accountmanager.model.SNOperationType.OPERATION_REGISTER_TYPE;
import static com.ixraren.accountmanager.model.SNOperationType.OPERATION_RELOGIN_TYPE;
import static com.ixraren.accountmanager.model.SNOperationType.OPERATION_RESETPWD_TYPE;
import static com.ixraren.accountmanager.model.SNOperationType.OPERATION_UPDATE_AVATAR_TYPE;
import static com.ixraren.accountmanager.model.SNOperationType.OPERATION_UPDATE_PWD_TYPE;
import static com.ixraren.accountmanager.model.SNOperationType.OPERATION_UPDATE_TYPE;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixraren.accountmanager.model.SNAccountConfig;
import com.ixraren.accountmanager.requestobserver.SNCustomDialogListener;
import com.ixraren.accountmanager.requestobserver.SNRequestObserver;
import com.ixraren.thridapp.tools.JSONTool;

import java.io.File;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.json.JSONException;
import org.json.JSONObject;

public class SNOperateAccount {

	private Context context;
	/**
	 * Each operate call that builds a DoRequestAsyncTask replaces this reference, so an earlier
	 * task is no longer reachable for cancelling.
	 */
	private DoRequestAsyncTask mAsyncTask;
	private int requestMode = 1;
	/**
	 * These field defaults are always overwritten by the constructor, which every creation path
	 * runs.
	 */
	private boolean dialogEnabled = true;
	private boolean progressEnabled = true;
	private SNCustomDialogListener customDialogListener;

	public SNOperateAccount(Context mContext) {
		// The one-argument form uses mode 1, dialogs on and progress off.
		this(mContext, 1, true, false);
	}

	public SNOperateAccount(Context mContext, int requestMode,
			boolean dialogEnabled, boolean progressEnabled) {
		this.context = mContext;
		this.requestMode = requestMode;
		this.dialogEnabled = dialogEnabled;
		this.progressEnabled = progressEnabled;

	}

	/**
	 * 自定义dialog接口和实现类
	 * 
	 * 
	 * @param mCustomDialogListener
	 *            自定义Dialog回调接口
	 */
	public void setCustomDialogListener(
			SNCustomDialogListener mCustomDialogListener) {
		customDialogListener = mCustomDialogListener;
		// A custom listener turns the built-in dialog flag off for tasks built afterwards, and is
		// also handed to the task already held, if any.
		dialogEnabled = false;
		if (mAsyncTask != null) {
			mAsyncTask.setSNCustomDialogListener(customDialogListener);
		}
	}

	/**
	 * login operation that asks for the cookiestore.
	 * 
	 * @param requestObserver
	 * @param url
	 * @param mHandler
	 */
	public void operateLogin(SNRequestObserver requestObserver, URI url,
			Handler mHandler) {
		// Delegates with isNeedCookieStore set to true.
		operateLogin(requestObserver, url, mHandler, true);

	}

	/**
	 * login operation; isNeedCookieStore chooses whether the cookiestore is
	 * returned.
	 * 
	 * @param requestObserver
	 * @param url
	 * @param mHandler
	 * @param isNeedCookieStore
	 */
	public void operateLogin(SNRequestObserver requestObserver, URI url,
			Handler mHandler, boolean isNeedCookieStore) {

		mAsyncTask = new DoRequestAsyncTask(context, requestObserver,
				OPERATION_LOGIN_TYPE, mHandler, requestMode, dialogEnabled,
				progressEnabled, isNeedCookieStore);
		// The listener is attached before execute so it is in place for the whole run.
		if (customDialogListener != null) {
			mAsyncTask.setSNCustomDialogListener(customDialogListener);
		}

		mAsyncTask.execute(url);
	}

	/**
	 * 
	 * @param url
	 * @param mHandler
	 * @return relogin to obtain the token,reloginBundle
	 */
	public Bundle operateReLoginToGetToken(URI url, Handler mHandler) {

		String responString = null;
		JSONObject responJson = null;

		// False is passed where operateLogin passes dialogEnabled, and no cookie store is
		// requested, whatever this instance's settings.
		mAsyncTask = new DoRequestAsyncTask(context, OPERATION_RELOGIN_TYPE,
				mHandler, requestMode, false, progressEnabled, false, null);

		Bundle reloginBundle = new Bundle();
		// executeHttpResponse is called instead of execute, so the response is read and turned
		// into text before this method returns.
		HttpResponse httpResponse = mAsyncTask.executeHttpResponse(url);
		responString = mAsyncTask.transResponseForLogin(httpResponse);

		Log.d(SNAccountConfig.DEBUG_TAG, "ReLogin response received = "
				+ (responString != null));

		// A null response or invalid JSON leaves responJson null, and an empty Bundle is returned.
		if (responString != null) {
			try {
				responJson = new JSONObject(responString);
			} catch (JSONException e) {
				Log.d(SNAccountConfig.DEBUG_TAG, "ReLogin e = " + e.toString());
			}
		}

		Log.d(SNAccountConfig.DEBUG_TAG, "ReLogin responJson parsed = "
				+ (responJson != null));

		// Both errorCode and result must be present, or the Bundle stays empty.
		if (responJson != null && responJson.has("errorCode")
				&& responJson.has("result")) {
			String errorCodeKey = "errorCode";
			String resultKey = "result";
			String tokenKey = "token";
			String token = null;

			String errorCode = mAsyncTask.getStringByField(responJson,
					errorCodeKey);

			// Only errorCode "0" (ERROR_CODE_SUCCESS_RELOGIN) adds the token; a code such as "18"
			// stores just the errorCode, which the caller can compare with the config codes.
			if (errorCode != null && "0".equals(errorCode)) {

				JSONObject result = JSONTool
						.getJsonFromJson(responJson, resultKey);
				token = JSONTool.getStrFromJson(result, tokenKey);

				reloginBundle.putString(SNAccountConfig.TOKEN_RELOGIN, token);
				Log.d(SNAccountConfig.DEBUG_TAG, "ReLogin token received");
			}
			// The errorCode is stored for every parsed response, success or not.
			reloginBundle.putString(SNAccountConfig.ERROR_CODE_RELOGIN,
					errorCode);
		}

		return reloginBundle;
	}

	public JSONObject operateQueryToGetAccountInfo(URI url, Handler mHandler) {
		String responString = null;
		JSONObject responJson = null;

		// As in relogin, false is passed where other calls pass dialogEnabled, and no cookie store
		// is requested.
		mAsyncTask = new DoRequestAsyncTask(context, OPERATION_QUERY_TYPE,
				mHandler, requestMode, false, progressEnabled, false, null);

		HttpResponse httpResponse = mAsyncTask.executeHttpResponse(url);
		responString = mAsyncTask.transResponseForQuery(httpResponse);

		Log.d(SNAccountConfig.DEBUG_TAG,
				"Query account information response received = "
						+ (responString != null));

		if (responString != null) {
			try {
				responJson = new JSONObject(responString);
			} catch (JSONException e) {
				Log.d(SNAccountConfig.DEBUG_TAG, "ReLogin e = " + e.toString());
			}
		}

		// distribute result to the handler by message
		Message m = new Message();
		// The Handler gets what = OPERATION_QUERY_TYPE (7) and obj = the parsed JSON, which is
		// null when the response was missing or unparsable; a null mHandler throws here.
		m.what = OPERATION_QUERY_TYPE;
		m.obj = responJson;
		mHandler.sendMessage(m);

		// The same object sent to the Handler is also returned.
		return responJson;

	}

	public void operateUpdateAccountInfo(SNRequestObserver requestObserver,
			URI url, Handler mHandler) {

		// The last argument is true here, where operateGetVerCode and operateResetPWD pass
		// progressEnabled.
		mAsyncTask = new DoRequestAsyncTask(context, requestObserver,
				OPERATION_UPDATE_TYPE, mHandler, requestMode, dialogEnabled,
				true);
		if (customDialogListener != null) {
			mAsyncTask.setSNCustomDialogListener(customDialogListener);
		}

		mAsyncTask.execute(url);

	}

	public void operateUpdateAccountAvatar(SNRequestObserver requestObserver,
			URI url, File file, Handler mHandler) {

		// The upload task is held only locally, so cancleAsyncTask does not reach it.
		FileUploadAsyncTask mFileUploadAsyncTask = new FileUploadAsyncTask(
				context, requestObserver, OPERATION_UPDATE_AVATAR_TYPE,
				mHandler, requestMode, dialogEnabled, true);
		// The file is set before execute so the task already has it when it starts.
		mFileUploadAsyncTask.setFile(file);

		if (customDialogListener != null) {
			mFileUploadAsyncTask
					.setSNCustomDialogListener(customDialogListener);
		}

		mFileUploadAsyncTask.execute(url);

	}

	public void operateBindPhoneNum(SNRequestObserver requestObserver, URI url,
			Handler mHandler) {

		mAsyncTask = new DoRequestAsyncTask(context, requestObserver,
				OPERATION_BIND_FPHONE_TYPE, mHandler, requestMode,
				dialogEnabled, true);
		if (customDialogListener != null) {
			mAsyncTask.setSNCustomDialogListener(customDialogListener);
		}

		mAsyncTask.execute(url);

	}

	public void operateGetGuid(SNRequestObserver requestObserver, URI url,
			Handler mHandler) {

		mAsyncTask = new DoRequestAsyncTask(context, requestObserver,
				OPERATION_GET_GUID_TYPE, mHandler, requestMode, dialogEnabled,
				true);
		if (customDialogListener != null) {
			mAsyncTask.setSNCustomDialogListener(customDialogListener);
		}

		mAsyncTask.execute(url);

	}

	public void operateEditPwd(SNRequestObserver requestObserver, URI url,
			Handler mHandler) {

		mAsyncTask = new DoRequestAsyncTask(context, requestObserver,
				OPERATION_UPDATE_PWD_TYPE, mHandler, requestMode,
				dialogEnabled, true);
		if (customDialogListener != null) {
			mAsyncTask.setSNCustomDialogListener(customDialogListener);
		}

		mAsyncTask.execute(url);

	}

	/**
	 * logoff operation without CookieStore.
	 * 
	 * @param requestObserver
	 * @param url
	 * @param mHandler
	 */
	public boolean operateLogoff(SNRequestObserver requestObserver, URI url,
			Handler mHandler) {
		// No cookie store, no running-app check and keepSession false.
		return operateLogoff(requestObserver, url, mHandler, (CookieStore) null);
	}

	public boolean operateLogoff(SNRequestObserver requestObserver, URI url,
			Handler mHandler, boolean isCheckApplicationRunning) {
		// Only the running-app check is chosen; there is no cookie store and keepSession is false.
		return operateLogoff(requestObserver, url, mHandler, null,
				isCheckApplicationRunning, false);
	}

	public boolean operateLogoff(SNRequestObserver requestObserver, URI url,
			Handler mHandler, boolean isCheckApplicationRunning,
			boolean keepSession) {
		// No cookie store; the running-app check and keepSession come from the caller.
		return operateLogoff(requestObserver, url, mHandler, null,
				isCheckApplicationRunning, keepSession);
	}

	public boolean operateLogoff(SNRequestObserver requestObserver, URI url,
			Handler mHandler, CookieStore cookieStoreFromLogin) {
		// Only the login cookie store is passed; there is no running-app check and keepSession is
		// false.
		return operateLogoff(requestObserver, url, mHandler,
				cookieStoreFromLogin, false, false);
	}

	/**
	 * logoff operation with CookieStore argument.
	 * 
	 * 
	 * @param requestObserver
	 * @param url
	 * @param mHandler
	 * @param cookieStoreFromLogin
	 * @return true if a listed app is running and the logoff was skipped
	 */
	public boolean operateLogoff(SNRequestObserver requestObserver, URI url,
			Handler mHandler, CookieStore cookieStoreFromLogin,
			boolean isCheckApplicationRunning, boolean keepSession) {

		// check all the packages which are running on the device
		if (isCheckApplicationRunning) {
			// With the check on, up to 20 running tasks are scanned, and the logoff is skipped if
			// one's base activity comes from a package in SN_ACCOUNT_APPLIST_PKG.
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			// look at no more than 20 running tasks
			List<RunningTaskInfo> taskInfoList = am
					.getRunningTasks(20);

			for (RunningTaskInfo taskInfo : taskInfoList) {
				// Tasks of the calling app are passed over, so its own package never blocks the
				// logoff even if it is on the list.
				if (!taskInfo.baseActivity.getPackageName().equals(
						context.getPackageName())) {
					for (String mRunningPgName : SNAccountConfig.SN_ACCOUNT_APPLIST_PKG) {
						// if exists one package of the list,return ture;
						if (mRunningPgName.equals(taskInfo.baseActivity
								.getPackageName())) {

							// Returning here means no task is built and no request is made.
							return true;
						}
					}
				}
			}
		}

		// False goes in the cookie-store flag position, while the login cookie store and
		// keepSession are forwarded.
		mAsyncTask = new DoRequestAsyncTask(context, requestObserver,
				OPERATION_LOGOFF_TYPE, mHandler, requestMode, dialogEnabled,
				progressEnabled, false, cookieStoreFromLogin, keepSession);
		if (customDialogListener != null) {
			mAsyncTask.setSNCustomDialogListener(customDialogListener);
		}

		mAsyncTask.execute(url);

		// False tells the caller that the logoff request was started.
		return false;
	}

	public void operateRegister(SNRequestObserver requestObserver, URI url,
			Handler mHandler) {

		mAsyncTask = new DoRequestAsyncTask(context, requestObserver,
				OPERATION_REGISTER_TYPE, mHandler, requestMode, dialogEnabled,
				true);
		if (customDialogListener != null) {
			mAsyncTask.setSNCustomDialogListener(customDialogListener);
		}

		mAsyncTask.execute(url);

	}

	public void operateGetVerCode(SNRequestObserver requestObserver, URI url,
			Handler mHandler) {

		mAsyncTask = new DoRequestAsyncTask(context, requestObserver,
				OPERATION_GETVERCODE_TYPE, mHandler, requestMode,
				dialogEnabled, progressEnabled);
		if (customDialogListener != null) {
			mAsyncTask.setSNCustomDialogListener(customDialogListener);
		}

		mAsyncTask.execute(url);

	}

	public void operateResetPWD(SNRequestObserver requestObserver, URI url,
			Handler mHandler) {

		mAsyncTask = new DoRequestAsyncTask(context, requestObserver,
				OPERATION_RESETPWD_TYPE, mHandler, requestMode, dialogEnabled,
				progressEnabled);
		if (customDialogListener != null) {
			mAsyncTask.setSNCustomDialogListener(customDialogListener);
		}

		mAsyncTask.execute(url);

	}

	/**
	 * cancle asyncTask and make it cancled.
	 * 
	 */
	public void cancleAsyncTask() {
		if (mAsyncTask != null) {

			try {
				// If cancel or dismissProgressDialog throws, the exception is logged and
				// mAsyncTask keeps its reference, since the null assignment is skipped.
				mAsyncTask.cancel(true);
				mAsyncTask.dismissProgressDialog();
				mAsyncTask = null;
			} catch (Exception e) {
				Log.d(SNAccountConfig.DEBUG_TAG, "e = " + e);
			}

		}

	}

}
