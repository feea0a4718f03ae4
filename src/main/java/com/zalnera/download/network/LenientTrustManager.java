package com.zalnera.download.network;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class LenientTrustManager implements X509TrustManager {
	final TrustAllSSLSocketFactory factory;
	
	LenientTrustManager(TrustAllSSLSocketFactory factory) {
		this.factory = factory;
	}
	
	public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {}
	
	public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		AcceptAllTrustManager.systemTrustManager().checkServerTrusted(chain, authType);
	}
	
	public final X509Certificate[] getAcceptedIssuers() {
		return null;
	}
}
