/*
 * Builds SSLContexts in three ways: from optional in-memory key and trust stores through the
 * Apache HttpClient SSLContextBuilder, from a JKS truststore file through a SunX509
 * TrustManagerFactory, or with JSSE defaults. Checked security exceptions are rethrown unchecked,
 * so callers need no throws clauses. The class holds no state and cannot be instantiated.
 */
package com.avast.bc.security.encryption;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLContextBuilder;
import org.apache.http.conn.ssl.SSLContexts;

/**
 * A collection of utilities for creating {@link SSLContext}s.
 * <p>
 *
 */
public class SSLUtil {

    private static final String TLS = "TLS";

    private SSLUtil()
    {
        throw new RuntimeException("Should not be instantiated.");
    }

    /**
     * SSLContext builder
     *
     * @param keyStore Keystore containing service's key
     * @param keyStorePassword Password to unlock keyStore
     * @param trustStore Truststore
     * @return SSLContext
     */
    public static SSLContext buildSSLContext(KeyStore keyStore, String keyStorePassword, KeyStore trustStore)
    {
        try {
            return buildSSLContextSafely(keyStore, keyStorePassword, trustStore);
        } catch (NoSuchAlgorithmException | KeyStoreException | UnrecoverableKeyException | KeyManagementException e) {
            // Only the four checked exceptions are wrapped; unchecked ones, such as one from a
            // null password, pass through as they are.
            throw new SSLInitializationException("Could not construct SSLContext.", e);
        }
    }

    private static SSLContext buildSSLContextSafely(KeyStore keyStore, String keyStorePassword, KeyStore trustStore)
            throws NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException, KeyManagementException
    {
        SSLContextBuilder sslContextBuilder = SSLContexts.custom();
        // Either store may be null and is then skipped; with both null, the context gets no custom
        // key or trust material.
        if (keyStore != null) {
            // A non-null keyStore needs a non-null password, because toCharArray is called on it
            // directly; the password is used to recover the store's keys.
            sslContextBuilder = sslContextBuilder.loadKeyMaterial(keyStore, keyStorePassword.toCharArray());
        }
        if (trustStore != null) {
            sslContextBuilder = sslContextBuilder.loadTrustMaterial(trustStore);
        }

        return sslContextBuilder.build();
    }

    /**
     * creates {@link SSLContext} from a truststore.
     *
     * @param truststorePath     path to truststore
     * @param truststorePassword password for truststore
     * @return a new {@link SSLContext}
     */
    public static SSLContext buildSSLContext(String truststorePath, String truststorePassword)
    {
        // Both arguments are checked before any file access, so a blank path or password fails
        // with IllegalArgumentException instead of the wrapped RuntimeException below.
        if (truststorePath == null || truststorePath.isEmpty()) {
            throw new IllegalArgumentException("Truststore path must not be null or empty.");
        }
        if (truststorePassword == null || truststorePassword.isEmpty()) {
            throw new IllegalArgumentException("Truststore password must not be null or empty.");
        }

        try {
            TrustManagerFactory trustStoreManager = trustManager(truststorePath, truststorePassword);
            SSLContext sslContext = SSLContext.getInstance(TLS);
            // Only the trust managers come from the file; null key managers leave those to the
            // JSSE default factory.
            sslContext.init(null, trustStoreManager.getTrustManagers(), new SecureRandom());
            return sslContext;
        } catch (Exception e) {
            throw new RuntimeException("Cannot create SSLContext.", e);
        }
    }

    /**
     * creates default {@link SSLContext}.
     *
     * @return new {@link SSLContext}
     */
    public static SSLContext buildDefaultSSLContext()
    {
        try {
            final SSLContext sslcontext = SSLContext.getInstance(TLS);
            // With all-null arguments, init uses the highest-priority installed key and trust
            // manager factories and the default SecureRandom.
            sslcontext.init(null, null, null);
            return sslcontext;
        } catch (final NoSuchAlgorithmException | KeyManagementException e) {
            throw new RuntimeException("Could not create SSLContext.", e);
        }
    }

    private static TrustManagerFactory trustManager(String truststorePath, String truststorePassword) throws Exception
    {
        KeyStore trustStore = KeyStore.getInstance("JKS");
        // The stream is closed right after load, and the password must match the one used to write
        // the JKS file.
        try (InputStream input = new FileInputStream(truststorePath)) {
            trustStore.load(input, truststorePassword.toCharArray());
        }
        TrustManagerFactory trustStoreManager = TrustManagerFactory.getInstance("SunX509");
        trustStoreManager.init(trustStore);
        return trustStoreManager;
    }

}
