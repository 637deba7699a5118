/*
 * Holds the settings one HTTP client is built from: pool sizes, timeouts, an idle-connection close
 * interval, an SSL flag, an optional key store, trust store and basic authentication, and a JSON
 * response mapper flag. The subclasses fill it through the numeric constructor or the copy
 * constructor, then property binding or setters adjust it, and the factories read it through the
 * getters when building a client. Optional fields start empty and the object setters turn null
 * into empty, so readers test presence rather than null.
 */
package com.avast.bc.connector.config.settings;

import com.avast.bc.security.encryption.KeyMaterial;

import java.util.Optional;

public class HttpClientConfiguration {

    private int maxConnections;
    private int maxConnectionsPerHost;
    private int socketTimeoutMillis;
    private int connectTimeoutMillis;
    private int connectionRequestTimeoutMillis;
    /**
     * Held as long, unlike the other timing fields; only BcHttpClientFactory reads it, and
     * AsyncHttpClientFactory does not.
     */
    private long closeIdleConnectionsMillis;
    /**
     * Stays empty until set. No constructor takes it, except the copy constructor.
     */
    private Optional<BasicAuthentication> basicAuthentication = Optional.empty();
    /**
     * False unless set; only the copy constructor and setUseSsl change it.
     */
    private boolean useSsl = false;
    /**
     * Empty until setKeyStore gets a non-null value; AsyncHttpClientFactory refuses any
     * configuration where it is present.
     */
    private Optional<KeyMaterial> keyStore = Optional.empty();
    /**
     * AsyncHttpClientFactory uses it only when useSsl is true, but BcHttpClientFactory uses it
     * whenever it is present.
     */
    private Optional<KeyMaterial> trustStore = Optional.empty();
    private boolean useJsonObjectMapper = false;

    /**
     * Sets the pool, timeout and mapper values only; useSsl stays false and the key store, trust
     * store and basic authentication stay empty.
     */
    public HttpClientConfiguration(int maxConnections, int maxConnectionsPerHost, int socketTimeoutMillis,
            int connectTimeoutMillis, int connectionRequestTimeoutMillis, long closeIdleConnectionsMillis, boolean useJsonObjectMapper) {
        this.maxConnections = maxConnections;
        this.maxConnectionsPerHost = maxConnectionsPerHost;
        this.socketTimeoutMillis = socketTimeoutMillis;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.connectionRequestTimeoutMillis = connectionRequestTimeoutMillis;
        this.closeIdleConnectionsMillis = closeIdleConnectionsMillis;
        this.useJsonObjectMapper = useJsonObjectMapper;
    }

    /**
     * Copies field by field. The key and trust store Optionals are the source's own instances, not
     * rebuilt, and so is the basic authentication Optional.
     */
    public HttpClientConfiguration(HttpClientConfiguration httpClientConfiguration) {
        this.maxConnections = httpClientConfiguration.maxConnections;
        this.maxConnectionsPerHost = httpClientConfiguration.maxConnectionsPerHost;
        this.socketTimeoutMillis = httpClientConfiguration.socketTimeoutMillis;
        this.connectTimeoutMillis = httpClientConfiguration.connectTimeoutMillis;
        this.connectionRequestTimeoutMillis = httpClientConfiguration.connectionRequestTimeoutMillis;
        this.closeIdleConnectionsMillis = httpClientConfiguration.closeIdleConnectionsMillis;
        this.useSsl = httpClientConfiguration.useSsl;
        this.keyStore = httpClientConfiguration.getKeyStore();
        this.trustStore = httpClientConfiguration.getTrustStore();
        this.basicAuthentication = httpClientConfiguration.basicAuthentication;
        this.useJsonObjectMapper = httpClientConfiguration.useJsonObjectMapper;
    }

    public boolean isUseSsl() {
        return useSsl;
    }

    public void setUseSsl(boolean useSsl) {
        this.useSsl = useSsl;
    }

    public Optional<KeyMaterial> getKeyStore() {
        return keyStore;
    }

    public void setKeyStore(KeyMaterial keyStore) {
        // A null argument leaves the key store empty rather than null, so isKeyStore in the
        // factories sees it as absent.
        this.keyStore = Optional.ofNullable(keyStore);
    }

    public Optional<KeyMaterial> getTrustStore() {
        return trustStore;
    }

    public void setTrustStore(KeyMaterial trustStore) {
        // Same null handling as setKeyStore: null yields an empty Optional.
        this.trustStore = Optional.ofNullable(trustStore);
    }

    public Optional<BasicAuthentication> getBasicAuthentication() {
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

    public long getCloseIdleConnectionsMillis() {
        return closeIdleConnectionsMillis;
    }

    /**
     * The numeric setters return this so they can be chained; the SSL, store and mapper setters
     * return void and cannot.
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

    public HttpClientConfiguration setBasicAuthentication(
            HttpClientConfiguration.BasicAuthentication basicAuthentication) {
        // Null clears any earlier value to empty, which turns basic authentication off in
        // BcHttpClientFactory.
        this.basicAuthentication = Optional.ofNullable(basicAuthentication);
        return this;
    }

    /**
     * When true, BcHttpClientFactory installs a JsonResponseMapper; AsyncHttpClientFactory never
     * reads it.
     */
    public boolean isUseJsonObjectMapper() {
        return useJsonObjectMapper;
    }

    public void setUseJsonObjectMapper(boolean useJsonObjectMapper) {
        this.useJsonObjectMapper = useJsonObjectMapper;
    }

    /**
     * Mutable holder for basic authentication; every field is null until its setter is called, and
     * BcHttpClientFactory passes all three to the client builder as they stand, null or not.
     */
    public static final class BasicAuthentication {

        private String secureHost;
        private String userName;
        private String password;

        public String getSecureHost() {
            return secureHost;
        }

        public void setSecureHost(String secureHost) {
            this.secureHost = secureHost;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
