/*
 * Apache SSL socket factory whose sockets come from a private TLS SSLContext rather than from the
 * keystore passed to the constructor. Both socket creation paths use that context. The layered
 * path also runs the configured hostname verifier and closes the socket if the check fails.
 */
package com.ixraren.accountmanager.tools;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class SSLSocketFactoryEx extends SSLSocketFactory {
	/**
	 * Built in a field initialiser, so a NoSuchAlgorithmException from getInstance surfaces
	 * through the constructor.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public SSLSocketFactoryEx(KeyStore truststore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		// The superclass still receives the truststore. The sockets below come from sslContext,
		// whose null arguments select the default managers and random source.
		super(truststore);
		// Use the platform's default certificate validation
		sslContext.init(null, null, null);
	}
	
	@Override
	  public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
	      UnknownHostException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port,
	        autoClose);
		try {
			// The check runs before the socket is handed out. On a mismatch the socket is closed
			// and the original IOException is rethrown, and a failure while closing is ignored so
			// it cannot replace that error.
			getHostnameVerifier().verify(host, sslSocket);
		} catch (IOException e) {
			try {
				sslSocket.close();
			} catch (IOException ignored) {
			}
			throw e;
		}
		return sslSocket;
	  }

	  @Override
	  public Socket createSocket() throws IOException {
		  // Returns an unconnected socket from the same context.
		  return sslContext.getSocketFactory().createSocket();
	  }
}
