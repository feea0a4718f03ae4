package com.zalnera.videoplayer.Vast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zalnera.download.util.LogUtils;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A FrameLayout holding one RelativeLayout: the WebView fills it and the close button sits on top
 * at the top-right corner.
 */
public class AdWebView extends FrameLayout {
	private WebView webView;
	private Button closeButton;
	/**
	 * Package-visible; only the download listener reads it, and calls onDismiss only when it is
	 * non-null.
	 */
	OnClickAdDetailListener detailListener;

	/**
	 * Field initializers run before the constructor bodies, so both clients already exist when
	 * initViews installs them.
	 */
	private WebChromeClient chromeClient = new AdWebChromeClient(AdWebView.this);

	/**
	 * Assigned after initViews in each constructor, so it is still null while the views are built;
	 * openAdWebView assigns it again.
	 */
	IAdUiEventListener uiListener = null;
	
	/**
	 * Static, so one value is shared by every instance and activity; handleAdClickLink resets it
	 * to false on each call before deciding.
	 */
	private static boolean isDownloadAd = false;

	private final WebViewClient webViewClient = new AdWebViewClient(this);

	public AdWebView(Context context, IAdUiEventListener _listener) {
		super(context);
		initViews();
		uiListener = _listener;
	}

	public AdWebView(Context context, AttributeSet attrs, IAdUiEventListener _listener) {
		super(context, attrs);
		initViews();
		uiListener = _listener;
	}

	private void initViews() {
		// Starts from an empty frame so it holds exactly the one container added below.
		this.removeAllViews();
		
		RelativeLayout mainContainer = new RelativeLayout(this.getContext());
		webView = new WebView(this.getContext());
		// -1 is MATCH_PARENT, so the WebView fills the container; the button below uses -2,
		// WRAP_CONTENT.
		mainContainer.addView(webView, -1, -1);
		//setup close button.

		closeButton = new Button(this.getContext());

		closeButton.setText("关闭");
		// Alpha 0xA0 (160 of 255) gives a semi-transparent black behind the white text.
		closeButton.setBackgroundColor(Color.parseColor("#A0000000"));
		closeButton.setTextColor(Color.WHITE);
		mainContainer.addView(closeButton, -2, -2);
		// After addView the container has already given the button RelativeLayout params, so the
		// cast holds; the two rules pin it to the top-right corner.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)closeButton.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		this.addView(mainContainer, -1, -1);

		closeButton.setOnClickListener(new AdWebViewCloseListener(this));

		//set webview.
		webView.getSettings().setJavaScriptEnabled(true);
		// No file access, database or app cache, and LOAD_NO_CACHE; with the no-cache headers sent
		// on load, each page is fetched from the network.
		webView.getSettings().setAllowFileAccess(false);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(chromeClient);
		webView.getSettings().setDatabaseEnabled(false);		
		webView.getSettings().setAppCacheEnabled(false);  
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setLoadsImagesAutomatically(true);  
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    
        webView.getSettings().setSupportZoom(true);
        // Any Throwable is only logged, including a missing method at run time, so the rest of the
        // setup still runs.
        try
        {
        	webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }catch (Throwable e) {
			LogUtils.error("janedoe:" + e);
		}
				
        // Lets a page start a file download instead of navigating; see AdWebViewDownLoadListener.
        webView.setDownloadListener(new AdWebViewDownLoadListener(this));
	}

	//转换Aphone链接的位置
	public static boolean toDownloadGame(Activity activity, String url, IAdUiEventListener _listener)
	{
		boolean handled = false;
		
		if (url.startsWith("aphone://"))
		{
			String sourceUrl = url.substring(9);// aphone://
			if (TextUtils.isEmpty(sourceUrl)) {
				return handled;
			}
			
			if (sourceUrl.startsWith("dl_game")) {
				String[] cmdLine = sourceUrl.split("\\?");
				if (cmdLine == null || cmdLine.length <= 0) {
					return handled;
				} 
				
				if (cmdLine[0].equalsIgnoreCase("dl_game")) {
					if (cmdLine.length > 1 && !TextUtils.isEmpty(cmdLine[1])) {
						String[] paramsLine = cmdLine[1].split("&");
						if (paramsLine == null) {
							return handled;
						}
						
						String url_ = null;
						
						for (int i = 0; i < paramsLine.length; i++) {
							String param = paramsLine[i];
							
							// Each pair is decoded before the split, and split(…, 2) keeps any
							// further "=" inside the value.
							param = URLDecoder.decode(param);
							
							if (!TextUtils.isEmpty(param)) {
								String paramValues[] = param.split("=", 2);
								if (paramValues.length >= 2) {
									// Only the gDlUrl value is used; if it appears twice, the last
									// one wins.
									if (!"gid".equalsIgnoreCase(paramValues[0]) 
											&& !"gName".equalsIgnoreCase(paramValues[0]) 
											&& !"gIcon".equalsIgnoreCase(paramValues[0]) 
											&& !"gPackageName".equalsIgnoreCase(paramValues[0])) {
										if ("gDlUrl".equalsIgnoreCase(paramValues[0])) {
											url_ = paramValues[1];
										}
									}
								}
							}
						}
						
						if (!TextUtils.isEmpty(url_)) {
							AdWebView.openAdWebView(activity, url_, _listener);
						}
					} 
				} 
				
				// any dl_game link counts as handled
				handled = true;
			}
		}
		
		return handled;
	}

