/*
 * Adapts the Apache HttpClient SSL socket factory so that its sockets come from a TLS context that
 * trusts the system CA store through SystemTrustManager. HttpHelper registers it for the https
 * scheme on port 443.
 */
package com.belterio.zixun.net;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class SystemTrustSslSocketFactory extends SSLSocketFactory {

	/**
	 * Initialised after super returns and before the constructor body, so it exists for the init
	 * call; its getInstance failure is why the constructor declares NoSuchAlgorithmException.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public SystemTrustSslSocketFactory(KeyStore truststore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		// The parent still receives the truststore, but every socket here comes from sslContext
		// instead.
		super(truststore);

		SystemTrustManager systemTrustManager = new SystemTrustManager(this);

		sslContext.init(null, new TrustManager[] { systemTrustManager }, null);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
		// Layered sockets skip the parent's check, so verify the host name here.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}
}
