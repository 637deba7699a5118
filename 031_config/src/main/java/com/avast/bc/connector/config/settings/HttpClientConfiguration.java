package com.avast.bc.connector.config.settings;

import com.avast.bc.security.encryption.KeyMaterial;

/**
 * POJO for HTTP client configuration
 */
public class HttpClientConfiguration implements com.avast.bc.http.HttpClientConfiguration {

    /**
     * Indication whether the client will be used for TLS communication
     */
    private boolean useSsl = false;

    /**
     * Material for client certifications in HTTPS communication
     */
    private KeyMaterial keyStore;

    /**
     * Material for trusted server certificates
     */
    private KeyMaterial trustStore;

    /**
     * Maximum number of connections in the pool
     */
    private int maxConnections;

    /**
     * Maximum number of connections for one host
     */
    private int maxConnectionsPerHost;

    /**
     * Socket timeout in milliseconds
     */
    private int socketTimeoutMillis;

    /**
     * Connection timeout in milliseconds
     */
    private int connectTimeoutMillis;

    /**
     * Connection request timeout in milliseconds
     */
    private int connectionRequestTimeoutMillis;

    /**
     * Close idle connections in milliseconds
     */
    private long closeIdleConnectionsMillis;

    /**
     * Basic authentication credentials
     */
    private BasicAuthentication basicAuthentication;

    /**
     * Indication whether the JSON object mapper is used
     */
    private boolean useJsonObjectMapper = false;

    /**
     * Leaves keyStore, trustStore and basicAuthentication null and useSsl false. No value is
     * range-checked, so zero or negative limits and timeouts pass through unchanged.
     */
    public HttpClientConfiguration(
            int maxConnections,
            int maxConnectionsPerHost,
            int socketTimeoutMillis,
            int connectTimeoutMillis,
            int connectionRequestTimeoutMillis,
            long closeIdleConnectionsMillis,
            boolean useJsonObjectMapper
    ) {
        this.maxConnections = maxConnections;
        this.maxConnectionsPerHost = maxConnectionsPerHost;
        this.socketTimeoutMillis = socketTimeoutMillis;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.connectionRequestTimeoutMillis = connectionRequestTimeoutMillis;
        this.closeIdleConnectionsMillis = closeIdleConnectionsMillis;
        this.useJsonObjectMapper = useJsonObjectMapper;
    }

    /**
     * Shallow copy creation of HTTP client configuration
     *
     * @param other - other HTTP client configuration
     */
    public HttpClientConfiguration(HttpClientConfiguration other) {
        // Shallow copy: the copy shares the same KeyMaterial and BasicAuthentication objects as
        // the source.
        maxConnections = other.maxConnections;
        maxConnectionsPerHost = other.maxConnectionsPerHost;
        socketTimeoutMillis = other.socketTimeoutMillis;
        connectTimeoutMillis = other.connectTimeoutMillis;
        connectionRequestTimeoutMillis = other.connectionRequestTimeoutMillis;
        closeIdleConnectionsMillis = other.closeIdleConnectionsMillis;
        useSsl = other.useSsl;
        // Reads the stores through the getters, so a subclass that overrides them controls what
        // gets copied.
        keyStore = other.getKeyStore();
        trustStore = other.getTrustStore();
        basicAuthentication = other.basicAuthentication;
        useJsonObjectMapper = other.useJsonObjectMapper;
    }

    public boolean isUseSsl() {
        return useSsl;
    }

    public void setUseSsl(boolean useSsl) {
        this.useSsl = useSsl;
    }

    public KeyMaterial getKeyStore() {
        return keyStore;
    }

    public void setKeyStore(KeyMaterial keyStore) {
        this.keyStore = keyStore;
    }

    public KeyMaterial getTrustStore() {
        return trustStore;
    }

    public void setTrustStore(KeyMaterial trustStore) {
        this.trustStore = trustStore;
    }

    /**
     * Null until setBasicAuthentication is called, except on a copy of an object that has it.
     */
    public BasicAuthentication getBasicAuthentication() {
        return basicAuthentication;
    }

    public int getMaxConnections() {
        return maxConnections;
    }

    public int getMaxConnectionsPerHost() {
        return maxConnectionsPerHost;
    }

    public int getSocketTimeoutMillis() {
        return socketTimeoutMillis;
    }

    public int getConnectTimeoutMillis() {
        return connectTimeoutMillis;
    }

    public int getConnectionRequestTimeoutMillis() {
        return connectionRequestTimeoutMillis;
    }

    /**
     * This is the only long-valued setting; the other limits and timeouts are int.
     */
    public long getCloseIdleConnectionsMillis() {
        return closeIdleConnectionsMillis;
    }

    /**
     * The numeric and auth setters return this for chaining. setUseSsl, setKeyStore, setTrustStore
     * and setUseJsonObjectMapper return void and end a chain.
     */
    public HttpClientConfiguration setMaxConnections(int maxConnections) {
        this.maxConnections = maxConnections;
        return this;
    }

    public HttpClientConfiguration setMaxConnectionsPerHost(int maxConnectionsPerHost) {
        this.maxConnectionsPerHost = maxConnectionsPerHost;
        return this;
    }

    public HttpClientConfiguration setSocketTimeoutMillis(int socketTimeoutMillis) {
        this.socketTimeoutMillis = socketTimeoutMillis;
        return this;
    }

    public HttpClientConfiguration setConnectTimeoutMillis(int connectTimeoutMillis) {
        this.connectTimeoutMillis = connectTimeoutMillis;
        return this;
    }

    public HttpClientConfiguration setConnectionRequestTimeoutMillis(int connectionRequestTimeoutMillis) {
        this.connectionRequestTimeoutMillis = connectionRequestTimeoutMillis;
        return this;
    }

    public HttpClientConfiguration setCloseIdleConnectionsMillis(long closeIdleConnectionsMillis) {
        this.closeIdleConnectionsMillis = closeIdleConnectionsMillis;
        return this;
    }

    public HttpClientConfiguration setBasicAuthentication(BasicAuthentication basicAuthentication) {
        this.basicAuthentication = basicAuthentication;
        return this;
    }

    public boolean isUseJsonObjectMapper() {
        return useJsonObjectMapper;
    }

    public void setUseJsonObjectMapper(boolean useJsonObjectMapper) {
        this.useJsonObjectMapper = useJsonObjectMapper;
    }
}
