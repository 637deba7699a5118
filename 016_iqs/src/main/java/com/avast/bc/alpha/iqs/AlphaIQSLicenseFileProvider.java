/*
 * Fetches license file content from the IQS service by posting protobuf payloads over HTTP, and
 * reports that service's health. The public license method hands the superclass a callback; the
 * superclass supplies the endpoint and request bytes, and the callback returns the parsed
 * Vaar-Status header and the raw response body. Non-OK statuses and I/O failures are turned into
 * BusinessConsoleException with distinct error codes, so callers never receive a failed response.
 * The health check uses a validator built from the same key and trust stores as the HTTP client.
 * The bean is registered only when the on-premise profile is not active.
 */
package com.avast.bc.alpha.iqs;

import com.avast.bc.alpha.iqs.settings.AlphaIqsHttpClientSettings;
import com.avast.bc.alpha.iqs.settings.AlphaIqsLicenseSettings;
import com.avast.bc.connector.config.ConnectorHealthProvider;
import com.avast.bc.connector.config.HealthCheckResponse;
import com.avast.bc.connector.config.HttpHealthCheckValidator;
import com.avast.bc.connector.config.HttpHealthCheckValidatorFactory;
import com.avast.bc.http.HttpClientFactory;
import com.avast.bc.http.api.BcHttpClient;
import com.avast.bc.http.api.BcHttpRequest;
import com.avast.bc.http.api.BcHttpResponse;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.platform.license.connector.LicenseFileProvider;
import com.avast.business.platform.license.model.LicenseFileContent;
import com.google.protobuf.ByteString;

import io.micrometer.core.annotation.Timed;

import java.io.IOException;
import java.util.Map;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Profile;
import org.springframework.http.HttpStatus;

/**
 * Provides license file from Alpha IQS.
 */
@Named
@Profile("!on-premise")
public class AlphaIQSLicenseFileProvider extends AbstractAlphaIQSLicenseFileProvider implements LicenseFileProvider, ConnectorHealthProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger(AlphaIQSLicenseFileProvider.class);
    private static final String SERVICE_NAME = "Alpha IQS";

    /**
     * Created once in the constructor from the client settings and reused for every license
     * request.
     */
    private final BcHttpClient httpClient;
    /**
     * Built from the same key store and trust store as the HTTP client, so health checks use the
     * same TLS material as real requests.
     */
    private final HttpHealthCheckValidator healthCheckChecker;
    private final AlphaIqsLicenseSettings alphaIqsLicenseSettings;

    @Inject
    public AlphaIQSLicenseFileProvider(HttpClientFactory<BcHttpClient> httpClientFactory,
                                       AlphaIqsHttpClientSettings alphaIqsHttpClientSettings,
                                       AlphaIqsLicenseSettings alphaIqsLicenseSettings,
                                       HttpHealthCheckValidatorFactory healthCheckValidatorFactory) {
        super(alphaIqsLicenseSettings);
        httpClient = httpClientFactory.create(alphaIqsHttpClientSettings);
        healthCheckChecker = healthCheckValidatorFactory.create(alphaIqsHttpClientSettings.getKeyStore(), alphaIqsHttpClientSettings.getTrustStore());
        this.alphaIqsLicenseSettings = alphaIqsLicenseSettings;
    }

    @Timed
    @Override
    public Optional<LicenseFileContent> getLicenseFileContent(String walletKey) {
        // The lambda runs with an endpoint and payload chosen by the superclass and wraps the
        // numeric status header and body bytes in a LicenseFileProviderResponse.
        return getLicenseFileContent(walletKey, (endpoint, request) -> {
            BcHttpResponse response = doRequestWithHttpClient(endpoint, request);
            return new LicenseFileProviderResponse(getVarStatus(response), response.getPayload());
        });
    }

    private BcHttpResponse doRequestWithHttpClient(final String uri, final ByteString payload) {
        // Both request and response are protobuf, and each request carries Vaar-Version 0.
        final BcHttpRequest bcHttpRequest = httpClient.newPostRequest()
                .withPayload(payload)
                .toUri(uri)
                .withHeader("Accept", "application/x-protobuf")
                .withHeader("Content-Type", "application/x-protobuf")
                .withHeader("Vaar-Version", "0")
                .build();

        try {
            BcHttpResponse bcHttpResponse = httpClient.execute(bcHttpRequest);
            // Any non-OK status throws, so the caller only ever sees successful responses. A 400
            // maps to ALPHA_CLIENT_ERROR (728). Any other status, such as 503, has its body logged
            // at debug level and maps to ALPHA_ERROR (719).
            if (!bcHttpResponse.isStatusOK()) {
                if (bcHttpResponse.getStatusCode() == HttpStatus.BAD_REQUEST.value()) {
                    throw new BusinessConsoleException(String.format("Request to IQS in invalid format. Got status code %s",
                            bcHttpResponse.getStatusCode()), AlphaIqsErrorCode.ALPHA_CLIENT_ERROR);
                } else {
                    LOGGER.debug("Got HTTP {} with response {}.", bcHttpResponse.getStatusCode(), bcHttpResponse.getPayload().toStringUtf8());
                    throw new BusinessConsoleException(String.format("Unexpected HTTP response code from IQS. Got HTTP %s",
                            bcHttpResponse.getStatusCode()), AlphaIqsErrorCode.ALPHA_ERROR);
                }
            }
            return bcHttpResponse;
        } catch (IOException e) {
            // Transport failures are wrapped with ALPHA_IO_ERROR (724), and the IOException is
            // kept as the cause.
            throw new BusinessConsoleException("Reading of license file from Alpha failed.", AlphaIqsErrorCode.ALPHA_IO_ERROR, e);
        }
    }

    /**
     * Gets the Vaar-Status header value from the given HTTP response.
     *
     * @param bcHttpResponse an HTTP response
     * @return the header value as an integer
     */
    private Integer getVarStatus(BcHttpResponse bcHttpResponse) {
        Map<String, String> responseHeaders = bcHttpResponse.getHeaders();
        String vaarStatusHeaderValue = responseHeaders.get("Vaar-Status");
        // A header of "3" yields 3. If the header is missing (null) or not numeric,
        // Integer.valueOf throws NumberFormatException, which propagates out of the license call.
        return Integer.valueOf(vaarStatusHeaderValue);
    }

    @Override
    public HealthCheckResponse health() {
        // Probes the configured IQS health-check URL rather than the license endpoint.
        return healthCheckChecker.checkHealth(alphaIqsLicenseSettings.getIqsHealthCheckUrl());
    }

    @Override
    public String serviceName() {
        return SERVICE_NAME;
    }
}
