/*
 * Apache SSLSocketFactory whose sockets come from its own TLS SSLContext. That context uses a
 * LenientTrustManager, given this factory, as its only trust manager, along with the default key
 * managers and random source. The truststore reaches only the superclass constructor; both
 * overridden createSocket methods use sslContext.
 */
package com.zalnera.log;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

import com.zalnera.download.network.LenientTrustManager;

public final class TlsSocketFactory extends SSLSocketFactory {
    SSLContext sslContext;

    public TlsSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException,
            KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);
        sslContext = SSLContext.getInstance("TLS");
        LenientTrustManager tm = new LenientTrustManager(this);
        sslContext.init(null, new TrustManager[] {
            tm
        }, null);
    }

    /**
     * Layers TLS over the already connected socket s; with autoClose true, closing the result also
     * closes s.
     */
    @Override
    public final Socket createSocket(Socket s, String host,
                               int port, boolean autoClose)
         throws IOException, UnknownHostException {
        return sslContext.getSocketFactory().createSocket(s, host, port, autoClose);
    }

    @Override
    public final Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }
}
