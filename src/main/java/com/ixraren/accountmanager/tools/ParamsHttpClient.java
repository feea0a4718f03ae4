/*
 * Builds an HTTP client whose connection manager serves plain http on port 80 and https on 443
 * through SSLSocketFactoryEx, with host names checked by DelegatingHostnameVerifier; the manager
 * is thread safe, so one client can run requests from several threads.
 */
package com.ixraren.accountmanager.tools;

import android.util.Log;

import com.ixraren.accountmanager.model.SNAccountConfig;

import java.security.KeyStore;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * DefaultHttpClient whose https goes through SSLSocketFactoryEx, host names checked by
 * DelegatingHostnameVerifier.
 */
public class ParamsHttpClient extends DefaultHttpClient {

	/**
	 * DefaultHttpClient builds its connection manager lazily on first use, so the params given
	 * here are already set when createClientConnectionManager reads getParams().
	 */
	public ParamsHttpClient(HttpParams params) {
		super(params);
	}

	@Override
	protected ClientConnectionManager createClientConnectionManager() {
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with a null stream and password creates an empty key store, and that empty
			// store is what SSLSocketFactoryEx receives.
			trustStore.load(null, null);
			SSLSocketFactory sf = new SSLSocketFactoryEx(trustStore);
			sf.setHostnameVerifier(new DelegatingHostnameVerifier());
			schemeRegistry.register(new Scheme("https", sf, 443));
		} catch (Exception e) {
			Log.e(SNAccountConfig.DEBUG_TAG, "e = " + e);
		}
		return new ThreadSafeClientConnManager(getParams(), schemeRegistry);
	}
}
