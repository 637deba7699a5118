/*
 * Builds an Apache HttpClient from the builder's settings and adapts it to BcHttpClient. The
 * constructor registers a socket factory for each enabled scheme, picks a pooling or a
 * single-connection manager, and applies timeouts, keep-alive and basic auth. When pooling is on,
 * it also starts a background thread that prunes connections. execute sends a request made by this
 * package's builders and copies the whole response into memory, and the typed variant then maps
 * the body. shutdown stops the monitor thread, then the connection manager, then the client.
 */
package com.avast.bc.http.apache;

import com.avast.bc.http.api.BcHttpClient;
import com.avast.bc.http.api.BcHttpGetRequestBuilder;
import com.avast.bc.http.api.BcHttpPostRequestBuilder;
import com.avast.bc.http.api.BcHttpRequest;
import com.avast.bc.http.api.BcHttpResponse;
import com.avast.bc.http.api.InvalidResponseException;
import com.avast.bc.http.api.mapper.ResponseMapper;
import com.avast.bc.security.encryption.SSLUtil;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import org.apache.http.HeaderElement;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.HttpClientConnectionManager;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicHeaderElementIterator;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

public class ApacheBcHttpClientImpl implements BcHttpClient {
    /**
     * All three are set by the constructor. The monitor thread exists only with a pool, which is
     * why shutdown null-checks it.
     */
    private CloseableHttpClient httpClient = null;
    private HttpClientConnectionManager connectionManager = null;
    private IdleConnectionMonitorThread idleConnectionMonitorThread = null;

    private ResponseMapper responseMapper;

    public static ApacheBcHttpClientBuilder newBuilder() {
        return new ApacheBcHttpClientBuilder();
    }

    private ApacheBcHttpClientImpl() { }

    public ApacheBcHttpClientImpl(ApacheBcHttpClientBuilder builder) throws HttpClientConfigurationException {
        RegistryBuilder<ConnectionSocketFactory> connectionSocketFactoryRegistryBuilder = RegistryBuilder.create();

        // The registry maps URI schemes to socket factories, and only the schemes registered here
        // can be connected.
        if (builder.useHttp) {
            PlainConnectionSocketFactory plainsf = new PlainConnectionSocketFactory();
            connectionSocketFactoryRegistryBuilder.register("http", plainsf);
        }

        if (builder.useHttps) {
            try {
                buildSSLContext(builder, connectionSocketFactoryRegistryBuilder);
            } catch (Exception e) {
                throw new HttpClientConfigurationException("Could not create SSLContext.", e);
            }
        }

        Registry<ConnectionSocketFactory> registry = connectionSocketFactoryRegistryBuilder.build();

        // The pooling manager serves concurrent requests. The basic manager holds a single
        // connection.
        if (builder.useConnectionPool) {
            connectionManager = new PoolingHttpClientConnectionManager(registry);

            // Limits are applied only when positive. For example, useConnectionPool(10, 50) gives
            // 10 connections per route and 50 overall.
            if (builder.maxConnections > 0) {
                ((PoolingHttpClientConnectionManager) connectionManager).setMaxTotal(builder.maxConnections);
            }

            if (builder.maxConnectionsPerRoute > 0) {
                ((PoolingHttpClientConnectionManager) connectionManager).setDefaultMaxPerRoute(builder.maxConnectionsPerRoute);
            }

            if (builder.closeIdleConnectionsMillis > 0) {
                connectionManager.closeIdleConnections(builder.closeIdleConnectionsMillis, TimeUnit.MILLISECONDS);
            }
        } else {
            connectionManager = new BasicHttpClientConnectionManager(registry);
        }

        RequestConfig.Builder requestConfigBuilder = RequestConfig.custom();
        // A timeout of zero or less leaves the RequestConfig default, so the builder's -1 defaults
        // override nothing.
        if (builder.connectTimeout > 0) {
            requestConfigBuilder.setConnectTimeout(builder.connectTimeout);
        }
        if (builder.socketTimeout > 0) {
            requestConfigBuilder.setSocketTimeout(builder.socketTimeout);
        }
        if (builder.connectionRequestTimeout > 0) {
            requestConfigBuilder.setConnectionRequestTimeout(builder.connectionRequestTimeout);
        }

        RequestConfig requestConfig = requestConfigBuilder.build();

        HttpClientBuilder httpClientBuilder = HttpClientBuilder.create();
        httpClientBuilder.setConnectionManager(connectionManager);
        httpClientBuilder.setDefaultRequestConfig(requestConfig);

        // The custom keep-alive strategy is installed only with a pool. Otherwise the library's
        // default strategy applies.
        if (builder.useConnectionPool) {
            httpClientBuilder.setKeepAliveStrategy(connectionKeepAliveStrategy(builder.keepAlive));
        }

        if (builder.secureHost != null) {
            CredentialsProvider credProvider = new BasicCredentialsProvider();
            // Port -1 in AuthScope matches any port, so these credentials answer challenges from
            // secureHost on every port.
            credProvider.setCredentials(new AuthScope(builder.secureHost, -1), new UsernamePasswordCredentials(builder.username, builder.password));
            httpClientBuilder.setDefaultCredentialsProvider(credProvider);
        }

        this.responseMapper = builder.responseMappper;
        this.httpClient = httpClientBuilder.build();

        // The monitor is started after the client is built and gets the same idle limit. For
        // example, 30000 closes connections idle for 30 s on each pass.
        if (builder.useConnectionPool) {
            this.idleConnectionMonitorThread = new IdleConnectionMonitorThread(connectionManager);
            this.idleConnectionMonitorThread.closeIdleMillis = builder.closeIdleConnectionsMillis;
            new Thread(idleConnectionMonitorThread).start();
        }
    }

