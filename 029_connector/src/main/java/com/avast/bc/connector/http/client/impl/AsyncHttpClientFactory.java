/*
 * Builds an asynchronous HTTP client from a configuration. It rejects any key store, copies the
 * pool sizes and three timeouts into the builder, then adds SSL when requested, with the trust
 * store if one is set. The idle-close interval, basic authentication and JSON mapper flag are not
 * read here.
 */
package com.avast.bc.connector.http.client.impl;

import com.avast.bc.connector.config.settings.HttpClientConfiguration;
import com.avast.bc.connector.http.client.HttpClientFactory;
import com.avast.bc.security.encryption.KeyMaterial;
import com.avast.client.AsyncBasicClientBuilder;
import com.avast.client.ClientBuilder;
import com.avast.client.api.AsyncHttpClient;

import java.nio.file.Paths;

import javax.inject.Named;

import org.apache.commons.lang3.NotImplementedException;
import org.joda.time.Duration;

@Named
public class AsyncHttpClientFactory extends AbstractHttpClientFactory implements HttpClientFactory<AsyncHttpClient> {

    @Override
    public AsyncHttpClient create(HttpClientConfiguration httpClientConfiguration) {
        if (isKeyStore(httpClientConfiguration)) {
            // Thrown before any builder work, so a configuration with a key store never yields an
            // async client.
            throw new NotImplementedException("Usage of KeyStore in AsyncHttpClient is not supported.");
        }

        AsyncBasicClientBuilder builder = ClientBuilder.createAsync()
                .withMaxConnectionsTotal(httpClientConfiguration.getMaxConnections())
                .withMaxConnectionsPerRoute(httpClientConfiguration.getMaxConnectionsPerHost())
                .withSocketTimeout(Duration.millis(httpClientConfiguration.getSocketTimeoutMillis()))
                .withConnectRequestTimeout(Duration.millis(httpClientConfiguration.getConnectionRequestTimeoutMillis()))
                .withConnectTimeout(Duration.millis(httpClientConfiguration.getConnectTimeoutMillis()));

        if (httpClientConfiguration.isUseSsl()) {
            // A trust store is applied only under useSsl; with useSsl false it is ignored.
            if (isTrustStore(httpClientConfiguration)) {
                KeyMaterial trustStore = httpClientConfiguration.getTrustStore().get();
                // The path string is turned into a Path and passed with the store's password.
                builder.withSSL(Paths.get(trustStore.getKeyStorePath()), trustStore.getPassword());
            } else {
                builder.withSSL();
            }
        }

        final AsyncHttpClient asyncHttpClient = builder.build();
        return asyncHttpClient;
    }
}
