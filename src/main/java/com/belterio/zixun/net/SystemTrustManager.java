/*
 * Delegates every certificate check to the platform's default X509 trust manager, so server chains
 * are accepted or rejected as the system CA store decides. SystemTrustSslSocketFactory creates it
 * and installs it in its TLS context.
 */
package com.belterio.zixun.net;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class SystemTrustManager implements X509TrustManager {
	final SystemTrustSslSocketFactory socketFactory;
	private final X509TrustManager delegate;

	SystemTrustManager(SystemTrustSslSocketFactory socketFactory)
			throws NoSuchAlgorithmException, KeyStoreException {
		this.socketFactory = socketFactory;
		this.delegate = findSystemTrustManager();
	}

	// The platform's default trust manager, backed by the system CA store.
	private static X509TrustManager findSystemTrustManager()
			throws NoSuchAlgorithmException, KeyStoreException {
		TrustManagerFactory factory = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory use the default system trust store.
		factory.init((KeyStore) null);
		for (TrustManager manager : factory.getTrustManagers()) {
			if (manager instanceof X509TrustManager) {
				return (X509TrustManager) manager;
			}
		}
		// Reached only if the platform offers no X509 trust manager; the exception propagates out
		// of the constructor.
		throw new KeyStoreException("No X509TrustManager available");
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		delegate.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		// A CertificateException from the delegate rejects the server's chain and aborts the
		// handshake.
		delegate.checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return delegate.getAcceptedIssuers();
	}
}
