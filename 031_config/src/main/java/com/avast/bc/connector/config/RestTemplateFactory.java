/*
 * Builds Spring RestTemplates over Apache HttpClient, with optional client-certificate TLS,
 * optional trust material and an optional timeout applied to both connecting and reading. Each
 * overload funnels into the Duration variant, which configures an HttpClientBuilder, wraps the
 * built client in a request factory, then sets the timeouts and the injected error handler. The
 * error handler is injected once and set on every template created here, so all of them report
 * HTTP errors the same way.
 */
package com.avast.bc.connector.config;

import com.avast.bc.security.encryption.KeyMaterial;
import com.avast.business.exception.BusinessConsoleException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.time.Duration;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;
import javax.net.ssl.SSLContext;

import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.ssl.SSLContextBuilder;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.util.ResourceUtils;
import org.springframework.web.client.ResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

@Named
public class RestTemplateFactory {

    private ResponseErrorHandler restTemplateResponseErrorHandler;

    @Inject
    public RestTemplateFactory(
            ResponseErrorHandler restTemplateResponseErrorHandler
    ) {
        this.restTemplateResponseErrorHandler = restTemplateResponseErrorHandler;
    }

    /**
     * Uses no key material and no timeout, so the client keeps the request factory's default
     * connection behaviour.
     */
    public RestTemplate create() {
        return create(null);
    }

    /**
     * Passes -1 as the timeout, which the int overload turns into no timeout setting at all.
     */
    public RestTemplate create(@Nullable KeyMaterial keyStore) {
        return create(keyStore, null, -1);
    }

    /**
     * Construction of Spring RestTemplate
     *
     * @param keyStore          key storage that contains a keypair with client certificate
     * @param trustStore        key storage that contains a list of all trusted server certificates
     * @param connectionTimeout connection timeout
     * @return constructed RestTemplate
     * @deprecated use {@link RestTemplateFactory#create(KeyMaterial, KeyMaterial, Duration)}
     */
    @Deprecated
    public RestTemplate create(
            @Nullable KeyMaterial keyStore,
            @Nullable KeyMaterial trustStore,
            int connectionTimeout
    ) {
        // A negative value means no timeout is set; zero and positive values are milliseconds,
        // e.g. 5000 becomes Duration.ofMillis(5000) and so 5000 ms connect and read timeouts.
        return create(keyStore, trustStore, connectionTimeout < 0 ? null : Duration.ofMillis(connectionTimeout));
    }

    /**
     * Construction of Spring RestTemplate
     *
     * @param keyStore          key storage that contains a keypair with client certificate
     * @param trustStore        key storage that contains a list of all trusted server certificates
     * @param connectionTimeout connection timeout
     * @return constructed RestTemplate
     */
    public RestTemplate create(
            @Nullable KeyMaterial keyStore,
            @Nullable KeyMaterial trustStore,
            @Nullable Duration connectionTimeout
    ) {
        HttpClientBuilder httpClientBuilder = HttpClientBuilder.create();
        httpClientBuilder.setRedirectStrategy(new VeryLaxRedirectStrategy());

        // TLS material is configured only when a key store is given; a trust store passed without
        // a key store is ignored.
        if (keyStore != null) {
            File fileKeyStore = loadKeyMaterial(keyStore);
            File fileTrustStore = null;

            if (trustStore != null) {
                fileTrustStore = loadKeyMaterial(trustStore);
            }

            SSLContext sslContext = null;
            try {
                // The key store password serves both to open the store and to unlock the private
                // key inside it.
                SSLContextBuilder contextBuilder = new SSLContextBuilder().loadKeyMaterial(
                        fileKeyStore,
                        keyStore.getPassword().toCharArray(),
                        keyStore.getPassword().toCharArray()
                );
                if (fileTrustStore != null) {
                    // A null trust store password is passed on as null.
                    contextBuilder.loadTrustMaterial(fileTrustStore,
                            trustStore.getPassword() != null ? trustStore.getPassword().toCharArray() : null);
                }
                sslContext = contextBuilder.build();

            } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException | UnrecoverableKeyException |
                    CertificateException | IOException e) {
                // Any checked failure while loading material or building the context is rethrown
                // unchecked, naming the key store path and, when present, the trust store path.
                throw new BusinessConsoleException("Cannot create SSL context during RestTemplate creation, file: + " +
                        keyStore.getKeyStorePath() +
                        (trustStore != null ? " and file: " + trustStore.getKeyStorePath() : ""),
                        e);
            }

            httpClientBuilder.setSSLContext(sslContext);
        }

        HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory();
        requestFactory.setHttpClient(httpClientBuilder.build());

        // Without a timeout the request factory keeps its own defaults; with one, the same value
        // bounds both connection setup and reading.
        if (connectionTimeout != null) {
            requestFactory.setConnectTimeout((int) connectionTimeout.toMillis());
            requestFactory.setReadTimeout((int) connectionTimeout.toMillis());
        }

        RestTemplate restTemplate = new RestTemplate(requestFactory);
        restTemplate.setErrorHandler(restTemplateResponseErrorHandler);

        return restTemplate;
    }

    /**
     * Resolves the store path through Spring ResourceUtils, so classpath: locations, URLs and
     * plain file paths are accepted; a missing file becomes a BusinessConsoleException.
     */
    private File loadKeyMaterial(
            KeyMaterial keyMaterial
    ) {
        try {
            return ResourceUtils.getFile(keyMaterial.getKeyStorePath());
        } catch (FileNotFoundException e) {
            throw new BusinessConsoleException("Cannot load file during RestTemplate creation " + keyMaterial.getKeyStorePath(),
                    e);
        }
    }
}