	public static void handleAdClickLink(Activity activity, String url, IAdUiEventListener _listener){
		String rawUrl = url;
		try{
			url=java.net.URLDecoder.decode(url, "UTF-8");
		}catch (Exception e){
			e.printStackTrace();
		}
			
		LogUtils.error("johnroe handleAdClickLink: " + url);
		isDownloadAd=false;
		if(url.contains("http://dl")){
			isDownloadAd=true;
		}
		
		boolean toDownloadGame = AdWebView.toDownloadGame(activity, rawUrl.startsWith("aphone://") ? rawUrl : url, _listener);
		if (toDownloadGame) {
			return;
		}
		
		//判断是否为http或https
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			String sourceUrl = null;

			//把aphone的链接做个转换
			if (url.startsWith("aphone://")) {
				sourceUrl = url.substring(9);// aphone://
				if (TextUtils.isEmpty(sourceUrl)) {
					return;
				}
				
				String[] cmdLine = sourceUrl.split("/");
				if (cmdLine == null) {
					return;
				}
				
				if ("openweb".equals(cmdLine[0])) {
					StringBuffer sb = new StringBuffer();
					for (int index = 1; index < cmdLine.length - 1; ++index) {
						sb.append(cmdLine[index]);
						sb.append("/");
					}
					sb.append(cmdLine[cmdLine.length - 1]);
					AdWebView.openAdWebView(activity, sb.toString(), _listener);
					return;
				} else if ("download".equals(cmdLine[0])) {
					StringBuffer sb = new StringBuffer();
					for (int index = 3; index < cmdLine.length - 1; ++index) {
						sb.append(cmdLine[index]);
						sb.append("/");
					}
					sb.append(cmdLine[cmdLine.length - 1]);
					AdWebView.openAdWebView(activity, sb.toString(), _listener);
					return;
				} else if ("game".equals(cmdLine[0])) {
					AdWebView.openAdWebView(activity, url, _listener);
					return;
				}
			} else if (url.startsWith("apad://")) {
				return;
			}

			return;
		}

