/*
 * Builds a BcHttpClient through the Apache-based builder. It sets the pool and timeout values
 * first, then adds HTTPS, a client key store, a trust store, basic authentication and a JSON
 * response mapper, each only when its flag or Optional is set, and finally builds. Store-loading
 * and build failures are rethrown as BusinessConsoleException, so create declares no checked
 * exceptions.
 */
package com.avast.bc.connector.http.client.impl;

import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.connector.config.settings.HttpClientConfiguration;
import com.avast.bc.connector.http.client.HttpClientFactory;
import com.avast.bc.http.apache.ApacheBcHttpClientBuilder;
import com.avast.bc.http.apache.ApacheBcHttpClientImpl;
import com.avast.bc.http.apache.HttpClientConfigurationException;
import com.avast.bc.http.api.BcHttpClient;
import com.avast.bc.http.api.mapper.JsonResponseMapper;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.inject.Named;

@Named
public class BcHttpClientFactory extends AbstractHttpClientFactory implements HttpClientFactory<BcHttpClient> {

    @Override
    public BcHttpClient create(HttpClientConfiguration httpClientConfiguration) {
        // A null configuration fails here, before any builder is made.
        ArgumentAssertion.mustNotBeNull(httpClientConfiguration, "HttpClientConfiguration");
        // useConnectionPool takes the per-host limit first and the total second, the reverse of
        // the constructor order.
        final ApacheBcHttpClientBuilder apacheBcHttpClientBuilder = ApacheBcHttpClientImpl.newBuilder()
                .useConnectionPool(httpClientConfiguration.getMaxConnectionsPerHost(), httpClientConfiguration.getMaxConnections())
                .setSocketTimeout(httpClientConfiguration.getSocketTimeoutMillis())
                .setConnectTimeout(httpClientConfiguration.getConnectTimeoutMillis())
                .setConnectionRequestTimeout(httpClientConfiguration.getConnectionRequestTimeoutMillis())
                .setCloseIdleConnectionsMillis(httpClientConfiguration.getCloseIdleConnectionsMillis());
        // HTTPS is switched on independently of the stores: the key and trust stores below are
        // applied whenever present, even with useSsl false.
        if (httpClientConfiguration.isUseSsl()) {
            apacheBcHttpClientBuilder.useHttps();
        }
        if (isKeyStore(httpClientConfiguration)) {
            KeyStore keyStore;
            try {
                // Any of the four checked exceptions from loadKeyStore becomes a
                // BusinessConsoleException with the cause kept.
                keyStore = loadKeyStore(httpClientConfiguration.getKeyStore().get());
            } catch (CertificateException | NoSuchAlgorithmException | KeyStoreException | IOException e) {
                throw new BusinessConsoleException("Unable to load KeyStore", e);
            }
            // The same password that opened the file is passed to the builder along with the
            // store.
            final String keyStorePassword = httpClientConfiguration.getKeyStore().get().getPassword();
            apacheBcHttpClientBuilder.setKeyStore(keyStore, keyStorePassword);
        }
        if (isTrustStore(httpClientConfiguration)) {
            KeyStore trustStore;
            try {
                trustStore = loadKeyStore(httpClientConfiguration.getTrustStore().get());
            } catch (CertificateException | NoSuchAlgorithmException | KeyStoreException | IOException e) {
                // The message matches the key store case, so only the cause tells which store
                // failed.
                throw new BusinessConsoleException("Unable to load KeyStore", e);
            }
            apacheBcHttpClientBuilder.setTrustStore(trustStore);
        }
        if (useBasicAuthentication(httpClientConfiguration)) {
            final HttpClientConfiguration.BasicAuthentication basicAuthentication = httpClientConfiguration.getBasicAuthentication().get();
            // Fields of BasicAuthentication left unset reach the builder as null.
            apacheBcHttpClientBuilder.setBasicAuthentication(basicAuthentication.getSecureHost(),
                    basicAuthentication.getUserName(),
                    basicAuthentication.getPassword());
        }
        if(httpClientConfiguration.isUseJsonObjectMapper()) {
            // Without the flag, no response mapper is set here.
            apacheBcHttpClientBuilder.setResponseMapper(new JsonResponseMapper(true));
        }
        try {
            return apacheBcHttpClientBuilder.build();
        } catch (HttpClientConfigurationException e) {
            throw new BusinessConsoleException("Unable to build HTTP client.", e);
        }
    }
}
