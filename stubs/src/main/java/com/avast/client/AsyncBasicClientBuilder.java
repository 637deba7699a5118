// Small replacement written for this project: builds an asynchronous HTTP client on the JDK's HttpClient.
package com.avast.client;

import com.avast.client.api.AsyncHttpClient;

import java.io.InputStream;
import java.net.http.HttpClient;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.joda.time.Duration;

/**
 * The JDK client keeps its own connection pool, so the connection limits bound the threads of its executor; it has no
 * socket or connection-request timeout of its own.
 */
public class AsyncBasicClientBuilder {

    private int maxConnectionsTotal = 20;
    private int maxConnectionsPerRoute = 2;
    private Duration connectTimeout;
    private SSLContext sslContext;

    public AsyncBasicClientBuilder withMaxConnectionsTotal(int maxConnectionsTotal) {
        this.maxConnectionsTotal = maxConnectionsTotal;
        return this;
    }

    public AsyncBasicClientBuilder withMaxConnectionsPerRoute(int maxConnectionsPerRoute) {
        this.maxConnectionsPerRoute = maxConnectionsPerRoute;
        return this;
    }

    public AsyncBasicClientBuilder withSocketTimeout(Duration socketTimeout) {
        return this;
    }

    public AsyncBasicClientBuilder withConnectRequestTimeout(Duration connectRequestTimeout) {
        return this;
    }

    public AsyncBasicClientBuilder withConnectTimeout(Duration connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    /**
     * HTTPS with the JDK's default trust.
     */
    public AsyncBasicClientBuilder withSSL() {
        try {
            this.sslContext = SSLContext.getDefault();
        } catch (Exception e) {
            throw new IllegalStateException("No default SSL context", e);
        }
        return this;
    }

    /**
     * HTTPS trusting the certificates of the JKS trust store.
     */
    public AsyncBasicClientBuilder withSSL(Path trustStorePath, String password) {
        try (InputStream in = Files.newInputStream(trustStorePath)) {
            KeyStore trustStore = KeyStore.getInstance("JKS");
            trustStore.load(in, password == null ? null : password.toCharArray());
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(trustStore);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, trustManagers.getTrustManagers(), null);
            this.sslContext = context;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load trust store " + trustStorePath, e);
        }
        return this;
    }

    public AsyncHttpClient build() {
        HttpClient.Builder builder = HttpClient.newBuilder()
                .executor(Executors.newFixedThreadPool(Math.max(1, Math.max(maxConnectionsTotal, maxConnectionsPerRoute))));
        if (connectTimeout != null) {
            builder.connectTimeout(java.time.Duration.ofMillis(connectTimeout.getMillis()));
        }
        if (sslContext != null) {
            builder.sslContext(sslContext);
        }
        return new JdkAsyncHttpClient(builder.build());
    }

    private static final class JdkAsyncHttpClient implements AsyncHttpClient {

        private final HttpClient client;

        JdkAsyncHttpClient(HttpClient client) {
            this.client = client;
        }

        @Override
        public String toString() {
            return "AsyncHttpClient" + client;
        }
    }
}
