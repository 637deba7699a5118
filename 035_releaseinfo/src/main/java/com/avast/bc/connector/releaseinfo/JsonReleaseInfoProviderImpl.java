/*
 * Fetches the installer release list as JSON through a Spring RestTemplate, which maps the
 * response straight onto InstallerInfoList. The endpoint URL is read from settings on each call.
 * As a connector health provider, the class also reports health and a service name. The health
 * check probes the same JSON endpoint URL, so the reported health refers to the address that
 * getReleaseInfo reads from.
 */
package com.avast.bc.connector.releaseinfo;

import com.avast.bc.connector.config.ConnectorHealthProvider;
import com.avast.bc.connector.config.HealthCheckResponse;
import com.avast.bc.connector.config.HttpHealthCheckValidator;
import com.avast.bc.connector.config.HttpHealthCheckValidatorFactory;
import com.avast.bc.connector.releaseinfo.config.settings.ReleaseInfoProviderSettings;
import com.avast.business.platform.releaseinfo.connector.JsonReleaseInfoProvider;
import com.avast.business.platform.releaseinfo.model.connector.InstallerInfoList;

import javax.inject.Named;
import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.ObjectUtils;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Fetches release info from the endpoint that provides JSON representation of release info list.
 */
@Named
public class JsonReleaseInfoProviderImpl implements JsonReleaseInfoProvider, ConnectorHealthProvider {

    /**
     * Label returned by serviceName next to this provider's health check.
     */
    private static final String SERVICE_NAME = "Json release info";

    private final ReleaseInfoProviderSettings releaseInfoProviderSettings;
    private final RestTemplate restTemplate;
    private final HttpHealthCheckValidator healthCheckValidator;

    public JsonReleaseInfoProviderImpl(RestTemplate restTemplate, ReleaseInfoProviderSettings releaseInfoProviderSettings,
                                       HttpHealthCheckValidatorFactory healthCheckValidatorFactory) {
        this.restTemplate = restTemplate;
        this.releaseInfoProviderSettings = releaseInfoProviderSettings;
        // The validator is built once for each instance from the injected factory.
        healthCheckValidator = healthCheckValidatorFactory.create();
    }

    /**
     * Get release info in JSON format.
     * @return InstallerInfoList containing data from Json endpoint.
     */
    @Override
    public InstallerInfoList getReleaseInfo() {
        final String url = releaseInfoProviderSettings.getJsonEndpointUrl();
        ResponseEntity<InstallerInfoList> response = restTemplate.getForEntity(url, InstallerInfoList.class);
        // ObjectUtils.isEmpty counts a null body as empty, and also an empty Collection, Map or
        // array if the body is one of those; any other body passes.
        if (ObjectUtils.isEmpty(response.getBody())) {
            throw new ReleaseInfoProviderException("Unable to provide agent release info!");

        }
        // The body is read a second time rather than kept in a local; ResponseEntity holds it, so
        // this returns the same object that was checked above.
        return response.getBody();
    }

    @Override
    @NotNull
    public HealthCheckResponse health() {
        // The URL is read from settings at call time, so it stays in step with the URL
        // getReleaseInfo uses.
        return healthCheckValidator.checkHealth(releaseInfoProviderSettings.getJsonEndpointUrl());
    }

    @Override
    @NotNull
    public String serviceName() {
        return SERVICE_NAME;
    }
}