    private void buildSSLContext(ApacheBcHttpClientBuilder builder, RegistryBuilder<ConnectionSocketFactory> connectionSocketFactoryRegistryBuilder) throws NoSuchAlgorithmException, KeyStoreException, CertificateException, IOException, UnrecoverableKeyException, KeyManagementException {
        // The SSL context is built from the key store, its password and the trust store. The
        // verifier chosen on the builder then checks the server certificate's hostname.
        SSLContext sslContext = SSLUtil.buildSSLContext(builder.keyStore, builder.keyStorePassword, builder.trustStore);
        SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(sslContext, builder.hostnameVerifier);
        connectionSocketFactoryRegistryBuilder.register("https", sslsf);
    }


    /**
     * The request must be an ApacheBcHttpRequest, as produced by this package's builders, or the
     * cast fails. A fresh context per call means no per-request state, such as auth results, is
     * shared between calls.
     */
    @Override
    public BcHttpResponse execute(BcHttpRequest paRequest) throws IOException {
        HttpRequestBase rawRequest = ((ApacheBcHttpRequest) paRequest).getRawRequest();
        HttpClientContext httpClientContext = HttpClientContext.create();
        // The body is read fully inside the try, before the response is closed. Closing it lets
        // the connection return to the manager.
        try (CloseableHttpResponse httpResponse = httpClient.execute(rawRequest, httpClientContext)) {
            return ApacheBcHttpResponse.from(httpResponse);
        }
    }

    /**
     * Only the OK and CREATED statuses are mapped, and any other status throws
     * InvalidResponseException carrying the response. The status is checked before the mapper, so
     * a missing mapper only shows up on a successful response.
     */
    @Override
    public <T> T execute(BcHttpRequest request, Class<T> clazz) throws InvalidResponseException, IOException {
        BcHttpResponse response = execute(request);
        if (response.getStatusCode() != BcHttpResponse.HTTP_STATUS_OK && response.getStatusCode() != BcHttpResponse.HTTP_STATUS_CREATED) {
            throw new InvalidResponseException(response);
        }

        if (responseMapper == null) {
            throw new RuntimeException("Cannot map response to object, no mapper defined.");
        }

        return responseMapper.map(response, clazz);
    }

