/*
 * Adapts hostname checks for the Apache HTTP client. A check against a live TLS session goes to
 * the platform's default HttpsURLConnection verifier. A check on a bare certificate or on name
 * lists goes to Apache's browser-compatible verifier.
 */
package com.ixraren.accountmanager.tools;

import java.io.IOException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;

final class DelegatingHostnameVerifier implements X509HostnameVerifier
  {

    public final boolean verify(String hostname, SSLSession session)
    {
      return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

	@Override
	public void verify(String host, X509Certificate certificate) throws SSLException {
		SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, certificate);
	}

	@Override
	public void verify(String host, SSLSocket socket) throws IOException {
		// Fetching the session starts the handshake if it has not run yet. A false answer from the
		// default verifier becomes an SSLException naming the host.
		if (!verify(host, socket.getSession())) {
			throw new SSLException("hostname in certificate didn't match: <" + host + ">");
		}
	}

	@Override
	public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
		SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, cns, subjectAlts);
	}
  }
