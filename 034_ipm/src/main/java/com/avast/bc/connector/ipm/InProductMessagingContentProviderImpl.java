/*
 * Fetches IPM content over HTTP: the RequestFactory turns a configuration into a URL, which is
 * sent as a GET through a client created in init, and the response status is checked before the
 * payload is returned as UTF-8 text with CRLF removed. getContent treats a 204 response as an
 * error, while getOptionalContent maps it to an empty Optional. An IOException from the client is
 * rethrown as InProductMessagingConnectionException carrying the configuration. Health is reported
 * by probing the settings' health-check URL with a validator built from the client's key store and
 * trust store. init must run before any content call, because the client does not exist until
 * then.
 */
package com.avast.bc.connector.ipm;

import com.avast.bc.connector.config.ConnectorHealthProvider;
import com.avast.bc.connector.config.HealthCheckResponse;
import com.avast.bc.connector.config.HttpHealthCheckValidator;
import com.avast.bc.connector.config.HttpHealthCheckValidatorFactory;
import com.avast.bc.connector.ipm.config.settings.IpmHttpClientSettings;
import com.avast.bc.connector.ipm.request.RequestFactory;
import com.avast.bc.http.HttpClientFactory;
import com.avast.bc.http.api.BcHttpClient;
import com.avast.bc.http.api.BcHttpRequest;
import com.avast.bc.http.api.BcHttpResponse;
import com.avast.bc.ipm.config.settings.IpmSettings;
import com.avast.bc.ipm.exception.InProductMessagingConnectionException;
import com.avast.bc.ipm.impl.content.InProductMessagingContentProvider;
import com.avast.bc.ipm.model.InProductMessagingConfiguration;

import java.io.IOException;
import java.util.Optional;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

@Named
public final class InProductMessagingContentProviderImpl implements InProductMessagingContentProvider, ConnectorHealthProvider {

    private static final String SERVICE_NAME = "IPM";

    private final HttpClientFactory<BcHttpClient> httpClientFactory;
    private final IpmHttpClientSettings ipmHttpClientSettings;
    /**
     * Not final because it is assigned in init after construction; until then it is null and any
     * content call would throw NullPointerException.
     */
    private BcHttpClient httpClient;
    private final RequestFactory requestFactory;
    private final IpmSettings ipmSettings;
    private final HttpHealthCheckValidator healthCheckChecker;

    @Inject
    public InProductMessagingContentProviderImpl(HttpClientFactory<BcHttpClient> httpClientFactory, 
                                                 IpmHttpClientSettings ipmHttpClientSettings, 
                                                 RequestFactory requestFactory, 
                                                 IpmSettings ipmSettings,
                                                 HttpHealthCheckValidatorFactory healthCheckValidatorFactory) {

        this.httpClientFactory = httpClientFactory;
        this.ipmHttpClientSettings = ipmHttpClientSettings;
        this.requestFactory = requestFactory;
        this.ipmSettings = ipmSettings;
        // Built once from the same key store and trust store as the HTTP client, so the health
        // probe presents the same credentials as the real requests.
        this.healthCheckChecker = healthCheckValidatorFactory
                .create(ipmHttpClientSettings.getKeyStore(), ipmHttpClientSettings.getTrustStore());
    }

    @PostConstruct
    public void init() {
        httpClient = httpClientFactory.create(ipmHttpClientSettings);
    }

    /**
     * Only IOException is translated; the configuration is attached so the caller knows which
     * request failed.
     */
    private BcHttpResponse send(BcHttpRequest request, InProductMessagingConfiguration configuration) throws InProductMessagingConnectionException {
        try {
            return httpClient.execute(request);
        } catch (IOException exc) {
            throw new InProductMessagingConnectionException(configuration, exc);
        }
    }

    // Payload as UTF-8 text with all CRLF line breaks removed
    private String content(BcHttpResponse response) {
        return response.getPayload().toStringUtf8().replace("\r\n", "");
    }

    private BcHttpRequest request(InProductMessagingConfiguration configuration) {
        final String url = requestFactory.newRequest(configuration);

        return httpClient.newGetRequest()
                .toUri(url)
                .withHeader("Content-Type", "application/octet-stream")
                .build();
    }

    @Override
    public String getContent(InProductMessagingConfiguration configuration) throws InProductMessagingConnectionException {
        BcHttpRequest request = request(configuration);
        final BcHttpResponse response = send(request, configuration);
        
        final int statusCode = response.getStatusCode();
        // Decoded here only for the error messages; the returned text is decoded again, with CRLF
        // stripped, by content.
        final String payload = response.getPayload().toStringUtf8();

        // Order matters: the 204 check runs first, so status 204 raises
        // InProductMessagingContentException, while 500 passes it and raises the connection
        // exception in the next check.
        InProductMessagingResponseAssert.assertResponseForEmptiness(statusCode, payload, configuration);
        InProductMessagingResponseAssert.assertResponseForStatusOk(statusCode, payload, configuration);

        return content(response);
    }

    @Override
    public Optional<String> getOptionalContent(InProductMessagingConfiguration configuration) throws InProductMessagingConnectionException {
        final BcHttpRequest request = request(configuration);
        final BcHttpResponse response = send(request, configuration);

        // 204 short-circuits before any status check, so only codes other than 200 and 204 throw
        // here.
        if (response.isStatusNoContent()) {
            return Optional.empty();
        }

        final int statusCode = response.getStatusCode();
        final String payload = response.getPayload().toStringUtf8();

        InProductMessagingResponseAssert.assertResponseForStatusOk(statusCode, payload, configuration);

        return Optional.of(content(response));
    }

    @Override
    public HealthCheckResponse health() {
        return healthCheckChecker.checkHealth(ipmSettings.getHealthCheckURL());
    }

    @Override
    public String serviceName() {
        return SERVICE_NAME;
    }
}
