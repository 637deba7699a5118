package com.avast.bc.connector.avmanagement.direct.config.settings;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * The AV management service as devices reach it: its URL is handed to agents as their management
 * URL. It has no default; the deployment sets it.
 */
@Named
@ConfigurationProperties("connector.avm")
public class AvmSettings {

    private String endpointUrl;

    public String getEndpointUrl() {
        return endpointUrl;
    }

    public void setEndpointUrl(String endpointUrl) {
        this.endpointUrl = endpointUrl;
    }
}
