/*
 * Builds TLS SSLContext instances. One uses the platform's default key and trust managers; the
 * other trusts only the certificates in a JKS truststore file. Failures surface as
 * RuntimeException, except the blank-argument checks, which throw IllegalArgumentException first.
 */
package com.avast.bc.sharding.cassandra.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class SSLSupport {

	private static final String TLS = "TLS";

	public static SSLContext sslContext() {
		try {
			SSLContext sslcontext = SSLContext.getInstance(TLS);
			// Passing nulls makes JSSE use the installed default key managers, trust managers and
			// random source.
			sslcontext.init(null, null, null);
			return sslcontext;
		} catch (NoSuchAlgorithmException | KeyManagementException e) {
			throw new RuntimeException("Could not create SSLContext.", e);
		}
	}

	public static SSLContext sslContext(String truststorePath, String truststorePassword) {
		if (truststorePath == null || truststorePath.isEmpty()) {
			throw new IllegalArgumentException("Truststore path must not be null or empty.");
		}

		// Both arguments are checked before any file is opened, so a blank value fails with
		// IllegalArgumentException rather than being wrapped.
		if (truststorePassword == null || truststorePassword.isEmpty()) {
			throw new IllegalArgumentException("Truststore password must not be null or empty.");
		}

		try {
			TrustManagerFactory trustStoreManager = trustManager(truststorePath, truststorePassword);
			SSLContext sslContext = SSLContext.getInstance(TLS);
			sslContext.init(null, trustStoreManager.getTrustManagers(), new SecureRandom());
			return sslContext;
		} catch (Exception e) {
			throw new RuntimeException("Cannot create SSLContext.", e);
		}
	}

	private static TrustManagerFactory trustManager(String truststorePath, String truststorePassword) throws Exception {
		KeyStore trustStore = KeyStore.getInstance("JKS");
		// The try-with-resources closes the file stream even when loading fails, for example on a
		// wrong password.
		try (InputStream input = new FileInputStream(truststorePath)) {
			trustStore.load(input, truststorePassword.toCharArray());
		}
		// The factory is initialised from the loaded store, so the trust managers it yields accept
		// only certificates chaining to entries in that file.
		TrustManagerFactory trustStoreManager = TrustManagerFactory.getInstance("SunX509");
		trustStoreManager.init(trustStore);
		return trustStoreManager;
	}

	/**
	 * Throwing here also stops instantiation through reflection, so the class can only be used
	 * through its static methods.
	 */
	private SSLSupport() {
		throw new RuntimeException("Cannot instantiate");
	}
}