		AdWebView.openAdWebView(activity, url, _listener);
	}

	/**
	 * Acts only if the last handled click was a download ad. Each AdWebView child starts its
	 * slide-out and is removed at once. index-- keeps the next child from being skipped after a
	 * removal. Returns true if any view was removed.
	 */
	public static boolean closeAdWebView(Activity activity) {
		if (activity == null || activity.isFinishing()) {
			return false;
		}
		
		if (!isDownloadAd) {
			return false;
		}

		View view = activity.getWindow().getDecorView();
		if (view == null || !(view instanceof ViewGroup)) {
			return false;
		}

		ViewGroup stage = (ViewGroup)((ViewGroup)view).findViewById(android.R.id.content);
		boolean hit = false;

		for (int index = 0; index < stage.getChildCount(); ++index) {
			View currentView = stage.getChildAt(index);

			if (currentView instanceof AdWebView) {
				AdWebView webView = (AdWebView)currentView;
				webView.hideAnimated(stage);
				stage.removeViewAt(index);
				index--;
				hit = true;
			}
		}

		return hit;
	}
	
	/**
	 * Same removal as closeAdWebView, but without the finishing or isDownloadAd checks.
	 */
	public static boolean closeAdWebView2(Activity activity) {
		boolean hit = false;
		View view = activity.getWindow().getDecorView();
		if (view == null || !(view instanceof ViewGroup)) {
			return hit;
		}

		ViewGroup stage = (ViewGroup)((ViewGroup)view).findViewById(android.R.id.content);

		for (int index = 0; index < stage.getChildCount(); ++index) {
			View currentView = stage.getChildAt(index);

			if (currentView instanceof AdWebView) {
				AdWebView webView = (AdWebView)currentView;
				webView.hideAnimated(stage);
				stage.removeViewAt(index);
				index--;
				hit = true;
			}
		}

		return hit;
	}
	

	/**
	 * _listener must be non-null, because it is called before any view work. Earlier AdWebViews
	 * are removed and their WebViews destroyed, so only the new one remains.
	 */
	private static void openAdWebView(Activity activity, String url, IAdUiEventListener _listener) {
		if (activity == null || activity.isFinishing()) {
			return;
		}

		View view = activity.getWindow().getDecorView();
		if (view == null || !(view instanceof ViewGroup)) {
			return;
		}

		_listener.onAdWebViewShow();

		ViewGroup stage = (ViewGroup)((ViewGroup)view).findViewById(android.R.id.content);
		AdWebView adWebView = new AdWebView(activity, _listener);
		adWebView.setTag(AdWebView.class.getName());
		adWebView.uiListener = _listener;

		for (int index = 0; index < stage.getChildCount(); ++index) {
			View currentView = stage.getChildAt(index);

			if (currentView instanceof AdWebView) {
				stage.removeViewAt(index);
				((AdWebView)currentView).webView.destroy();
				index--;
			}
		}

		if (stage.getChildAt(0) instanceof AdWebView){
			stage.removeViewAt(0);
		}
		
		stage.addView(adWebView, -1, -1);

		// Slides from one parent height below (y 1.0) to its place (y 0) over 500 ms; fillAfter
		// keeps the final position.
		Animation enterAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
		enterAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		enterAnim.setDuration(500);
		enterAnim.setFillAfter(true);
		adWebView.startAnimation(enterAnim);

		Map<String, String> headers = new HashMap<String, String>(2);
		headers.put("Pragma", "no-cache");
		headers.put("Cache-Control", "no-cache");
		
		String webUrl = url;
		adWebView.webView.loadUrl(webUrl, headers);
		LogUtils.error("johnroe showAdWebView: " + webUrl);
	}

	/**
	 * Instance form of openAdWebView. It needs the view's context to be an Activity and uiListener
	 * to be set. If this view is already in the container, the loop removes it too, so addView
	 * does not fail on a view that already has a parent.
	 */
	public void showAdWebView(String url) {
		Activity activity = (Activity)this.getContext();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		
		if (uiListener == null) {
			return;
		}
		
		ViewGroup stage=(ViewGroup)activity.findViewById(android.R.id.content);
		if (stage == null) {
			return;
		}
		
		uiListener.onAdWebViewShow();

		for (int index = 0; index < stage.getChildCount(); ++index) {
			View currentView = stage.getChildAt(index);

			if (currentView instanceof AdWebView) {
				stage.removeViewAt(index);
				index--;
			}
		}
		
		stage.addView(this, -1, -1);

		Animation enterAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
		enterAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		enterAnim.setDuration(500);
		enterAnim.setFillAfter(true);
		this.startAnimation(enterAnim);

		Map<String, String> headers = new HashMap<String, String>(2);
		headers.put("Pragma", "no-cache");
		headers.put("Cache-Control", "no-cache");
		
		String webUrl = url;
		webView.loadUrl(webUrl, headers);
		LogUtils.error("maxpoe showAdWebView: " + webUrl);

	}

	/**
	 * Slides the view down by one parent height over 500 ms, with AdWebViewAnimationListener
	 * attached for the parent. It then calls WebView.onPause through reflection; a failure there
	 * is only printed.
	 */
	@SuppressLint("NewApi")
	final void hideAnimated(ViewGroup parent) {
		if (parent == null) {
			return;
		}
		Animation leaveAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);

		leaveAnim.setAnimationListener(new AdWebViewAnimationListener(this, parent));
		leaveAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        leaveAnim.setDuration(500);
        leaveAnim.setFillAfter(true);
        this.startAnimation(leaveAnim);
        
        // onPause is looked up reflectively
        try {
            Method onPause = webView.getClass().getMethod("onPause");
            onPause.invoke(webView);
        }catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Notified about the detail view; the download listener calls onDismiss.
	 */
	public interface OnClickAdDetailListener {
		void onShow(AdWebView webView);
		void onDismiss(AdWebView webView);
	}

	/**
	 * When the page starts a download, dismisses any detail listener, hides the view with GONE (it
	 * stays attached), and passes the URL to WebDownload.
	 */
	public static class AdWebViewDownLoadListener implements DownloadListener {
		final AdWebView adWebView;
		public AdWebViewDownLoadListener(AdWebView view){
			adWebView=view;
		}

		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			LogUtils.error("janedoe " + url+","+userAgent+","+contentDisposition+","+mimetype+","+contentLength);
			if (adWebView.detailListener!=null){
				adWebView.detailListener.onDismiss(adWebView);
			}
			adWebView.setVisibility(View.GONE);
			new WebDownload(adWebView.getContext()).startWebDownload(url);
		}
	}
}
