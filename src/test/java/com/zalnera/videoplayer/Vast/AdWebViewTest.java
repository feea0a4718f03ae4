/*
 * Exercises AdWebView.handleAdClickLink with three kinds of link. A percent-encoded http link is
 * decoded and loaded in a web view attached to the activity's content, and the view's second child
 * closes it. An openweb link loads the URL it embeds, and a download from that page hides the view
 * and starts an ACTION_VIEW intent. For an apad link the test checks that no event is added.
 * Events records show and hidden calls in order, so the test can index them.
 */
package com.zalnera.videoplayer.Vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

@RunWith(com.zalnera.SdkTestRunner.class)
public class AdWebViewTest {

	/**
	 * Only show and hide are recorded; the click callbacks do nothing.
	 */
	static class Events implements IAdUiEventListener {
		final List<String> seen = new ArrayList<String>();

		public void onAdClick(VastAdInfo adInfo, String url) {
		}

		public void onSkipAdClick(VastAdInfo adinfo) {
		}

		public void onAdWebViewShow() {
			seen.add("show");
		}

		public void onAdWebViewHidden() {
			seen.add("hidden");
		}
	}

	/**
	 * Returns the first AdWebView child of content, or null when none is attached.
	 */
	private static AdWebView find(ViewGroup content) {
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof AdWebView) {
				return (AdWebView) content.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void httpLinkShowsWebViewThatClosesAndDownloads() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		Events events = new Events();

		AdWebView.handleAdClickLink(activity, "http%3A%2F%2Fad.example%2Fpage%3Fa%3D1", events);
		AdWebView adView = find(content);
		// The first child of the view is a container whose first child is the WebView and whose
		// second is the close control.
		ViewGroup main = (ViewGroup) adView.getChildAt(0);
		WebView web = (WebView) main.getChildAt(0);
		assertEquals("http://ad.example/page?a=1", shadowOf(web).getLastLoadedUrl());
		assertEquals("show", events.seen.get(0));

		// The close click alone is not enough: a second of looper time is run before the view is
		// found detached.
		main.getChildAt(1).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(find(content) == null);
		assertEquals("hidden", events.seen.get(1));

		AdWebView.handleAdClickLink(activity, "aphone://openweb/http://ad.example/x", events);
		adView = find(content);
		web = (WebView) ((ViewGroup) adView.getChildAt(0)).getChildAt(0);
		assertEquals("http://ad.example/x", shadowOf(web).getLastLoadedUrl());
		// Simulates the page starting a download of an apk.
		shadowOf(web).getDownloadListener().onDownloadStart("http://ad.example/app.apk", "ua", "", "application/octet-stream", 10);
		assertEquals(View.GONE, adView.getVisibility());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://ad.example/app.apk", intent.getDataString());

		AdWebView.handleAdClickLink(activity, "apad://x", events);
		// After the two earlier links the list holds show, hidden, show; any event from the apad
		// link would push it past three.
		assertFalse(events.seen.size() > 3);
	}
}
