/*
 * Mutable settings for an HTTP client: pool limits, three timeouts, an idle-connection value,
 * optional basic authentication, an SSL flag with key and trust material, and a JSON object mapper
 * flag. The no-argument constructor takes pool and timeout values from the public constants, the
 * full constructor takes them as arguments, and the copy constructor duplicates every field.
 * Setters for pool, timeout and authentication values return this as HttpClientConfiguration for
 * chaining, while the SSL, key material and JSON setters return void.
 */
package com.avast.avm.config;

import com.avast.bc.http.HttpClientConfiguration;
import com.avast.bc.security.encryption.KeyMaterial;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultHttpClientConfiguration implements HttpClientConfiguration {
   private static final Logger LOGGER = LoggerFactory.getLogger(DefaultHttpClientConfiguration.class);

   public static final String TRUST_STORE_TYPE = "JKS";

   /**
    * Defaults for the no-argument constructor are 1000 pooled connections in total and 20 per
    * host.
    */
   public static final int MAX_CONNECTIONS = 1000;
   public static final int MAX_CONNECTIONS_PER_HOST = 20;
   /**
    * The socket, connect and connection-request timeouts all default to 15000 ms (15 s), and the
    * idle value defaults to 120000 ms (2 minutes).
    */
   public static final int SOCKET_TIMEOUT_MILLIS = 15000;
   public static final int CONNECT_TIMEOUT_MILLIS = 15000;
   public static final int CONNECT_REQUEST_TIMEOUT_MILLIS = 15000;
   public static final int CLOSE_IDLE_CONNECTION_MILLIS = 120000;

   public static final boolean USE_JSON_OBJECT_MAPPER = false;

   private int maxConnections;
   private int maxConnectionsPerHost;
   private int socketTimeoutMillis;
   private int connectTimeoutMillis;
   private int connectionRequestTimeoutMillis;
   private long closeIdleConnectionsMillis;

   /**
    * This starts null, and no constructor sets it except the copy constructor; otherwise only
    * setBasicAuthentication assigns it.
    */
   private BasicAuthentication basicAuthentication;

   /**
    * SSL starts off and both KeyMaterial fields start null. Each is set on its own, so turning
    * useSsl on does not fill in a keyStore or trustStore.
    */
   private boolean useSsl = false;
   private KeyMaterial keyStore;
   private KeyMaterial trustStore;

   /**
    * Every constructor assigns this field, so the initializer only shows the default of false.
    */
   private boolean useJsonObjectMapper = USE_JSON_OBJECT_MAPPER;

   public DefaultHttpClientConfiguration() {
      this(MAX_CONNECTIONS, MAX_CONNECTIONS_PER_HOST, SOCKET_TIMEOUT_MILLIS,
              CONNECT_TIMEOUT_MILLIS, CONNECT_REQUEST_TIMEOUT_MILLIS, CLOSE_IDLE_CONNECTION_MILLIS, USE_JSON_OBJECT_MAPPER);
   }

   /**
    * Stores the values as given with no range checks, so zero or negative sizes and timeouts pass
    * through. SSL, the stores and authentication keep their field defaults.
    */
   public DefaultHttpClientConfiguration(int maxConnections, int maxConnectionPerHost, int socketTimeoutMillis,
                                  int connectTimeoutMillis, int connectionRequestTimeoutMillis, long closeIdleConnectionsMillis, boolean useJsonObjectMapper) {
      this.maxConnections = maxConnections;
      this.maxConnectionsPerHost = maxConnectionPerHost;
      this.socketTimeoutMillis = socketTimeoutMillis;
      this.connectTimeoutMillis = connectTimeoutMillis;
      this.connectionRequestTimeoutMillis = connectionRequestTimeoutMillis;
      this.closeIdleConnectionsMillis = closeIdleConnectionsMillis;
      this.useJsonObjectMapper = useJsonObjectMapper;
   }

   /**
    * Assigns references without cloning, so c and the new instance share the same KeyMaterial and
    * BasicAuthentication objects. The stores are read through getKeyStore and getTrustStore, so a
    * subclass override of those getters decides what is copied. A null c throws
    * NullPointerException.
    */
   public DefaultHttpClientConfiguration(DefaultHttpClientConfiguration c) {
      this.maxConnections = c.maxConnections;
      this.maxConnectionsPerHost = c.maxConnectionsPerHost;
      this.socketTimeoutMillis = c.socketTimeoutMillis;
      this.connectTimeoutMillis = c.connectTimeoutMillis;
      this.connectionRequestTimeoutMillis = c.connectionRequestTimeoutMillis;
      this.closeIdleConnectionsMillis = c.closeIdleConnectionsMillis;
      this.useSsl = c.useSsl;
      this.keyStore = c.getKeyStore();
      this.trustStore = c.getTrustStore();
      this.basicAuthentication = c.basicAuthentication;
      this.useJsonObjectMapper = c.useJsonObjectMapper;
   }

   public boolean isUseSsl() {
      return useSsl;
   }

   public void setUseSsl(boolean useSsl) {
      this.useSsl = useSsl;
   }

   public KeyMaterial getKeyStore() {
      return this.keyStore;
   }

   public void setKeyStore(KeyMaterial keyStore) {
      this.keyStore = keyStore;
   }

   public KeyMaterial getTrustStore() {
      return this.trustStore;
   }

   public void setTrustStore(KeyMaterial trustStore) {
      this.trustStore = trustStore;
   }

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

   public long getCloseIdleConnectionsMillis() {
      return closeIdleConnectionsMillis;
   }

   /**
    * The return type is the interface, so in a chain such as
    * setMaxConnections(50).setMaxConnectionsPerHost(5), each later call must be declared on
    * HttpClientConfiguration.
    */
   public HttpClientConfiguration setMaxConnections(int maxConnections) {
      this.maxConnections = maxConnections;
      return this;
   }

   public HttpClientConfiguration setMaxConnectionsPerHost(int maxConnectionPerHost) {
      this.maxConnectionsPerHost = maxConnectionPerHost;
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
