/*
 * Behaves like AcceptAllTrustManager: server chains are checked by the system default trust
 * manager, client chains pass unchecked, and the accepted issuers list is empty.
 */
package com.zalnera.download.network;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class LenientTrustManager implements X509TrustManager {
	/**
	 * Set by the constructor but not read anywhere in this class.
	 */
	final SSLSocketFactory factory;
	
	public LenientTrustManager(SSLSocketFactory factory) {
		this.factory = factory;
	}
	
	public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {}
	
	public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		AcceptAllTrustManager.systemTrustManager().checkServerTrusted(chain, authType);
	}
	
	public final X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}
}
