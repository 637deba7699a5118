/*
 * Turns an HttpClientConfiguration into a ready BcHttpClient by passing its values to
 * ApacheBcHttpClientImpl's builder and then building it. Pool limits and timeouts are always
 * passed on. HTTPS, the client key store, the trust store, basic authentication and the JSON
 * response mapper are added only when the configuration asks for them, using the null checks and
 * key store loader from HttpClientFactory. Every checked failure, whether loading a store or
 * building the client, is rethrown as BusinessConsoleException, which must be unchecked because
 * create declares no exceptions.
 */
package com.avast.bc.http;

import com.avast.bc.http.apache.ApacheBcHttpClientBuilder;
import com.avast.bc.http.apache.ApacheBcHttpClientImpl;
import com.avast.bc.http.apache.HttpClientConfigurationException;
import com.avast.bc.http.api.BcHttpClient;
import com.avast.bc.http.api.mapper.JsonResponseMapper;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.exception.BusinessConsoleException;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

public final class BcHttpClientFactory implements HttpClientFactory<BcHttpClient> {

    @Override
    public BcHttpClient create(final HttpClientConfiguration httpClientConfiguration) {
        // Fails fast on a null configuration, since every step below dereferences it.
        ArgumentAssertion.mustNotBeNull(httpClientConfiguration, "HttpClientConfiguration");

        // The per-host limit is passed before the overall limit, and all values go to the builder
        // unchanged; the client constructor later applies only positive limits and timeouts.
        final ApacheBcHttpClientBuilder apacheBcHttpClientBuilder = ApacheBcHttpClientImpl.newBuilder()
                .useConnectionPool(
                        httpClientConfiguration.getMaxConnectionsPerHost(),
                        httpClientConfiguration.getMaxConnections())
                .setSocketTimeout(
                        httpClientConfiguration.getSocketTimeoutMillis())
                .setConnectTimeout(
                        httpClientConfiguration.getConnectTimeoutMillis())
                .setConnectionRequestTimeout(
                        httpClientConfiguration.getConnectionRequestTimeoutMillis())
                .setCloseIdleConnectionsMillis(
                        httpClientConfiguration.getCloseIdleConnectionsMillis())
        ;

        // The key and trust stores set below only feed the SSL context, which the client builds
        // only when HTTPS is enabled here.
        if (httpClientConfiguration.isUseSsl()) {
            apacheBcHttpClientBuilder.useHttps();
        }

        if (isKeyStore(httpClientConfiguration)) {
            final KeyStore keyStore;
            try {
                // Loads the store from its path with the KeyMaterial password; the same password
                // is passed to the builder again below so the loaded keys can be used.
                keyStore = loadKeyStore(httpClientConfiguration.getKeyStore());
            } catch (final CertificateException | NoSuchAlgorithmException | KeyStoreException | IOException e) {
                throw new BusinessConsoleException("Unable to load KeyStore", e);
            }
            final String keyStorePassword = httpClientConfiguration.getKeyStore().getPassword();
            apacheBcHttpClientBuilder.setKeyStore(keyStore, keyStorePassword);
        }

        // The trust store is handled independently of the key store, so either one can be
        // configured without the other.
        if (isTrustStore(httpClientConfiguration)) {
            final KeyStore trustStore;
            try {
                trustStore = loadKeyStore(httpClientConfiguration.getTrustStore());
            } catch (final CertificateException | NoSuchAlgorithmException | KeyStoreException | IOException e) {
                throw new BusinessConsoleException("Unable to load KeyStore", e);
            }
            apacheBcHttpClientBuilder.setTrustStore(trustStore);
        }

        // Credentials are attached only when a BasicAuthentication object exists; its fields are
        // passed as they are, even if null.
        if (useBasicAuthentication(httpClientConfiguration)) {
            final HttpClientConfiguration.BasicAuthentication basicAuthentication = httpClientConfiguration
                    .getBasicAuthentication();
            apacheBcHttpClientBuilder.setBasicAuthentication(
                    basicAuthentication.getSecureHost(),
                    basicAuthentication.getUserName(),
                    basicAuthentication.getPassword()
            );
        }

        if (httpClientConfiguration.isUseJsonObjectMapper()) {
            apacheBcHttpClientBuilder.setResponseMapper(new JsonResponseMapper(true));
        }

        // The client constructor reports a failing SSL context as
        // HttpClientConfigurationException, and it is wrapped the same way as the load errors.
        try {
            return apacheBcHttpClientBuilder.build();
        } catch (final HttpClientConfigurationException e) {
            throw new BusinessConsoleException("Unable to build HTTP client.", e);
        }
    }
}
