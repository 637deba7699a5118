/*
 * Builds TLS SSLContext instances in three ways. One uses optional in-memory key and trust stores
 * through Apache HttpClient's SSLContextBuilder, one uses a JKS truststore file, and one uses the
 * JVM defaults. Each public method turns checked security exceptions into unchecked ones, so
 * callers see only SSLInitializationException or RuntimeException. The class holds no state.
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

public class SSLUtil {

    private static final String TLS = "TLS";

    /**
     * Throwing also blocks instantiation through reflection, not only from other classes.
     */
    private SSLUtil() {
        throw new RuntimeException("Should not be instantiated.");
    }

    public static SSLContext buildSSLContext(KeyStore keyStore, String keyStorePassword, KeyStore trustStore) {
        try {
            return buildSSLContextSafely(keyStore, keyStorePassword, trustStore);
        } catch (NoSuchAlgorithmException | KeyStoreException | UnrecoverableKeyException | KeyManagementException e) {
            throw new SSLInitializationException("Could not construct SSLContext.", e);
        }
    }

    private static SSLContext buildSSLContextSafely(KeyStore keyStore, String keyStorePassword, KeyStore trustStore)
            throws NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException, KeyManagementException {

        SSLContextBuilder sslContextBuilder = SSLContexts.custom();

        // Both stores are optional and are skipped when null. When a key store is given, a null
        // password makes toCharArray throw NullPointerException, which the caller does not wrap.
        if (keyStore != null) {
            sslContextBuilder = sslContextBuilder.loadKeyMaterial(keyStore, keyStorePassword.toCharArray());
        }

        if (trustStore != null) {
            sslContextBuilder = sslContextBuilder.loadTrustMaterial(trustStore);
        }

        return sslContextBuilder.build();
    }

    public static SSLContext buildSSLContext(String truststorePath, String truststorePassword) {

        // These checks run before any file access, so a null or empty argument fails with
        // IllegalArgumentException instead of the wrapped RuntimeException below.
        if (truststorePath == null || truststorePath.isEmpty()) {
            throw new IllegalArgumentException("Truststore path must not be null or empty.");
        }
        if (truststorePassword == null || truststorePassword.isEmpty()) {
            throw new IllegalArgumentException("Truststore password must not be null or empty.");
        }

        try {
            TrustManagerFactory trustStoreManager = trustManager(truststorePath, truststorePassword);
            SSLContext sslContext = SSLContext.getInstance(TLS);
            // Null key managers leave key material to the provider's default, while trust comes
            // only from the loaded truststore.
            sslContext.init(null, trustStoreManager.getTrustManagers(), new SecureRandom());
            return sslContext;
        } catch (Exception e) {
            throw new RuntimeException("Cannot create SSLContext.", e);
        }
    }

    // Builds a TLS context with the default key and trust managers
    public static SSLContext buildDefaultSSLContext() {
        try {
            SSLContext sslcontext = SSLContext.getInstance(TLS);
            // All three nulls let the installed providers supply key managers and randomness as
            // well.
            sslcontext.init(null, null, null); // Use the default trust store
            return sslcontext;
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            throw new RuntimeException("Could not create SSLContext.", e);
        }
    }

    private static TrustManagerFactory trustManager(String truststorePath, String truststorePassword) throws Exception {
        // The file must be JKS. A wrong password, an unreadable file or a missing SunX509 factory
        // surfaces as the RuntimeException in buildSSLContext.
        KeyStore trustStore = KeyStore.getInstance("JKS");

        try (InputStream input = new FileInputStream(truststorePath)) {
            trustStore.load(input, truststorePassword.toCharArray());
        }

        TrustManagerFactory trustStoreManager = TrustManagerFactory.getInstance("SunX509");
        trustStoreManager.init(trustStore);
        return trustStoreManager;
    }
}
