/*
 * Supplies shared presence checks and key store loading for the client factories. Each check tests
 * whether the matching Optional in the configuration holds a value, and loadKeyStore reads a key
 * material as a JKS store.
 */
package com.avast.bc.connector.http.client.impl;

import com.avast.bc.connector.config.settings.HttpClientConfiguration;
import com.avast.bc.http.util.KeyStoreUtil;
import com.avast.bc.security.encryption.KeyMaterial;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

abstract class AbstractHttpClientFactory {

    protected boolean useBasicAuthentication(HttpClientConfiguration httpClientConfiguration) {
        return httpClientConfiguration.getBasicAuthentication().isPresent();
    }

    protected boolean isTrustStore(HttpClientConfiguration httpClientConfiguration) {
        return httpClientConfiguration.getTrustStore().isPresent();
    }

    protected boolean isKeyStore(HttpClientConfiguration httpClientConfiguration) {
        return httpClientConfiguration.getKeyStore().isPresent();
    }

    /**
     * Reads the file at the key material's path with its password; the checked exceptions pass
     * through to the caller, and BcHttpClientFactory wraps them.
     */
    protected KeyStore loadKeyStore(KeyMaterial keyMaterial) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException {
        return KeyStoreUtil.keyStoreFromJks(keyMaterial.getKeyStorePath(), keyMaterial.getPassword());
    }
}
