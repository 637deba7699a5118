/*
 * Collects settings for ApacheBcHttpClientImpl in package-private fields that its constructor
 * reads directly, so each setter only stores values and returns the builder for chaining. Numeric
 * settings left at -1 are skipped by the client, so the Apache library defaults apply to them.
 * build() reads the current fields each time, so one builder can produce several clients, each
 * with its own connection manager.
 */
package com.avast.bc.http.apache;

import com.avast.bc.http.api.BcHttpClient;
import com.avast.bc.http.api.mapper.ResponseMapper;

import java.security.KeyStore;

import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;

public class ApacheBcHttpClientBuilder {
    /**
     * Plain HTTP is registered by default. HTTPS must be turned on with useHttps, and only then
     * are the key store, trust store and hostname verifier read.
     */
    boolean useHttp = true;
    boolean useHttps = false;
    KeyStore keyStore;
    String keyStorePassword;
    KeyStore trustStore;
    boolean useConnectionPool = false;
    int maxConnections = -1;
    int maxConnectionsPerRoute = -1;
    int connectionRequestTimeout = -1;
    int socketTimeout = -1;
    int connectTimeout = -1;
    /**
     * The constructor passes this once to the connection manager, and the monitor thread uses it
     * on every five-second pass. Zero or less turns idle closing off.
     */
    long closeIdleConnectionsMillis = -1;

    // If a server answers without a Keep-Alive header, use this default value.
    int keepAlive = 60000;

    // secure host (if any)
    String secureHost;
    String username;
    String password;

    ResponseMapper responseMappper;

    /**
     * Strict hostname checking applies unless one of the verifier setters below replaces it. It is
     * only used when HTTPS is on.
     */
    X509HostnameVerifier hostnameVerifier = SSLConnectionSocketFactory.STRICT_HOSTNAME_VERIFIER;

    public ApacheBcHttpClientBuilder disableHttp() {
        this.useHttp = false;
        return this;
    }

    public ApacheBcHttpClientBuilder useHttps() {
        this.useHttps = true;
        return this;
    }

    public ApacheBcHttpClientBuilder setKeyStore(KeyStore keyStore, String keyStorePassword) {
        this.keyStore = keyStore;
        this.keyStorePassword = keyStorePassword;
        return this;
    }

    public ApacheBcHttpClientBuilder setTrustStore(KeyStore trustStore) {
        this.trustStore = trustStore;
        return this;
    }

    public ApacheBcHttpClientBuilder setStrictHostnameVerifier() {
        this.hostnameVerifier = SSLConnectionSocketFactory.STRICT_HOSTNAME_VERIFIER;
        return this;
    }

    public ApacheBcHttpClientBuilder setBrowserCompatibleHostnameVerifier() {
        this.hostnameVerifier = SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
        return this;
    }

    /**
     * With this verifier, the hostname in the server certificate is not checked.
     */
    public ApacheBcHttpClientBuilder setAllHostnameVerifier() {
        this.hostnameVerifier = SSLConnectionSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER;
        return this;
    }

    public ApacheBcHttpClientBuilder setKeepAlive(int keepAlive) {
        this.keepAlive = keepAlive;
        return this;
    }

    public ApacheBcHttpClientBuilder useConnectionPool() {
        this.useConnectionPool = true;
        return this;
    }

    /**
     * The per-route limit comes first, then the total. A value of zero or less keeps that pool
     * limit at its library default.
     */
    public ApacheBcHttpClientBuilder useConnectionPool(int maxConnectionsPerRoute, int maxConnections) {
        this.useConnectionPool = true;
        this.maxConnections = maxConnections;
        this.maxConnectionsPerRoute = maxConnectionsPerRoute;
        return this;
    }

    public ApacheBcHttpClientBuilder setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
        return this;
    }

    public ApacheBcHttpClientBuilder setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public ApacheBcHttpClientBuilder setConnectionRequestTimeout(int connectionRequestTimeout) {
        this.connectionRequestTimeout = connectionRequestTimeout;
        return this;
    }

    public ApacheBcHttpClientBuilder setCloseIdleConnectionsMillis(long closeIdleConnectionsMillis) {
        this.closeIdleConnectionsMillis = closeIdleConnectionsMillis;
        return this;
    }

    /**
     * The credentials are applied only when host is non-null. They are bound to that host on any
     * port.
     */
    public ApacheBcHttpClientBuilder setBasicAuthentication(String host, String username, String password) {
        this.secureHost = host;
        this.username = username;
        this.password = password;
        return this;
    }

    public ApacheBcHttpClientBuilder setResponseMapper(ResponseMapper mapper) {
        this.responseMappper = mapper;
        return this;
    }

    public BcHttpClient build() throws HttpClientConfigurationException {
        return new ApacheBcHttpClientImpl(this);
    }
}
