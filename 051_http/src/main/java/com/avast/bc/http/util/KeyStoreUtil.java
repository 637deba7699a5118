/*
 * Builds key stores, trust and key manager factories, and an SSLContext for TLS with client
 * certificate authentication. createSSLContext is the main path. It loads a PKCS12 client key
 * store from a classpath resource into a KeyManagerFactory, builds an in-memory trust store from
 * CA certificate resources into a TrustManagerFactory, and initializes an SSLContext with both.
 * keyStoreFromJks instead reads a JKS file from the file system, and toCertificate parses
 * certificate bytes given directly. All methods are static and the class keeps no state beyond
 * constants.
 */
package com.avast.bc.http.util;

import com.google.protobuf.ByteString;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class KeyStoreUtil {

    public static final String CERTIFICATE_FACTORY_TYPE = "X.509";

    private static final String KEY_MANAGER_FACTORY = "SunX509";
    private static final String KEY_STORE_PKCS12 = "PKCS12";
    private static final String KEY_STORE = "JKS";
    private static final String SSL_VERSION = "SSL";

    public static KeyStore trustStore(List<String> caCerts) throws KeyStoreException,
            CertificateException, NoSuchAlgorithmException, IOException {
        KeyStore trustKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with a null stream and password creates an empty store, which must exist before
        // entries can be added.
        trustKeyStore.load(null, null);

        // An empty list yields an empty trust store.
        for (String caCert : caCerts) {
            Certificate caCertificate = toCertificateNew(caCert);
            // Each certificate gets a random UUID alias, so aliases do not clash, and the same
            // resource listed twice becomes two entries.
            trustKeyStore.setCertificateEntry(UUID.randomUUID().toString(), caCertificate);
        }
        return trustKeyStore;
    }

    public static KeyStore keyStoreFromPkcs12(String cert, String password) throws KeyStoreException,
            CertificateException, NoSuchAlgorithmException, IOException {
        // cert is a classpath resource path resolved against this class; a missing resource gives
        // a null stream, which load treats as a request for an empty store.
        try (InputStream certInput = KeyStoreUtil.class.getResourceAsStream(cert)) {
            KeyStore keyStore = KeyStore.getInstance(KEY_STORE_PKCS12);
            loadKeyStore(keyStore, certInput, password);
            return keyStore;
        }
    }

    public static KeyStore keyStoreFromJks(String keystoreFile, String password) throws KeyStoreException,
            CertificateException, NoSuchAlgorithmException, IOException {
        KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
        try (InputStream input = new FileInputStream(new File(keystoreFile))) {
            loadKeyStore(keyStore, input, password);
        }
        return keyStore;
    }

    private static void loadKeyStore(KeyStore keyStore, InputStream certInput, String password)
            throws IOException, NoSuchAlgorithmException, CertificateException {
        // A null password stays null here instead of failing on toCharArray.
        keyStore.load(certInput, password == null ? null : password.toCharArray());
    }

    public static TrustManagerFactory trustManagerFactory(List<String> caCerts)
            throws NoSuchAlgorithmException, KeyStoreException, CertificateException, IOException {
        KeyStore keyStore = trustStore(caCerts);
        // Uses the platform default trust algorithm, but initializes it with only the listed CA
        // certificates rather than the JVM's default trust store.
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);

        return tmf;
    }

    public static KeyManagerFactory keyManagerFactory(String clientAuthCertPkcs12, String clientAuthCertPassword)
            throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException,
            CertificateException {
        KeyStore keyStore = keyStoreFromPkcs12(clientAuthCertPkcs12, clientAuthCertPassword);

        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KEY_MANAGER_FACTORY);
        // The store password is reused as the private key password, so both must match; this call
        // needs a non-null password.
        kmf.init(keyStore, clientAuthCertPassword.toCharArray());

        return kmf;
    }

    public static Certificate toCertificate(ByteString certificatePem) throws CertificateException {
        CertificateFactory certificateFactory = CertificateFactory.getInstance(CERTIFICATE_FACTORY_TYPE);
        // Reads the certificate straight from the ByteString's bytes.
        return certificateFactory.generateCertificate(certificatePem.newInput());
    }

    public static Certificate toCertificateNew(String certificatePem) throws CertificateException {
        // Unlike toCertificate, the argument is a classpath resource path, not certificate
        // content; read errors are rethrown as CertificateException.
        try (InputStream certInput = KeyStoreUtil.class.getResourceAsStream(certificatePem)) {
            CertificateFactory certificateFactory = CertificateFactory.getInstance(CERTIFICATE_FACTORY_TYPE);
            return certificateFactory.generateCertificate(certInput);
        } catch (IOException e) {
            throw new CertificateException(e);
        }
    }

    public static SSLContext createSSLContext(String clientAuthCertPkcs12, String clientAuthCertPassword,
            List<String> cacerts) throws UnrecoverableKeyException, CertificateException, NoSuchAlgorithmException,
            KeyStoreException, IOException, KeyManagementException {
        // Key material is loaded before trust material; a failure in either propagates before any
        // SSLContext is created.
        KeyManagerFactory keyManagerFactory = keyManagerFactory(clientAuthCertPkcs12, clientAuthCertPassword);
        TrustManagerFactory trustManagerFactory = trustManagerFactory(cacerts);

        SSLContext sslContext = SSLContext.getInstance(SSL_VERSION);
        // Passing null as the SecureRandom makes the context use the platform default randomness
        // source.
        sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);

        return sslContext;
    }
}
