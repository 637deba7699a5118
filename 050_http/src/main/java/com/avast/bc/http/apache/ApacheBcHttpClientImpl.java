/*
 * Wraps an Apache HttpClient behind the BcHttpClient interface. The constructor reads the builder
 * once: it registers http and https socket factories as requested, chooses a pooling or
 * single-connection manager, and applies positive timeouts, optional host-scoped credentials and
 * the response mapper. For a pooled client it also starts a background thread that prunes expired
 * and idle connections. Requests then run through execute, which can also map 200 or 201 bodies
 * into objects, and shutdown releases the monitor thread, the manager and the client in that
 * order.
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
import org.apache.http.HeaderElementIterator;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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
     * Set once in the constructor; shutdown null-checks each field because the private no-argument
     * constructor leaves them null.
     */
    private CloseableHttpClient httpClient = null;
    private HttpClientConnectionManager connectionManager = null;
    /**
     * Created only for a pooled client.
     */
    private IdleConnectionMonitorThread idleConnectionMonitorThread = null;
    /**
     * May be null, in which case the typed execute refuses to map.
     */
    private ResponseMapper responseMapper;

    public static ApacheBcHttpClientBuilder newBuilder() {
        return new ApacheBcHttpClientBuilder();
    }

    private ApacheBcHttpClientImpl() {
    }

    public ApacheBcHttpClientImpl(ApacheBcHttpClientBuilder builder) throws HttpClientConfigurationException {
        // A scheme missing from this registry cannot be used, so with neither flag set every
        // request fails to find a socket factory.
        RegistryBuilder<ConnectionSocketFactory> connectionSocketFactoryRegistryBuilder = RegistryBuilder.create();
        if (builder.useHttp) {
            PlainConnectionSocketFactory plainsf = new PlainConnectionSocketFactory();
            connectionSocketFactoryRegistryBuilder.register("http", plainsf);
        }
        if (builder.useHttps) {
            // Any SSL setup failure, such as an unreadable store or a wrong key password, is
            // wrapped as a configuration error.
            try {
                buildSSLContext(builder, connectionSocketFactoryRegistryBuilder);
            } catch (Exception e) {
                throw new HttpClientConfigurationException("Could not create SSLContext.", e);
            }
        }

        Registry<ConnectionSocketFactory> registry = connectionSocketFactoryRegistryBuilder.build();

        // The pooling manager keeps connections for reuse across threads, while the basic manager
        // holds a single connection.
        if (builder.useConnectionPool) {
            connectionManager = new PoolingHttpClientConnectionManager(registry);
            // Non-positive limits keep the pool's own defaults.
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
        // Zero or negative timeouts are skipped, which leaves the RequestConfig defaults in place.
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
        if (builder.useConnectionPool) {
            httpClientBuilder.setKeepAliveStrategy(connectionKeepAliveStrategy(builder.keepAlive));
        }

        // Credentials are scoped to the secure host on any port, so requests to other hosts get no
        // basic authentication.
        if (builder.secureHost != null) {
            CredentialsProvider credProvider = new BasicCredentialsProvider();
            credProvider.setCredentials(
                    new AuthScope(builder.secureHost, AuthScope.ANY_PORT),
                    new UsernamePasswordCredentials(builder.username, builder.password));
            httpClientBuilder.setDefaultCredentialsProvider(credProvider);
        }

        responseMapper = builder.responseMappper;

        httpClient = httpClientBuilder.build();
        // The monitor gets the idle limit before its thread starts, so the new thread sees the
        // value; with a limit of zero or less it only closes expired connections.
        if (builder.useConnectionPool) {
            idleConnectionMonitorThread = new IdleConnectionMonitorThread(connectionManager);
            idleConnectionMonitorThread.closeIdleMillis = builder.closeIdleConnectionsMillis;
            new Thread(idleConnectionMonitorThread).start();
        }
    }

    private void buildSSLContext(ApacheBcHttpClientBuilder builder, RegistryBuilder<ConnectionSocketFactory> connectionSocketFactoryRegistryBuilder)
            throws NoSuchAlgorithmException, KeyStoreException, CertificateException, IOException, UnrecoverableKeyException, KeyManagementException {
        SSLContext sslContext = SSLUtil.buildSSLContext(
                builder.keyStore,
                builder.keyStorePassword,
                builder.trustStore
        );
        // Hostname checking follows the builder's verifier.
        SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(sslContext, builder.hostnameVerifier);
        connectionSocketFactoryRegistryBuilder.register("https", sslsf);
    }

    @Override
    public BcHttpResponse execute(BcHttpRequest paRequest) throws IOException {
        // Only requests that are ApacheBcHttpRequest instances work; any other BcHttpRequest fails
        // the cast with ClassCastException.
        HttpRequestBase rawRequest = ((ApacheBcHttpRequest) paRequest).getRawRequest();
        // A fresh context per call keeps per-execution state, such as auth and cookies, from
        // carrying over between requests.
        HttpClientContext httpClientContext = HttpClientContext.create();
        // The response is closed when this block ends, so ApacheBcHttpResponse.from must read
        // everything it needs before returning.
        try (CloseableHttpResponse httpResponse = httpClient.execute(rawRequest, httpClientContext)) {
            return ApacheBcHttpResponse.from(httpResponse);
        }
    }

    @Override
    public <T> T execute(BcHttpRequest request, Class<T> clazz) throws InvalidResponseException, IOException {
        final BcHttpResponse response = execute(request);
        // Only 200 and 201 are mapped; for example, a 204 or 404 raises InvalidResponseException
        // carrying the response.
        if (response.getStatusCode() == HttpStatus.SC_OK || response.getStatusCode() == HttpStatus.SC_CREATED) {
            // A missing mapper fails even for a successful response, and the request has already
            // been sent by then.
            if (responseMapper == null) {
                throw new RuntimeException("Cannot map response to object, no mapper defined.");
            } else {
                return responseMapper.map(response, clazz);
            }
        } else {
            throw new InvalidResponseException(response);
        }
    }

    @Override
    public void shutdown() throws IOException {
        // The monitor is signalled before the manager shuts down, and the client is closed last;
        // each step is skipped if its object was never created.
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

    @Override
    public BcHttpPostRequestBuilder newPostRequest() {
        return new ApacheBcHttpPostRequestBuilder();
    }

    @Override
    public BcHttpGetRequestBuilder newGetRequest() {
        return new ApacheBcHttpGetRequestBuilder();
    }

    /**
     * Background loop, woken every 5 seconds or by shutdown, that clears expired connections and,
     * when closeIdleMillis is positive, also clears connections idle longer than that.
     */
    protected static class IdleConnectionMonitorThread extends Thread {

        private final HttpClientConnectionManager connMgr;
        /**
         * Volatile so that the flag written by shutdown() is seen by the loop's thread.
         */
        private volatile boolean shutdown;
        private long closeIdleMillis;

        public IdleConnectionMonitorThread(HttpClientConnectionManager connMgr) {
            this.connMgr = connMgr;
        }

        @Override
        public void run() {
            try {
                while (!shutdown) {
                    synchronized (this) {
                        // Waiting inside synchronized(this) releases the lock, so shutdown's
                        // notifyAll can end the wait early; one cleanup pass still runs before the
                        // flag is checked again.
                        wait(5000);
                        // Close expired connections
                        connMgr.closeExpiredConnections();
                        if (closeIdleMillis > 0) {
                            connMgr.closeIdleConnections(closeIdleMillis, TimeUnit.MILLISECONDS);
                        }
                    }
                }
            } catch (InterruptedException ex) {
                //ignore
            }
        }

        /**
         * The flag is set before notifying, so the woken loop exits on its next check.
         */
        public void shutdown() {
            shutdown = true;
            synchronized (this) {
                notifyAll();
            }
        }
    }

    /**
     * Returns milliseconds, as HttpClient expects: the header Keep-Alive: timeout=5 gives 5 * 1000
     * = 5000, while a missing timeout or a non-numeric value such as timeout=abc returns
     * defaultKeepAlive unchanged.
     */
    protected ConnectionKeepAliveStrategy connectionKeepAliveStrategy(final int defaultKeepAlive) {
        ConnectionKeepAliveStrategy connectionKeepAliveStrategy = new ConnectionKeepAliveStrategy() {
            @Override
            public long getKeepAliveDuration(final HttpResponse response, final HttpContext context) {
                //get keep-alive timeout from response header
                HeaderElementIterator it = new BasicHeaderElementIterator(response.headerIterator(HTTP.CONN_KEEP_ALIVE));
                //search for timeout token
                while (it.hasNext()) {
                    HeaderElement he = it.nextElement();
                    String param = he.getName();
                    String value = he.getValue();
                    // The value is checked first because a bare token such as max has none; the
                    // name match ignores case, so Timeout=5 also counts.
                    if (value != null && param.equalsIgnoreCase("timeout")) {
                        try {
                            // The first parsable timeout wins, and later elements are not read.
                            return Long.parseLong(value) * 1000;
                        } catch (NumberFormatException e) {
                            //ignore
                        }
                    }
                }
                return defaultKeepAlive;
            }
        };
        return connectionKeepAliveStrategy;
    }

}
