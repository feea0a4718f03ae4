/*
 * X509 trust manager that passes server chains to the platform default trust manager obtained
 * through systemTrustManager. Client chains pass with no check, and it advertises no accepted
 * issuers.
 */
package com.zalnera.download.network;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class AcceptAllTrustManager implements X509TrustManager {
    /**
     * An empty body means every client chain is accepted.
     */
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {}
    
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        systemTrustManager().checkServerTrusted(chain, authType);
    }
    
    public final X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    /**
     * 系统默认的证书校验
     */
    static X509TrustManager systemTrustManager() throws CertificateException {
        // Initialising the default-algorithm factory with a null KeyStore loads the system trust
        // store, and the first X509TrustManager found is returned. A new factory is built on each
        // call. Setup errors are wrapped as CertificateException, and the same exception is thrown
        // when no X509 manager exists, so callers see it as a failed certificate check.
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }
}
