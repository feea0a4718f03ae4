/*
 * An X509TrustManager that rejects empty chains and otherwise hands client and server checks to
 * the platform's default trust manager, which it looks up anew on each check. Any failure surfaces
 * as CertificateException.
 */
package com.ixraren.thridapp;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 功能：交给系统默认的证书校验
 */
final class TrustAllCertsManager implements X509TrustManager {

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		// Returns an empty array rather than an array of issuers.
		return new X509Certificate[0];
	}

	@Override
	public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// Rejected here before the default manager is ever built.
		if (chain == null || chain.length == 0) {
			throw new CertificateException("Empty certificate chain");
		}
		defaultTrustManager().checkClientTrusted(chain, authType);
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if (chain == null || chain.length == 0) {
			throw new CertificateException("Empty certificate chain");
		}
		defaultTrustManager().checkServerTrusted(chain, authType);
	}

	/**
	 * init with a null KeyStore makes the factory use the platform default trust store; the first
	 * X509TrustManager found is returned, and factory errors are wrapped so callers only deal with
	 * CertificateException.
	 */
	private static X509TrustManager defaultTrustManager() throws CertificateException {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new CertificateException(e);
		}
		// Reached only when the factory yields no X509TrustManager at all.
		throw new CertificateException("No default X509TrustManager");
	}
    
}
