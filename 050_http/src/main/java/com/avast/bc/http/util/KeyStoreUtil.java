/*
 * Loads a JKS-type Java KeyStore from a file path and the given password, closing the file before
 * returning the loaded store.
 */
package com.avast.bc.http.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

public class KeyStoreUtil {

    private static final String KEY_STORE = "JKS";

    public static KeyStore keyStoreFromJks(final String keystoreFile, final String password)
            throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        final KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
        // Try-with-resources closes the stream even when loading throws; a missing file fails here
        // with an IOException.
        try (InputStream input = new FileInputStream(new File(keystoreFile))) {
            loadKeyStore(keyStore, input, password);
        }
        return keyStore;
    }

    private static void loadKeyStore(final KeyStore keyStore, final InputStream certInput,
                                     final String password) throws IOException, NoSuchAlgorithmException,
            CertificateException {
        // A null password is passed on as null, so KeyStore.load reads the store without an
        // integrity check.
        keyStore.load(certInput, password == null ? null : password.toCharArray());
    }

}
