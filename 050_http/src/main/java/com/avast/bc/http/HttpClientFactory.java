/*
 * Defines how a client of type T is made from an HttpClientConfiguration. It also gives
 * implementations shared helpers: null checks that decide whether optional features apply, and a
 * loader that turns KeyMaterial into a KeyStore.
 */
package com.avast.bc.http;

import com.avast.bc.http.util.KeyStoreUtil;
import com.avast.bc.security.encryption.KeyMaterial;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

/**
 * A factory for Java http clients built from a {@link HttpClientConfiguration}.
 *
 * @param <T> - type of the wrapped Java http client implementation.
 */
public interface HttpClientFactory<T> {

    T create(final HttpClientConfiguration httpClientConfiguration);

    default boolean useBasicAuthentication(final HttpClientConfiguration httpClientConfiguration) {
        return (httpClientConfiguration.getBasicAuthentication() != null);
    }

    default boolean isTrustStore(final HttpClientConfiguration httpClientConfiguration) {
        return (httpClientConfiguration.getTrustStore() != null);
    }

    default boolean isKeyStore(final HttpClientConfiguration httpClientConfiguration) {
        return (httpClientConfiguration.getKeyStore() != null);
    }

    /**
     * Expects non-null material, so callers check with isKeyStore or isTrustStore first; any read
     * or format failure surfaces as one of the declared checked exceptions for the caller to wrap.
     */
    default KeyStore loadKeyStore(final KeyMaterial keyMaterial) throws
            CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException {
        return KeyStoreUtil.keyStoreFromJks(
                keyMaterial.getKeyStorePath(),
                keyMaterial.getPassword());
    }

}
