/*
 * Makes httpclient hand every 3xx response back unchanged, leaving its Location header to the
 * caller.
 */
package com.zalnera.videoplayer.utils;

import org.apache.http.HttpResponse;
import org.apache.http.client.RedirectHandler;
import org.apache.http.protocol.HttpContext;

import java.net.URI;

/**
 * The httpclient RedirectHandler of HttpUtils that follows no redirect.
 */
@SuppressWarnings("deprecation")
public class NoRedirectHandler implements RedirectHandler {

	public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
		return false;
	}

	/**
	 * httpclient asks for this only after isRedirectRequested returns true, which never happens
	 * here.
	 */
	public URI getLocationURI(HttpResponse response, HttpContext context) {
		return null;
	}
}