    @Override
    public void shutdown() throws IOException {
        if (idleConnectionMonitorThread != null) {
            idleConnectionMonitorThread.shutdown();
        }
        if (connectionManager != null) {
            connectionManager.shutdown();
        }

        if (httpClient != null) {
            httpClient.close();
        }
    }


    /**
     * These are the same builders the static factories return. Client settings are not attached to
     * the request and are only applied in execute.
     */
    @Override
    public BcHttpPostRequestBuilder newPostRequest() {
        return new ApacheBcHttpPostRequestBuilder();
    }

    @Override
    public BcHttpGetRequestBuilder newGetRequest() {
        return new ApacheBcHttpGetRequestBuilder();
    }

    /**
     * Background pruner started by the constructor when pooling is on. Every five seconds, or
     * sooner on shutdown, it closes connections whose keep-alive has expired and, if
     * closeIdleMillis is positive, those idle for longer than that.
     */
    protected static class IdleConnectionMonitorThread extends Thread {

        private final HttpClientConnectionManager connMgr;
        private volatile boolean shutdown;
        /**
         * Idle time in ms after which a connection is closed on each pass; non-positive disables it.
         */
        private long closeIdleMillis;

        public IdleConnectionMonitorThread(HttpClientConnectionManager connMgr) {
            super();
            this.connMgr = connMgr;
        }

        @Override
        public void run() {
            try {
                // The flag is volatile, so the write made in shutdown is seen here. After a
                // wake-up, one more pass runs before the flag is checked again.
                while (!shutdown) {
                    synchronized (this) {
                        // wait needs this monitor, so the pass runs inside synchronized.
                        // shutdown's notifyAll on the same monitor ends the wait early.
                        wait(5000);
                        // Close expired connections
                        connMgr.closeExpiredConnections();
                        if (closeIdleMillis > 0) {
                            connMgr.closeIdleConnections(closeIdleMillis, TimeUnit.MILLISECONDS);
                        }
                    }
                }
            } catch (InterruptedException ex) {
                // terminate
            }
        }

        /**
         * The flag is set before notifying, so the woken loop sees it and exits after its current
         * pass.
         */
        public void shutdown() {
            shutdown = true;
            synchronized (this) {
                notifyAll();
            }
        }

    }

    /**
     * Sets how long a pooled connection may be reused. The server's Keep-Alive timeout in seconds
     * becomes milliseconds, so "timeout=5, max=100" gives 5000. With no usable timeout element,
     * such as a missing header or a non-numeric value, defaultKeepAlive is returned as is.
     */
    protected ConnectionKeepAliveStrategy connectionKeepAliveStrategy(int defaultKeepAlive) {
        ConnectionKeepAliveStrategy connectionKeepAliveStrategy = new ConnectionKeepAliveStrategy() {

            @Override
            public long getKeepAliveDuration(final HttpResponse response, final HttpContext context) {
                BasicHeaderElementIterator iterator = new BasicHeaderElementIterator(response.headerIterator(HTTP.CONN_KEEP_ALIVE));
                while (iterator.hasNext()) {
                    HeaderElement he = iterator.nextElement();
                    String param = he.getName();
                    String value = he.getValue();
                    // Only a timeout element with a value counts, and other elements such as max
                    // are skipped. A non-numeric timeout falls through to the next element.
                    if (value != null && param.equalsIgnoreCase("timeout")) {
                        try {
                            return Long.parseLong(value) * 1000;
                        }
                        catch (NumberFormatException ignore) {
                            // ignore all errors
                        }
                    }
                }
                return defaultKeepAlive;
            }
        };
        return connectionKeepAliveStrategy;
    }

}
