/*
 * Runs one HTTP request off the main thread and hands the parsed JSON reply to an observer.
 * onPreExecute shows either the custom dialog callback or a ProgressDialog. doInBackground then
 * sends a GET or POST through executeHttpResponse, reads a 200 body in transResponse, runs it
 * through the 3DES decode step and parses it as JSON. Failures go through reportError, which
 * cancels the task, sends an integer code to the caller's Handler and closes the dialog.
 * onPostExecute checks a success field chosen by resultType, may send a further code and store an
 * account flag, and then calls the observer; dialogShowing links showing and dismissing so each
 * shown dialog is closed once.
 */
package com.ixraren.accountmanager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixraren.account.aidl.ISNAccountManagerService;
import com.ixraren.accountmanager.zalnera.encrypt.ThreeDESForLogin;
import com.ixraren.accountmanager.requestobserver.SNCustomDialogListener;
import com.ixraren.accountmanager.requestobserver.SNRequestObserver;
import com.ixraren.accountmanager.tools.SNHttpClientOperate;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DoRequestAsyncTask extends AsyncTask<URI, Void, JSONObject>{  
	private final String tag = getClass().getSimpleName();
	
	/**
	 * Receives both error and success codes as empty messages whose what value is the code; a null
	 * handler means codes are dropped silently.
	 */
	private Handler handler;
	private Context context;
	private SNRequestObserver observer;
	/**
	 * Selects which reply field onPostExecute checks; the default -1 matches no case, so only the
	 * observer is called.
	 */
	private int resultType = -1;
	private int requestType;//2:get 其他:post
	private ProgressDialog progressDialog;
	private boolean showDialog = false;
	private boolean saveCookies = false;//是否保存cookie
	/**
	 * Set true only when a dialog was actually shown, and cleared by dismissProgressDialog so
	 * later dismiss calls do nothing.
	 */
	private boolean dialogShowing = false;
	private boolean secure = false;

	private SNCustomDialogListener customDialogListener;//自定义弹出框回调
	/**
	 * Replaced on every executeHttpResponse call; transResponse reads its cookie store, so it must
	 * not run before a request has been made.
	 */
	private DefaultHttpClient httpClient;
	/**
	 * When non-null its cookies are sent with the request both as a Cookie header and as the
	 * context cookie store; when null no cookies are attached.
	 */
	private CookieStore cookieStore;
	
	private boolean bindOnSuccess = false; // 是否在请求成功后绑定服务
    
    ISNAccountManagerService accountService;
	/**
	 * Passed to bindService in onPostExecute, only when bindOnSuccess is set.
	 */
	private ServiceConnection serviceConnection = new DoRequestServiceConnection(this);

	
	/**
	 * Delegates with saveCookies false and, through the next constructor, no cookie store.
	 */
	public DoRequestAsyncTask(Context context, SNRequestObserver observer, int resultType, Handler handler, int requestType, boolean showDialog, boolean secure){
		this(context, observer, resultType, handler, requestType, showDialog, secure, false);
	}
	
	public DoRequestAsyncTask(Context context, SNRequestObserver observer, int resultType, Handler handler, int requestType, boolean showDialog, boolean secure, boolean saveCookies){
		this(context,observer , resultType, handler, requestType, showDialog, secure, saveCookies,null);
	}
	
	/**
	 * A null cookieStore leaves the field null, so executeHttpResponse builds no Cookie header or
	 * HttpContext.
	 */
	public DoRequestAsyncTask(Context context, SNRequestObserver observer, int resultType, Handler handler, int requestType, boolean showDialog, boolean secure, boolean saveCookies, CookieStore cookieStore){
		this.context = context;
		this.observer = observer;
		this.resultType = resultType;
		this.handler = handler;
		this.requestType = requestType;
		this.showDialog = showDialog;
		this.secure = secure;
		this.saveCookies = saveCookies;
		if(cookieStore != null){
			this.cookieStore  = cookieStore;
		}
	}
	
	public DoRequestAsyncTask(Context context, SNRequestObserver observer, int resultType, Handler handler, int requestType, boolean showDialog, boolean secure, boolean saveCookies, CookieStore cookieStore, boolean bindOnSuccess){
		this.context = context;
		this.observer = observer;
		this.resultType = resultType;
		this.handler = handler;
		this.requestType = requestType;
		this.showDialog = showDialog;
		this.secure = secure;
		this.saveCookies = saveCookies;
		if(cookieStore != null){
			this.cookieStore  = cookieStore;
		}
		this.bindOnSuccess = bindOnSuccess;
	}
	
	/**
	 * Leaves observer null, so onPostExecute still runs the resultType checks and codes but
	 * notifies nobody.
	 */
	public DoRequestAsyncTask(Context context, int resultType, Handler handler, int requestType, boolean showDialog, boolean secure, boolean saveCookies, CookieStore cookieStore){
		this.context = context;
		this.resultType = resultType;
		this.handler = handler;
		this.requestType = requestType;
		this.showDialog = showDialog;
		this.secure = secure;
		this.saveCookies = saveCookies;
		if(cookieStore != null){
			this.cookieStore  = cookieStore;
		}
	}


	@Override          
	protected void onPreExecute() {
		if(customDialogListener != null){//如果有自定义dialog回调 优先调用此回调
			customDialogListener.onCustomDialogShow();
			dialogShowing = true;
		}else{
			String dialogMessage;
			if(showDialog && context != null){
				dialogMessage = "正在处理，请稍后...";
				// The dialog is not cancelable, so only dismissProgressDialog can close it;
				// without that the back key could hide it while the request runs.
				if(progressDialog == null){
					progressDialog = new ProgressDialog(context);
					progressDialog.setCancelable(false);
					progressDialog.setIndeterminate(true);
				}
				progressDialog.setMessage(dialogMessage);
				progressDialog.show();
				dialogShowing = true;
			}
		}
		super.onPreExecute();
	}

	@Override
	protected JSONObject doInBackground(URI... params) {
		JSONObject json = null;
		String result = null;
		// Only the first URI is used; calling execute with no URI throws here.
		URI url = (URI) params[0];
		Log.d(tag, ">>>n<<<doInBackBround [url: " + url + "]");
		// On any failure response is null, transResponse then returns null and json stays null.
		HttpResponse response = executeHttpResponse(url);
		result = transResponseForLogin(response);
		Log.d(tag, ">>>n<<<doInBackBround [result: " + result + "]");
		
		if(result != null){
			try{
				json = new JSONObject(result);
			}catch(JSONException e){
				// Cancelling here means AsyncTask calls onCancelled instead of onPostExecute, so
				// the observer is not told about a malformed reply.
				reportError(4194308, e, true);
			}
		}
		
		return json;
	}
	
	/**
	 * Returns null when the field is absent or cannot be read as a string; json itself must not be
	 * null. Example: {"errorCode":0} gives "0", {} gives null.
	 */
	public String getStringByField(JSONObject json, String field) {
	    String param = null;
	    try {
	        if (json.has(field)) {
	            param = json.getString(field);
	        }
	    } catch (JSONException e) {
	    	Log.e("snaccountJar", "JSONException = " + e.getMessage());
	    }
        return param;
    }
	
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if(result != null){
			dismissProgressDialog();
			String value;
			switch (resultType) {
			case 1:
				// A login-type reply counts as success only when errorCode reads "0"; then a
				// success code is sent without cancelling and account_status is stored as true.
				if (result.has("errorCode")) {
		            value = getStringByField(result, "errorCode");
		            if (value != null && "0".equals(value)) {
		            	reportError(4194311, null, false);
		            	SNAccountManager.commitBooleanSharedPreferences(context, "account_status", true);
		            }
		        }
				break;
			case 2:
				if ((value = getStringByField(result, "errorCode")) != null) {
					if ("".equals(value)) {
						if (bindOnSuccess) {
							context.getApplicationContext().bindService(new Intent("com.ixraren.account.services.AccountManager"), serviceConnection,
								Context.BIND_AUTO_CREATE);
						}
						reportError(4194312, null, false);
		            	SNAccountManager.commitBooleanSharedPreferences(context, "account_status", false);
					}
				}
				break;
			// Types 3 and 4 share the errorCode "0" rule but send different codes; any other value
			// sends nothing.
			case 3:
				if ((value = getStringByField(result, "errorCode")) != null) {
					if ("0".equals(value)) {
						reportError(4194313, null, false);
					}
				}
				break;
			case 4:
				if ((value = getStringByField(result, "errorCode")) != null) {
					if ("0".equals(value)) {
						reportError(4194320, null, false);
					}
				}
				break;
			case 5:
				// Type 5 checks isSuccess for "1" instead of errorCode.
				if ((value = getStringByField(result, "isSuccess")) != null) {
					if ("1".equals(value)) {
						reportError(4194321, null, false);
					}
				}
				break;
			default:
				break;
			}
			// Runs for every non-null reply whether or not its check passed. Example: resultType 3
			// with errorCode "7" sends no code but still reaches the observer.
			if(observer != null){
				observer.dealWithRequestResult(result, resultType);
			}
		}
	}
	
	public String transResponse(HttpResponse response){
		String result = null;
		if(response != null){
			Log.d("snaccountJar", "response = " + response.getStatusLine().toString());
			// Any status other than 200 cancels and returns null: 404 gets its own code, every
			// other status shares one.
			if(HttpStatus.SC_OK != response.getStatusLine().getStatusCode()){
				//http处理错误
				if(HttpStatus.SC_NOT_FOUND == response.getStatusLine().getStatusCode()){
					reportError(4194307, null, true);
				}else{
					reportError(4194310, null, true);
					Log.e("snaccountJar", "StatusCode = " + response.getStatusLine().getStatusCode());
				}
			}else{
				//保存cookie
				if(saveCookies && 1 == resultType){
					CookieStore cookieStore = httpClient.getCookieStore();
					if(cookieStore != null){
						Log.d("snaccountJar", "cookieStore size = " + cookieStore.getCookies().size());
						if(cookieStore.getCookies().size()>0){
							SNHttpClientOperate.setCookieStore(cookieStore);
						}
					}
				}

				try{
					// The body is read as UTF-8; a read failure cancels and leaves result null.
					result = EntityUtils.toString(response.getEntity(), "UTF-8");
				}catch(ParseException e){
					reportError(4194305, e, true);
				}catch(IOException e){
					reportError(4194305, e, true);
				}
			}
		}
		return result;
	}

	public String transResponseForLogin(HttpResponse response) {
		String result;
		// Stops on null so decode never sees a failed response.
		if ((result = transResponse(response)) == null) {
			return null;
		}
		return decode(result);
	}
	
	public String transResponseForQuery(HttpResponse response) {
		String result;
		if ((result = transResponse(response)) == null) {
			return null;
		}
		// Uses URL decoding instead of the 3DES step; the single-argument URLDecoder.decode uses
		// the platform default charset.
		return URLDecoder.decode(result);
	}
	
	/**
	 * On any exception the input is returned unchanged, so a reply that is not 3DES-encoded still
	 * goes on to JSON parsing.
	 */
	private static String decode(String sr) {
		String str = sr;
		try {
			str = ThreeDESForLogin.Decode(str, 1);
		} catch (Exception e) {
			Log.e("snaccountJar", e.toString(), e);
		}
		return str;
	} 
	/**
	 * 进行http通讯
	 */
	public HttpResponse executeHttpResponse(URI url){
		HttpResponse response = null;
		// A fresh client is fetched per call and kept in the field for transResponse's cookie
		// handling.
		httpClient = SNHttpClientOperate.getDefaultHttpClient(secure, context);
		
		HttpUriRequest request = null;
		Log.d("snaccountJar", "mRequestType = " + requestType);
		// Any requestType other than 2 is sent as a POST with no body.
		if(2 == requestType){
			request = new HttpGet(url);
		}else{
			request = new HttpPost(url);
		}

		HttpContext httpContext = null;
		if(cookieStore != null){
			// Builds name=value; for each cookie. Example: cookies a=1 and b=2 give the header
			// "a=1;b=2;".
			StringBuffer sb = new StringBuffer();
			List<Cookie> list = cookieStore.getCookies();
			int len = list.size();
			for(int i=0;i<len;i++){
				sb.append(list.get(i).getName()).append("=").append(list.get(i).getValue()).append(";");
			}
			httpContext = new BasicHttpContext();
			httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
			request.setHeader("Cookie", sb.toString());
		}
		
		// Every failure is reported and leaves response null. ClientProtocolException gets its own
		// code and all others share one; the IOException subclasses must be caught before
		// IOException to reach their own log lines.
		try{
			if(httpContext != null){
				response = httpClient.execute(request, httpContext);
			}else{
				response = httpClient.execute(request);
			}
		}catch(HttpHostConnectException e){
			Log.d("snaccountJar","HttpHostConnectException");
			reportError(4194305, e, true);
		} catch (SocketTimeoutException e) {
			Log.d("snaccountJar","SocketTimeoutException");
			reportError(4194305, e, true);
		} catch (ConnectTimeoutException e) {
			Log.d("snaccountJar","ConnectTimeoutException");
			reportError(4194305, e, true);
		}catch(ClientProtocolException e){
			Log.d("snaccountJar","ClientProtocolException");
			reportError(4194306, e, true);
		}catch(IOException e){
			Log.d("snaccountJar","IOException");
			reportError(4194305, e, true);
		}catch(Exception e){
			Log.d("snaccountJar","OtherException");
			reportError(4194305, e, true);
		}
		return response;
	}

	/**
	 * Also used with cancel false from onPostExecute to send success codes, where no cancel or
	 * exception is involved.
	 */
	private void reportError(int errorCode, Exception e, boolean cancel){
		if(cancel){
			try{
				// cancel(true) may interrupt the background thread and makes AsyncTask skip
				// onPostExecute.
				cancel(true);
			}catch(Exception e2){
				Log.d("snaccountJar", "Exception = " + e2.getMessage());
			}
		}
		if(e != null){
			Log.d("snaccountJar", "e = " + e);
		}
		if(handler != null){
			// A zero delay queues the code right away.
			handler.sendEmptyMessageDelayed(errorCode, 0);
		}
		// doInBackground reports too, so the dialog is dismissed on the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				dismissProgressDialog();
			}
		});
	}

	/**
	 * 取消progressDialog
	 */
	public void dismissProgressDialog(){
		// The custom listener takes precedence, matching onPreExecute; dismissal failures on the
		// platform dialog are logged rather than thrown.
		if(customDialogListener != null && dialogShowing){
			dialogShowing = false;
			customDialogListener.onCustomDialogDismiss();
		}else if(progressDialog != null && dialogShowing){
			dialogShowing = false;
			try{
				progressDialog.dismiss();
				progressDialog =null;
			}catch(Exception e){
				Log.d("snaccountJar", "e = " + e.getMessage());
			}
		}
	}
	
	/**
	 * 设置自定义弹出框回调
	 */
	public void setSNCustomDialogListener(SNCustomDialogListener customDialogListener){
		// Must be called before execute to take effect in onPreExecute; afterwards it only changes
		// which path dismissProgressDialog uses.
		this.customDialogListener = customDialogListener;
	}
}
